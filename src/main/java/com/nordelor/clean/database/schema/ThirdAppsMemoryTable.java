/*
 * Names the third_apps_memory columns and builds its create statement: app name and package name
 * as text, icon as a blob, and memory size as text.
 */
package com.nordelor.clean.database.schema;

import com.nordelor.clean.database.helper.TableBuilder;

public class ThirdAppsMemoryTable {
    public static final String APP_NAME = "app_name";
    public static final String PKG_NAME = "pkg_name";
    public static final String ICON = "icon";
    public static final String MEMORY_SIZE = "memory_size";

    /**
     * DataManager's insertMemoryAppRow fills all four columns, including the icon blob.
     */
    public static final String CREATE_TABLE = TableBuilder.create(" third_apps_memory")
            .addColumn(APP_NAME, "text", false, false, true)
            .addColumn(PKG_NAME, "text", true, false, true)
            .addColumn(ICON, "blob", false, false, true)
            .addColumn(MEMORY_SIZE, "text", false, false, false)
            .build();

}
