/*
 * Holds a list of package names and name fragments, plus a backup directory path built from
 * external storage once, when the class loads.
 */
package com.nordelor.clean.function.appmanager.config;

import android.os.Environment;

public class ProtectedAppConfig {

  /**
   * Entries mix full package prefixes with bare fragments such as "launcher" and "system", so what
   * each one covers depends on how a caller compares names.
   */
  public static final String[] PROTECTED_PACKAGES = new String[]{
      "com.android",
      "com.eg.android",
      "launcher",
      "system",
      "com.cyanogenmod",
      "org.cyanogenmod",
      "com.qualcomm",
      "com.huawei",
      "com.sohu.inputmethod.sogou",//搜狗输入法
      "com.mobeam.barcodeService",
      "com.sec.android.widgetapp",
      "com.samsung.android.app.talkback",
      "com.sec.android.emergencylauncher",
      "com.sec.knox.seandroid"
  };

  /**
   * 应用备份
   */
  public static final String BACKUP_DIR = Environment.getExternalStorageDirectory() + "/coolclean/backup/";
}
