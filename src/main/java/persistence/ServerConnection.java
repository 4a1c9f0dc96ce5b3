/*
 * Opens and closes JDBC connections to a SQL Server database through the jTDS driver.
 * getConnection loads the driver class and then connects with a URL. The db.driver and db.url
 * system properties can replace either one; otherwise the built-in defaults are used. A failure is
 * logged and yields null, so callers must expect a null connection, which close accepts.
 */
package persistence;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ServerConnection {
    Connection connection;

    public Connection getConnection() {
        try {
            String driverClass = System.getProperty("db.driver", "net.sourceforge.jtds.jdbc.Driver");
            Class.forName(driverClass).newInstance();

            String connectionUrl = System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.10:1433/Rigman;"
                    + "encrypt=false;"
                    + "user=sa;"
                    + "password=YOUR_DB_PASSWORD;"
                    + "loginTimeout=10;"
                    + "socketTimeout=10;");

            // Caps how long DriverManager waits for a login, at 10 seconds.
            DriverManager.setLoginTimeout(10);
            connection = DriverManager.getConnection(connectionUrl);
            Log.w("Connection", "connection open");
        } catch (Exception e) {
            Log.v("Connection Error", e.getMessage());
            e.printStackTrace();
        }
        return connection;

    }

    /** Closes a connection, with its statements and result sets, on whatever path a query ends. */
    public static void close(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
