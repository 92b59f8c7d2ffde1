package com.nordelor.clean.function.magicball;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.ad.view.MobvstaDefaultView;
import com.nordelor.clean.function.ad.view.NativeABView;
import com.nordelor.clean.function.magicball.view.MagicballCleanResultActivity;
import com.nordelor.clean.function.magicball.view.MagicballHotAreaView;
import com.nordelor.clean.function.magicball.view.MagicballRocketLuancher;
import com.nordelor.clean.function.magicball.view.MagicballWindowView;
import com.nordelor.clean.function.magicball.view.RedFlagView;
import com.nordelor.clean.function.memoryclean.service.ClearService;
import com.nordelor.clean.function.setting.CoolSettingActivity;
import com.nordelor.clean.recent.process.AppLabels;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating ball as the app starts it (MagicballManager.startFloatService), on a 1080x1920
 * screen whose status bar is 72 px high.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MagicballTest {

    private Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new process per test: the singletons start afresh.
        ReflectionHelpers.setStaticField(AppHolder.class, "application", app);
        ReflectionHelpers.setStaticField(MagicballManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MagicballWindowView.class, "lastX", 0);
        ReflectionHelpers.setStaticField(MagicballWindowView.class, "lastY", 0);
        ReflectionHelpers.setStaticField(AppLabels.class, "homePackages", null);
        ReflectionHelpers.setStaticField(AppLabels.class, "foregroundPackage", null);
        ReflectionHelpers.setStaticField(AppLabels.class, "foregroundReadTime", 0L);
        // 2 GB of memory, 1.25 GB of it free: 768 MB used, 38 %.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        memory.availMem = 5L << 28;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @After public void tearDown() {
        StandinServer.stop();
        // The process ends: its services and windows go.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : new ArrayList<>(windows())) {
            wm.removeViewImmediate(view);
        }
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (clock and real time) until the condition holds, running main-thread work. */
    private static void await(BooleanSupplier condition) {
        com.nordelor.clean.MainLooperWait.until(condition, 20);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's next start of the service type (starts of other services are passed over). */
    private Intent nextStartedService(Class<? extends Service> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(type.getName() + " not started", intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /** Runs the service the app last started, as Android would, and lists it as running. */
    private void runStartedService(Class<? extends Service> type) {
        Intent intent = nextStartedService(type);
        services.put(type.getName(), Robolectric.buildService(type, intent).create().startCommand(0, 1));
        listRunning();
    }

    /** Ends the service the app last stopped. */
    private void endStoppedService(Class<? extends Service> type) {
        assertEquals(type.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        services.remove(type.getName()).destroy();
        listRunning();
    }

    private void listRunning() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app.getPackageName(), name);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The window of that type, or null when none is added. */
    private <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private MagicballHotAreaView ball() {
        return window(MagicballHotAreaView.class);
    }

    private MagicballHotAreaView startBall() {
        MagicballManager.getInstance().startFloatService();
        runStartedService(MagicballService.class);
        await(() -> ball() != null && ball().getVisibility() == View.VISIBLE);
        return ball();
    }

    private static String percent(View ball) {
        return ((TextView) ball.findViewById(R.id.magicball_memory_percent)).getText().toString();
    }

    private static WindowManager.LayoutParams params(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    private static void touch(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the ball 20 px into it, holds it past 300 ms and moves it to (rawX, rawY). */
    private static void holdAndDrag(View ball, float rawX, float rawY) {
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        sleep(350);
        touch(ball, MotionEvent.ACTION_MOVE, rawX, rawY);
    }

    private static Intent nextStartedActivity(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test public void ballShowsUsedMemoryDocksAfterADragAndComesBackWhereItWasLeft() {
        View ball = startBall();
        assertEquals("38%", percent(ball));
        // The screens' freed figure: the used memory, in KB.
        assertEquals(768 * 1024, MagicballManager.getInstance().getInterval());
        // The fresh Magicball row puts it on the right edge, half way down.
        assertEquals(1080, params(ball).x);
        assertEquals(960, params(ball).y);
        // The home's memory dial refreshes it.
        MagicballManager.getInstance().setMemorySize(80);
        MagicballManager.getInstance().refreshWindow();
        assertEquals("80%", percent(ball));

        holdAndDrag(ball, 300, 700);
        assertEquals(280, params(ball).x);
        touch(ball, MotionEvent.ACTION_UP, 300, 700);
        // Docked to the left edge at the drop's top (700 - 72 - 20), and saved.
        assertEquals(0, params(ball).x);
        assertEquals(608, params(ball).y);
        await(() -> DataManager.getInstance().getMagicballConfig().getRate() == 608);
        assertEquals(608, MagicballManager.getInstance().getAdCache().getRate());

        // Off and on again (as the home does around its permission request): where it was left.
        MagicballManager.getInstance().destroyFloat();
        endStoppedService(MagicballService.class);
        assertNull(ball());
        ball = startBall();
        assertEquals(0, params(ball).x);
        assertEquals(608, params(ball).y);
        // Still told of new positions after that.
        holdAndDrag(ball, 900, 400);
        touch(ball, MotionEvent.ACTION_UP, 900, 400);
        assertEquals(1080, params(ball).x);
        await(() -> MagicballManager.getInstance().getAdCache().getRate() == 308);
    }

    @Test public void tapOpensTheCleanScreenWhichCleansShowsTheFreedFigureAndBannerThenTheBallComesBack() throws Exception {
        StandinServer.start();
        View ball = startBall();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The home has set up the ad layer (MainActivity) by the time the ball is tapped.
        AdLoader2.getInstance().initialize(home, "YOUR_APP_KEY");
        await(() -> home.getSharedPreferences("mediation_sdk", 0).getString("sdk_configinfo_key", "").contains("11633_76860"));

        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        touch(ball, MotionEvent.ACTION_UP, 20, 20);
        Intent open = nextStartedActivity(MagicballCleanActivity.class);
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<MagicballCleanActivity> screen =
                Robolectric.buildActivity(MagicballCleanActivity.class, open).setup();
        idle(10);
        assertEquals(View.INVISIBLE, ball.getVisibility());

        View cleanView = screen.get().findViewById(R.id.magicball_clean_viewcontent);
        touch(cleanView, MotionEvent.ACTION_DOWN, 100, 100);
        await(() -> ShadowToast.getLatestToast() != null);
        // The used 768 MB, as freed.
        assertEquals("768.0MB", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv_clean_size)).getText().toString());
        Intent clean = nextStartedService(ClearService.class);
        assertEquals("magicball", clean.getStringExtra("magicball"));

        ViewGroup adContainer = screen.get().findViewById(R.id.ad_native_magicball_container);
        await(() -> adContainer.getVisibility() == View.VISIBLE);
        assertTrue(adContainer.getChildAt(0) instanceof NativeABView);
        assertTrue(firstText(adContainer), firstText(adContainer).contains("11633_76860"));

        screen.pause().stop().destroy();
        idle(10);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(PreferenceUtils.getBoolean("float_switch", true));
    }

    @Test public void rocketDroppedOnThePadLaunchesAndOpensTheResultSheetWhichClosesItself() {
        View ball = startBall();
        holdAndDrag(ball, 420, 1592);
        assertEquals(View.VISIBLE, ball.findViewById(R.id.magicball_rocket_content).getVisibility());
        assertNotNull(window(MagicballRocketLuancher.class));
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        touch(ball, MotionEvent.ACTION_UP, 420, 1592);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent open = nextStartedActivity(MagicballCleanResultActivity.class);
        ActivityController<MagicballCleanResultActivity> sheet =
                Robolectric.buildActivity(MagicballCleanResultActivity.class, open).setup();
        // The flag names the freed memory: the used 768 MB.
        final List<String> drawn = new ArrayList<>();
        RedFlagView flag = sheet.get().findViewById(R.id.red_flag);
        flag.draw(new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.get(1).contains(" 768.0MB "));
        // The ball's ad slot: no native ad is ever handed to the manager, so the house card.
        ViewGroup adSlot = sheet.get().findViewById(R.id.native_ad_style2);
        assertTrue(adSlot.getChildAt(0) instanceof MobvstaDefaultView);
        Intent clean = nextStartedService(ClearService.class);
        assertEquals("magicball", clean.getStringExtra("magicball"));

        // It closes itself about 10 s later.
        await(() -> sheet.get().isFinishing());
    }

    @Test public void settingsSwitchHidesAndShowsTheBallAndLauncherOnlyModeEndsWhenTurnedOff() {
        startBall();
        ActivityController<CoolSettingActivity> settings = Robolectric.buildActivity(CoolSettingActivity.class).setup();
        View master = settings.get().findViewById(R.id.cool_setting_float_toggle);
        master.performClick();
        assertFalse(PreferenceUtils.getBoolean("float_switch", true));
        endStoppedService(MagicballService.class);
        assertNull(ball());
        master.performClick();
        assertTrue(PreferenceUtils.getBoolean("float_switch", true));
        View ball = startBall();

        // Launcher only, with another app in front: the ball hides.
        foreground("com.example.other");
        View launcherOnly = settings.get().findViewById(R.id.cool_setting_float_launcher);
        launcherOnly.performClick();
        assertTrue(PreferenceUtils.getBoolean("float_launcher_only_switch", false));
        await(() -> ball.getVisibility() == View.GONE);
        // Turned off: the mode ends, the ball shows again, and a screen can hide it for a while
        // (as the memory clean's animation does) without the mode's timer showing it again.
        launcherOnly.performClick();
        assertFalse(PreferenceUtils.getBoolean("float_launcher_only_switch", true));
        await(() -> ball.getVisibility() == View.VISIBLE);
        MagicballManager.getInstance().setWindowHidden(true);
        sleep(1500);
        idle(10);
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test public void loadAdServiceKeepsATwelveHourAlarmChain() {
        startBall();
        // The result sheet's close sends clean_finish_action without click_magic (1).
        app.sendBroadcast(new Intent("clean_finish_action"));
        idle(10);
        runStartedService(MagicballLoadAdService.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long stored = PreferenceUtils.getLong("check_nativead_time_key");
        assertTrue(Math.abs(System.currentTimeMillis() - stored) < 5000);
        assertEquals(stored + 12 * 3600 * 1000L, alarm.getTriggerAtMs(), 5000);
        assertEquals("clean_load_native_ad", shadowOf(alarm.operation).getSavedIntent().getAction());

        // The alarm's broadcast sets the next one, still 12 h after the stored time.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle(10);
        assertEquals(stored + 12 * 3600 * 1000L, alarms.getNextScheduledAlarm().getTriggerAtMs(), 5000);
        // The tap screen's close (click_magic 0) sets none.
        app.sendBroadcast(new Intent("clean_finish_action").putExtra("click_magic", 0));
        idle(10);
        assertNull(alarms.getNextScheduledAlarm());
    }

    /** Makes pkg the app in front, as the usage events report it. */
    private void foreground(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    @Test public void launcherOnlyShowsTheBallOnlyWhileAHomeAppIsInFront() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.home";
        launcher.activityInfo.name = "com.example.home.Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        PreferenceUtils.putBoolean("float_launcher_only_switch", true);
        foreground("com.example.home");
        // A (re)started ball enters the mode it finds switched on.
        View ball = startBall();
        sleep(1500);
        idle(10);
        assertEquals(View.VISIBLE, ball.getVisibility());
        foreground("com.example.other");
        await(() -> ball.getVisibility() == View.GONE);
        foreground("com.example.home");
        await(() -> ball.getVisibility() == View.VISIBLE);
    }

    @Test public void dropDocksToTheNearerEdgeAndOnlyThePadLaunches() {
        // Nearer edge: past the middle is the right; -1 (a fresh row) is the right too.
        assertTrue(MagicballWindowView.isRightSide(app, 541));
        assertFalse(MagicballWindowView.isRightSide(app, 540));
        assertTrue(MagicballWindowView.isRightSide(app, -1));

        View ball = startBall();
        // The pad is 480 px wide, centred (x 300 to 780), 360 px high at the bottom; the rocket is
        // 192 px high. Over it: the finger hint goes.
        holdAndDrag(ball, 420, 1592);
        View finger = window(MagicballRocketLuancher.class).findViewById(R.id.magicball_clean_finger);
        assertEquals(View.GONE, finger.getVisibility());
        // Left of the pad, and above it: the finger shows.
        touch(ball, MotionEvent.ACTION_MOVE, 320, 1592);
        assertEquals(View.VISIBLE, finger.getVisibility());
        touch(ball, MotionEvent.ACTION_MOVE, 420, 1200);
        assertEquals(View.VISIBLE, finger.getVisibility());
        // Dropped right of the middle, off the pad: docked right, no launch.
        touch(ball, MotionEvent.ACTION_MOVE, 900, 1592);
        touch(ball, MotionEvent.ACTION_UP, 900, 1592);
        assertEquals(1080, params(ball).x);
        idle(3000);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
