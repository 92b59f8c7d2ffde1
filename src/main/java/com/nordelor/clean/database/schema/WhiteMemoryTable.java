/*
 * Names the white_memory columns and builds its create statement: app name and package name as
 * text, plus the icon as a blob, which DataManager.insertWhiteItem fills when table_key is 1.
 */
package com.nordelor.clean.database.schema;

import com.nordelor.clean.database.helper.TableBuilder;

public class WhiteMemoryTable {
  // columns
  public static final String APP_NAME = "app_name";
  public static final String PKG_NAME = "pkg_name";
  public static final String ICON = "icon";

  public static final String CREATE_TABLE =
      TableBuilder.create(" white_memory")
          .addColumn(APP_NAME, "text", false, false, true)
          .addColumn(PKG_NAME, "text", false, false, true)
          .addColumn(ICON, "blob", false, false, true)
          .build();
}
