/*
 * Rejects purchase contracts whose invoice category is not enabled for the cloud that owns the
 * bill's application. A first pass collects the invoice category ids of all bills in the batch.
 * One cached query then returns those ids whose application domains include that cloud, and a
 * second pass flags each bill whose category is missing from the result. Bills without an invoice
 * category are never flagged.
 */
package kd.scmc.conm.validation.contract;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 应用领域适配性校验
 *
 */
public class PurContractInvoiceBizTypeValidator extends AbstractValidator {
    @Override
    public void validate() {
        String appId = this.getValidateContext().getBillEntityType().getAppId();
        // Nothing is checked without bills or without an owning application id, because the cloud
        // id used in the filter comes from that application.
        if (this.getDataEntities() == null || this.getDataEntities().length == 0 || appId == null) {
            return;
        }
        AppInfo appInfo = AppMetadataCache.getAppInfo(appId);
        if (appInfo == null) {
            return;
        }

        // 收集发票类别ID
        Set<Long> invoiceBizTypeSet = new HashSet<>(10);
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObject invoiceBizType = bill.getDynamicObject("invoicebiztype");
            if (invoiceBizType != null) {
                invoiceBizTypeSet.add((Long)invoiceBizType.getPkValue());
            }
        }
        // When no bill carries an invoice category there is nothing to look up, so the load is
        // skipped.
        if (invoiceBizTypeSet.isEmpty()) {
            return;
        }

        String bizCloudId = appInfo.getCloudId();
        // 应用领域过滤
        QFilter qFilterBizCloud = new QFilter("mulbiz.fbasedataid.id", "=", bizCloudId);
        // 发票类别ID过滤
        QFilter qFilterPkValue = new QFilter("id", "in", invoiceBizTypeSet);
        // Both filters are joined into one condition, so a single cached load covers the whole
        // batch; the returned map is keyed by invoice category id and holds only categories that
        // match the cloud.
        Map<Object, DynamicObject> invoiceBizTypes =
            BusinessDataServiceHelper.loadFromCache("bd_invoicebiztype", "id", new QFilter[] {qFilterBizCloud.and(qFilterPkValue)});

        // A null result is treated as no match, so every bill that has a category is then flagged.
        Set<Object> invoiceBizTypeIdSet = invoiceBizTypes == null ? new HashSet<Object>() : invoiceBizTypes.keySet();
        for (ExtendedDataEntity data : dataEntities) {
            DynamicObject bill = data.getDataEntity();
            DynamicObject invoiceBizType = bill.getDynamicObject("invoicebiztype");
            if (invoiceBizType != null) {
                Long invoiceBizTypeId = (Long)invoiceBizType.getPkValue();
                if (invoiceBizType != null && invoiceBizTypeIdSet.contains(invoiceBizTypeId)) {
                    // 当前发票类别已适配云
                } else {
                    // The message shows the category number, not its id.
                    this.addMessage(data, String.format(
                        ResManager.loadKDString("发票类别“%1$s”的应用领域需要包括“供应链云”和“供应商协同云”，请到基础资料中调整，或重选发票类别。",
                            "PurContractInvoiceBizTypeValidator_0", "scmc-conm-opplugin"),
                        invoiceBizType.get("number")), ErrorLevel.Error);
                }
            }
        }
    }
}
