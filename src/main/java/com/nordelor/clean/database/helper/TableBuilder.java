package com.nordelor.clean.database.helper;

/**
 * Builds a CREATE TABLE statement column by column, in the order the columns are added. The table
 * name is used as given, so a leading space (as the schema classes pass it) is harmless.
 */
public class TableBuilder {
    private final String table;
    private final StringBuilder columns = new StringBuilder();

    private TableBuilder(String table) {
        this.table = table;
    }

    public static TableBuilder create(String table) {
        return new TableBuilder(table);
    }

    /**
     * @param primaryKey    adds PRIMARY KEY, so the column's values are unique
     * @param autoIncrement adds AUTOINCREMENT (SQLite accepts it only on an integer primary key)
     * @param notNull       adds NOT NULL
     */
    public TableBuilder addColumn(String name, String type, boolean primaryKey, boolean autoIncrement,
                                  boolean notNull) {
        if (columns.length() > 0) {
            columns.append(", ");
        }
        columns.append(name).append(' ').append(type);
        if (primaryKey) {
            columns.append(" PRIMARY KEY");
        }
        if (autoIncrement) {
            columns.append(" AUTOINCREMENT");
        }
        if (notNull) {
            columns.append(" NOT NULL");
        }
        return this;
    }

    public String build() {
        return "CREATE TABLE " + table + " (" + columns + ")";
    }
}
