// Stand-in for the master-data application's reader of a validation's custom parameter (a JSON object).
package kd.mpscmm.msbd.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class MethodParameterUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** The value of key in the parameter text, or null when the text or the key is absent. */
    public static String getValue(String parameter, String key) {
        if (parameter == null || parameter.isBlank()) {
            return null;
        }
        try {
            JsonNode value = MAPPER.readTree(parameter).get(key);
            return value == null || value.isNull() ? null : value.asText();
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("The custom parameter is no JSON object: " + parameter, e);
        }
    }
}
