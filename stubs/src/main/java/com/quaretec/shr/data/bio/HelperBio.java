// Stand-in for the CRM platform's HelperBio (not part of this project): a query by example, the attributes set
// on it ANDed as equalities (another helper set on a collection matches when any element matches it).
package com.quaretec.shr.data.bio;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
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

    /** An operator and operand to test the attribute with, e.g. "!= 0". */
    private static class Expression {
        final String text;

        Expression(String text) {
            this.text = text;
        }
    }

    public void setExpression(String name, String expression) {
        values.put(name, new Expression(expression));
    }

    /** The attribute must equal one of the values. */
    public void setForOr(String name, List alternatives) {
        values.put(name, new java.util.ArrayList(alternatives));
    }

    private static String anyOf(String path, List alternatives) {
        StringBuilder any = new StringBuilder("(");
        for (Object alternative : alternatives) {
            any.append(any.length() > 1 ? " OR " : "").append(path).append(" = ").append(literal(alternative));
        }
        return alternatives.isEmpty() ? "NOT(" + path + " IS NULL OR " + path + " IS NOT NULL)" : any.append(")").toString();
    }

    /** Negates the condition on that attribute. */
    public void exclude(String name) {
        excluded.add(name);
    }

    /** Only the attributes set become criteria, which is how this helper always queries. */
    public void useForQBE() {
    }

    public Query getQuery() {
        String expression = conditions(typeName);
        return new Query(typeName, expression.length() > 0 ? expression : null, null);
    }

    /** The conditions on paths below the prefix; a helper set on a collection matches when any element matches it. */
    private String conditions(String prefix) {
        StringBuilder expression = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof HelperBio && ((HelperBio) entry.getValue()).values.isEmpty()) {
                continue; // a collection helper with nothing set asks nothing
            }
            if (expression.length() > 0) {
                expression.append(" AND ");
            }
            String path = prefix + "." + entry.getKey();
            String condition = entry.getValue() == null ? path + " IS NULL"
                : entry.getValue() instanceof HelperBio ? "(" + ((HelperBio) entry.getValue()).conditions(path) + ")"
                : entry.getValue() instanceof Expression ? path + " " + ((Expression) entry.getValue()).text
                : entry.getValue() instanceof List ? anyOf(path, (List) entry.getValue())
                : path + " = " + literal(entry.getValue());
            expression.append(excluded.contains(entry.getKey()) ? "NOT(" + condition + ")" : condition);
        }
        return expression.toString();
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
