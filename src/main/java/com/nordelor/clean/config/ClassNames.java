/*
 * Exposes the fully qualified names of seven app classes as string constants. Each is read from
 * its class literal when ClassNames is initialized, so the strings follow the classes' runtime
 * names instead of hand-written text. Initializing ClassNames loads every referenced class.
 */
package com.nordelor.clean.config;

import com.nordelor.clean.MainActivity;
import com.nordelor.clean.database.helper.DatabaseHelper;
import com.nordelor.clean.function.filemanager.widget.FileCleanAdapter;
import com.nordelor.clean.function.filemanager.widget.FileCleanAreaView;
import com.nordelor.clean.recent.process.AppInfoBuilder;
import com.nordelor.clean.utils.ApkInfoUtils;
import com.nordelor.clean.view.PinnedHeaderExpandableListView;

public class ClassNames {

  public static final String databaseHelperName = DatabaseHelper.class.getName();

  public static final String cleanHelperName = ApkInfoUtils.class.getName();

  public static final String mainActivityName = MainActivity.class.getName();

  public static final String fileManagerWidgetName = FileCleanAdapter.class.getName();

  public static final String pinnedHeaderListName = PinnedHeaderExpandableListView.class.getName();

  public static final String fileCleanAreaName = FileCleanAreaView.class.getName();

  public static final String recentItemName = AppInfoBuilder.class.getName();
}
