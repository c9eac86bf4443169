/*
 * Checks, for each sales contract in the batch, that the organizations picked on its rows belong
 * to the organizations related to the header sales organization. There are three independent
 * checks. Each runs only when the validation's customparameter string maps its key to "true",
 * ignoring case. They compare material-row delivery organizations, material-row settlement
 * organizations and payment-plan settlement organizations against lists fetched through OrgHelper.
 * Those lists are cached per sales organization and check kind in a map that lives for one
 * validate call. Each mismatch adds an Error message naming the 1-based row and the organization
 * number.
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
 * <p>销售合同，组织校验器</p>
 * <p>1.物料明细行 发货组织 是否 销售组织的发货组织-可用
 * <br/>2.物料明细行 结算组织 是否 销售组织的结算组织-可用
 * <br/>3.收款计划行 结算组织 是否 销售组织的结算组织-可用
 * </p>
 */
public class SalContractOrgValidator extends AbstractValidator {

	/**
	 * 是否检查物料明细行 发货组织
	 */
	public static String PARA_ISCHECKENTRYINVORG = "ischeckentryinvorg";
	/**
	 * 是否检查物料明细行 结算组织
	 */
	public static String PARA_ISCHECKSETTLEORG = "ischecksettleorg";
	/**
	 * 是否检查收款计划行 结算组织
	 */
	public static String PARA_ISCHECKSETTLEORGPAY = "ischecksettleorgpay";
	
	/**
	 * Adds the header org, both entry collections and the three row organization fields to the
	 * properties loaded before validate runs, since the checks read only these.
	 */
	@Override
	public Set<String> preparePropertys() {
		Set<String> preparePropertys = super.preparePropertys();
		// Falls back to an empty set when the parent returns none, so the adds below have a
		// target.
		if (CommonUtils.isNull(preparePropertys)) {
			preparePropertys = new HashSet<String>();
		}
		preparePropertys.add("org");
		preparePropertys.add("billentry");
		preparePropertys.add("entrysettleorg");
		preparePropertys.add("entryinvorg");
		preparePropertys.add("payentry");
		preparePropertys.add("recentrysettleorg");
		return preparePropertys;
	}

	@Override
	public void validate() {
		// 数据包为空,直接返回
		if (this.getDataEntities() == null || this.getDataEntities().length == 0) {
			return;
		}
		
		// 获取校验的参数
		String customparameter = (String) this.getValidation().get("customparameter");
		
		// 缓存信息
		Map<String, List<Long>> cacheMap = new HashMap<String, List<Long>>(8);
		// Walks the inherited dataEntities field; the guard above read it through the getter.
		for (ExtendedDataEntity extend : dataEntities) {
			DynamicObject bill = extend.getDataEntity();
			//销售组织
			DynamicObject org = (DynamicObject) bill.get("org");
			// A bill without a sales organization is skipped; the later bills are still checked.
			if (org == null) {
				continue;
			}
			
			DynamicObjectCollection entrys = (DynamicObjectCollection) bill.get("billentry");
			if (entrys != null && entrys.size() > 0) {
				for (int i = 0; i < entrys.size(); i++) {
					DynamicObject entry = entrys.get(i);
					//1←是否检查物料明细行-发货组织
					if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKENTRYINVORG))) {
						//物料明细行-发货组织
						DynamicObject entryinvorg = (DynamicObject) entry.get("entryinvorg");
						if (entryinvorg != null) {
							//根据销售组织取对应的发货组织
							String cacheKey = org.getPkValue() + "entryinvorg";
							List<Long> entryInvOrgIds;
							// On a hit the cached list is used as it was fetched, null included;
							// on a miss the fetched list itself is stored and used.
							if (isCache(cacheMap, cacheKey)) {
								entryInvOrgIds = cacheMap.get(cacheKey);
							} else {
								entryInvOrgIds = OrgHelper.getOrgRelationIncludeSelf((Long)org.getPkValue(), "03", "05", "toorg");
								cacheMap.put(cacheKey, entryInvOrgIds);
							}
							// A null or empty list lets the row pass; only a non-empty list that
							// lacks the row's organization id raises an error.
							if (entryInvOrgIds != null && entryInvOrgIds.size() > 0 && !entryInvOrgIds.contains(entryinvorg.getPkValue())) {
								// i + 1 turns the zero-based index into the row number shown, so
								// index 0 is reported as row 1.
								this.addMessage(extend, String.format(ResManager.loadKDString("物料明细第%1$s行，发货组织“%2$s”不是销售组织可用的发货组织。", "SalContractOrgValidator_0", "scmc-conm-opplugin", new Object[] {}), i + 1, entryinvorg.getString("number")), ErrorLevel.Error);
							}
						}
					}
					//2←是否检查物料明细行-结算组织
					if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKSETTLEORG))) {
						//物料明细行-结算组织
						DynamicObject settleOrg = (DynamicObject) entry.get("entrysettleorg");
						// Without a settlement organization the rest of this row is skipped; this
						// is the last check on the row, so nothing else is passed over.
						if (settleOrg == null) {
							continue;
						}
						//根据销售组织取对应的结算组织
						String cacheKey = org.getPkValue() + "entrysettleorg";
						List<Long> settleOrgIds;
						if (isCache(cacheMap, cacheKey)) {
							settleOrgIds = cacheMap.get(cacheKey);
						} else {
							// Same lookup as the delivery check but with "10" in place of "05",
							// cached under its own key.
							settleOrgIds = OrgHelper.getOrgRelationIncludeSelf((Long)org.getPkValue(), "03", "10", "toorg");
							cacheMap.put(cacheKey, settleOrgIds);
						}
						if (settleOrgIds != null && settleOrgIds.size() > 0 && !settleOrgIds.contains(settleOrg.getPkValue())) {
							this.addMessage(extend, String.format(ResManager.loadKDString("物料明细第%1$s行，结算组织“%2$s”不是销售组织可用的结算组织。", "SalContractOrgValidator_1", "scmc-conm-opplugin", new Object[] {}), i + 1, settleOrg.getString("number")), ErrorLevel.Error);
						}
					}
				}
			}
			// Payment-plan rows are checked after the material rows of the same bill, using the
			// same organization and cache.
			DynamicObjectCollection payEntrys = (DynamicObjectCollection) bill.get("payentry");
			if (payEntrys != null && payEntrys.size() > 0) {
				for (int i = 0; i < payEntrys.size(); i++) {
					DynamicObject payEntry = payEntrys.get(i);
					//3←是否检查收款计划行-结算组织
					if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKSETTLEORGPAY))) {
						//收款计划行-结算组织
						DynamicObject recentrysettleorg = (DynamicObject) payEntry.get("recentrysettleorg");
						if (recentrysettleorg == null) {
							continue;
						}
						//根据销售组织取对应的结算组织
						String cacheKey = org.getPkValue() + "recentrysettleorg";
						List<Long> settleOrgIds;
						if (isCache(cacheMap, cacheKey)) {
							settleOrgIds = cacheMap.get(cacheKey);
						} else {
							settleOrgIds = OrgHelper.getOrgRelationIncludeSelf((Long)org.getPkValue(), "03", "10", "toorg");
							cacheMap.put(cacheKey, settleOrgIds);
						}
						if (settleOrgIds != null && settleOrgIds.size() > 0 && !settleOrgIds.contains(recentrysettleorg.getPkValue())) {
							this.addMessage(extend, String.format(ResManager.loadKDString("收款计划第%1$s行，结算组织“%2$s”不是销售组织可用的结算组织。", "SalContractOrgValidator_2", "scmc-conm-opplugin", new Object[] {}), i + 1, recentrysettleorg.getString("number")), ErrorLevel.Error);
						}
					}
				}
			}
		}
	}

	/**
	 * Reports whether a lookup was already stored under the key.
	 */
	private static boolean isCache(Map<String, List<Long>> map, String key) {
		return map.containsKey(key);
	}
}
