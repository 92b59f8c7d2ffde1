/*
 * Drives the guide activity under Robolectric on one shared instance, so each step starts from the
 * state the previous one left. It checks that the pager holds three pages and that the indicator
 * dots follow the current page. It checks that the last page swaps the dots for Enter and the
 * rights tip, and that going back to page 0 restores them. Finally it checks that the policy
 * link's span opens its URL with a view intent.
 */
package com.nordelor.clean.function.guide;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordelor.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static com.nordelor.clean.WindowTap.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guide's pages, dots (tapped through the window) and privacy link (the privacy box and Enter: AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Returns the drawable resource that the i-th indicator child was created from, read through
     * Robolectric's drawable shadow; every child must be an ImageView or the cast fails.
     */
    private static int dot(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test public void threePagesWithDotsTheLastShowsEnterAndTheLinkOpensThePolicy() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.clean_guide_pager);
        LinearLayout dots = guide.findViewById(R.id.clean_guide_indictor);
        View enter = guide.findViewById(R.id.clean_guide_enter_content);
        View tips = guide.findViewById(R.id.guide_right_reserved_tips);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.clean_guide_dot_cur, dot(dots, 0));
        assertEquals(R.drawable.clean_guide_dot_nocur, dot(dots, 1));
        assertEquals(View.GONE, enter.getVisibility());

        // The tap on dot 1 alone must move the pager to page 1, and the current-dot drawable must
        // move from child 0 to child 1.
        tap(guide, dots.getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.clean_guide_dot_nocur, dot(dots, 0));
        assertEquals(R.drawable.clean_guide_dot_cur, dot(dots, 1));

        // The last page hides the dots and shows Enter and the rights tip; going back undoes it.
        tap(guide, dots.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals(View.VISIBLE, tips.getVisibility());
        pager.setCurrentItem(0);
        // Idling the main looper runs queued work after setCurrentItem, so the visibility and
        // drawable checks below see the finished page change.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(View.GONE, enter.getVisibility());
        assertEquals(R.drawable.clean_guide_dot_cur, dot(dots, 0));

        TextView link = guide.findViewById(R.id.clean_guide_link);
        // Collects every URLSpan over the whole text; spans[0] needs the link text to carry at
        // least one, or indexing throws.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.getText().length(), URLSpan.class);
        assertEquals("http://www.app.example/explain/policy.htm", spans[0].getURL());
        // Clicking the span directly uses URLSpan's own behaviour, whose started ACTION_VIEW
        // intent the activity shadow records.
        spans[0].onClick(link);
        Intent open = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.app.example/explain/policy.htm", open.getDataString());
    }
}
