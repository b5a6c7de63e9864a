package database;

import java.util.List;

/**
 * The names of the tables found in the WordPress database.
 */
public class WordpressTable {

    private final List<String> tables;

    public WordpressTable(List<String> tables) {
        this.tables = tables;
    }

    public List<String> getTables() {
        return tables;
    }
}
