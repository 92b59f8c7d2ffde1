/*
 * Wraps one DatabaseHelper in a lazily created singleton and offers reads and writes for four
 * tables: third-party app memory, the Magicball settings row, and the white memory and white file
 * lists. Reads run a query and let QueryHelper turn the cursor into ContentValues rows.
 * ModelConverter then turns each row into a model, and rows that convert to null are skipped.
 * Writes build ContentValues by hand, or through ModelConverter for Magicball, then notify
 * whichever listener lists are non-null. The listener lists are shared mutable state, created on
 * the first add and dropped by release().
 */
package com.nordelor.clean.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.database.helper.CleanDataListener;
import com.nordelor.clean.database.helper.DatabaseHelper;
import com.nordelor.clean.database.helper.DatabaseListener;
import com.nordelor.clean.database.helper.DeleteListener;
import com.nordelor.clean.database.helper.ModelConverter;
import com.nordelor.clean.database.helper.QueryHelper;
import com.nordelor.clean.database.helper.TransactionListener;
import com.nordelor.clean.database.schema.ThirdAppsMemoryTable;
import com.nordelor.clean.database.schema.WhiteFileTable;
import com.nordelor.clean.database.schema.WhiteMemoryTable;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.magicball.state.MagicballState;
import com.nordelor.clean.function.residual.model.ThirdAppInfo;
import com.nordelor.clean.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataManager {
  /**
   * Runs every query, insert, update and delete; getInstance supplies it once, built from the
   * application context.
   */
  private DatabaseHelper dbHelper;

  /**
   * Each listener list is null until its first add and again after release(), so every notify loop
   * checks for null first.
   */
  private List<DatabaseListener> insertListeners;

  private List<CleanDataListener> updateListeners;

  private List<DeleteListener> deleteListeners;

  private List<TransactionListener> transactionListeners;


  private static DataManager instance;

  private DataManager(DatabaseHelper helper) {
    dbHelper = helper;
  }

  /**
   * Synchronized so concurrent first calls still build only one instance; later calls return that
   * same object.
   */
  public static synchronized DataManager getInstance() {
    if (instance == null) {
      instance = new DataManager(new DatabaseHelper(AppHolder.getContext()));
    }
    return instance;
  }

  /**
   * Adds a listener at most once, judged by contains (equals); the list is created on first use.
   */
  public void addInsertListener(DatabaseListener listener) {
    if (insertListeners == null) {
      insertListeners = new ArrayList<>();
    }
    if (!insertListeners.contains(listener)) {
      insertListeners.add(listener);
    }
  }

  public void addUpdateListener(CleanDataListener listener) {
    if (updateListeners == null) {
      updateListeners = new ArrayList<>();
    }
    if (!updateListeners.contains(listener)) {
      updateListeners.add(listener);
    }
  }

  /**
   * Clears and nulls all four listener lists, so later changes notify no one until listeners are
   * added again; the singleton and its helper stay in place.
   */
  public void release() {
    if (deleteListeners != null) {
      deleteListeners.clear();
      deleteListeners = null;
    }

    if (insertListeners != null) {
      insertListeners.clear();
      insertListeners = null;
    }

    if (updateListeners != null) {
      updateListeners.clear();
      updateListeners = null;
    }

    if (transactionListeners != null) {
      transactionListeners.clear();
      transactionListeners = null;
    }
  }


  /**
   * Returns every convertible row of third_apps_memory, an empty list when there are no rows, or
   * null when QueryHelper returns null.
   */
  public List<ThirdAppInfo> getAllMemoryApps() {
    List<ThirdAppInfo> thirdAppInfos = new ArrayList<>();
    List<ContentValues> list = QueryHelper.parseThirdAppsMemory(
            dbHelper.query(" third_apps_memory", null, null, null, null, null, null));
    if (list != null) {
      // The converter built with 4 produces the objects that are cast to ThirdAppInfo below.
      ModelConverter converter = new ModelConverter(4);
      for (int i = 0; i < list.size(); i++) {
        ThirdAppInfo info = (ThirdAppInfo) converter.toModel(list.get(i));
        if (info != null) {
          thirdAppInfos.add(info);
        }
      }
      return thirdAppInfos;
    }
    return null;
  }

  /**
   * Matches the package column against pkg through a bound argument and returns the first row that
   * converts, or null when none does.
   */
  public ThirdAppInfo getMemoryAppByPkg(String pkg) {
    List<ThirdAppInfo> thirdAppInfos = new ArrayList<>();
    List<ContentValues> list = QueryHelper.parseThirdAppsMemory(
        dbHelper.query(" third_apps_memory", null, ThirdAppsMemoryTable.PKG_NAME + " = ?", new String[]{pkg}, null, null, null));
    if (list != null) {
      ModelConverter converter = new ModelConverter(4);
      for (int i = 0; i < list.size(); i++) {
        ThirdAppInfo info = (ThirdAppInfo) converter.toModel(list.get(i));
        if (info != null) {
          thirdAppInfos.add(info);
        }
      }
      if (thirdAppInfos.size() > 0) {
        return thirdAppInfos.get(0);
      }
    }
    return null;
  }

  /**
   * Returns the first Magicball row as a MagicballState, or null when there are no rows or that
   * first row is null.
   */
  public MagicballState getMagicballConfig() {
    List<ContentValues> list = QueryHelper.parseMagicball(
        dbHelper.query(" Magicball", null, null, null, null, null, null));
    if (list != null && list.size() > 0) {
      ContentValues values = list.get(0);
      if (values != null) {
        ModelConverter converter = new ModelConverter(3);
        return (MagicballState) converter.toModel(values);
      }
    }
    return null;
  }

  /**
   * Same pattern as getAllMemoryApps for white_memory with converter 1; returns null only when
   * parsing yields null.
   */
  public List<JunkCategory> getWhiteMemoryApps() {
    List<JunkCategory> junkItems = new ArrayList<>();
    List<ContentValues> list = QueryHelper.parseWhiteMemory(
        dbHelper.query(" white_memory", null, null, null, null, null, null));
    if (list != null) {
      ModelConverter converter = new ModelConverter(1);
      for (int i = 0; i < list.size(); i++) {
        JunkCategory item = (JunkCategory) converter.toModel(list.get(i));
        if (item != null) {
          junkItems.add(item);
        }
      }
      return junkItems;
    }
    return null;
  }

  /**
   * Like getWhiteMemoryApps but reads white_file with converter 2; an empty result gives an empty
   * list, not null.
   */
  public List<JunkCategory> getWhiteFiles() {
    List<JunkCategory> junkItems = new ArrayList<>();
    List<ContentValues> resList = QueryHelper.parseWhiteFile(
        dbHelper.query(" white_file", null, null, null, null, null, null));
    if (resList != null) {
      ModelConverter converter = new ModelConverter(2);
      if (resList != null && resList.size() > 0) {
        for (int j = 0; j < resList.size(); j++) {
          JunkCategory item = (JunkCategory) converter.toModel(resList.get(j));
          if (item != null) {
            junkItems.add(item);
          }
        }
      }
      return junkItems;
    }
    return null;
  }

  /**
   * Writes the state into every Magicball row, since no where clause is given, and returns the
   * helper's result, or -1 when magicballState is null and nothing is written.
   */
  public int updateMagicball(MagicballState magicballState) {
    int result = -1;
    if (magicballState != null) {
      ModelConverter converter = new ModelConverter(3);
      ContentValues content = converter.toContentValues(magicballState);
      result = dbHelper.update(" Magicball", content,
          null, null);

      // Update listeners fire after any update attempt, even one that changed zero rows.
      if (updateListeners != null) {
        for (CleanDataListener listener : updateListeners) {
          listener.onCleanDataChanged();
        }
      }
    }
    return result;
  }



  /**
   * Inserts all apps in one transaction; insertMemoryAppRow silently skips rows whose icon gives
   * no bytes, so the transaction still commits without them.
   */
  public void insertMemoryApps(List<ThirdAppInfo> thirdAppInfos) {

    SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();
    try {
      // A null list throws inside the try, the stack trace is printed, and the transaction ends
      // without being marked successful, so nothing is kept.
      Iterator it = thirdAppInfos.iterator();
      while (it.hasNext()) {
        ThirdAppInfo info = (ThirdAppInfo) it.next();
        insertMemoryAppRow(db, info);
      }

      // Transaction listeners run before endTransaction in the finally block, so they are notified
      // while the commit is still pending.
      db.setTransactionSuccessful();

      if (transactionListeners != null) {
        for (TransactionListener listener : transactionListeners) {
          listener.onTransactionFinished();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.endTransaction();
      // The database is closed after each batch; later calls fetch it again from dbHelper.
      db.close();
    }
  }

  /**
   * Single-row form of insertMemoryApps; returns what insertMemoryAppRow reports, which is -1 when
   * the icon gives no bytes or the insert throws.
   */
  public long insertMemoryApp(ThirdAppInfo thirdAppInfo) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long result = -1;
    try {
      db.beginTransaction();
      result = insertMemoryAppRow(db, thirdAppInfo);
      db.setTransactionSuccessful();

      if (transactionListeners != null) {
        for (TransactionListener listener : transactionListeners) {
          listener.onTransactionFinished();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally{
      // The transaction is ended and the database closed only while it is still open.
      if(db.isOpen()) {
        db.endTransaction();
        db.close();
      }
    }

    return result;
  }

  /**
   * Writes one row on the caller's db so it joins the caller's transaction. The row is inserted
   * only when the icon converts to bytes, and any Exception or OutOfMemoryError yields -1 instead
   * of propagating.
   */
  private long insertMemoryAppRow(SQLiteDatabase db, ThirdAppInfo thirdAppInfo) {
    ContentValues content;
    long result = -1;
    try {
      content = new ContentValues();
      content.put(ThirdAppsMemoryTable.APP_NAME, thirdAppInfo.getAppName());
      content.put(ThirdAppsMemoryTable.PKG_NAME, thirdAppInfo.getPackageName());

      byte[] bytes = ImageUtils.toByteArray(thirdAppInfo.getIcon());
      if (bytes != null) {
        content.put(ThirdAppsMemoryTable.ICON, bytes);
        content.put(ThirdAppsMemoryTable.MEMORY_SIZE, Long.valueOf(thirdAppInfo.getMemorySize()));
        result = dbHelper.insert(db, " third_apps_memory", content);
      }
    } catch (OutOfMemoryError ex) {
    } catch (Exception er) {
    }
    return result;
  }

  /**
   * Deletes the rows for one package and returns how many were removed, or -1 if the delete
   * throws.
   */
  public int deleteMemoryApp(String pkg_name) {
    int count = 0;
    try {
      // bound argument keeps quotes in the value from breaking the statement
      String whereClause = ThirdAppsMemoryTable.PKG_NAME + " = ?";
      count = dbHelper.delete(" third_apps_memory", whereClause, new String[]{pkg_name});

      // Delete listeners fire on every call that does not throw, even when no row matched;
      // transaction listeners fire only when at least one row was removed.
      if (deleteListeners != null) {
        for (DeleteListener listener : deleteListeners) {
          listener.onDeleted();
        }
      }

      if (count > 0) {
        if (transactionListeners != null) {
          for (TransactionListener listener : transactionListeners) {
            listener.onTransactionFinished();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      count = -1;
    }
    return count;
  }

  /**
   * table_key 2 writes to white_file and 1 to white_memory; any other key writes nothing and
   * returns -1. In both tables the item's description goes into the app name column and its name
   * into the package column.
   */
  public long insertWhiteItem(int table_key, JunkCategory junkItem){
    ContentValues content;
    long result = -1;
    try {
      content = new ContentValues();
      // For white_file the category id is stored as file_type, and insert listeners are notified
      // only after the insert is attempted.
      if (table_key == 2) {
        content.put(WhiteFileTable.FILE_TYPE, Integer.valueOf(junkItem.getCategoryId()));
        content.put(WhiteFileTable.APP_NAME, junkItem.getDescription());
        content.put(WhiteFileTable.PKG_NAME, junkItem.getName());

        byte[] bytes = ImageUtils.toByteArray(junkItem.getIcon());
        if (bytes != null) {
          content.put(ThirdAppsMemoryTable.ICON, bytes);
          result = dbHelper.insert(" white_file", content);
          if (insertListeners != null) {
            for (DatabaseListener listener : insertListeners) {
              listener.onDatabaseChanged();
            }
          }
        }
      } else if (table_key == 1) {
        content.put(WhiteMemoryTable.APP_NAME, junkItem.getDescription());
        content.put(WhiteMemoryTable.PKG_NAME, junkItem.getName());
        byte[] bytes = ImageUtils.toByteArray(junkItem.getIcon());
        if (bytes != null) {
          content.put(ThirdAppsMemoryTable.ICON, bytes);
          // white_memory inserts notify no listener.
          result = dbHelper.insert(" white_memory", content);
        }
      }
    } catch (OutOfMemoryError ex) {
    } catch (Exception er) {
    }
    return result;
  }

  /**
   * Returns the helper's count of removed rows, or 0 for a table_key other than 1 or 2.
   */
  public int deleteWhiteItem(int table_key, String pkg_name) {
    int count = 0;
    if (table_key == 1) {
      String whereClause = WhiteMemoryTable.PKG_NAME + " = ?";
      count = dbHelper.delete(" white_memory", whereClause, new String[]{pkg_name});
      if (deleteListeners != null) {
        for (DeleteListener listener : deleteListeners) {
          listener.onDeleted();
        }
      }
    } else if (table_key == 2) {
      // Here the white_file app name column is compared with the argument, and the insert
      // listeners are the ones notified.
      String whereClause = WhiteFileTable.APP_NAME + " = ?";
      count = dbHelper.delete(" white_file", whereClause, new String[]{pkg_name});
      if (insertListeners != null) {
        for (DatabaseListener listener : insertListeners) {
          listener.onDatabaseChanged();
        }
      }
    }
    return count;
  }
}
