// Stand-in for the report server's logon-token page (not part of this project): serves
// /crystal/getlogontoken.csp over HTTP on 127.0.0.1 at the port it is started on, and answers a new logon token
// to the one user and password it is configured with; any other logon is refused with 401.
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LogonTokenServer {
    private final String user;
    private final String password;
    private final List<String> tokens = new ArrayList<>();
    private HttpServer server;

    public LogonTokenServer(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Starts on the port (0: a free one) and gives the port it listens on. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/crystal/getlogontoken.csp", this::logon);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The tokens issued so far. */
    public synchronized List<String> getTokens() {
        return new ArrayList<>(tokens);
    }

    private void logon(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 401;
        String body = "Logon refused";
        if (user.equals(query.get("userid")) && password.equals(query.get("password"))) {
            status = 200;
            body = query.get("servername") + "@" + UUID.randomUUID().toString().replace("-", "");
            synchronized (this) {
                tokens.add(body);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
