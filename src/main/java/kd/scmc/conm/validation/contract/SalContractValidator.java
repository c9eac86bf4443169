/*
 * Validates sales contracts on two optional points, each turned on by a "true" value for its key
 * in the validation's customparameter string. The salesperson check first reads an app parameter
 * for the bill's sales organization. When that parameter is true, the bill's operator must be a
 * non-invalid member of the bill's sales group; otherwise OperatorHelper must return operators for
 * the organization, sales-group type and the operator's user. The material check walks billentry
 * rows and reloads the master material through a per-instance cache when serviceattribute is
 * absent. It then requires a service attribute for business type "212", and a configured code for
 * configurable materials on bills in status B or C.
 */
package kd.scmc.conm.validation.contract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.business.helper.OperatorHelper;
import kd.mpscmm.msbd.common.enums.OperatorGrpTypeEnum;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.mpscmm.msbd.common.utils.MetadataUtils;
import kd.mpscmm.msbd.common.utils.MethodParameterUtil;
import kd.scmc.conm.business.helper.AppParameterHelper;

/**
 * <p>销售合同校验器</p>
 * <p>1←是否检查 销售员有效性
 * <br/>2←是否检查 物料：业务类型为服务时物料业务属性须为服务；提交/审核状态下配置件须录入配置号
 * </p>
 */
public class SalContractValidator extends AbstractValidator {

	/**
	 * 是否检查 物料
	 */
	public static String PARA_ISCHECKMATERIAL = "ischeckmaterial";
	/**
	 * 是否检查 销售员有效性
	 */
	public static String PARA_ISCHECKOPERATOR = "ischeckoperator";
	
	/**
	 * Registers the header and row fields read by validate so they are loaded before it runs.
	 */
	@Override
	public Set<String> preparePropertys() {
		Set<String> preparePropertys = super.preparePropertys();
		// Falls back to an empty set when the parent returns none.
		if (CommonUtils.isNull(preparePropertys)) {
			preparePropertys = new HashSet<String>();
		}
		preparePropertys.add("org");
		preparePropertys.add("type");
		preparePropertys.add("operator");
		preparePropertys.add("operatorgroup");
		preparePropertys.add("material");
		preparePropertys.add("productline");
		preparePropertys.add("configuredcode");
		preparePropertys.add("deliverydate");
		return preparePropertys;
	}
	
	/**
	 * Maps "propName_pk" keys to loaded objects; it belongs to the validator instance, so entries
	 * persist across validate calls on the same instance.
	 */
	private Map<String, Object> tempCache = new HashMap<String, Object>();
    
	@Override
	public void validate() {
		// 数据包为空,直接返回
		if (this.getDataEntities() == null || this.getDataEntities().length == 0) {
			return;
		}
		
		// 获取校验的参数
		String customparameter = (String) this.getValidation().get("customparameter");
		
		for (ExtendedDataEntity dataEntity : dataEntities) {
			DynamicObject bill = dataEntity.getDataEntity();
			//销售组织
			DynamicObject org = (DynamicObject) bill.get("org");
			// A missing organization or bill type skips only this bill; the loop goes on with the
			// next.
			if (org == null) {
				continue;
			}
			//单据类型
			DynamicObject type = (DynamicObject) bill.get("type");
			if (type == null) {
				continue;
			}
			//1←是否检查 销售员有效性
			if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKOPERATOR))) {
				//销售人员
				DynamicObject operator = (DynamicObject) bill.get("operator");
				if (operator != null) {
					// Both salesperson checks below compare by the primary key of this operatorid
					// user.
					DynamicObject operatorUser = (DynamicObject) operator.get("operatorid");
					
					//从系统参数-基础参数中取参数
					Object operatorGroupIsolate = AppParameterHelper.getAppParameterByFormId("conm_salcontract", (Long)org.getPkValue(), "foperatorgroupisolate");
					if (operatorGroupIsolate instanceof Boolean && (Boolean)operatorGroupIsolate) {
						//参数为是时，校验销售人员是否在销售组内的人员
						//销售组
						DynamicObject operatorGroup = (DynamicObject) bill.get("operatorgroup");
						if (operatorGroup != null) {
							// Collects the primary keys of group members that are not flagged
							// invalid and have an operator set.
							DynamicObjectCollection operatorEntrys = operatorGroup.getDynamicObjectCollection("entryentity");
							List operators = new ArrayList(operatorEntrys.size());
							for (DynamicObject entry : operatorEntrys) {
								DynamicObject entryOperator = entry.getDynamicObject("operator");
								if (entry.getBoolean("invalid") || entryOperator == null) {
									continue;
								}
								operators.add(entryOperator.getPkValue());
							}
							// A null operatorUser raises no message; otherwise its key must appear
							// among the collected member keys.
							if (operatorUser != null && !operators.contains(operatorUser.getPkValue())) {
								this.addMessage(dataEntity, String.format(ResManager.loadKDString("销售员【%1$s】不是当前登录用户所在的销售组内有效的销售员。", "SalContractValidator_0", "scmc-conm-opplugin", new Object[] {}), operator.getString("operatornumber")), ErrorLevel.Error);
							}
						}
					} else {
						// The organization lookup runs only when the salesperson has a group id
						// and a user; a null or empty result marks the salesperson as outside the
						// organization.
						Long operatorgrpId = operator.getLong("operatorgrpid");
						if (operatorgrpId != null && operatorUser != null) {
							List<Long> operatorByOrgAndUser = OperatorHelper.getOperatorByOrgAndUser((Long)org.getPkValue(), OperatorGrpTypeEnum.SALEGRP.getValue(), (Long)operatorUser.getPkValue());
							if (CommonUtils.isNull(operatorByOrgAndUser)) {
								this.addMessage(dataEntity, String.format(ResManager.loadKDString("销售员【%1$s】不是销售组织范围内有效的销售员。", "SalContractValidator_1", "scmc-conm-opplugin", new Object[] {}), operator.getString("operatornumber")), ErrorLevel.Error);
							}
						}
					}
				}
			}
			
			//2←是否检查 物料
			if ("true".equalsIgnoreCase(MethodParameterUtil.getValue(customparameter, PARA_ISCHECKMATERIAL))) {
				DynamicObjectCollection billentrys = (DynamicObjectCollection) bill.get("billentry");
				for (DynamicObject entry : billentrys) {
					DynamicObject entryMaterial = (DynamicObject) entry.get("material");
					//物料
					if (entryMaterial == null) {
						continue;
					}
					// Later checks use the master material under masterid, not the row's material
					// reference itself.
					DynamicObject material = (DynamicObject) entryMaterial.get("masterid");
					if (material == null) {
						continue;
					}
					String materialNumber = material.getString("number");
					// When the loaded master lacks serviceattribute, it is reloaded from
					// bd_material by number with the fields read below; the result replaces
					// material and may be null.
					if (!MetadataUtils.checkProperty(material, "serviceattribute")) {
						QFilter[] materialqFilters = new QFilter[] {new QFilter("number", "=", materialNumber)};
						material = getCacheDynamicObject("material","bd_material","id,number,serviceattribute,configproperties", materialqFilters, material);
					}
					
					if (type != null && material != null) {
						//业务类型
						DynamicObject bizType = (DynamicObject) type.get("biztype");
						if (bizType != null) {
							DynamicObjectCollection serviceattribute = material.getDynamicObjectCollection("serviceattribute");
							if (serviceattribute != null) {
								//serviceattribute中存储的是多个业务属性
								List ids = serviceattribute.stream().map(dym -> dym.get("fbasedataid_id")).collect(Collectors.toList());
								// Only business type number "212" is tested, and its rows must
								// carry the one attribute id below.
								if (bizType.getString("number").equals("212")) {
									if (!ids.contains(Long.valueOf("691917066026067968"))) {
										this.addMessage(dataEntity, String.format(ResManager.loadKDString("业务类型是服务，物料的业务属性不是服务。", "SalContractValidator_3", "scmc-conm-opplugin", new Object[] {}), materialNumber), ErrorLevel.Error);
									}
								}
							}
						}
						
					}
					
					
					// Only bills whose billstatus is "B" or "C" get the configured-code check,
					// matching the class description's submitted and audited states.
					if(material!=null && ("B".equals(bill.getString("billstatus"))||"C".equals(bill.getString("billstatus")))) {
						String configproperties = material.getString("configproperties");
						//配置属性不为空且配置属性是配置件的
						if(!StringUtils.isEmpty(configproperties) && "2".equals(configproperties)) {
							DynamicObject configuredcode = (DynamicObject) entry.get("configuredcode");
							if(configuredcode==null) {
								this.addMessage(dataEntity, String.format(ResManager.loadKDString("物料编码【%1$s】的配置属性是配置件，请录入配置号。", "SalContractValidator_7", "scmc-conm-opplugin", new Object[] {}), material.getString("number")), ErrorLevel.Error);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * @Description 根据传入的dyn刷新对象
	 * @param propName 属性名
	 * @param entityName 引用实体
	 * @param selectProperties 属性标识
	 * @param qFilters 过滤条件
	 * @param dyn 需要刷新/重新加载的动态对象
	 * @return 返回刷新后的动态对象
	 */
	private DynamicObject getCacheDynamicObject(String propName, String entityName, String selectProperties, QFilter[] qFilters, DynamicObject dyn) {
		// With no object to key by, it loads directly and caches the result under propName_pk,
		// e.g. material id 42 gives "material_42".
		if(dyn == null) {
			//对象是空，直接检索并返回
			DynamicObject value = BusinessDataServiceHelper.loadSingleFromCache(entityName,selectProperties,qFilters);
			if(value != null) {
				//检索到值，加入缓存
				tempCache.put(propName+"_"+value.getPkValue(), value);
			}
			return value;
		} else {
			//对象不是空，在缓存中取
			DynamicObject value = (DynamicObject) tempCache.get(propName+"_"+dyn.getPkValue());
			if(value == null) {
				//不在缓存中，才去检索
				value = BusinessDataServiceHelper.loadSingleFromCache(entityName,selectProperties,qFilters);
				if(value != null) {
					//检索到值，加入缓存
					tempCache.put(propName+"_"+value.getPkValue(), value);
				}
			}
			return value;
			
		}
		
	}

}
