package kd.scmc.conm.enums;

/**
 * @desc 合同变更类型
 */
public enum ChangeTypeEnum {

    /**
     * 取消: a payment plan row cancelled by a contract change.
     */
    CANCEL("C");

    private final String value;

    ChangeTypeEnum(String value) {
        this.value = value;
    }

    /**
     * The code stored in the row's change type field.
     */
    public String getValue() {
        return value;
    }
}
