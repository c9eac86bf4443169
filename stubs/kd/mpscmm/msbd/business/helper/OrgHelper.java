// Stand-in for the master-data application's organization helper: reads the stored business
// relations between organization views (entity bos_org_biz_relation).
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgHelper {

    /**
     * The organization itself, then the target organizations of relations starting at it
     * (direction "toorg") or the source organizations of relations ending at it ("fromorg");
     * an empty view code matches any view.
     */
    public static List<Long> getOrgRelationIncludeSelf(Long org, String fromView, String toView, String direction) {
        String self = "toorg".equals(direction) ? "fromorg" : "toorg";
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter(self, "=", org));
        if (!fromView.isEmpty()) {
            filters.add(new QFilter("fromview", "=", fromView));
        }
        if (!toView.isEmpty()) {
            filters.add(new QFilter("toview", "=", toView));
        }
        List<Long> orgIds = new ArrayList<>();
        orgIds.add(org);
        for (DynamicObject relation : BusinessDataServiceHelper
            .loadFromCache("bos_org_biz_relation", direction, filters.toArray(new QFilter[0])).values()) {
            Long related = relation.getLong(direction);
            if (!orgIds.contains(related)) {
                orgIds.add(related);
            }
        }
        return orgIds;
    }
}
