// Stand-in for the CRM platform's HelperBio (not part of this project): a query by example, the attributes set
// on it ANDed as equalities.
package com.quaretec.shr.data.bio;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HelperBio {
    private final String typeName;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> excluded = new HashSet<>();

    public HelperBio(String typeName) {
        this.typeName = typeName;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** Negates the condition on that attribute. */
    public void exclude(String name) {
        excluded.add(name);
    }

    public Query getQuery() {
        StringBuilder expression = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (expression.length() > 0) {
                expression.append(" AND ");
            }
            String path = typeName + "." + entry.getKey();
            String condition = entry.getValue() == null ? path + " IS NULL" : path + " = " + literal(entry.getValue());
            expression.append(excluded.contains(entry.getKey()) ? "NOT(" + condition + ")" : condition);
        }
        return new Query(typeName, expression.length() > 0 ? expression.toString() : null, null);
    }

    static String literal(Object value) {
        if (value instanceof Number) {
            return value.toString();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Calendar) {
            return QueryHelper.getDateString((Calendar) value);
        }
        return "'" + QueryHelper.escape(Bio.keyOf(value)) + "'";
    }
}
