/*
 * Runs the junk-file scan screen end to end under Robolectric, on a simulated device set up fresh
 * for each test. Setup clears the app's singletons and writes a temp file, a log, an old APK, a
 * plain file and an empty folder to external storage. It also installs packages, registers one
 * app's cache size and lists running processes. The screen is then opened and polled until its
 * Clean button enables. Helpers turn the expandable lists into text rows, find rows by name and
 * drive a clean through to the result page's intent, so tests can check sizes, selection totals,
 * deletion, the ignore list, the post-clean interval and the no-permission path.
 */
package com.nordelor.clean.function.filemanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.MainLooperWait;
import com.nordelor.clean.R;
import com.nordelor.clean.WindowTap;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.fileclean.FileCleanConfig;
import com.nordelor.clean.function.fileclean.FileCleanHelper;
import com.nordelor.clean.function.memoryclean.CleanResultActivity;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.nordelor.clean.function.filemanager.widget.FileChildItemView;
import com.nordelor.clean.function.filemanager.widget.FileCleanAdapter;
import com.nordelor.clean.function.filemanager.widget.FileGroupItemView;
import com.nordelor.clean.function.filemanager.widget.FileWhiteChildView;
import com.nordelor.clean.function.filemanager.widget.FileWhiteGroupView;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStorageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The junk-file scan screen as the app opens it, on a device with a little junk of each kind. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FileManagerActivityTest.DeviceActivityManager.class, FileManagerActivityTest.DeviceStorageStats.class})
public class FileManagerActivityTest {

    /** Like the device, other apps' storage stats are refused without usage access. */
    @Implements(StorageStatsManager.class)
    public static class DeviceStorageStats extends ShadowStorageStatsManager {
        /**
         * Checks the GET_USAGE_STATS app-op for this app's uid. Any mode other than MODE_ALLOWED
         * (IGNORED, ERRORED or DEFAULT) throws, so every per-app cache query fails and the test
         * without usage access sees "System Cache .0B".
         */
        @Implementation
        protected StorageStats queryStatsForPackage(UUID storage, String pkg, UserHandle user)
                throws PackageManager.NameNotFoundException, IOException {
            Context app = RuntimeEnvironment.getApplication();
            if (((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                throw new SecurityException("usage access needed for " + pkg);
            }
            // Reached only with access allowed; the parent shadow answers with what
            // addStorageStats registered, such as the game's 5 MB cache from setup.
            return super.queryStatsForPackage(storage, pkg, user);
        }
    }

    /** The device answers each process's memory use: 2 MB (PSS in KB). */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        /**
         * Builds one MemoryInfo per requested pid, in the same order, with only dalvikPss set. An
         * empty pid array gives an empty result.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // 2048 KB is 2 MB per process. The chat row's "2.0MB", the "Memory Junk 2.0M"
                // group and 2 MB of the 7.0 MB header (5 MB cache + 2 MB) rest on this value.
                infos[i].dalvikPss = 2048;
            }
            return infos;
        }
    }

    // Reassigned in device() before each test; sd is the external storage root where the fixture
    // files live and where clean results are checked.
    private Context app;
    private File sd;

    // Stops the server started in device(), so each test starts its own.
    @After public void stopServer() {
        StandinServer.stop();
    }

    // Order matters: the singletons are cleared before anything can reach the database or
    // preferences, and all files, packages and processes exist before a test opens the screen.
    @Before public void device() throws Exception {
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        // The singletons outlive a test's application: start each test on its own (database,
        // preferences).
        reset(AppHolder.class, "application");
        // Re-points AppHolder at this test's application once its static field has been cleared.
        AppHolder.init((Application) app);
        reset(DataManager.class, "instance");
        reset(FileManagerController.class, "instance");
        // Usage access granted, as the screen asks.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Storage: a temp file, a log, an old APK, other files and an empty folder.
        sd = Environment.getExternalStorageDirectory();
        // 3000 bytes is about 2.93 KB, shown as "2.9K" on the group and "2.9KB" on the child row.
        write(new File(sd, "a.tmp"), 3000);
        // 2 << 20 is 2,097,152 bytes, exactly 2 MB, the "Obsolete APKs 2.0M" group.
        write(new File(sd, "Download/old.apk"), 2 << 20);
        write(new File(sd, "logs/b.log"), 100);
        // Not junk: the clean test asserts this file survives.
        write(new File(sd, "notes.txt"), 50);
        new File(sd, "empty").mkdirs();
        // The APK holds version 1.0 of an app installed at version 2.
        PackageInfo apk = pkg("com.example.maps", 1, "1.0");
        // Maps the APK's path to version 1.0 of the maps package, so the scan can read the
        // archive's version and show "Installed, version 1.0" against the installed version 2.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(sd, "Download/old.apk").getPath(), apk);
        shadowOf(app.getPackageManager()).installPackage(pkg("com.example.maps", 2, "2.0"));
        // An app with 5 MB of cache, and another one running (2 MB of memory).
        shadowOf(app.getPackageManager()).installPackage(pkg("com.example.game", 1, "1.0"));
        shadowOf(app.getPackageManager()).installPackage(pkg("com.example.chat", 1, "1.0"));
        // 5L << 20 is 5,242,880 bytes, the "game 5.0MB" row and the "System Cache 5.0M" group.
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 5L << 20;
        // Registered on the default volume for this user; DeviceStorageStats returns it only while
        // usage access is allowed.
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE)).addStorageStats(
                StorageManager.UUID_DEFAULT, "com.example.game", Process.myUserHandle(), stats);
        // This app is pid 1 and chat is pid 2. Only chat shows under Memory Junk, and with this
        // app alone the group is ".0B", so the scan leaves this app's own process out.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                process(app.getPackageName(), 1), process("com.example.chat", 2)));
    }

    // Sets a static field to null by reflection; setAccessible lets it reach a non-public field. A
    // wrong field name throws NoSuchFieldException and fails setup.
    static void reset(Class<?> singleton, String name) throws Exception {
        java.lang.reflect.Field field = singleton.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    // Creates the parent folders, then writes a zero-filled array, so the file's length equals
    // bytes.
    static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    // The label is the package name's last dotted segment, e.g. "com.example.game" gives "game",
    // which is the name the list rows show. A name with no dot is used whole.
    static PackageInfo pkg(String name, int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.name = name.substring(name.lastIndexOf('.') + 1);
        info.applicationInfo.nonLocalizedLabel = info.applicationInfo.name;
        return info;
    }

    static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        // Each process lists one package named the same as the process, under this app's uid.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
        info.uid = Process.myUid();
        return info;
    }

    /** Opens the scan screen the way the home card does, and waits until every scan is done. */
    static ActivityController<FileManagerActivity> openScan(Context from) {
        // Goes through launch as the home card does. The assert checks that it started the screen
        // itself and not the usage-access settings.
        FileManagerActivity.launch(from);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    static ActivityController<FileManagerActivity> open(Intent intent) {
        // setup() runs create, start and resume. The loop then idles the main looper in 50 ms
        // steps until the scan enables Clean. The 15 s deadline is wall-clock time, because
        // idleFor only advances the looper's own clock.
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
        Button clean = controller.get().findViewById(R.id.file_clean_btn);
        long end = System.currentTimeMillis() + 15000;
        while (!clean.isEnabled()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                fail("scan never finished");
            }
        }
        // Advances the looper 3 s more, running any delayed UI tasks before the caller reads the
        // list.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller;
    }

    /**
     * Clicks Clean and runs the clean screen it opens to its end (its window losing and regaining
     * focus on the way, as when the notification shade is pulled); returns the result page's intent.
     */
    static Intent clean(FileManagerActivity screen) {
        // Clicking Clean must start FileCleanActivity; its intent carries whatever the scan screen
        // passed on.
        screen.findViewById(R.id.file_clean_btn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileCleanActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FileCleanActivity> cleaning = Robolectric.buildActivity(FileCleanActivity.class, next).setup();
        // Focus is gained, lost and gained again. The single-result assert at the end shows that
        // regaining focus does not start a second clean.
        cleaning.windowFocusChanged(true);
        cleaning.windowFocusChanged(false);
        cleaning.windowFocusChanged(true);
        // The deleting runs on the worker thread, in real time: let it end before the clock runs.
        final CountDownLatch deleted = new CountDownLatch(1);
        // The latch counts down when the worker reaches this task. The wait treats that point as
        // the end of the deletion queued before it.
        ThreadUtils.postToWorker(new Runnable() {
            @Override public void run() {
                deleted.countDown();
            }
        });
        try {
            // await returns false after 20 s, which fails the assert.
            assertTrue(deleted.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the helper needs no throws clause.
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 15000;
        // The clean screen finishes itself once done; it is polled in 200 ms looper steps under a
        // 15 s wall-clock limit.
        while (!cleaning.get().isFinishing()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            if (System.currentTimeMillis() > end) {
                fail("clean never finished");
            }
        }
        // Idles 10 s more before reading what the finished clean screen started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent result = shadowOf(cleaning.get()).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        // getNextStartedActivity consumes each intent it returns, so a null here means exactly one
        // activity was started.
        assertEquals(null, shadowOf(cleaning.get()).getNextStartedActivity()); // the clean ran once
        return result;
    }

    /** Stores an ignore-list entry as the scan screen's long press does. */
    static void ignore(String name, File file, JunkItem.JunkType type) {
        // Builds the entry the long press would store: name, path, an icon and the category code
        // of the given type. saveItem persists it through the controller, so the next scan and the
        // ignore-list screen see it.
        JunkCategory item = new JunkCategory();
        item.setName(name);
        item.setPath(file.getPath());
        item.setIcon(RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.file_group_residual_log_child));
        item.setCategoryId(JunkCategory.categoryToCode(type));
        FileManagerController.getInstance().saveItem(item);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows of the list: groups as "title size", children as "  name size advice". */
    static List<String> rows(Activity screen) {
        return rows(screen, R.id.file_expandablelistview);
    }

    /** Also the ignore list's rows: "title icon" and "  name icon", icon being + when shown. */
    static List<String> rows(Activity screen, int listId) {
        // The list is measured and laid out 1080 px wide and 10000 px tall, so it creates a child
        // view for every row without scrolling. Without layout, getChildCount can be zero.
        ExpandableListView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are told apart by view class; views of other classes are skipped.
            if (row instanceof FileGroupItemView) {
                rows.add(text(row, R.id.file_group_name) + " " + text(row, R.id.file_group_memory));
            } else if (row instanceof FileChildItemView) {
                // The advice text is appended only when visible, so "a.tmp 2.9KB" has none while
                // "game 5.0MB Safe to clean" does.
                TextView advice = row.findViewById(R.id.file_group_child_advice);
                rows.add("  " + text(row, R.id.file_child_name) + " " + text(row, R.id.file_child_memory)
                        + (advice.getVisibility() == View.VISIBLE ? " " + advice.getText() : ""));
            } else if (row instanceof FileWhiteGroupView) {
                rows.add(text(row, R.id.file_white_group_name) + " " + icon(row, R.id.file_white_group_icon));
            } else if (row instanceof FileWhiteChildView) {
                rows.add("  " + text(row, R.id.file_white_child_tilte) + " " + icon(row, R.id.file_white_child_icon));
            }
        }
        return rows;
    }

    static String icon(View root, int id) {
        // "+" when the ImageView has a drawable, "-" when it has none.
        return ((ImageView) root.findViewById(id)).getDrawable() != null ? "+" : "-";
    }

    /** The row of the list whose name (group title or child name) starts with the text. */
    static View row(Activity screen, String name) {
        ExpandableListView list = screen.findViewById(R.id.file_expandablelistview);
        // Called only for its layout side effect, so that the list has child views to search.
        rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group rows are matched by their title and all other rows by their child name; rows
            // without that id give null and are passed over. Matching is by prefix and the first
            // match wins.
            TextView title = row.findViewById(row instanceof FileGroupItemView ? R.id.file_group_name : R.id.file_child_name);
            if (title != null && title.getText().toString().startsWith(name)) {
                return row;
            }
        }
        // The message lists the current rows, showing what was there instead.
        throw new AssertionError("no row " + name + " in " + rows(screen));
    }

    static String header(Activity screen) {
        // Idles 2 s so the header's size and unit views show the latest selection, e.g. "7.0" and
        // "MB" after the first scan.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = screen.getWindow().getDecorView();
        return text(root, R.id.head_memory_size) + " " + text(root, R.id.head_memory_unit);
    }

    // Five groups appear in this order. The header's 7.0 MB is the preselected system cache (5 MB)
    // plus memory junk (2 MB).
    @Test public void scanListsFiveGroupsWithSizesAndEnablesClean() {
        FileManagerActivity screen = openScan(app).get();
        List<String> rows = rows(screen);
        assertEquals(Arrays.asList("System Cache 5.0M", "  game 5.0MB Safe to clean", "  Other cache .0B Safe to clean",
                "Temporary Files 2.9K", "  a.tmp 2.9KB",
                "Obsolete APKs 2.0M", "  maps 2.0MB Installed, version 1.0",
                "Log Files 100.0B", "  b.log 100.0B",
                "Memory Junk 2.0M"), rows.subList(0, 10));
        // The chat row is matched by pattern, allowing digits after the label.
        assertTrue(rows.get(10), rows.get(10).matches("  chat\\d* 2.0MB Safe to clean"));
        // System cache and memory junk come selected: 7 MB.
        assertEquals("7.0 MB", header(screen));
        Button clean = screen.findViewById(R.id.file_clean_btn);
        assertEquals("Clean", clean.getText().toString());
    }

    // Unticking game (5 MB) leaves 2 MB and group 0 in state 2, since "Other cache" is still
    // selected. Ticking the APK group adds 2 MB (4.0 MB, state 1). Unticking Memory Junk removes 2
    // MB (2.0 MB, state 3). From these cases, 1 means all selected, 2 some and 3 none.
    @Test public void checksSelectItemsAndGroupsAndTheHeaderShowsTheSelectedSize() {
        FileManagerActivity screen = openScan(app).get();
        ExpandableListView list = screen.findViewById(R.id.file_expandablelistview);
        FileCleanAdapter adapter = (FileCleanAdapter) list.getExpandableListAdapter();
        ((FileChildItemView) row(screen, "game")).getChildCheckView().performClick();
        assertEquals("2.0 MB", header(screen));
        assertEquals(2, adapter.getGroupState(0)); // part selected: "Other cache" still is
        ((FileGroupItemView) row(screen, "Obsolete APKs")).getCheckView().performClick();
        assertEquals("4.0 MB", header(screen));
        assertEquals(1, adapter.getGroupState(2));
        ((FileGroupItemView) row(screen, "Memory Junk")).getCheckView().performClick();
        assertEquals("2.0 MB", header(screen));
        assertEquals(3, adapter.getGroupState(4));
    }

    // Selected total: 5 MB game cache + 2 MB chat memory + 2 MB APK + 3000 + 100 bytes, about
    // 9.003 MB, shown as "9.0 MB". The result intent carries type 1, size "9.0" and unit "MB".
    @Test public void cleanDeletesTheSelectedFilesAndCachesOnceAndShowsTheSizeCleaned() throws Exception {
        // The game's external cache, beside this app's own on this device; with an empty folder.
        File cache = new File(app.getExternalCacheDir().getPath().replace(app.getPackageName(), "com.example.game"));
        write(new File(cache, "img/x.bin"), 10);
        new File(cache, "empty").mkdirs();
        FileManagerActivity screen = openScan(app).get();
        for (String group : new String[]{"Temporary Files", "Obsolete APKs", "Log Files"}) {
            ((FileGroupItemView) row(screen, group)).getCheckView().performClick();
        }
        assertEquals("9.0 MB", header(screen));
        Intent result = clean(screen);
        assertFalse(new File(sd, "a.tmp").exists());
        assertFalse(new File(sd, "Download/old.apk").exists());
        assertFalse(new File(sd, "logs/b.log").exists());
        assertTrue(new File(sd, "notes.txt").exists());
        // The whole cache folder is gone, including its empty subfolder, not just the file inside.
        assertFalse(cache.exists());
        assertEquals(1, result.getIntExtra(CleanResult.Keys.typeKey, -1));
        assertEquals("9.0", result.getStringExtra(CleanResult.Keys.sizeKey));
        assertEquals("MB", result.getStringExtra(CleanResult.Keys.sizeUnitKey));
        Activity page = Robolectric.buildActivity(CleanResultActivity.class, result).setup().get();
        assertEquals("Junk Files", text(page.getWindow().getDecorView(), R.id.tv_title));
        // The result page starts the 20-second gate on the next scan.
        assertFalse(FileCleanHelper.canClean(FileCleanConfig.FileCleanInterval.TIME_20));
    }

    // The screen is paused before the clean, then taken through stop, restart, start and resume,
    // as when the user returns to it. The cleaned System Cache and Temporary Files groups are
    // gone, and six rows remain.
    @Test public void cleanedItemsLeaveTheListWhenTheScanScreenShowsAgain() {
        ActivityController<FileManagerActivity> controller = openScan(app);
        FileManagerActivity screen = controller.get();
        ((FileGroupItemView) row(screen, "Temporary Files")).getCheckView().performClick();
        ((FileGroupItemView) row(screen, "Memory Junk")).getCheckView().performClick();
        controller.pause();
        clean(screen);
        controller.stop().restart().start().resume();
        List<String> rows = rows(screen);
        assertEquals(Arrays.asList("Obsolete APKs 2.0M", "  maps 2.0MB Installed, version 1.0",
                "Log Files 100.0B", "  b.log 100.0B", "Memory Junk 2.0M"), rows.subList(0, 5));
        assertTrue(rows.get(5), rows.get(5).startsWith("  chat"));
        assertEquals(rows.toString(), 6, rows.size());
        assertEquals("4.0 MB", header(screen));
        // Nothing is left selected: ticking and unticking one item leaves none.
        for (int i = 0; i < 2; i++) {
            // Two taps on the maps checkbox tick and then untick it. Afterwards Clean is disabled
            // and the header reads "0.0 B".
            WindowTap.tap(screen, ((FileChildItemView) shownRow(screen, R.id.file_expandablelistview, R.id.file_child_name, "maps")).getChildCheckView());
        }
        assertFalse(screen.findViewById(R.id.file_clean_btn).isEnabled());
        assertEquals("0.0 B", header(screen));
    }

    @Test public void longPressAddsAnItemToTheIgnoreListAndTheNextScanLeavesItOut() throws Exception {
        // A second 200-byte log makes the Log Files group 300 B before b.log is ignored and 200 B
        // after.
        write(new File(sd, "logs/c.log"), 200);
        FileManagerActivity screen = openScan(app).get();
        assertTrue(rows(screen).containsAll(Arrays.asList("Log Files 300.0B", "  c.log 200.0B", "  b.log 100.0B")));
        row(screen, "b.log").performLongClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, "Add To Ignore List", View.FIND_VIEWS_WITH_TEXT);
        // The first view in the dialog carrying the "Add To Ignore List" text is clicked.
        found.get(0).performClick();
        assertTrue(rows(screen).containsAll(Arrays.asList("Log Files 200.0B", "  c.log 200.0B")));
        // Exactly one entry is stored, with b.log's path, the residual-logs category code and its
        // file name.
        List<JunkCategory> stored = DataManager.getInstance().getWhiteFiles();
        assertEquals(1, stored.size());
        assertEquals(new File(sd, "logs/b.log").getPath(), stored.get(0).getPath());
        assertEquals(JunkCategory.categoryToCode(JunkItem.JunkType.RESIDUALLOGS), stored.get(0).getCategoryId());
        assertEquals("b.log", stored.get(0).getName());

        // A fresh scan applies the stored entry, so b.log stays out of a new screen as well.
        List<String> next = rows(openScan(app).get());
        assertTrue(next.toString(), next.containsAll(Arrays.asList("Log Files 200.0B", "  c.log 200.0B")));
        assertFalse(next.toString(), next.contains("  b.log 100.0B"));
    }

    /** The row of the list as the window lays it out (again, after rows), by its child's name. */
    static View shownRow(Activity screen, int listId, int nameId, String name) {
        // Unlike rows, this asks the window to lay the list out (requestLayout, then 100 ms of
        // looper time). The name must match exactly, not by prefix.
        ExpandableListView list = screen.findViewById(listId);
        list.requestLayout();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(nameId);
            if (title != null && title.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test public void anAppsCacheOnTheIgnoreListStaysOutOfScansUntilTheIgnoreListRemovesIt() {
        FileManagerActivity screen = openScan(app).get();
        // A 1000 ms press on the game row opens its long-press dialog; a 50 ms press then picks
        // "Add To Ignore List".
        WindowTap.press(screen.getWindow().getDecorView(), shownRow(screen, R.id.file_expandablelistview, R.id.file_child_name, "game"), 1000);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, "Add To Ignore List", View.FIND_VIEWS_WITH_TEXT);
        WindowTap.press(dialog, found.get(0), 50);
        assertEquals(1, DataManager.getInstance().getWhiteFiles().size());
        List<String> next = rows(openScan(app).get());
        // With the game's cache ignored, the next scan's System Cache group falls to .0B and keeps
        // only "Other cache".
        assertEquals(Arrays.asList("System Cache .0B", "  Other cache .0B Safe to clean"), next.subList(0, 2));

        WindowTap.tap(screen, screen.findViewById(R.id.file_btnRight));
        // file_btnRight opens the ignore-list screen, built from the intent the scan screen
        // started.
        FileWhiteActivity white = Robolectric.buildActivity(FileWhiteActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The ignore list fills after setup; the looper is run in 50 ms steps until both rows
        // show.
        MainLooperWait.until(() -> rows(white, R.id.file_white_expandablelistview).size() == 2, 50);
        assertEquals(Arrays.asList("System Cache +", "  game +"), rows(white, R.id.file_white_expandablelistview));
        // Deleting the game entry empties the store, so the next scan lists the 5 MB cache again.
        WindowTap.tap(white, shownRow(white, R.id.file_white_expandablelistview, R.id.file_white_child_tilte, "game")
                .findViewById(R.id.file_white_child_delete));
        assertEquals(0, DataManager.getInstance().getWhiteFiles().size());
        assertTrue(rows(openScan(app).get()).contains("  game 5.0MB Safe to clean"));
    }

    @Test public void ignoreListScreenListsTheIgnoredItemsAndRemovesOne() {
        // Two entries in different categories, so the ignore-list screen shows two groups of one
        // child each.
        ignore("a.tmp", new File(sd, "a.tmp"), JunkItem.JunkType.SYSTEMPFILES);
        ignore("b.log", new File(sd, "logs/b.log"), JunkItem.JunkType.RESIDUALLOGS);
        FileManagerActivity screen = openScan(app).get();
        assertFalse(rows(screen).contains("  b.log 100.0B"));
        screen.findViewById(R.id.file_btnRight).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileWhiteActivity.class.getName(), next.getComponent().getClassName());
        FileWhiteActivity white = Robolectric.buildActivity(FileWhiteActivity.class, next).setup().get();
        List<String> rows = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        // Polls in 50 ms looper steps until four rows appear or 10 s of wall-clock time pass.
        while (rows.size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            rows = rows(white, R.id.file_white_expandablelistview);
        }
        assertEquals(Arrays.asList("Temporary Files +", "  a.tmp +", "Log Files +", "  b.log +"), rows);

        ExpandableListView list = white.findViewById(R.id.file_white_expandablelistview);
        // Child index 1 is the first group's only child, a.tmp. Removing it removes its now-empty
        // group too.
        list.getChildAt(1).findViewById(R.id.file_white_child_delete).performClick();
        assertEquals(Arrays.asList("Log Files +", "  b.log +"), rows(white, R.id.file_white_expandablelistview));
        assertEquals(1, DataManager.getInstance().getWhiteFiles().size());
        // After that removal, index 1 holds b.log. Removing it empties the list, shows the empty
        // view and leaves the controller's cached items empty as well.
        list.getChildAt(1).findViewById(R.id.file_white_child_delete).performClick();
        assertEquals(View.VISIBLE, white.findViewById(R.id.file_white_empty).getVisibility());
        assertEquals(0, DataManager.getInstance().getWhiteFiles().size());
        assertEquals(0, FileManagerController.getInstance().getCachedItems().size());
    }

    @Test public void sizesAreFormattedInBytesKbMbAndGb() {
        // 1536 / 1024 = 1.5 KB, 5.5 × 2^20 gives 5.5 MB and 3 << 30 gives 3.0 GB; 100 stays in
        // bytes.
        float[] sizes = {100, 1536, 5.5f * (1 << 20), 3L << 30};
        String[] shown = {"100.0 B", "1.5 KB", "5.5 MB", "3.0 GB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(shown[i], CacheCleaner.roundSize(sizes[i]) + " " + CacheCleaner.sizeUnit(sizes[i]));
        }
    }

    @Test public void theIgnoreListHidesAPathOnlyInItsOwnGroup() {
        // An entry filed under the residual-logs category does not hide a.tmp from Temporary
        // Files, since the path is matched only within its own group.
        ignore("a.tmp", new File(sd, "a.tmp"), JunkItem.JunkType.RESIDUALLOGS);
        assertTrue(rows(openScan(app).get()).contains("  a.tmp 2.9KB"));
        ignore("a.tmp", new File(sd, "a.tmp"), JunkItem.JunkType.SYSTEMPFILES);
        List<String> rows = rows(openScan(app).get());
        // Once ignored in its own category, the group stays listed at .0B with no children.
        assertTrue(rows.toString(), rows.contains("Temporary Files .0B"));
        assertFalse(rows.toString(), rows.contains("  a.tmp 2.9KB"));
    }

    @Test public void withinTwentySecondsOfACleanTheScreenShowsNoScan() {
        // A result time 5 s ago falls inside the 20 s interval, so the screen shows its empty
        // view, hides the list and keeps Clean disabled.
        PreferenceUtils.putLong("file_clean_result_time", System.currentTimeMillis() - 5000);
        FileManagerActivity.launch(app);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FileManagerActivity screen = Robolectric.buildActivity(FileManagerActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_empty_content).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.file_expandablelistview).getVisibility());
        assertFalse(screen.findViewById(R.id.file_clean_btn).isEnabled());
        // Past 20 seconds it scans again.
        PreferenceUtils.putLong("file_clean_result_time", System.currentTimeMillis() - 21000);
        assertTrue(rows(openScan(app).get()).contains("  a.tmp 2.9KB"));
    }

    @Test public void withoutUsageAccessOrRunningAppsTheScanStillEnds() {
        // With usage access IGNORED and only this app running, no cache size can be read and there
        // is no memory junk to list.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Arrays.asList(process(app.getPackageName(), 1)));
        // The home card opens the usage-access settings instead.
        FileManagerActivity.launch(app);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The resident notification opens the screen directly: each app's cache query is refused.
        List<String> rows = rows(open(new Intent(app, FileManagerActivity.class)).get());
        assertEquals(Arrays.asList("System Cache .0B", "  Other cache .0B Safe to clean"), rows.subList(0, 2));
        assertEquals("Memory Junk .0B", rows.get(rows.size() - 1));
    }
}
