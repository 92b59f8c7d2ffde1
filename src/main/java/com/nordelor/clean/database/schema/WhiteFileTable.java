/*
 * Names the white_file columns and builds its create statement with text name columns, a blob icon
 * and an integer file type.
 */
package com.nordelor.clean.database.schema;

import com.nordelor.clean.database.helper.TableBuilder;

public class WhiteFileTable {
  // columns
  public static final String APP_NAME = "app_name";
  public static final String PKG_NAME = "pkg_name";
  public static final String ICON = "icon";
  public static final String FILE_TYPE = "file_type";


  /**
   * DataManager.insertWhiteItem fills file_type from the item's category id.
   */
  public static final String CREATE_TABLE =
      TableBuilder.create(" white_file")
          .addColumn(APP_NAME, "text", false, false, true)
          .addColumn(PKG_NAME, "text", false, false, false)
          .addColumn(ICON, "blob", false, false, true)
          .addColumn(FILE_TYPE, "integer", false, false, true)
          .build();
}
