/*
 * Shows the result-screen ad card: a recommendation list, an optional extra view above it, and an
 * ad whose wrapper depends on an A/B test query. setData fills the recommendations first. If there
 * is an ad object, it then queries the test for a placement and adds a native or banner view to
 * adContainer. Views are only ever added to adContainer, never removed. playEntranceAnimation
 * slides the card up from below the screen, then calls stopShimmer. The close button hides the SDK
 * content area.
 */
package com.nordelor.clean.function.ad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrivio.BatBannerAd;
import com.obrivio.BatRectangleBanner;
import com.nordelor.clean.R;
import com.nordelor.clean.abtest.AbTest;
import com.nordelor.clean.abtest.AbTestFactory;
import com.nordelor.clean.abtest.AbTestGroupChecker;
import com.nordelor.clean.function.ad.adapter.RecommendCardAdapter;
import com.nordelor.clean.function.ad.adapter.RecommendDecoration;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.nordelor.clean.function.ad.model.RecommendItem;
import com.nordelor.clean.function.ad.placement.AdIdMapper;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.view.ShimmerFrameLayout;
import com.obridor.ads.AdView;

import java.util.List;

public class CleanResultAdView extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private ImageView bannerImage;
    private ImageView iconImage;
    private RecyclerView recommendList;
    private Button actionButton;
    private FrameLayout adContainer;
    private RelativeLayout bannerContainer;
    private ShimmerFrameLayout shimmerLayout;

    private LinearLayout sdkContent;
    private LinearLayout admobContainer;
    private RecommendCardAdapter recommendAdapter;

    private ImageView closeButton;


    /**
     * Captured once in initViews; used as the starting translationY, so the card begins one screen
     * height below its laid-out place.
     */
    private int screenHeight;

    public CleanResultAdView(Context context) {
        this(context, null, 0);
    }

    public CleanResultAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so inflation and view lookup happen once per instance.
     */
    public CleanResultAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // A non-null root with the two-argument inflate attaches the layout's root as a child of
        // this FrameLayout, so findViewById searches inside it.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ad_native_clean_result_view, this);
        bannerContainer = (RelativeLayout) view.findViewById(R.id.ad_banner_container);
        titleView = (TextView) view.findViewById(R.id.ad_native_clean_reuslt_title);
        descView = (TextView) view.findViewById(R.id.ad_native_clean_result_desc);
        bannerImage = (ImageView) view.findViewById(R.id.ad_native_clean_result_banner);
        iconImage = (ImageView) view.findViewById(R.id.ad_native_clean_reuslt_icon);
        closeButton = (ImageView) view.findViewById(R.id.ad_native_clean_close_ad);
        // This view is the listener; onClick reacts only to closeButton.
        closeButton.setOnClickListener(this);

        actionButton = (Button) view.findViewById(R.id.ad_native_clean_result_btn);

        shimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);

        sdkContent = (LinearLayout) view.findViewById(R.id.ad_native_sdk_content);
        admobContainer = (LinearLayout) view.findViewById(R.id.ad_native_admob_container);


        adContainer = (FrameLayout) view.findViewById(R.id.ad_native_container);

        recommendList = (RecyclerView) view.findViewById(R.id.ad_native_clean_result_recommend_card_list);
        recommendList.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendAdapter = new RecommendCardAdapter(getContext());
        recommendList.addItemDecoration(new RecommendDecoration(getContext()));
        recommendList.setAdapter(recommendAdapter);

        screenHeight = ScreenUtils.getScreenHeight(getContext());
    }

    /**
     * 设置数据
     *
     * @param nativeConfig          ad info
     * @param adId                  ad id
     * @param recommendationEntries recommendation cards
     */
    public void setData(final Object adObject,
                        final AdBannerConfig nativeConfig,
                        final String adId,
                        List<RecommendItem> recommendationEntries,
                        View adView) {

        // Recommendations are applied before the ad and independently of it. An empty or null list
        // leaves the adapter and the extra adView untouched, even when an ad follows.
        updateRecommendData(recommendationEntries, adView);

        // With a null adObject, only the recommendations are shown.
        if (adObject != null) {

            // Continues when a native config exists or the object is one of the three banner
            // types. For example, a BatNativeAd with a null nativeConfig adds nothing.
            if (nativeConfig != null || adObject instanceof BatBannerAd || adObject instanceof BatRectangleBanner || adObject instanceof AdView) {

                // With a config, the placement comes from the config's ad id and adId is not used.
                // The config takes precedence even when the object is a banner.
                if (nativeConfig != null) {
                    LogUtils.d("TAG", "nativeInfo != null");
                    queryAbTest(AdIdMapper.getPlacementName(nativeConfig.getAdId()), new AbTest.AbTestCallback() {
                        @Override
                        public void onSuccess(String function, String testValue) {
                            LogUtils.d("wss", "onSuccess = function = " + function + " testValue = " + testValue);
                            // Only group "B" of this placement gets NativeOpimizView. Any other
                            // group, and a failed query, get NativeStandardView. Both are added at
                            // full width and wrap their height.
                            if (AbTestGroupChecker.isInGroup(AdIdMapper.getPlacementName(nativeConfig.getAdId()), "B", function, testValue)) {
                                NativeOpimizView optimizView = new NativeOpimizView(getContext());
                                adContainer.addView(optimizView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                                optimizView.setData(adObject, nativeConfig);
                            } else {
                                NativeStandardView standardView = new NativeStandardView(getContext());
                                adContainer.addView(standardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                                standardView.setData(adObject, nativeConfig);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            LogUtils.d("wss", "error = " + errorCode);
                            NativeStandardView standardView = new NativeStandardView(getContext());
                            adContainer.addView(standardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                            standardView.setData(adObject, nativeConfig);
                        }
                    });
                } else {


                    LogUtils.d("TAG", "nativeInfo == null");

                    // Without a config, adId is the only source of the placement name; a null adId
                    // adds nothing.
                    if (adId != null) {
                        final View wrapView;
                        if (adObject instanceof BatBannerAd) {


                            wrapView = ((BatBannerAd) adObject).getView();


                        } else if (adObject instanceof BatRectangleBanner) {
                            wrapView = ((BatRectangleBanner) adObject).getView();
                        } else if (adObject instanceof AdView) {
                            wrapView = ((AdView) adObject);
                        } else {
                            wrapView = null;
                        }


                        // wrapView is null when a BatBannerAd or BatRectangleBanner returns no
                        // view. In that case no test is queried and nothing is added.
                        if (wrapView != null) {
                            queryAbTest(AdIdMapper.getPlacementName(adId), new AbTest.AbTestCallback() {
                                @Override
                                public void onSuccess(String function, String testValue) {
                                    LogUtils.d("wss", "onSuccess = function = " + function + " testValue = " + testValue);

                                    // Banners keep their own size and are centred horizontally in
                                    // adContainer, while native views take the full width.
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    lp.gravity = Gravity.CENTER_HORIZONTAL;

                                    if (AbTestGroupChecker.isInGroup(AdIdMapper.getPlacementName(adId), "B", function, testValue)) {
                                        BannerContainerView containerView = new BannerContainerView(getContext()).attachView(wrapView);
                                        adContainer.addView(containerView, lp);
                                    } else {
                                        BannerContainerView containerView1 = new BannerContainerView(getContext()).attachView(wrapView);
                                        adContainer.addView(containerView1, lp);
                                    }
                                }

                                // A failed test query still shows the banner, in the same centred
                                // wrapper.
                                @Override
                                public void onFailure(int errorCode) {
                                    LogUtils.d("wss", "error = " + errorCode);
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    lp.gravity = Gravity.CENTER_HORIZONTAL;

                                    BannerContainerView containerView1 = new BannerContainerView(getContext()).attachView(wrapView);
                                    adContainer.addView(containerView1, lp);
                                }
                            });
                        }
                    }
                }
            }

        }
    }

    /**
     * Every query creates a new AbTest from the factory. The placement name is the key passed to
     * requestTest.
     */
    private void queryAbTest(String placementName, AbTest.AbTestCallback callback) {
        AbTest abTest = AbTestFactory.create();
        abTest.requestTest(placementName, callback);
    }

    /**
     * bannerContainer becomes visible only here, and only when at least one recommendation exists.
     * A non-null adView with an empty list is therefore never shown. The rules CENTER_HORIZONTAL
     * and CENTER_IN_PARENT centre adView both ways in bannerContainer.
     */
    private void updateRecommendData(List<RecommendItem> recommendationEntries, View adView) {
        if (recommendationEntries != null && recommendationEntries.size() > 0) {
            LogUtils.d("wss", "reFreshData");
            if (adView != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerContainer.addView(adView, lp);
                bannerContainer.setVisibility(VISIBLE);
            }
            recommendAdapter.setItems(recommendationEntries);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves translationY from screenHeight to 0 over 700 ms at constant speed. For example, on a
     * 1920 px tall screen the card starts 1920 px below its laid-out place and rises about 2.7 px
     * per ms.
     */
    public void playEntranceAnimation() {
        ObjectAnimator bannerAnimation = ObjectAnimator.ofFloat(this, "translationY", screenHeight, 0);
        bannerAnimation.setDuration(700);
        bannerAnimation.setInterpolator(new LinearInterpolator());
        bannerAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stopShimmer waits for the end of the animation rather than its start.
                super.onAnimationEnd(animation);
                stopShimmer();
            }
        });
        bannerAnimation.start();
    }

    /**
     * Delegates to the shimmer layout's b(), and is reached only from the entrance animation's end
     * listener.
     */
    private void stopShimmer() {
        shimmerLayout.b();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled. GONE removes sdkContent's space from the layout as
        // well as hiding it.
        if (v.equals(closeButton)) {
            sdkContent.setVisibility(GONE);
        }
    }
}
