// Stand-in for the host platform's data object: a bill, a row or a stored record, as named properties.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;

public class DynamicObject extends LinkedHashMap<String, Object> {

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getString(name));
    }

    public long getLong(String name) {
        Object value = get(name);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public Object getPkValue() {
        return get("id");
    }
}
