/*
 * Ensures that, within one purchase contract, all active payment plan rows marked as prepaid share
 * one prepayment time point. Rows whose change type is cancel are ignored. The first prepaid row
 * sets the reference point and each later prepaid row is compared to it. A bill gets at most one
 * error, because the row loop stops at the first mismatch.
 */
package kd.scmc.conm.validation.contract;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.mpscmm.msbd.common.utils.CommonUtils;
import kd.scmc.conm.enums.ChangeTypeEnum;

/**
 * @desc 校验预付时点只允许有一个
 */
public class PurContractPreTimePointValidator extends AbstractValidator {

    /**
     * Loads the payment entry and the prepay flag, time point and change type fields the check
     * reads.
     */
    @Override
    public Set<String> preparePropertys() {
        Set<String> preparePropertys = super.preparePropertys();
        if (CommonUtils.isNull(preparePropertys)) {
            preparePropertys = new HashSet<>();
        }
        preparePropertys.add("pretimepoint");
        preparePropertys.add("isprepay");
        preparePropertys.add("payentrychangetype");
        preparePropertys.add("payentry");
        return preparePropertys;
    }

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            if (dataEntity == null) {
                continue;
            }
            DynamicObjectCollection payEntrys = dataEntity.getDynamicObjectCollection("payentry");
            if (payEntrys == null || payEntrys.isEmpty()) {
                continue;
            }
            // Reference time point; it stays null until a prepaid row supplies one, so a null
            // point on the first prepaid row lets the next prepaid row set it.
            String preTimePoint = null;
            for (int i = 0; i < payEntrys.size(); i++) {
                DynamicObject row = payEntrys.get(i);
                String changeType = row.getString("payentrychangetype");
                // Cancelled rows take no part, e.g. prepaid T1, cancelled T2, prepaid T1 passes.
                if (ChangeTypeEnum.CANCEL.getValue().equals(changeType)) {
                    continue;
                }
                boolean isPrepay = row.getBoolean("isprepay");
                if (isPrepay) {
                    String currentRowPoint = row.getString("pretimepoint");
                    if (preTimePoint == null) {
                        preTimePoint = currentRowPoint;
                    } else {
                        // 和之前的预付时点不一致
                        if (preTimePoint != null && !preTimePoint.equals(currentRowPoint)) {
                            addErrorMessage(extendedDataEntity, ResManager.loadKDString(
                                "预付为是的付款计划行，预付时点不一致，请修改。",
                                "PurContractPreTimePointValidator_0", "scmc-conm-opplugin"));
                            break;
                        }
                    }
                }
            }
        }
    }

}
