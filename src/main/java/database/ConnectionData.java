/*
 * Plain holder of the five MySQL connection settings, with no checks, so any text field may stay
 * null and the port 0 until set.
 */
package database;

/**
 * A MySQL connection: host, port, user, password and database. Jackson reads and writes it as
 * JSON through the setters and getters.
 */
public class ConnectionData {

    private String hostAddress;

    /**
     * Kept as an int, so the saved JSON holds it as a number, for example "port" : 3306, not as a
     * string.
     */
    private int port;

    private String userName;

    /**
     * Kept and serialized exactly as given, so a saved connection file holds the password in plain
     * text.
     */
    private String password;

    private String databaseName;

    /**
     * Jackson needs this no-argument constructor to build the object before calling the setters;
     * without it, saved connection files can no longer be read back.
     */
    public ConnectionData() {
    }

    public ConnectionData(String hostAddress, int port, String userName, String password, String databaseName) {
        this.hostAddress = hostAddress;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.databaseName = databaseName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
}
