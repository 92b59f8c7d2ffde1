package com.nordelor.clean.function.cputemperature;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.function.appmanager.CoolAppManagerActivity;
import com.nordelor.clean.function.cputemperature.checker.TempStateChecker;
import com.nordelor.clean.function.cputemperature.helper.CpuTempHelper;
import com.nordelor.clean.function.cputemperature.listener.TempStateCallback;
import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;
import com.nordelor.clean.function.cputemperature.presenter.CpuTempPresenter;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.memoryclean.CleanResultActivity;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The CPU cooler, opened from the home's CPU card as the user does. */
@RunWith(RobolectricTestRunner.class)
public class CpuTemperatureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before public void startServer() throws Exception {
        StandinServer.start();
        PreferenceUtils.putBoolean("first_launcher_clean", false);
        // The app's preferences outlive a test (AppHolder keeps the first application).
        PreferenceUtils.remove("cpu_temp_clean_time");
    }

    @After public void stopServer() {
        StandinServer.stop();
    }

    /** Installs a user app (or a system app, which the scan leaves out) with a label and an icon. */
    private void install(String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "App " + pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new BitmapDrawable(
                app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** Taps the home's CPU card and opens the screen it starts, with its window focused. */
    private CpuTemperatureActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = home.findViewById(R.id.cool_home_cpucooler);
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // From here animation frames follow the clock (by default Robolectric runs an animation to
        // its end at once).
        ShadowChoreographer.setPaused(true);
        ActivityController<CpuTemperatureActivity> cpu = Robolectric.buildActivity(
                CpuTemperatureActivity.class, started(CpuTemperatureActivity.class)).setup();
        // As on a device: the window is attached on the first frame, then gets the focus.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        cpu.windowFocusChanged(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return cpu.get();
    }

    /** The next started activity of the given class (others, e.g. permission requests, skipped). */
    private Intent started(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail(cls.getSimpleName() + " not started");
        return null;
    }

    private interface Condition {
        boolean holds();
    }

    /** Runs the main looper (and lets the workers run) until the condition holds. */
    private static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.holds());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test public void checkScansThenShowsTemperatureStateAndRunningApps() throws Exception {
        for (int i = 0; i < 3; i++) {
            install("com.example.app" + i, false);
        }
        final CpuTemperatureActivity cpu = openFromHome();
        // The scan: the cup's scan line moves and the cool-down button waits.
        final View loading = cpu.findViewById(R.id.scan_cpu_loading);
        final View cup = cpu.findViewById(R.id.scan_cpu);
        assertFalse(cpu.findViewById(R.id.iv_cool_down).isEnabled());
        final float line = ReflectionHelpers.getField(cup, "lineY");
        assertTrue(line > 0);
        waitUntil(() -> (float) ReflectionHelpers.getField(cup, "lineY") < line);
        assertTrue(loading.isShown());

        waitUntil(() -> !loading.isShown());
        // 4 installed apps (with this one) over 3 listed: quotient 1, 20-29 °C, shown in °F.
        int fahrenheit = Integer.parseInt(text(cpu, R.id.cputemp_head_temp));
        assertTrue(fahrenheit + "", fahrenheit >= 68 && fahrenheit <= 84);
        assertEquals("°F", text(cpu, R.id.cputemp_head_temp_unit));
        assertEquals(string(R.string.cpu_temp_first_state_desc), text(cpu, R.id.cputemp_head_temp_desc));
        assertEquals("3 " + string(R.string.cpu_temp_app_desc), text(cpu, R.id.cputemp_head_temp_app_desc));
        assertTrue(cpu.findViewById(R.id.iv_cool_down).isEnabled());
        RecyclerView list = cpu.findViewById(R.id.apps_list);
        assertEquals(3, list.getChildCount());
        assertEquals("App com.example.app0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText());
        for (int i = 0; i < 3; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.iv_app_icon);
            waitUntil(() -> icon.getDrawable() != null);
        }
    }

    @Test public void coolDownStoresTheTimeSnowsThenShowsTheDrop() throws Exception {
        final CpuTemperatureActivity cpu = openFromHome();
        waitUntil(() -> cpu.findViewById(R.id.iv_cool_down).isEnabled());
        long before = System.currentTimeMillis();
        cpu.findViewById(R.id.iv_cool_down).performClick();
        long stored = PreferenceUtils.getLong("cpu_temp_clean_time");
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        assertTrue(cpu.isFinishing());

        Intent coolDown = started(CoolDownActivity.class);
        // A drop of 1-3 °C is 1, 3 or 5 °F (no +32: it is a difference).
        String drop = coolDown.getStringExtra("cpu_cooldown_descone");
        assertTrue(drop, drop.matches(string(R.string.cpu_temp_result_size) + " [135]°F"));
        final CoolDownActivity snow = Robolectric.buildActivity(CoolDownActivity.class, coolDown).setup().get();
        // The first layout starts the snow. Robolectric turns an endless repeat into one repeat:
        // give the flower's rotation its endless repeat back, so it can turn six times.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        ValueAnimator rotation = ReflectionHelpers.getField(snow.findViewById(R.id.snow_flower), "rotateAnimator");
        ReflectionHelpers.setField(ValueAnimator.class, rotation, "mRepeatCount", ValueAnimator.INFINITE);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The flower and its 20 flakes.
        assertEquals(21, ((ViewGroup) snow.findViewById(R.id.snow_flower)).getChildCount());
        assertFalse(snow.isFinishing());
        waitUntil(() -> snow.isFinishing());

        Intent result = started(CleanResultActivity.class);
        assertEquals(2, result.getIntExtra(CleanResult.Keys.typeKey, -1));
        assertEquals(string(R.string.cpu_temperature), result.getStringExtra(CleanResult.Keys.titleKey));
        assertEquals(drop, result.getStringExtra(CleanResult.Keys.descOneKey));
        assertEquals(string(R.string.cpu_temp_result_desc), result.getStringExtra(CleanResult.Keys.descTwoKey));
    }

    @Test public void cardsOpenTheJunkScanAndTheAppManager() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        // No app to list: the scan ends on the cards.
        final CpuTemperatureActivity cpu = openFromHome();
        waitUntil(() -> cpu.findViewById(R.id.junk_file).isShown());
        assertFalse(cpu.findViewById(R.id.scan_cpu_loading).isShown());
        assertFalse(cpu.findViewById(R.id.apps_list).isShown());

        cpu.findViewById(R.id.junk_file).performClick();
        assertNotNull(started(FileManagerActivity.class));
        assertTrue(cpu.isFinishing());
        cpu.findViewById(R.id.app_manager).performClick();
        assertNotNull(started(CoolAppManagerActivity.class));
    }

    @Test public void temperatureBandsAndTheirStateTexts() {
        // One listed app; system apps add to the installed count only. {installed, lowest °C, highest °C}
        int[][] bands = {{3, 20, 29}, {4, 30, 49}, {9, 50, 64}, {16, 65, 74}, {26, 75, 84},
                {36, 85, 94}, {51, 95, 98}, {66, 99, 99}};
        install("com.example.user", false);
        int installed = 2;
        TempStateChecker checker = new TempStateChecker();
        for (int[] band : bands) {
            while (installed < band[0]) {
                install("com.example.system" + installed++, true);
            }
            CpuTempInfo info = CpuTempHelper.buildCpuInfo();
            assertEquals(1, info.getApps().size());
            int celsius = info.getTemperatureIn(CpuTempInfo.TemperatureUnit.CELSIUS);
            assertTrue(band[0] + ": " + celsius, celsius >= band[1] && celsius <= band[2]);
            assertFalse(checker.check(info));
            // Below 50 °C (122 °F) the first text, below 75 °C (167 °F) the second, then the third.
            int text = band[2] < 50 ? R.string.cpu_temp_first_state_desc
                    : band[2] < 75 ? R.string.cpu_temp_second_state_desc : R.string.cpu_temp_third_state_desc;
            assertEquals(string(text), info.getSummary());
        }
        int[][] edges = {{49, R.string.cpu_temp_first_state_desc}, {50, R.string.cpu_temp_second_state_desc},
                {74, R.string.cpu_temp_second_state_desc}, {75, R.string.cpu_temp_third_state_desc}};
        for (int[] edge : edges) {
            CpuTempInfo info = new CpuTempInfo();
            info.setTemperature(edge[0]);
            checker.check(info);
            assertEquals(edge[0] + " °C", string(edge[1]), info.getSummary());
        }
    }

    /** The cooled result needs, besides this window, more than one running app's process (never on this host). */
    @Test public void theCoolDownWindowIsThreeMinutes() {
        long now = System.currentTimeMillis();
        PreferenceUtils.putLong("cpu_temp_clean_time", now - 3 * 60 * 1000 + 5000);
        assertFalse(ReflectionHelpers.<Boolean>callStaticMethod(CpuTempHelper.class, "isCoolDownDue"));
        PreferenceUtils.putLong("cpu_temp_clean_time", now - 3 * 60 * 1000);
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(CpuTempHelper.class, "isCoolDownDue"));
        PreferenceUtils.remove("cpu_temp_clean_time");
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(CpuTempHelper.class, "isCoolDownDue"));
    }

    @Test public void aFailedScanShowsTheWarningStateNotTheCooledResult() {
        final List<String> calls = new ArrayList<>();
        TempStateCallback view = new TempStateCallback() {
            public void bindSource(CpuTempInfo info) { calls.add("bindSource"); }
            public void onScanStart() { calls.add("onScanStart"); }
            public void onFinish() { calls.add("onFinish"); }
            public void onWarning() { calls.add("onWarning"); }
            public void onDanger() { calls.add("onDanger"); }
        };
        // The scan's result is null when building it fails.
        new CpuTempPresenter(app, view).dispatchResult();
        assertEquals("[onWarning]", calls.toString());
    }
}
