// Stand-in for the host platform's validation context: the form whose bills are validated.
package kd.bos.entity.validate;

import kd.bos.entity.BillEntityType;

public class ValidateContext {

    private final BillEntityType billEntityType;

    public ValidateContext(BillEntityType billEntityType) {
        this.billEntityType = billEntityType;
    }

    public BillEntityType getBillEntityType() {
        return billEntityType;
    }
}
