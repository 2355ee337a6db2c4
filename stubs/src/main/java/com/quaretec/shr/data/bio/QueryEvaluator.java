// Part of the platform stand-in (not part of this project): reads the query expressions that the project's
// code writes and tests stored bios against them. Paths are "type.attr", "type.ref.attr", a bare type name for
// the row itself, or "BIOREF('key').attr" (through a collection, any element counts); operators
// = != <> < <= > >= ~= (LIKE with %), IN (...), IS [NOT] NULL, AND, OR, NOT and parentheses; literals '...' or
// "..." (\x and doubled quotes escape), numbers, DATE(millis) and BIOREF('key').
package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

class QueryEvaluator {
    private interface Condition {
        boolean test(Bio row) throws EpiDataException;
    }

    private interface Operand {
        Object value(Bio row) throws EpiDataException;
    }

    private final Query query;
    private final List<String> tokens = new ArrayList<>();
    private int position;
    private final Condition condition;

    QueryEvaluator(Query query) throws EpiDataException {
        this.query = query;
        String expression = query.getQueryExpression();
        if (expression == null || expression.trim().isEmpty()) {
            condition = row -> true;
            return;
        }
        tokenize(expression);
        condition = parseOr();
        if (position != tokens.size()) {
            throw malformed();
        }
    }

    boolean matches(Bio row) throws EpiDataException {
        return condition.test(row);
    }

    /** Sorts by the query's ORDER BY: paths separated by commas, each with an optional ASC or DESC. */
    void sort(List<Bio> rows) throws EpiDataException {
        String orderBy = query.getOrderBy();
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        List<Object[]> keys = new ArrayList<>();
        for (Bio row : rows) {
            List<Object> values = new ArrayList<>();
            for (String part : orderBy.split(",")) {
                values.add(path(row, Arrays.asList(part.trim().split("\\s+")[0].split("\\."))));
            }
            keys.add(new Object[] {row, values});
        }
        String[] parts = orderBy.split(",");
        keys.sort((a, b) -> {
            for (int i = 0; i < parts.length; i++) {
                Object x = ((List) a[1]).get(i);
                Object y = ((List) b[1]).get(i);
                int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
                if (c != 0) {
                    return parts[i].trim().toUpperCase().endsWith(" DESC") ? -c : c;
                }
            }
            return 0;
        });
        rows.clear();
        for (Object[] key : keys) {
            rows.add((Bio) key[0]);
        }
    }

    private EpiDataException malformed() {
        return new EpiDataException("EXP_QUERY_MALFORMED", "Cannot read the query {0} near token {1}",
                new Object[] {query.getQueryExpression(), String.valueOf(position)});
    }

    private void tokenize(String text) throws EpiDataException {
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                StringBuilder literal = new StringBuilder();
                int j = i + 1;
                while (true) {
                    if (j >= text.length()) {
                        throw malformed();
                    }
                    char d = text.charAt(j);
                    if (d == '\\' && j + 1 < text.length()) {
                        literal.append(text.charAt(j + 1));
                        j += 2;
                    } else if (d == c && j + 1 < text.length() && text.charAt(j + 1) == c) {
                        literal.append(c);
                        j += 2;
                    } else if (d == c) {
                        break;
                    } else {
                        literal.append(d);
                        j++;
                    }
                }
                tokens.add("'" + literal);
                i = j + 1;
            } else if (Character.isLetterOrDigit(c) || c == '_' || (c == '-' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
                int j = i + 1;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'
                        || (text.charAt(j) == '.' && Character.isDigit(c)))) {
                    j++;
                }
                tokens.add(text.substring(i, j));
                i = j;
            } else if ("<>!~".indexOf(c) >= 0 && i + 1 < text.length() && (text.charAt(i + 1) == '=' || (c == '<' && text.charAt(i + 1) == '>'))) {
                tokens.add(text.substring(i, i + 2));
                i += 2;
            } else if ("=<>(),.".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw malformed();
            }
        }
    }

    private String peek() {
        return position < tokens.size() ? tokens.get(position) : "";
    }

    private boolean accept(String token) {
        if (peek().equalsIgnoreCase(token)) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(String token) throws EpiDataException {
        if (!accept(token)) {
            throw malformed();
        }
    }

    private Condition parseOr() throws EpiDataException {
        Condition left = parseAnd();
        while (accept("OR")) {
            Condition a = left;
            Condition b = parseAnd();
            left = row -> a.test(row) || b.test(row);
        }
        return left;
    }

    private Condition parseAnd() throws EpiDataException {
        Condition left = parseUnary();
        while (accept("AND")) {
            Condition a = left;
            Condition b = parseUnary();
            left = row -> a.test(row) && b.test(row);
        }
        return left;
    }

    private Condition parseUnary() throws EpiDataException {
        if (accept("NOT")) {
            Condition inner = parseUnary();
            return row -> !inner.test(row);
        }
        if (accept("(")) {
            Condition inner = parseOr();
            expect(")");
            return inner;
        }
        Operand left = parseOperand();
        if (accept("IS")) {
            boolean not = accept("NOT");
            expect("NULL");
            return row -> (left.value(row) == null) != not;
        }
        if (accept("IN")) {
            expect("(");
            List<Operand> list = new ArrayList<>();
            do {
                list.add(parseOperand());
            } while (accept(","));
            expect(")");
            return row -> {
                Object value = left.value(row);
                for (Operand item : list) {
                    if (value != null && compare(value, item.value(row)) == 0) {
                        return true;
                    }
                }
                return false;
            };
        }
        String op = peek();
        if (!Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "~=").contains(op)) {
            throw malformed();
        }
        position++;
        Operand right = parseOperand();
        return row -> {
            Object a = left.value(row);
            Object b = right.value(row);
            if (a instanceof List) {
                return ((List<?>) a).stream().anyMatch(x -> test(op, x, b));
            }
            return test(op, a, b);
        };
    }

    private static boolean test(String op, Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        if (op.equals("~=")) {
            return like(a.toString(), b.toString());
        }
        int c = compare(a, b);
        switch (op) {
            case "=": return c == 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            default: return c != 0;
        }
    }

    private Operand parseOperand() throws EpiDataException {
        String token = peek();
        position++;
        if (token.startsWith("'")) {
            String text = token.substring(1);
            return row -> text;
        }
        if (token.isEmpty() || !(Character.isLetterOrDigit(token.charAt(0)) || token.charAt(0) == '_' || token.charAt(0) == '-')) {
            throw malformed();
        }
        if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-') {
            BigDecimal number = new BigDecimal(token);
            return row -> number;
        }
        if (token.equalsIgnoreCase("DATE") && accept("(")) {
            BigDecimal millis = new BigDecimal(peek());
            position++;
            expect(")");
            return row -> millis;
        }
        List<String> path = new ArrayList<>();
        String key = null;
        if (token.equalsIgnoreCase("BIOREF") && accept("(")) {
            key = peek().substring(1);
            position++;
            expect(")");
        } else {
            path.add(token);
        }
        while (accept(".")) {
            path.add(peek());
            position++;
        }
        String bioKey = key;
        if (bioKey == null) {
            return row -> path(row, path);
        }
        return row -> {
            if (path.isEmpty()) {
                return bioKey;
            }
            Bio bio = BioStore.get(bioKey);
            return bio == null ? null : follow(bio, path, 0);
        };
    }

    /** A path read from a row: a leading type name (of the row or the query) is skipped; alone it is the row's key. */
    private Object path(Bio row, List<String> path) throws EpiDataException {
        String first = path.get(0);
        boolean typeName = first.equals(query.getTypeName()) || row.metadata().isA(first);
        if (typeName && path.size() == 1) {
            return row.getKey();
        }
        return follow(row, path, typeName ? 1 : 0);
    }

    /** Through a collection, the values of all its elements. */
    private static Object follow(Bio bio, List<String> path, int from) throws EpiDataException {
        for (int i = from; i < path.size() - 1; i++) {
            if (bio.attribute(path.get(i)).isBioCollection()) {
                BioCollection elements = bio.getBioCollection(path.get(i));
                List<Object> values = new ArrayList<>();
                for (int j = 0; j < elements.size(); j++) {
                    values.add(follow(elements.elementAt(j), path, i + 1));
                }
                return values;
            }
            bio = bio.getBio(path.get(i));
            if (bio == null) {
                return null;
            }
        }
        return bio.stored(path.get(path.size() - 1));
    }

    private static Object numeric(Object value) {
        if (value instanceof Calendar) {
            return BigDecimal.valueOf(((Calendar) value).getTimeInMillis());
        }
        return value instanceof Number ? new BigDecimal(value.toString()) : value;
    }

    private static int compare(Object a, Object b) {
        a = numeric(a);
        b = numeric(b);
        try {
            if (a instanceof BigDecimal && !(b instanceof BigDecimal)) {
                b = new BigDecimal(b.toString().trim());
            } else if (b instanceof BigDecimal && !(a instanceof BigDecimal)) {
                a = new BigDecimal(a.toString().trim());
            }
        } catch (NumberFormatException e) {
            return a.toString().compareToIgnoreCase(b.toString());
        }
        if (a instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("%", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
    }
}
