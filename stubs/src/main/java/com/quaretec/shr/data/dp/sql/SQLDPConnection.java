// Stand-in for the CRM platform's SQL data-provider connection (not part of this project): a JDBC connection.
package com.quaretec.shr.data.dp.sql;

import com.quaretec.shr.data.dp.connection.DPConnection;
import java.sql.Connection;
import java.sql.SQLException;

public class SQLDPConnection implements DPConnection {
    private final Connection connection;

    public SQLDPConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Closes the JDBC connection unless that was done already. */
    public void close() {
        try {
            if (!connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            // nothing left to release
        }
    }
}
