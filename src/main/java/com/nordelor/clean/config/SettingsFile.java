/*
 * Outside release mode, syncs two debug switches with a properties file on external storage. An
 * existing file overrides the logging and test-server flags, while a missing one is created from
 * their current values. Release mode skips the file entirely and leaves enabled false.
 */
package com.nordelor.clean.config;

import android.os.Environment;

import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.ServiceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SettingsFile {

  public static boolean enabled = false;

  public static void loadOrCreate() {
    enabled = !ServiceUtils.isReleaseMode();

    if (enabled) {
      File file = new File(Paths.configFile);
      // Reading and creating exclude each other: a newly written file is not read back in the same
      // call.
      if (file.exists()) {
        try {
          Properties properties = new Properties();
          try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
          }
          readProperties(properties);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        try {
          // Parent directories are created first because FileOutputStream fails when they are
          // missing.
          file.getParentFile().mkdirs();
          Properties properties = new Properties();
          writeProperties(properties);
          try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static void writeProperties(Properties properties) {
    properties.setProperty("CLEAN_LOG_SWITCH", Boolean.toString(LogUtils.logEnabled));
    properties.setProperty("CLEAN_PATH_SERVER_SWITCH", Boolean.toString(NetConfig.Env.useTestServer));
  }

  private static void readProperties(Properties properties) {
    // parseBoolean turns an absent key into false, so a file lacking CLEAN_LOG_SWITCH disables
    // logging.
    LogUtils.logEnabled = Boolean.parseBoolean(properties.getProperty("CLEAN_LOG_SWITCH"));
    NetConfig.Env.useTestServer = Boolean.parseBoolean(properties.getProperty("CLEAN_PATH_SERVER_SWITCH"));
  }

  public final static class Paths {
    /**
     * Resolved when Paths is first used, which loadOrCreate does only while enabled.
     */
    public static final String externalDir = Environment.getExternalStorageDirectory().getPath();
    public static final String dataDir = Environment.getDataDirectory().getPath();

    public static final String configFile = externalDir+"/CoolCleaner/config/env.conf";

  }
}
