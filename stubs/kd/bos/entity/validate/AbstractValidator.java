// Stand-in for the host platform's validator plug-in base: the host hands in the bills, the
// validation settings and the context, runs validate() and shows the messages kept here.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    /** One message added on a bill. */
    public record Message(ExtendedDataEntity dataEntity, String text, ErrorLevel level) {
    }

    protected ExtendedDataEntity[] dataEntities;

    private Map<String, Object> validation;

    private ValidateContext validateContext;

    private final OperateOption option = new OperateOption();

    private final List<Message> messages = new ArrayList<>();

    public abstract void validate();

    /** Called by the host before validate(). */
    public void initialize(ExtendedDataEntity[] dataEntities, Map<String, Object> validation,
        ValidateContext validateContext) {
        this.dataEntities = dataEntities;
        this.validation = validation;
        this.validateContext = validateContext;
    }

    public Set<String> preparePropertys() {
        return new HashSet<>();
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public Map<String, Object> getValidation() {
        return validation;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public OperateOption getOption() {
        return option;
    }

    public void addMessage(ExtendedDataEntity dataEntity, String text, ErrorLevel level) {
        messages.add(new Message(dataEntity, text, level));
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String text) {
        addMessage(dataEntity, text, ErrorLevel.Error);
    }

    public List<Message> getMessages() {
        return messages;
    }
}
