/*
 * Reads the table names of one MySQL database over JDBC, using the host, port, database, user and
 * password of a ConnectionData.
 */
package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Wordpress {

    /**
     * Connects to the database of connectionData and reads the names of its tables. A failed
     * connection is logged and gives null.
     */
    public static WordpressTable getTable(ConnectionData connectionData) {
        String url = "jdbc:mysql://" + connectionData.getHostAddress() + ":" + connectionData.getPort() + "/" + connectionData.getDatabaseName();
        // Try-with-resources closes both the connection and the metadata result set, on success
        // and on SQLException alike.
        try (Connection connection = DriverManager.getConnection(url, connectionData.getUserName(), connectionData.getPassword());
                ResultSet resultSet = connection.getMetaData().getTables(connectionData.getDatabaseName(), null, "%", new String[]{"TABLE"})) {
            List<String> tables = new ArrayList<>();
            // The TABLE type filter leaves out views, and the catalog argument keeps the rows to
            // the configured database.
            while (resultSet.next()) {
                tables.add(resultSet.getString("TABLE_NAME"));
            }
            return new WordpressTable(tables);
        } catch (SQLException ex) {
            Logger.getLogger(Wordpress.class.getName()).log(Level.SEVERE, null, ex);
            // Callers must check for null, while a reachable but empty database gives a
            // WordpressTable with an empty list.
            return null;
        }
    }
}
