// Stand-in for the host platform's query filter: "=" or "in" on a property path, joined by and().
// A dotted path walks into objects and collections (any row may match); a reference compares by id.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> nested = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nested.add(filter);
        return this;
    }

    /** Whether the stored row meets this filter and every filter joined to it. */
    public boolean matches(DynamicObject row) {
        return matchesPath(row, property.split("\\."), 0) && nested.stream().allMatch(f -> f.matches(row));
    }

    private boolean matchesPath(Object current, String[] path, int index) {
        if (current instanceof Collection) {
            return ((Collection<?>) current).stream().anyMatch(item -> matchesPath(item, path, index));
        }
        if (index == path.length) {
            return matchesValue(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
        }
        return current instanceof DynamicObject && matchesPath(((DynamicObject) current).get(path[index]), path, index + 1);
    }

    private boolean matchesValue(Object stored) {
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(item -> sameValue(stored, item));
        }
        return sameValue(stored, value);
    }

    private static boolean sameValue(Object stored, Object wanted) {
        return stored != null && wanted != null && stored.toString().equals(wanted.toString());
    }
}
