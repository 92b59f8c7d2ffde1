/*
 * Drives the app manager end to end in Robolectric. setUp resets process-wide singletons, empties
 * the backup folder, installs six packages with APK files of known sizes into the shadow package
 * manager and registers the running processes. Every screen is opened through open, so tearDown
 * can take each one down. rows and row read list rows back as text after laying the list out, and
 * check ticks a named app's checkbox. The tests cover tabs, sorting, backup, uninstall and removal
 * broadcasts, the pre-installed groups, the recovery of disabled apps and the ad slots, using
 * await for the main looper and nextStarted for the queue of started activities.
 */
package com.nordelor.clean.function.appmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.application.ApplicationProxy;
import com.nordelor.clean.function.appmanager.config.ProtectedAppConfig;
import com.nordelor.clean.function.appmanager.core.AppOperationManager;
import com.nordelor.clean.function.appmanager.data.AppDataCache;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.widget.BackedupDialog;
import com.nordelor.clean.function.appmanager.widget.BackupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app manager as the app opens it, over apps the test installs in Robolectric's package
 * manager: three user apps (Bravo 3000 bytes, alpha 1000, Charlie 2000; Charlie running, with a
 * styled label) and three system apps (Notes, a camera kept as core, and Radio, disabled).
 */
@RunWith(RobolectricTestRunner.class)
public class CoolAppManagerActivityTest {

    /**
     * Milliseconds in a day. The long literal keeps products such as 400 * DAY, which is
     * 34,560,000,000, from overflowing int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Holds the APK files that install writes; JUnit deletes them after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open is kept here, so tearDown can take the activities down in the
     * order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before public void setUp() throws Exception {
        // Runs before anything else in setUp, so the code below already sees this test's
        // application in AppHolder.
        freshProcess();
        StandinServer.start();
        // listFiles returns null when the folder does not exist, and the loop condition covers
        // that case. Emptying the folder keeps earlier backups out of the backup assertions.
        File[] backups = new File(ProtectedAppConfig.BACKUP_DIR).listFiles();
        for (int i = 0; backups != null && i < backups.length; i++) {
            backups[i].delete();
        }
        SpannableString charlie = new SpannableString("Charlie");
        // The span covers all seven characters; rows still read plain Charlie, because
        // getText().toString() drops spans.
        charlie.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, 0);
        long now = System.currentTimeMillis();
        // The sizes give the expected figures: 3000 bytes is 3000 / 1024 = 2.93KB, 2000 bytes is
        // 1.96KB, and 1000 bytes, being below 1024, shows as 1000.0B. Bravo dates from 40 days
        // ago, Charlie from 400 and alpha from now.
        install("com.example.bravo", "Bravo", 3000, now - 40 * DAY, 0, true, true);
        install("com.example.alpha", "alpha", 1000, now, 0, true, true);
        install("com.example.charlie", charlie, 2000, now - 400 * DAY, 0, true, true);
        // System apps get no launcher activity. Radio, installed disabled, appears only on the
        // recovery screen, not in the pre-installed groups.
        install("com.vendor.notes", "Notes", 500, now, ApplicationInfo.FLAG_SYSTEM, true, false);
        install("com.sec.android.app.camera", "Camera", 700, now, ApplicationInfo.FLAG_SYSTEM, true, false);
        install("com.vendor.radio", "Radio", 900, now, ApplicationInfo.FLAG_SYSTEM, false, false);
        // Charlie runs in this JVM's process (its CPU time is real); the app's own process idles.
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo(
                "com.example.charlie", (int) ProcessHandle.current().pid(), new String[]{"com.example.charlie"});
        // Integer.MAX_VALUE is far above any real pid, so this entry has no live process behind
        // it.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Integer.MAX_VALUE, new String[]{app.getPackageName()});
        // Robolectric's ActivityManager shadow returns this list from getRunningAppProcesses.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(running, own));
    }

    /**
     * Each test is a new start of the app's process: the process-wide singletons an earlier test
     * left (AppHolder's application, AppOperationManager) give way to this test's application.
     */
    private static void freshProcess() throws Exception {
        // ApplicationProxy keeps the inner application in a private field named delegate, and that
        // inner object is what AppHolder is given.
        Field delegate = ApplicationProxy.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        setStatic(AppHolder.class, "application", delegate.get(RuntimeEnvironment.getApplication()));
        setStatic(AppOperationManager.class, "instance", null);
    }

    /**
     * Sets a private static field by reflection; Field.set takes a null receiver for static
     * fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Each activity goes through pause, stop and destroy before the server is stopped.
            controller.pause().stop().destroy();
        }
        StandinServer.stop();
    }

    private void install(String pkg, CharSequence label, int size, long installed, int flags,
                         boolean enabled, boolean launcher) throws Exception {
        // The file's length is the app's size, and the size assertions rest on these lengths.
        File apk = tmp.newFile(pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.enabled = enabled;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each app gets a 4 by 4 bitmap icon, so its row has a drawable to load.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // Only launcher apps get a MAIN/LAUNCHER activity named after the package plus .Main;
        // removed relies on that name and on getLaunchIntentForPackage.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** Runs main-thread work, letting the app's worker thread go on, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        com.nordelor.clean.MainLooperWait.until(condition, 50);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The app manager opened from the home's app-manager card. */
    private CoolAppManagerActivity openFromHome() {
        MainActivity home = open(MainActivity.class, null);
        View card = home.findViewById(R.id.cool_home_appmanager);
        // A down and then an up event go through the card's touch handling as a finger tap does,
        // unlike performClick.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A second of looper time lets any delayed start run before the queue is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = nextStarted();
        assertEquals(CoolAppManagerActivity.class.getName(), intent.getComponent().getClassName());
        // Home's intent is passed on, so the manager opens with whatever home put into it.
        return open(CoolAppManagerActivity.class, intent);
    }

    /** The user-apps page once its list is shown. */
    private RecyclerView userApps(Activity screen) {
        final RecyclerView list = screen.findViewById(R.id.apps_list);
        // Waits until the list is visible and has bound at least one row.
        await(() -> list.isShown() && list.getChildCount() > 0);
        return list;
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // A missing or hidden view counts as empty, so a row's text is built only from the fields
        // it shows.
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    /**
     * The list's app rows as "name size status" (status: the shown status or battery text) and
     * its group rows by title; an ad row is left out.
     */
    private static List<String> rows(ViewGroup list) {
        // The full 1080 by 1920 layout first makes the children match the list's current data.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is its title or name, then its size and unit, then its status or battery text.
            // For Charlie in size order this gives Charlie 1.96KB Running, and a group row gives
            // only its title. trim removes the spaces left by empty fields, and a row with nothing
            // shown is skipped.
            String shown = (text(row, R.id.tv_title) + text(row, R.id.tv_app_name) + " "
                    + text(row, R.id.tv_app_memory_size) + text(row, R.id.tv_app_memory_size_unit)
                    + " " + text(row, R.id.tv_status) + text(row, R.id.tv_battery)).trim();
            if (shown.length() > 0) {
                rows.add(shown);
            }
        }
        return rows;
    }

    /** The shown row of the named app, or null. */
    private static View row(ViewGroup list, String name) {
        // rows is called only for its layout pass, so the children are current before the search;
        // the returned list is dropped.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The whole shown name must match, case included.
            if (text(list.getChildAt(i), R.id.tv_app_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void check(RecyclerView list, String name) {
        // If the named app has no shown row, this throws a NullPointerException.
        row(list, name).findViewById(R.id.checkbox).performClick();
    }

    @Test public void homeCardOpensTwoTabsAndTheBackupListButton() {
        CoolAppManagerActivity screen = openFromHome();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("User Apps", tabs.getTabAt(0).getText().toString());
        assertEquals("Pre-installed", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The user list must be shown before the backup-list button is pressed.
        userApps(screen);

        screen.findViewById(R.id.bt_back_up_list).performClick();
        assertEquals(AppBackUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test public void userAppsShowIconNameSizeStatusAndTotals() {
        CoolAppManagerActivity screen = open(CoolAppManagerActivity.class, null);
        RecyclerView list = userApps(screen);
        // The default order is by size, largest first: 3000, 2000, then 1000 bytes. Charlie is the
        // only user app given a running process, so only its row shows Running.
        assertEquals(Arrays.asList("Bravo 2.93KB", "Charlie 1.96KB Running", "alpha 1000.0B"), rows(list));
        // The totals are 3 apps and 6000 bytes, and 6000 / 1024 = 5.86KB, with two spaces between
        // the parts.
        assertEquals("Apps:3  Size:5.86KB", text(screen.getWindow().getDecorView(), R.id.apps_tips));
        final android.widget.ImageView icon = row(list, "Bravo").findViewById(R.id.iv_app_icon);
        // Icons arrive later than the rows, so the test waits for the drawable.
        await(() -> icon.getDrawable() != null);
    }

    @Test public void sortTabsOrderBySizeNameInstallDateAndBattery() {
        CoolAppManagerActivity screen = open(CoolAppManagerActivity.class, null);
        RecyclerView list = userApps(screen);
        // Name order ignores case: alpha comes before Bravo although an uppercase B sorts before a
        // lowercase a in character order.
        screen.findViewById(R.id.name_tv).performClick();
        assertEquals(Arrays.asList("alpha 1000.0B", "Bravo 2.93KB", "Charlie 1.96KB Running"), rows(list));
        screen.findViewById(R.id.date_tv).performClick();
        // Bravo's date is formatted the same way, as yyyy-MM-dd for 40 days ago.
        String bravoDate = new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(System.currentTimeMillis() - 40 * DAY));
        // Newest first: alpha, installed now, reads Today.
        assertEquals("alpha 1000.0B Today", rows(list).get(0));
        assertEquals("Bravo 2.93KB " + bravoDate, rows(list).get(1));
        screen.findViewById(R.id.battery_tv).performClick();
        // The battery sort puts Charlie, the running app, first at 100.0%.
        assertEquals("Charlie 1.96KB 100.0%", rows(list).get(0));
        screen.findViewById(R.id.size_tv).performClick();
        // Going back to size restores the default order.
        assertEquals(Arrays.asList("Bravo 2.93KB", "Charlie 1.96KB Running", "alpha 1000.0B"), rows(list));

        // A cache whose first load is by name sorts by size when asked for size.
        List<String> names = new ArrayList<>();
        AppDataCache cache = new AppDataCache();
        // The first load asks for type 1; the next call, asking for type 0, must still come back
        // in size order, the same as the screen's default.
        cache.getAppsByType(1);
        for (AppManagerInfo info : cache.getAppsByType(0).getApps()) {
            names.add(info.getName());
        }
        assertEquals(Arrays.asList("Bravo", "Charlie", "alpha"), names);
    }

    /** Where the decimal mark is a comma, the battery sort still ranks the running app first. */
    @Test public void batterySortUnderACommaLocale() {
        java.util.Locale given = java.util.Locale.getDefault();
        // Germany's locale writes decimals with a comma, and the finally block restores the
        // earlier default for later tests.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            CoolAppManagerActivity screen = open(CoolAppManagerActivity.class, null);
            RecyclerView list = userApps(screen);
            com.nordelor.clean.WindowTap.tap(screen, screen.findViewById(R.id.battery_tv));
            // The rows themselves are the failure message if Charlie is not first.
            assertTrue(rows(list).toString(), rows(list).get(0).startsWith("Charlie"));
        } finally {
            java.util.Locale.setDefault(given);
        }
    }

    @Test public void backupCopiesTheCheckedApksShowingProgressThenCountAndFolder() throws Exception {
        CoolAppManagerActivity screen = open(CoolAppManagerActivity.class, null);
        RecyclerView list = userApps(screen);
        check(list, "Bravo");
        check(list, "alpha");
        screen.findViewById(R.id.tv_back_up).performClick();
        // The progress dialog must be the latest dialog and showing right after the click, before
        // the copying ends.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackupDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The result dialog then takes its place as the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof BackedupDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        // Two apps were checked, so the count reads 2 and the path is the backup folder.
        assertEquals("2", ((TextView) result.findViewById(R.id.tv_backup_num)).getText().toString());
        assertEquals(ProtectedAppConfig.BACKUP_DIR, ((TextView) result.findViewById(R.id.tv_backup_path)).getText().toString());
        // Each APK is copied whole into the backup folder under the app's name.
        assertEquals(3000, new File(ProtectedAppConfig.BACKUP_DIR, "Bravo.apk").length());
        assertEquals(1000, new File(ProtectedAppConfig.BACKUP_DIR, "alpha.apk").length());
        // Charlie was not checked, so no copy of it exists.
        assertFalse(new File(ProtectedAppConfig.BACKUP_DIR, "Charlie.apk").exists());
        result.findViewById(R.id.tv_ok).performClick();
        // After OK and a second of looper time, the result dialog must be closed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(result.isShowing());
    }

    @Test public void actionsNeedACheckedAppAndKeepTheSort() {
        CoolAppManagerActivity screen = open(CoolAppManagerActivity.class, null);
        RecyclerView list = userApps(screen);
        // With nothing checked, each action only shows a toast.
        screen.findViewById(R.id.tv_back_up).performClick();
        assertEquals("Select the apps to back up first", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tv_uninstall).performClick();
        assertEquals("Select the apps to uninstall first", ShadowToast.getTextOfLatestToast());
        // No uninstall screen was started, so the queue is empty and nextStarted returns null.
        assertEquals(null, nextStarted());

        // A backup made while sorted by install date leaves the list in that order.
        screen.findViewById(R.id.date_tv).performClick();
        List<String> byDate = rows(list);
        check(list, "Charlie");
        screen.findViewById(R.id.tv_back_up).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof BackedupDialog);
        // Forcing a rebind shows the list as the adapter now holds it, which must equal the order
        // captured before the backup.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(byDate, rows(list));
    }

    @Test public void uninstallOpensTheSystemScreenAndThePendingAppsRemovalUpdatesTheList() throws Exception {
        CoolAppManagerActivity screen = open(CoolAppManagerActivity.class, null);
        RecyclerView list = userApps(screen);
        // The list is put in name order before Bravo is checked.
        screen.findViewById(R.id.name_tv).performClick();
        check(list, "Bravo");
        screen.findViewById(R.id.tv_uninstall).performClick();
        // The uninstall goes to the system as ACTION_DELETE with a package URI, and Bravo's row
        // stays until a removal broadcast arrives.
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bravo", uninstall.getDataString());

        // Another package's removal, even one whose name holds Bravo's, changes nothing; Bravo's
        // takes its row out, in the name order.
        removed("com.example.other");
        removed("com.example.bravo2");
        assertEquals(3, rows(list).size());
        // Bravo was installed as a launcher app, so it is removed from the package manager before
        // its broadcast.
        removed("com.example.bravo");
        // Bravo's row goes while name order is kept, and the totals fall to 2 apps and 3000 bytes,
        // 3000 / 1024 = 2.93KB.
        assertEquals(Arrays.asList("alpha 1000.0B", "Charlie 1.96KB Running"), rows(list));
        assertEquals("Apps:2  Size:2.93KB", text(screen.getWindow().getDecorView(), R.id.apps_tips));
        // The reload that follows on the worker leaves Bravo out of the loaded apps too.
        final java.util.concurrent.CountDownLatch reloaded = new java.util.concurrent.CountDownLatch(1);
        // The latch is counted down when the worker reaches this task; the wait lasts at most
        // twenty seconds and fails the test on timeout.
        com.nordelor.clean.thread.ThreadUtils.postToWorker(reloaded::countDown);
        assertTrue(reloaded.await(20, java.util.concurrent.TimeUnit.SECONDS));
        List<String> loaded = new ArrayList<>();
        // The package names are collected so the failure message lists every loaded app.
        for (AppManagerInfo info : com.nordelor.clean.function.appmanager.applist.AppListLoader.loadApps(false, 1)) {
            loaded.add(info.getAppInfo().getPkgName());
        }
        assertTrue(loaded.toString(), loaded.contains("com.example.alpha") && !loaded.contains("com.example.bravo"));
    }

    private void removed(String pkg) {
        // Only an installed launcher app is cleared from the shadow package manager; any other
        // name just gets the broadcast.
        if (app.getPackageManager().getLaunchIntentForPackage(pkg) != null) {
            // The launcher filter is cleared before the package itself is removed.
            shadowOf(app.getPackageManager()).clearIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"));
            shadowOf(app.getPackageManager()).removePackage(pkg);
        }
        // The broadcast carries a package: URI with the name, as the system's removal broadcast
        // does.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        // Idling delivers the broadcast to receivers registered on the main looper.
        shadowOf(getMainLooper()).idle();
    }

    /** The pre-installed page, and the named child row in it. */
    private View preInstalledRow(CoolAppManagerActivity screen, String name) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        final ViewGroup groups = screen.findViewById(R.id.expandablelistview);
        // Switching to page 1 builds the expandable list; the test waits until it is shown and has
        // children, then returns the named row or null.
        await(() -> groups.isShown() && groups.getChildCount() > 0);
        return row(groups, name);
    }

    @Test public void preInstalledAppsInTwoGroupsAndATapOpensTheirSettings() {
        CoolAppManagerActivity screen = open(CoolAppManagerActivity.class, null);
        View notes = preInstalledRow(screen, "Notes");
        ViewGroup groups = screen.findViewById(R.id.expandablelistview);
        // Notes under "most disabled"; the camera, a core app, in the collapsed "recommended" group.
        assertEquals(Arrays.asList("Most disabled", "Notes 500.0B", "Recommended to keep"), rows(groups));
        assertEquals("Apps:2  Size:2.06KB", text((View) groups.getParent(), R.id.apps_tips));
        // Radio is disabled, so it has no row on the pre-installed page.
        assertEquals(null, preInstalledRow(screen, "Radio"));

        // Tapping a pre-installed app opens the system's details screen for that package.
        notes.findViewById(R.id.item).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.vendor.notes", settings.getDataString());
    }

    @Test public void recoverListsDisabledAppsAndATapOpensTheirSettings() {
        CoolAppManagerActivity manager = open(CoolAppManagerActivity.class, null);
        // The pre-installed page is opened and waited on before the recover button is pressed.
        preInstalledRow(manager, "Notes");
        manager.findViewById(R.id.recover_disable).performClick();
        Intent intent = nextStarted();
        assertEquals(RecoverDisableAppActivity.class.getName(), intent.getComponent().getClassName());
        RecoverDisableAppActivity screen = open(RecoverDisableAppActivity.class, intent);
        final RecyclerView list = screen.findViewById(R.id.list);
        await(() -> list.isShown() && list.getChildCount() > 0);
        // Only Radio, the disabled system app, is listed.
        assertEquals(Arrays.asList("Radio 900.0B"), rows(list));

        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.vendor.radio", settings.getDataString());
    }

    @Test public void interstitialOnBackOnceLoadedAndNativeAdInTheFirstRow() throws Exception {
        CoolAppManagerActivity screen = openFromHome();
        final RecyclerView list = userApps(screen);
        // The ad arrives after the rows, so the wait ends only once the first row has an ad title
        // view.
        await(() -> list.getChildAt(0).findViewById(R.id.tv_ad_title) != null);
        assertEquals("Facebook facebook_YOUR_PLACEMENT_ID", text(list.getChildAt(0), R.id.tv_ad_title));
        // The three user apps plus the ad row make four items, although rows leaves the ad out.
        assertEquals(4, list.getAdapter().getItemCount());

        // The delegate is private, so reflection reads it in order to watch its isAdLoaded flag.
        Field field = CoolAppManagerActivity.class.getDeclaredField("delegate");
        field.setAccessible(true);
        final AppManagerDelegate delegate = (AppManagerDelegate) field.get(screen);
        await(() -> delegate.isAdLoaded);
        // With an interstitial loaded, the first back press keeps the screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // That back press clears the loaded flag.
        assertFalse(delegate.isAdLoaded);
        // With no ad loaded any more, the second back press finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
