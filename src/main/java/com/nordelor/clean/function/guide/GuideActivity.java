/*
 * Shows a three-page intro on first start and otherwise goes straight to the main screen. onCreate
 * binds the views and jumps to MainActivity when the stored first-launch flag is false. It then
 * builds the pager, the privacy-policy link and the dot indicators. Swipes and dot taps both go
 * through updateIndicator, which keeps currentPage and the highlighted dot in step, while the page
 * listener shows the Enter area only on the last page. Tapping Enter clears the flag so later
 * starts skip this screen.
 */
package com.nordelor.clean.function.guide;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导页
 *
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    //views
    @Bind(R.id.clean_guide_pager)
    protected ViewPager mViewPager;
    @Bind(R.id.clean_guide_indictor)
    protected LinearLayout mIndictor;
    @Bind(R.id.clean_guide_enter)
    protected Button mEnter;
    @Bind(R.id.clean_guide_link)
    protected TextView mLink;
    @Bind(R.id.clean_guide_checked)
    protected CheckBox mPrivacy;
    @Bind(R.id.clean_guide_enter_content)
    protected LinearLayout mEnterContent;
    @Bind(R.id.guide_right_reserved_tips)
    protected TextView mGuideRightReservedTips;
    //resources
    private static final int layouts[] = new int[]{
            R.layout.clean_guide_view1,
            R.layout.clean_guide_view2,
            R.layout.clean_guide_view3};
    private GuidePagerAdapter pagerAdapter;
    private ImageView[] indicators;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_guide_view);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout and throws if one is missing.
        ButterKnife.bind(this);
        logPackageInfo();
        // finish() only schedules the close, so when the flag is false the rest of onCreate still
        // runs before the activity goes away.
        checkFirstLaunch();
        setupViews();
        setupIndicators();

        Map<String,Object> map=new HashMap<String,Object>();
        map.put("af_class","GuideActivity");
        map.put("af_content_type","TEST");
        AppsFlyerLib.getInstance().trackEvent(this,AFInAppEventType.CONTENT_VIEW,map);
    }

    private void logPackageInfo() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            Log.i("test", "packageInfo:appName:" + pi.applicationInfo.loadLabel(getPackageManager()));
            Log.i("test", "packageInfo:first:" + new Date(pi.firstInstallTime));
            Log.i("test", "packageInfo:last:" + new Date(pi.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag defaults to true, so a missing preference counts as a first launch; only onClick
     * writes it as false, and any exception here leaves the guide showing.
     */
    private void checkFirstLaunch() {
        try {
            // 检测第一次启动
            boolean first_launcher_SD = PreferenceUtils.getBoolean("first_launcher_clean", true);
            if (!first_launcher_SD) {
                //不是第一次启动
                startMainActivity();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If inflating the pages runs out of memory, MainActivity is started in place of the guide
     * pages.
     */
    private void setupViews() {
        try {
            List<View> pages = new ArrayList<View>();
            for (int i = 0; i < layouts.length; i++) {
                pages.add(LayoutInflater.from(this).inflate(layouts[i], null));
            }
            pagerAdapter = new GuidePagerAdapter(pages);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.addOnPageChangeListener(new PageChangeListener());
            mEnter.setOnClickListener(this);
            Spanned str;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                str = Html.fromHtml("Agree to the <font color='#727171'><a href=\"http://www.app.example/explain/policy.htm\">Privacy Policy</a> </font><font color='#727171'><a href=\"http://www.app.example/explain/term.htm\"></a></font>",Html.FROM_HTML_MODE_LEGACY);
            } else {
                str = Html.fromHtml("Agree to the <font color='#727171'><a href=\"http://www.app.example/explain/policy.htm\">Privacy Policy</a> </font><font color='#727171'><a href=\"http://www.app.example/explain/term.htm\"></a></font>");
            }

            mLink.setText(str);
            // LinkMovementMethod makes the anchor spans clickable, so tapping the text opens the
            // policy page.
            mLink.setMovementMethod(LinkMovementMethod.getInstance());
            // Checked is set before the listener is attached, so this first change triggers
            // nothing and Enter keeps its layout-defined enabled state until the box is toggled.
            mPrivacy.setChecked(true);
            mPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mEnter.setEnabled(true);
                    } else {
                        mEnter.setEnabled(false);
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            startMainActivity();
        }
    }

    /**
     * Needs mIndictor to hold at least layouts.length children, each an ImageView, in page order;
     * each dot gets its page index as a tag for onClick and starts unhighlighted before dot 0 is
     * marked current.
     */
    private void setupIndicators() {
        indicators = new ImageView[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            indicators[i] = (ImageView) mIndictor.getChildAt(i);
            indicators[i].setImageResource(R.drawable.clean_guide_dot_nocur);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }
        currentPage = 0;
        indicators[currentPage].setImageResource(R.drawable.clean_guide_dot_cur);
    }

    @Override
    protected void initContent() {

    }


    /**
     * Out-of-range pages are ignored; a valid one moves the pager, which fires onPageSelected when
     * the page actually changes.
     */
    private void showPage(int page) {
        if (page < 0 || page >= layouts.length) {
            return;
        }
        mViewPager.setCurrentItem(page);
    }

    /**
     * Highlights the new dot and dims the old one, e.g. going from page 0 to 2 marks dot 2 current
     * and dot 0 not current, then stores 2; the same page or an out-of-range index changes
     * nothing.
     */
    private void updateIndicator(int newPage) {
        if (newPage < 0 || newPage >= layouts.length) {
            return;
        }
        if (currentPage != newPage) {

            indicators[newPage].setImageResource(R.drawable.clean_guide_dot_cur);
            indicators[currentPage].setImageResource(R.drawable.clean_guide_dot_nocur);
            currentPage = newPage;
        }
    }

    @Override
    public void onClick(View v) {
        // Only Enter and the indicator dots use this listener, so any other view is a dot whose
        // tag holds its Integer page index.
        if (v.equals(mEnter)) {
            startMainActivity();
            // Clearing the flag here is what makes checkFirstLaunch skip the guide on the next
            // start.
            PreferenceUtils.putBoolean("first_launcher_clean", false);
            finish();
        } else {
            int page = (int) v.getTag();
            showPage(page);
            updateIndicator(page);
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * On the last page (index 2 for three layouts) the dots are hidden and the Enter area and
         * rights tip are shown; any other page reverses that, so dots can only be tapped before
         * the last page.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == layouts.length - 1) {
                if (mIndictor.getVisibility() == View.VISIBLE) {
                    mIndictor.setVisibility(View.GONE);
                }
                if (mEnterContent.getVisibility() == View.GONE) {
                    mEnterContent.setVisibility(View.VISIBLE);
                }
                if (mGuideRightReservedTips.getVisibility() == View.GONE) {
                    mGuideRightReservedTips.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIndictor.getVisibility() == View.GONE) {
                    mIndictor.setVisibility(View.VISIBLE);
                }
                if (mEnterContent.getVisibility() == View.VISIBLE) {
                    mEnterContent.setVisibility(View.GONE);
                }
                if (mGuideRightReservedTips.getVisibility() == View.VISIBLE) {
                    mGuideRightReservedTips.setVisibility(View.GONE);
                }
            }
            // Keeps the dots in step with swipes, which do not pass through onClick.
            updateIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
