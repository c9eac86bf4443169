// Stand-in for the host platform's data service: answers from the rows the host stored per entity.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, DynamicObjectCollection> STORE = new HashMap<>();

    /** Called by the host: the stored rows of an entity, replacing those stored before. */
    public static void store(String entityName, DynamicObjectCollection rows) {
        STORE.put(entityName, rows);
    }

    /** Called by the host before it stores the data of a new run. */
    public static void clear() {
        STORE.clear();
    }

    /** Every stored row matching all filters, keyed by its id, holding its id and the selected properties. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
        List<String> selected = Arrays.asList(("id," + selectProperties).split("\\s*,\\s*"));
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : STORE.getOrDefault(entityName, new DynamicObjectCollection())) {
            if (Arrays.stream(filters).allMatch(filter -> filter.matches(row))) {
                DynamicObject loaded = new DynamicObject();
                row.forEach((name, value) -> {
                    if (selected.contains(name)) {
                        loaded.put(name, value);
                    }
                });
                rows.put(row.getPkValue(), loaded);
            }
        }
        return rows;
    }

    public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
        return loadFromCache(entityName, selectProperties, filters).values().stream().findFirst().orElse(null);
    }
}
