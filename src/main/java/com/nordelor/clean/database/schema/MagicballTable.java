/*
 * Defines the Magicball table of five integer columns and builds the SQL for its default row from
 * the current screen size.
 */
package com.nordelor.clean.database.schema;

import com.nordelor.clean.database.helper.TableBuilder;
import com.nordelor.clean.utils.ScreenUtils;

/** Magicball 表的结构与默认数据 */
public class MagicballTable {
  // columns
  public static final String SB_LEFT = "sb_left";
  public static final String SB_RIGHT = "sb_right";
  public static final String SB_TOP = "sb_top";
  public static final String SB_BOTTOM = "sb_bottom";
  public static final String SB_ENABLE = "sb_enable";

  /**
   * This column order fixes the positional order that the VALUES list in getDefaultInsertSql
   * relies on.
   */
  public static final String CREATE_TABLE =
      TableBuilder.create(" Magicball")
          .addColumn(SB_LEFT, "integer", false, false, true)
          .addColumn(SB_RIGHT, "integer", false, false, true)
          .addColumn(SB_TOP, "integer", false, false, true)
          .addColumn(SB_BOTTOM, "integer", false, false, true)
          .addColumn(SB_ENABLE, "integer", false, false, true)
          .build();

  /**
   * Left and right both take the screen width, top takes half the height, bottom is -1 and enable
   * is 1. A 1080x1920 screen gives VALUES (1080,1080,960, -1, 1). Sizes are read from ScreenUtils
   * at call time.
   */
  public static String getDefaultInsertSql() {
    int sbLeft = ScreenUtils.screenWidth;
    int sbRight = ScreenUtils.screenWidth;
    int sbTop = ScreenUtils.screenHeight / 2;
    int sbBottom = -1;
    return "INSERT INTO  Magicball VALUES (" + sbLeft
        + "," + sbRight + "," + sbTop + ", " + sbBottom + ", 1)";
  }
}
