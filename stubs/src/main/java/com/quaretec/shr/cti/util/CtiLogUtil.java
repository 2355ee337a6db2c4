// Stand-in for the CRM platform's CTI log helpers (not part of this project): indented "label value" lines.
package com.quaretec.shr.cti.util;

import java.util.Arrays;
import java.util.TreeMap;

public class CtiLogUtil {
    public static String criticalItemParametersToLogSegment(CtiWorkItem item) {
        if (item == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer("\n").append(item.getType());
        new TreeMap<>(item.getParameters()).forEach((name, value) -> appendToBufferWithIndent(buffer, name, value));
        return buffer.toString();
    }

    public static void appendToBufferWithIndent(StringBuffer buffer, String label, Object value) {
        buffer.append("\n    ").append(label).append(' ').append(toString(value));
    }

    public static String toString(Object value) {
        return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
    }
}
