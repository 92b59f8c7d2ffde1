/*
 * Opens the rating prompt's dialogs over a bare Robolectric activity and presses their buttons by
 * their visible text. Pressing the cheers dialog's OK starts a view intent for the app's store
 * page and dismisses the dialog. A second showCheersDialog on the same prompt reshows that same
 * dialog object. Its cancel button then closes it and opens a separate feedback dialog. The
 * feedback dialog's OK starts a send intent carrying the address, a subject built from the version
 * name and a body that begins with the device brand.
 */
package com.nordelor.clean.function.guide.rating;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    /** The view of the dialog showing exactly this text, or null. */
    private static TextView find(View view, String text) {
        // Matches only the whole text exactly, depth first, returning the first hit; a label with
        // different spacing is not found, and press then fails on the null result.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void press(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        // Advancing the looper clock two seconds lets the dismiss animation finish, so isShowing
        // reflects the dialog's final state.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the slide-out animation
    }

    @Test public void cheersDialogRatesOnTheStoreOrLeadsToTheFeedbackMail() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RatingPrompt prompt = new RatingPrompt(activity);

        // With "120MB" first and an empty second argument, the description is expected as partone
        // + " 120MB " + junk_file + " " + parttwo, single spaces around the size.
        prompt.showCheersDialog("120MB", "", false);
        Dialog cheers = ShadowDialog.getLatestDialog();
        assertTrue(cheers.isShowing());
        View content = cheers.getWindow().getDecorView();
        assertNotNull(find(content, app.getString(R.string.score_guide_cheers)));
        assertNotNull(find(content, app.getString(R.string.score_guide_cheers_desc_partone) + " 120MB "
                + app.getString(R.string.score_guide_junk_file) + " "
                + app.getString(R.string.score_guide_cheers_desc_parttwo)));

        press(cheers, app.getString(R.string.score_guide_cheers_btn_ok));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.nordelor.cleaner", store.getDataString());
        assertFalse(cheers.isShowing());

        prompt.showCheersDialog("", "35MB", true);
        // The old cheers reference is checked, so showCheersDialog must reuse the same Dialog
        // object rather than build a new one.
        assertTrue(cheers.isShowing());
        press(cheers, app.getString(R.string.score_guide_cheers_btn_cancel));
        assertFalse(cheers.isShowing());
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Ensures the feedback prompt is a new dialog and not the cheers one with changed content.
        assertNotSame(cheers, feedback);
        assertTrue(feedback.isShowing());
        assertNotNull(find(feedback.getWindow().getDecorView(), app.getString(R.string.score_guide_feedback)));

        press(feedback, app.getString(R.string.score_guide_btn_ok));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL is a string array; only its first entry is checked.
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[Cool Cleaner " + AppUtil.getVersionName(app) + " android feedback]",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the prefix of the body is checked, since the rest holds further device details.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Device Brand:" + AppUtil.getDeviceBrand()));
        assertFalse(feedback.isShowing());
    }
}
