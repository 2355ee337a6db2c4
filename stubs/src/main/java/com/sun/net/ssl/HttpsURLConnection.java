// Stand-in for the old JSSE HttpsURLConnection (com.sun.net.ssl, gone from current JDKs): hands the request on to
// the JDK's own URL connection for the same URL, opened when the response is first read.
package com.sun.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpsURLConnection extends HttpURLConnection {
    private HttpURLConnection jdkConnection;

    public HttpsURLConnection(URL url) {
        super(url);
    }

    private HttpURLConnection jdkConnection() throws IOException {
        if (jdkConnection == null) {
            URLConnection opened = new URL(url.toExternalForm()).openConnection();
            // Once java.protocol.handler.pkgs names the old JSSE package, the JDK hands https back to this stand-in.
            if (opened instanceof HttpsURLConnection || !(opened instanceof HttpURLConnection)) {
                throw new IOException("No JDK connection for " + url.getProtocol());
            }
            jdkConnection = (HttpURLConnection) opened;
            jdkConnection.setDoOutput(getDoOutput());
            jdkConnection.setUseCaches(getUseCaches());
            connected = true;
        }
        return jdkConnection;
    }

    public void connect() throws IOException {
        jdkConnection().connect();
    }

    public InputStream getInputStream() throws IOException {
        return jdkConnection().getInputStream();
    }

    public void disconnect() {
        if (jdkConnection != null) {
            jdkConnection.disconnect();
        }
    }

    public boolean usingProxy() {
        return jdkConnection != null && jdkConnection.usingProxy();
    }
}
