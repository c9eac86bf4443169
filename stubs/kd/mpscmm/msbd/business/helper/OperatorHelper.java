// Stand-in for the master-data application's operator helper: reads the stored operator groups
// (entity bd_operatorgroup).
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperatorHelper {

    /** Ids of the valid entries for the user in the stored groups of that type and organization. */
    public static List<Long> getOperatorByOrgAndUser(Long org, String groupType, Long user) {
        QFilter[] filters = new QFilter[] {new QFilter("org", "=", org),
            new QFilter("operatorgrouptype", "=", groupType), new QFilter("entryentity.operator", "=", user)};
        List<Long> operatorIds = new ArrayList<>();
        for (DynamicObject group : BusinessDataServiceHelper.loadFromCache("bd_operatorgroup", "entryentity", filters).values()) {
            for (DynamicObject entry : group.getDynamicObjectCollection("entryentity")) {
                DynamicObject operator = entry.getDynamicObject("operator");
                if (!entry.getBoolean("invalid") && operator != null && user.equals(operator.getPkValue())) {
                    operatorIds.add((Long) entry.getPkValue());
                }
            }
        }
        return operatorIds;
    }
}
