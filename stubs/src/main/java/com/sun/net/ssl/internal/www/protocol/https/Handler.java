// Stand-in for the old JSSE URL handler (com.sun.net.ssl, gone from current JDKs): opens the old connection type,
// which hands on to the JDK's own URL connections.
package com.sun.net.ssl.internal.www.protocol.https;

import com.sun.net.ssl.HttpsURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    protected URLConnection openConnection(URL url) {
        return new HttpsURLConnection(url);
    }
}
