/*
 * Robolectric test of the whitelist screens, reached from the boost screen's button and from
 * Settings. Helpers read the names shown in a screen's list, the package names kept in the store,
 * and the number of whitelist-change broadcasts sent so far. One test adds an app from the add
 * screen, removes two from the whitelist screen and checks the store and the broadcast count after
 * each step.
 */
package com.nordelor.clean.function.memoryclean.whitelist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.MemoryBoostTest;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.function.setting.CoolSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The whitelist screens, opened from the boost screen and from Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteListScreensTest {

    /**
     * Lays the list out at a fixed 1080×4000 px so its rows exist as children, then reads each
     * row's app name.
     */
    private static String names(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_whitelist);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names.toString();
    }

    /**
     * Clicks the row's minus area, then idles the main looper so the list and store updates posted
     * by the tap have run.
     */
    private static void tapMinus(Activity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.recycler_whitelist);
        list.getChildAt(row).findViewById(R.id.ll_minus).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String stored() {
        List<String> names = new ArrayList<>();
        for (JunkCategory app : DataManager.getInstance().getWhiteMemoryApps()) {
            names.add(app.getName());
        }
        return names.toString();
    }

    /**
     * Counts every broadcast with this action sent so far in the test, so the total grows step by
     * step: 1, then 3.
     */
    private static int changes() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.bmb.clean.MEMORY_WHITLIST_CHANGED_ACTION".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test public void theWhitelistIsListedAddedToAndRemovedFromAndEachChangeIsBroadcast() {
        MemoryBoostTest.grantUsageAccess();
        // With no cache, both apps leave the boost list empty, but they are still installed for
        // the add screen to list.
        MemoryBoostTest.install("com.example.maps", "Maps", 0);
        MemoryBoostTest.install("com.example.chat", "Chat", 0);
        JunkCategory bank = new JunkCategory();
        bank.setName("com.example.bank");
        bank.setDescription("Bank");
        bank.setIcon(new ColorDrawable(Color.RED));
        DataManager.getInstance().insertWhiteItem(1, bank);

        // From the boost screen's whitelist button.
        MemoryCleanActivity boost = MemoryBoostTest.openBoost();
        boost.findViewById(R.id.iv_add).performClick();
        Intent open = shadowOf(boost).getNextStartedActivity();
        assertEquals(WhiteListMinusActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<WhiteListMinusActivity> whiteScreen =
                Robolectric.buildActivity(WhiteListMinusActivity.class, open).setup();
        WhiteListMinusActivity white = whiteScreen.get();
        // The whitelisted entry is shown by its description, "Bank", rather than its package name.
        assertEquals("[Bank]", names(white));
        assertEquals(View.GONE, white.findViewById(R.id.rl_empty).getVisibility());

        // Its add button lists the installed apps; a tap whitelists one.
        white.findViewById(R.id.iv_add).performClick();
        Intent add = shadowOf(white).getNextStartedActivity();
        assertEquals(WhiteListAddActivity.class.getName(), add.getComponent().getClassName());
        WhiteListAddActivity adding = Robolectric.buildActivity(WhiteListAddActivity.class, add)
                .setup().get();
        // The add screen fills its list later, so the test waits for Maps to appear.
        MemoryBoostTest.await(() -> names(adding).contains("Maps"));
        assertEquals("[Chat, Maps]", names(adding));
        // Row 1 is Maps; the tap whitelists it, takes it off this list and sends one change
        // broadcast.
        tapMinus(adding, 1);
        assertEquals("[Chat]", names(adding));
        assertEquals("[com.example.bank, com.example.maps]", stored());
        assertEquals(1, changes());

        // Back on the whitelist, a minus tap takes an app off.
        whiteScreen.pause().resume();
        assertEquals("[Bank, Maps]", names(white));
        // Each tap removes the first row, so two taps empty the whitelist and send two more
        // broadcasts, 3 in total.
        tapMinus(white, 0);
        tapMinus(white, 0);
        assertEquals("[]", stored());
        assertEquals(3, changes());
        assertEquals(View.VISIBLE, white.findViewById(R.id.rl_empty).getVisibility());

        // Settings' ignored-apps row opens the same screen.
        CoolSettingActivity settings = Robolectric.buildActivity(CoolSettingActivity.class).setup().get();
        settings.findViewById(R.id.cool_setting_ignore_white).performClick();
        assertEquals(WhiteListMinusActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
