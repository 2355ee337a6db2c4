// Stand-in for the CRM platform's data source (not part of this project): opens JDBC connections to a database URL.
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.data.dp.sql.SQLDPConnection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DataSource {
    private final String url;

    public DataSource(String jdbcUrl) {
        this.url = jdbcUrl;
    }

    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }

    public class ConnectionFactory {
        public DPConnection getConnection() throws DPException {
            try {
                return new SQLDPConnection(DriverManager.getConnection(url));
            } catch (SQLException e) {
                throw new DPException("EXP_DP_CONNECT", "Cannot connect to {0}: {1}", new Object[] {url, e.getMessage()});
            }
        }
    }
}
