// Stand-in for the old JSSE security provider (com.sun.net.ssl, gone from current JDKs): the JDK's own provides TLS.
package com.sun.net.ssl.internal.ssl;

public class Provider extends java.security.Provider {
    public Provider() {
        super("OldJSSE", "1.0", "Old JSSE provider name; TLS comes from the JDK's own providers");
    }
}
