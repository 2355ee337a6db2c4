// Stand-in for the CRM platform's LocaleUtils (not part of this project): a Java locale from an id such as "en_US".
package com.quaretec.shr.util.internationalization;

import java.util.Locale;

public class LocaleUtils {
    public static Locale getLocaleFromString(String id) {
        String[] parts = id.split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }
}
