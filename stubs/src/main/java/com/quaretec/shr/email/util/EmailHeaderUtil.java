// Stand-in for the CRM platform's e-mail header utility (not part of this project): the headers added to a
// message, kept by the message's key until the message is sent.
package com.quaretec.shr.email.util;

import com.quaretec.shr.data.bio.Bio;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmailHeaderUtil {
    private static final Map<String, Map<String, String>> headers = new HashMap<>();

    public static void add(String header, String value, Bio message) {
        headers.computeIfAbsent(message.getKey(), k -> new LinkedHashMap<>()).put(header, value);
    }

    /** The headers added to the message, by name. */
    public static Map<String, String> getHeaders(Bio message) {
        return headers.getOrDefault(message.getKey(), new LinkedHashMap<>());
    }
}
