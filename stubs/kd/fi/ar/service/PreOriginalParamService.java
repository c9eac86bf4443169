// Stand-in for the receivables service: the pre-invoicing mode stored per settlement organization
// (entity ar_preoriginalparam).
package kd.fi.ar.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PreOriginalParamService {

    /** Settlement organization id to its stored mode; organizations with none stored are left out. */
    public Map<Long, String> getPreOriginalParam(List<Long> orgIds) {
        Map<Long, String> modes = new HashMap<>();
        for (DynamicObject param : BusinessDataServiceHelper.loadFromCache("ar_preoriginalparam", "org,mode",
            new QFilter[] {new QFilter("org", "in", orgIds)}).values()) {
            modes.put(param.getLong("org"), param.getString("mode"));
        }
        return modes;
    }
}
