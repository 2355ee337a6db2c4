// Stand-in for the CRM platform's URI encoder (not part of this project): encodes as JavaScript's
// encodeURIComponent does (UTF-8; letters, digits and - _ . ! ~ * ' ( ) stay).
package com.quaretec.shr.util.algorithm;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URIEncoder {
    public static String encodeURIComponent(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("%21", "!")
                .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
    }
}
