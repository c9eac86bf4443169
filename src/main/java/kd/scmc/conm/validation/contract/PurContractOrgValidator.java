/*
 * Checks that each material line of a purchase contract uses demand, receiving and settlement
 * organizations related to the header purchase organization. Each of the three checks runs only
 * when its flag is true in the validator's custom parameter string. The flag names are the public
 * constants below. Allowed organization ids come from OrgHelper and are cached per header
 * organization and field for the whole batch, so bills sharing an organization trigger one lookup
 * per check kind. A failing line gets an error naming its 1-based row and the organization number.
 */
package kd.scmc.conm.validation.contract;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.mpscmm.msbd.business.helper.OrgHelper;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.msbd.common.utils.MethodParameterUtil;

/**
 * 组织模式校验
 */
public class PurContractOrgValidator
        extends AbstractValidator
{
    /**
     * Flag name for the demand organization check; its value in the custom parameter is compared
     * to true ignoring case.
     */
    public static String PARA_ISCHECKREQORG = "ischeckreqorg";

    /**
     * Flag name for the receiving organization check, which reads the line's entryinvorg field.
     */
    public static String PARA_ISCHECKRECORG = "ischeckrecorg";

    /**
     * Flag name for the settlement organization check.
     */
    public static String PARA_ISCHECKSETTLEORG = "ischecksettleorg";

    /**
     * Adds the header organization and the line demand, receiving and settlement organization
     * fields to the loaded properties, starting from an empty set when the parent returns none.
     */
    @Override
    public Set<String> preparePropertys()
    {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys))
        {
            preparePropertys = new HashSet<String>();
        }
        preparePropertys.add("org");
        preparePropertys.add("entryreqorg");
        preparePropertys.add("entryinvorg");
        preparePropertys.add("entrysettleorg");
        return preparePropertys;
    }

    @Override
    public void validate()
    {
        if (getDataEntities() == null || getDataEntities().length == 0)
        {
            return;
        }

        // Raw custom parameter string configured on this validation; each flag is looked up in it
        // again for every line.
        String customparameter = (String)this.getValidation().get("customparameter");

        // Allowed organization ids keyed by header organization id plus field name, e.g.
        // organization 100 gives keys such as 100entryreqorg; shared by all bills in this call.
        Map<String, List<Long>> cacheMap = new HashMap<>(8);

        for (ExtendedDataEntity data : dataEntities)
        {
            DynamicObject bill = data.getDataEntity();
            DynamicObject org = bill.getDynamicObject("org");
            // Bills without a header organization are skipped entirely, since every lookup starts
            // from it.
            if (org != null)
            {
                DynamicObjectCollection entrys = bill.getDynamicObjectCollection("billentry");
                for (int i = 0; i < entrys.size(); i++)
                {
                    DynamicObject entry = entrys.get(i);
                    // 需求组织
                    if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKREQORG)))
                    {

                        DynamicObject reqOrg = entry.getDynamicObject("entryreqorg");
                        if (reqOrg != null)
                        {
                            String cacheKey = org.getPkValue() + "entryreqorg";
                            List<Long> reqOrgIds;
                            // On a cache hit the stored list is used as it was fetched, null
                            // included.
                            if (isCache(cacheMap, cacheKey))
                            {
                                reqOrgIds = cacheMap.get(cacheKey);
                            }
                            else
                            {
                                // On a miss the relation list is fetched and stored, even when
                                // null or empty, so this organization is not fetched again in this
                                // call.
                                reqOrgIds =
                                        OrgHelper.getOrgRelationIncludeSelf((Long)org.getPkValue(), "", "02", "fromorg");
                                cacheMap.put(cacheKey, reqOrgIds);
                            }

                            // A null or empty allowed list disables the check and the line passes;
                            // otherwise the line's organization id must appear in the list.
                            if (reqOrgIds != null && reqOrgIds.size() > 0 && !reqOrgIds.contains(reqOrg.getPkValue()))
                            {
                                // The row number is shown 1-based, so the first line reports 1.
                                addMessage(data, String.format(
                                        ResManager.loadKDString("物料明细第%1$s行，需求组织“%2$s”不是采购组织可用的需求组织。",
                                                "OrgValidator_0", "scmc-conm-opplugin"),
                                        i + 1, reqOrg.getString("number")), ErrorLevel.Error);
                            }
                        }
                    }

                    // 收货组织
                    if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKRECORG)))
                    {
                        // The receiving organization comes from the entryinvorg field, and its
                        // cache key uses that same field name.
                        DynamicObject recOrg = entry.getDynamicObject("entryinvorg");
                        if (recOrg != null)
                        {
                            String cacheKey = org.getPkValue() + "entryinvorg";
                            List<Long> recOrgIds;
                            if (isCache(cacheMap, cacheKey))
                            {
                                recOrgIds = cacheMap.get(cacheKey);
                            }
                            else
                            {
                                // Same lookup as for demand organizations but with different
                                // relation arguments, so its result is cached under a separate
                                // key.
                                recOrgIds =
                                        OrgHelper.getOrgRelationIncludeSelf((Long)org.getPkValue(), "02", "05", "toorg");
                                cacheMap.put(cacheKey, recOrgIds);
                            }
                            if (recOrgIds != null && recOrgIds.size() > 0 && !recOrgIds.contains(recOrg.getPkValue()))
                            {
                                addMessage(data,
                                        String.format(ResManager.loadKDString("物料明细第%1$s行，收货组织“%2$s”不是采购组织可用的收货组织。",
                                                "OrgValidator_1", "scmc-conm-opplugin"), i + 1, recOrg.getString("number")),
                                        ErrorLevel.Error);
                            }
                        }
                    }

                    // 结算组织
                    if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKSETTLEORG)))
                    {
                        DynamicObject settleOrg = entry.getDynamicObject("entrysettleorg");
                        if (settleOrg != null)
                        {
                            String cacheKey = org.getPkValue() + "entrysettleorg";
                            List<Long> settleOrgIds;
                            if (isCache(cacheMap, cacheKey))
                            {
                                settleOrgIds = cacheMap.get(cacheKey);
                            }
                            else
                            {
                                settleOrgIds =
                                        OrgHelper.getOrgRelationIncludeSelf((Long)org.getPkValue(), "02", "10", "toorg");
                                cacheMap.put(cacheKey, settleOrgIds);
                            }

                            // Same rule as the other checks: a non-empty allowed list that lacks
                            // the settlement organization produces an error for this row.
                            if (settleOrgIds != null && settleOrgIds.size() > 0 && !settleOrgIds.contains(settleOrg.getPkValue()))
                            {
                                addMessage(data, String.format(
                                        ResManager.loadKDString("物料明细第%1$s行，结算组织“%2$s”不是采购组织可用的结算组织。",
                                                "OrgValidator_2", "scmc-conm-opplugin"),
                                        i + 1, settleOrg.getString("number")), ErrorLevel.Error);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * True when the key was stored before, even if the stored list is null.
     */
    private static boolean isCache(Map<String, List<Long>> map, String key)
    {
        return map.containsKey(key);
    }
}
