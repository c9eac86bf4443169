// Stand-in for the host platform's application metadata cache: reads the stored applications (entity bos_app).
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AppMetadataCache {

    public static AppInfo getAppInfo(String appId) {
        DynamicObject app = BusinessDataServiceHelper.loadSingleFromCache("bos_app", "id,cloudid",
            new QFilter[] {new QFilter("id", "=", appId)});
        return app == null ? null : new AppInfo(app.getString("cloudid"));
    }
}
