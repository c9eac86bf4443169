// Stand-in for the host platform running one validation: reads a JSON input file, stores its data,
// loads the validator by class name, hands it the bills, runs validate() and prints the messages.
package kd.bos.host;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ValidatorRunner {

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        if (args.length != 1) {
            System.err.println("usage: ValidatorRunner INPUT.json");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        run(Files.readString(Path.of(args[0]), StandardCharsets.UTF_8)).forEach(out::println);
    }

    /** Runs the validation the input describes; one line per message, then one per operation variable. */
    public static List<String> run(String input) throws IOException, ReflectiveOperationException {
        ObjectNode root = (ObjectNode) new ObjectMapper().readTree(input);
        String form = root.path("form").textValue();
        if (form != null) {
            root.withObjectProperty("data").withArrayProperty("bos_formmeta").addObject()
                .put("id", form).put("number", form).put("appid", root.path("app").textValue());
        }
        BusinessDataServiceHelper.clear();
        root.withObjectProperty("data").properties().forEach(
            entity -> BusinessDataServiceHelper.store(entity.getKey(), (DynamicObjectCollection) convert(entity.getValue())));

        AbstractValidator validator = (AbstractValidator) Class.forName(root.path("validator").asText())
            .getDeclaredConstructor().newInstance();
        DynamicObjectCollection bills = (DynamicObjectCollection) convert(root.withArrayProperty("bills"));
        Map<String, Object> validation = new HashMap<>();
        validation.put("customparameter", root.path("customparameter").textValue());
        validator.initialize(bills.stream().map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new),
            validation, new ValidateContext(new BillEntityType(root.path("app").textValue())));
        validator.preparePropertys();
        validator.validate();

        List<String> lines = new ArrayList<>();
        for (AbstractValidator.Message message : validator.getMessages()) {
            lines.add(message.dataEntity().getDataEntity().getString("billno") + " [" + message.level() + "] "
                + message.text());
        }
        validator.getOption().getVariables().forEach((name, value) -> lines.add("variable " + name + " = " + value));
        return lines;
    }

    /** JSON objects become DynamicObjects, arrays DynamicObjectCollections, whole numbers Long. */
    private static Object convert(JsonNode node) {
        if (node.isObject()) {
            DynamicObject object = new DynamicObject();
            node.properties().forEach(property -> object.put(property.getKey(), convert(property.getValue())));
            return object;
        }
        if (node.isArray()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            node.forEach(row -> rows.add((DynamicObject) convert(row)));
            return rows;
        }
        if (node.isIntegralNumber()) {
            return node.longValue();
        }
        if (node.isNumber()) {
            return node.decimalValue();
        }
        return node.isBoolean() ? (Object) node.booleanValue() : node.textValue();
    }
}
