/*
 * Checks that a single sales contract can be pre-invoiced and records which pre-invoicing mode
 * applies. validate rejects batches of more than one bill. It then collects the distinct
 * settlement organization ids from the material rows and asks the receivables
 * PreOriginalParamService for each organization's mode. The answers must agree on one mode,
 * "onlytax" or "allamount", which is written to the operation variable PreOriginalParam for later
 * steps. Every other outcome adds an Error message.
 */
package kd.scmc.conm.validation.contract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.ExceptionUtils;

/**
 * 
 * @description 销售合同-预开票校验
 */
public class SmContractPreInvoicingValidator extends AbstractValidator {

	/**
	 * Logs failures of the receivables service call.
	 */
	public static Log logger = LogFactory.getLog(SmContractPreInvoicingValidator.class);

	@Override
	public void validate() {

		if (dataEntities == null) {
			return;
		}
		// 1. 只支持单张单据进行预开票操作
		if (dataEntities.length > 1) {
			String singlePreTip = String.format(ResManager.loadKDString("只支持单张单据进行预开票操作。",
					"SmContractPreInvoicingValidator_3", "scmc-conm-opplugin", new Object[0]));
			this.addMessage(dataEntities[0], singlePreTip, ErrorLevel.Error);
			return;
		}
		for (ExtendedDataEntity extend : dataEntities) {

			checkAndGetPreOriginalParam(extend);
		}
	}

	/**
	 * 
	 * @Description 校验并获取预开票参数（通过结算组织获取），结果写入操作变量 PreOriginalParam
	 * @param extend
	 *            单据数据包
	 */
	private void checkAndGetPreOriginalParam(ExtendedDataEntity extend) {

		DynamicObject bill = extend.getDataEntity();
		DynamicObjectCollection matEntrys = (DynamicObjectCollection) bill.get("billentry");
		String noParamTip = String.format(ResManager.loadKDString(
				"通过物料明细行的结算组织无法获取预开票方式，请联系相关财务人员确认结算组织的预开票方式后再试。",
				"SmContractPreInvoicingValidator_0", "scmc-conm-opplugin", new Object[0]));
		// A missing row collection gets the same message as having no usable settlement
		// organization.
		if (matEntrys == null) {
			this.addMessage(extend, noParamTip, ErrorLevel.Error);
			return;
		}
		// 校验物料明细条数是否大于2000，如果大于2000则提示不允许预开票
		if (matEntrys.size() > 2000) {
			this.addMessage(extend,
					ResManager.loadKDString("预开票时，物料明细行不允许超过2000行，请调整后再试。",
							"SmContractPreInvoicingValidator_4", "scmc-conm-opplugin", new Object[0]),
					ErrorLevel.Error);
			return;
		}
		List<Long> orgIdList = new ArrayList<Long>(16);
		// Rows without a settlement organization are skipped, and the contains test keeps ids
		// distinct, so three rows with org 5 and one with org 7 give [5, 7].
		for (DynamicObject row : matEntrys) {
			if (row == null || row.getDynamicObject("entrysettleorg") == null) {
				continue;
			}
			DynamicObject settleOrg = row.getDynamicObject("entrysettleorg");
			if (settleOrg != null && !orgIdList.contains(settleOrg.getLong("id"))) {
				orgIdList.add(settleOrg.getLong("id"));
			}
		}
		if (orgIdList.size() > 0) {
			try {
				// Calls the service in the fi cloud, ar app, with the id list as its only
				// argument, and reads the answer as organization id to mode string.
				Map<Long, String> paramMap = (Map<Long, String>) DispatchServiceHelper.invokeBizService("fi", "ar",
						"PreOriginalParamService", "getPreOriginalParam", new Object[] { orgIdList });
				if (paramMap != null && paramMap.size() > 0) {
					//通过结算组织获取的预开票方式中不能包含 = noprestyle
					if (paramMap.containsValue("noprestyle")) {
						String containsNotPreInvoiceTip = String.format(ResManager.loadKDString(
								"物料明细行结算组织无预开票方式，请联系相关财务人员确认结算组织的预开票方式后再试。",
								"SmContractPreInvoicingValidator_2", "scmc-conm-opplugin", new Object[0]));
						this.addMessage(extend, containsNotPreInvoiceTip, ErrorLevel.Error);
					} else if(paramMap.containsValue("onlytax") && paramMap.containsValue("allamount")){
						String paramNotSameTip = String.format(ResManager.loadKDString(
								"物料明细行结算组织的预开票方式不一致，请联系相关财务人员确认结算组织的预开票方式后再试。",
								"SmContractPreInvoicingValidator_1", "scmc-conm-opplugin", new Object[0]));
						this.addMessage(extend, paramNotSameTip, ErrorLevel.Error);
					} else if(paramMap.containsValue("onlytax") && !paramMap.containsValue("allamount")){
						// All answers agree on onlytax, with no allamount, so this mode is passed
						// on through the operation option.
						getOption().setVariableValue("PreOriginalParam", "onlytax");
					} else if(!paramMap.containsValue("onlytax") && paramMap.containsValue("allamount")){
						getOption().setVariableValue("PreOriginalParam", "allamount");
					} else {
						this.addMessage(extend, noParamTip, ErrorLevel.Error);
					}
				} else {
					this.addMessage(extend, noParamTip, ErrorLevel.Error);
				}

			} catch (KDException ke) {
				String kdExcMsg = ExceptionUtils.getExceptionStackTraceMessage(ke);
				logger.info("调用 应收 PreOriginalParamService接口获取参数异常，返回为：" + kdExcMsg);
				this.addMessage(extend, kdExcMsg, ErrorLevel.Error);
			} catch (Exception e) {
				String excMsg = ExceptionUtils.getExceptionStackTraceMessage(e);
				logger.error("调用 应收 PreOriginalParamService接口获取参数异常，返回为：", excMsg);
				this.addMessage(extend, excMsg, ErrorLevel.Error);
			}
		} else {
			this.addMessage(extend, noParamTip, ErrorLevel.Error);
		}

	}
}
