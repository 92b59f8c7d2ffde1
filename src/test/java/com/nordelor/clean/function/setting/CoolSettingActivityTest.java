/*
 * Builds CoolSettingActivity under Robolectric and taps its rows through the window. Each check
 * covers what a row stores in shared preferences, which services and screens it starts, and
 * whether a reopened screen shows the stored values. The memory-threshold dialog is read through
 * its option views' private checked field. The launcher-only row is checked with the AppFlags lock
 * on and with it off, where it follows the ball switch. Preferences are cleared before each test
 * and the static AppFlags value is restored after it, because one test changes it. The last test
 * covers SettingsWebViewActivity, which takes its title and URL from intent extras.
 */
package com.nordelor.clean.function.setting;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.WindowTap;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.magicball.MagicballService;
import com.nordelor.clean.function.memoryclean.whitelist.WhiteListMinusActivity;
import com.nordelor.clean.function.notification.service.ResidentNotifiService;
import com.nordelor.clean.function.setting.view.CoolSettingItemToggleView;
import com.nordelor.clean.function.setting.view.MemoryUsedCheckView;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's six rows, and the web page the home's privacy item opens. */
@RunWith(RobolectricTestRunner.class)
public class CoolSettingActivityTest {

    private Application app;
    /**
     * The launcher flag is static, so its value from before the test is kept here and put back in
     * tearDown; otherwise the third test's change would reach later tests.
     */
    private boolean launcherDisabled;
    private CoolSettingActivity screen;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        launcherDisabled = AppFlags.floatLauncherDisabled;
        // The app keeps its first context for the whole class: start each test with no settings.
        AppHolder.getContext().getSharedPreferences("pref_file", 0).edit().clear().commit();
    }

    @After public void tearDown() {
        AppFlags.floatLauncherDisabled = launcherDisabled;
    }

    private void open() {
        // setup() takes the activity through create, start, resume and making it visible, and
        // idling then runs what it posted; each call builds a new screen that reads the
        // preferences afresh.
        screen = Robolectric.buildActivity(CoolSettingActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        tap(screen.findViewById(id));
    }

    private CoolSettingItemToggleView toggle(int id) {
        return screen.findViewById(id);
    }

    private boolean on(int id) {
        // The state is read from the row's inner toggle button, so it reflects what the row shows,
        // not what was stored.
        return toggle(id).getToggleButton().isToggleOn();
    }

    /** The row's text, which shows on the screen. */
    private String shown(int row, int text) {
        TextView view = screen.findViewById(row).findViewById(text);
        // isShown makes the assert fail for a text that exists but is hidden or off screen.
        assertTrue(view.isShown());
        return view.getText().toString();
    }

    private String jumpText(int id) {
        return shown(id, R.id.cool_setting_jump_text);
    }

    /** A finger's tap on the row through the window: a disabled row takes it without acting. */
    private void tap(View view) {
        WindowTap.tap(screen, view);
    }

    private static boolean checked(MemoryUsedCheckView option) {
        // The option's state is read by reflection from its private field named checked; the cast
        // expects a boolean there.
        return (Boolean) ReflectionHelpers.getField(option, "checked");
    }

    private boolean started(Class<?> service) {
        Intent intent;
        boolean started = false;
        // Each call drains the whole queue of started services, so a later call sees only services
        // started after it; the result is true if any drained intent names the class.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started |= service.getName().equals(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test public void rowsStoreTheirSettingsActAndShowThemAgain() {
        JunkCategory ignored = new JunkCategory();
        ignored.setName("com.example.kept");
        ignored.setDescription("Kept");
        ignored.setIcon(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        // The ignored app goes into the white list under type 1; a positive row id shows the
        // insert worked, and the row later counts one ignored app.
        assertTrue(DataManager.getInstance().insertWhiteItem(1, ignored) > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notice is posted under id 1 before opening, so turning the memory reminder off can be
        // seen to cancel it.
        notifications.notify(1, new Notification());
        open();
        started(Object.class); // drop the services the start began

        // Defaults: notification off, reminder on, 80%, ball on.
        assertFalse(on(R.id.cool_setting_notify_toggle));
        assertTrue(on(R.id.cool_setting_memoryboost_reminder));
        assertEquals("80%", jumpText(R.id.cool_setting_memoryboost_used));
        // The count is put before the localised label, so one ignored app reads "1 " followed by
        // that string.
        assertEquals("1 " + screen.getString(R.string.setting_ignore_apps), jumpText(R.id.cool_setting_ignore_white));
        assertTrue(on(R.id.cool_setting_float_toggle));

        // Resident notification: on starts its service, off stops it.
        click(R.id.cool_setting_notify_toggle);
        assertTrue(PreferenceUtils.getBoolean("notification_toggle", false));
        assertTrue(on(R.id.cool_setting_notify_toggle));
        assertTrue(started(ResidentNotifiService.class));
        // The second click stores false and stops the service; the third turns it on again, so the
        // reopened screen shows it on.
        click(R.id.cool_setting_notify_toggle);
        assertFalse(PreferenceUtils.getBoolean("notification_toggle", true));
        assertEquals(ResidentNotifiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        click(R.id.cool_setting_notify_toggle);

        // Memory reminder off takes the shown reminder away.
        click(R.id.cool_setting_memoryboost_reminder);
        assertFalse(PreferenceUtils.getBoolean("notification_boost_toggle", true));
        // Turning the reminder off cancels notification 1, the id the memory reminder posts under.
        assertNull(shadowOf(notifications).getNotification(1));

        // Ignored apps opens the white list.
        click(R.id.cool_setting_ignore_white);
        Intent whiteList = shadowOf(app).getNextStartedActivity();
        assertEquals(WhiteListMinusActivity.class.getName(), whiteList.getComponent().getClassName());
        // The white-list intent carries the statistic tab key with the value 4009.
        assertEquals("4009", whiteList.getStringExtra("intent_statistic_click_tab_key"));

        // Floating ball off, then on again: the ball service is started.
        click(R.id.cool_setting_float_toggle);
        assertFalse(PreferenceUtils.getBoolean("float_switch", true));
        assertFalse(on(R.id.cool_setting_float_toggle));
        // Turning the ball on starts its service and records that the user chose it; the third
        // click leaves it off for the reopen.
        click(R.id.cool_setting_float_toggle);
        assertTrue(PreferenceUtils.getBoolean("float_switch", false));
        assertTrue(started(MagicballService.class));
        assertTrue(PreferenceUtils.getBoolean("user_operate_float_switch_key", false));
        click(R.id.cool_setting_float_toggle);

        // Opened again, the screen shows what was stored.
        open();
        assertTrue(on(R.id.cool_setting_notify_toggle));
        assertFalse(on(R.id.cool_setting_memoryboost_reminder));
        assertFalse(on(R.id.cool_setting_float_toggle));
    }

    @Test public void thresholdDialogChecksTheStoredChoiceAndStoresTheNewOne() {
        PreferenceUtils.putInt("notification_memory_used", 95);
        open();
        // A stored 95 shows as 95% on the row before the dialog opens.
        assertEquals("95%", jumpText(R.id.cool_setting_memoryboost_used));
        click(R.id.cool_setting_memoryboost_used);
        Dialog dialog = ShadowDialog.getLatestDialog();
        MemoryUsedCheckView p95 = dialog.findViewById(R.id.memory_used_95_checkView);
        MemoryUsedCheckView p90 = dialog.findViewById(R.id.memory_used_90_checkView);
        MemoryUsedCheckView p80 = dialog.findViewById(R.id.memory_used_80_checkView);
        assertTrue(checked(p95));
        assertFalse(checked(p90) || checked(p80));

        // Picking 80% stores 80, updates the row and dismisses the dialog; the next row click
        // shows the same dialog object again, with only 80 checked.
        p80.performClick();
        assertEquals(80, PreferenceUtils.getInt("notification_memory_used", 0));
        assertEquals("80%", jumpText(R.id.cool_setting_memoryboost_used));
        assertFalse(dialog.isShowing());
        click(R.id.cool_setting_memoryboost_used);
        assertTrue(dialog.isShowing());
        assertTrue(checked(p80));
        assertFalse(checked(p95) || checked(p90));
    }

    @Test public void launcherOnlyRowIsLockedWhileTheBallIsOffOrTheSystemCantTell() {
        // Android 5 and later: always locked, the tap stores nothing.
        assertTrue(AppFlags.floatLauncherDisabled);
        open();
        assertEquals(screen.getString(R.string.setting_float_launcher_summary),
                shown(R.id.cool_setting_float_launcher, R.id.cool_setting_summary));
        View launcher = toggle(R.id.cool_setting_float_launcher);
        assertFalse(launcher.isEnabled());
        tap(launcher);
        assertFalse(PreferenceUtils.getBoolean("float_launcher_only_switch", false));
        assertFalse(on(R.id.cool_setting_float_launcher));

        // Where it is available: it follows the ball switch.
        AppFlags.floatLauncherDisabled = false;
        open();
        launcher = toggle(R.id.cool_setting_float_launcher);
        assertTrue(launcher.isEnabled());
        // Enabled, the tap stores true, turns the toggle on and leaves the open-launcher-display
        // broadcast as the newest one sent.
        tap(launcher);
        assertTrue(PreferenceUtils.getBoolean("float_launcher_only_switch", false));
        assertTrue(on(R.id.cool_setting_float_launcher));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.nordelor.clean.OPEN_LAUNCHER_DISPLAY", broadcasts.get(broadcasts.size() - 1).getAction());

        tap(toggle(R.id.cool_setting_float_toggle)); // ball off
        // Switching the ball off disables the launcher row and shows it off, while its stored
        // value stays true.
        assertFalse(launcher.isEnabled());
        assertFalse(on(R.id.cool_setting_float_launcher));
        tap(launcher);
        assertTrue(PreferenceUtils.getBoolean("float_launcher_only_switch", false));

        // Opened again with the ball off: still locked.
        open();
        launcher = toggle(R.id.cool_setting_float_launcher);
        // A screen opened with the ball off locks the row as well, and a tap changes neither the
        // stored value nor the toggle.
        assertFalse(launcher.isEnabled());
        tap(launcher);
        assertTrue(PreferenceUtils.getBoolean("float_launcher_only_switch", false));
        assertFalse(on(R.id.cool_setting_float_launcher));

        tap(toggle(R.id.cool_setting_float_toggle)); // ball on: unlocked, the stored choice shows
        assertTrue(launcher.isEnabled());
        assertTrue(on(R.id.cool_setting_float_launcher));
    }

    @Test public void webPageShowsTheTitleAndLoadsTheUrlKeepingLinksInside() {
        String url = "http://cdn.app.example/policy.html";
        // The title and the URL travel as the two intent extras the page reads.
        Intent intent = new Intent(app, SettingsWebViewActivity.class)
                .putExtra("web_title_key", "Privacy Policy").putExtra("web_url_key", url);
        SettingsWebViewActivity page = Robolectric.buildActivity(SettingsWebViewActivity.class, intent).setup().get();
        assertEquals("Privacy Policy", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // JavaScript is switched on in the page's WebView settings.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        String link = "http://cdn.app.example/terms.html";
        // The WebViewClient returns true for a link and loads it in the same WebView, so the last
        // loaded URL becomes the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }
}
