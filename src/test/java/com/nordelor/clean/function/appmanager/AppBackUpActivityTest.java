/*
 * Fills the backup folder with two files: the app's own APK, copied from the resource APK that
 * Robolectric builds, and ten zero bytes named broken.apk. It then opens AppBackUpActivity and
 * checks each row's name, version and installed state. Tapping the installed APK's row must start
 * an install intent through the file provider. Checking the other row enables the delete button,
 * whose click removes only that file. showRows runs the main looper and a manual layout until the
 * list shows the expected number of rows, and fails after fifteen seconds.
 */
package com.nordelor.clean.function.appmanager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.appmanager.config.ProtectedAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The backup list (the app manager's back-up-list button opens it) over two files in the backup folder. */
@RunWith(RobolectricTestRunner.class)
public class AppBackUpActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void showRows(RecyclerView list, int count) {
        // The deadline uses the wall clock, because idleFor only advances the looper's clock and
        // could not bound the loop.
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Measuring and laying out on every pass at a 1080 by 1920 frame makes the
            // RecyclerView bind rows for its current data, so getChildCount follows the adapter.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // The time check comes after the looper pass, so each call runs at least one pass, and
            // fail throws out of the do-while.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        } while (!list.isShown() || list.getChildCount() != count);
    }

    @Test public void backupListInstallsATappedApkAndDeletesCheckedOnes() throws Exception {
        File dir = new File(ProtectedAppConfig.BACKUP_DIR);
        dir.mkdirs();
        // The app's own APK (installed) and a file that is no APK.
        Properties config = new Properties();
        // The Android Gradle plugin puts test_config.properties on the test classpath; its
        // android_resource_apk entry names the built resource APK, which serves here as a real APK
        // of the app's own package.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File own = new File(dir, "Cleaner.apk");
        // Files.copy throws FileAlreadyExistsException if Cleaner.apk is already in the folder.
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), own.toPath());
        File broken = new File(dir, "broken.apk");
        // Ten zero bytes cannot be read as an APK, so this row can show only its file name and the
        // not-installed state.
        Files.write(broken.toPath(), new byte[10]);

        AppBackUpActivity screen = Robolectric.buildActivity(AppBackUpActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.back_list);
        // Both files must appear as rows before any row is read.
        showRows(list, 2);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The first row shows the label and version read from the copied APK, and its package is
        // installed.
        assertEquals("Cool Cleaner", text(first, R.id.tv_app_name));
        assertEquals("V1.0", text(first, R.id.tv_version));
        assertEquals("Installed", text(first, R.id.tv_installed));
        assertEquals("broken.apk", text(second, R.id.tv_app_name));
        assertEquals("Not installed", text(second, R.id.tv_installed));

        // Tapping the row's item view, not its checkbox, asks to install the file.
        first.findViewById(R.id.item).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI carries the provider's authority, a backup path segment and the file
        // name; the flag checked next lets the installer read it.
        assertEquals("content://com.nordelor.clean.fileprovider/backup/Cleaner.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        View delete = screen.findViewById(R.id.bt_delete);
        // Nothing is checked yet, so delete starts disabled.
        assertFalse(delete.isEnabled());
        second.findViewById(R.id.checkbox).performClick();
        assertTrue(delete.isEnabled());
        // Deleting removes only the checked file, and the installed APK stays.
        delete.performClick();
        assertFalse(broken.exists());
        assertTrue(own.exists());
        // After the deletion the list must shrink to a single row.
        showRows(list, 1);
    }

}
