/*
 * Reads application parameters for a form. The form's metadata names the application that owns
 * it, and the application's parameters are stored per organization.
 */
package kd.scmc.conm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @desc 应用参数工具
 */
public class AppParameterHelper {

    /**
     * Returns the parameter key of the application that owns the form, for the organization, or
     * null when the form is unknown or no such parameter is stored.
     */
    public static Object getAppParameterByFormId(String formId, Long orgId, String key) {
        DynamicObject form = BusinessDataServiceHelper.loadSingleFromCache("bos_formmeta", "appid",
            new QFilter[] {new QFilter("number", "=", formId)});
        if (form == null) {
            return null;
        }
        DynamicObject parameter = BusinessDataServiceHelper.loadSingleFromCache("bos_appparameter", key,
            new QFilter[] {new QFilter("appid", "=", form.getString("appid")), new QFilter("org", "=", orgId)});
        return parameter == null ? null : parameter.get(key);
    }
}
