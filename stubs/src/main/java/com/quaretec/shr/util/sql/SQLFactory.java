// Stand-in for the CRM platform's SQL dialect factory (not part of this project): the product name of the database
// behind a connection. An H2 database opened in a compatibility MODE reports the database it imitates.
package com.quaretec.shr.util.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class SQLFactory {
    private static final Map<String, String> H2_MODES = Map.of("oracle", "Oracle", "db2", "DB2", "mssqlserver", "Microsoft SQL Server");

    private final String productName;

    private SQLFactory(String productName) {
        this.productName = productName;
    }

    public static SQLFactory getInstance(DatabaseMetaData metaData) throws SQLException {
        String name = metaData.getDatabaseProductName();
        if (name.equals("H2")) {
            try (Statement statement = metaData.getConnection().createStatement();
                 ResultSet mode = statement.executeQuery("SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE SETTING_NAME = 'MODE'")) {
                if (mode.next() && H2_MODES.containsKey(mode.getString(1).toLowerCase())) {
                    name = H2_MODES.get(mode.getString(1).toLowerCase());
                }
            }
        }
        return new SQLFactory(name);
    }

    public String getDbProductName() {
        return productName;
    }

    /** Closes what is given; null and failures are passed over. */
    public static void safeClose(ResultSet resultSet, Statement statement, Connection connection) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e) {
            // already released
        }
        safeClose(statement);
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            // already released
        }
    }

    public static void safeClose(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            // already released
        }
    }
}
