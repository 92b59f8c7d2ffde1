package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nordelor.clean.abtest.AbTest;
import com.nordelor.clean.abtest.AbTestFactory;
import com.nordelor.clean.abtest.AbTestGroupChecker;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.nordelor.clean.function.ad.placement.AdIdMapper;
import com.obridor.ads.AdView;
import com.obrivio.BatBannerAd;
import com.obrivio.BatRectangleBanner;

/**
 * Shows one loaded ad. A banner (mediation AdView or Bat banner) is wrapped in a
 * BannerContainerView; a native ad gets the card its A/B test group picks: group "B" the
 * optimized card, any other group or a failed query the standard one.
 */
public class NativeABView extends FrameLayout {

    private int mRequestSeq;

    public NativeABView(Context context) {
        super(context);
    }

    public NativeABView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param adObject the loaded ad; null shows nothing
     * @param config   the native slot's config, may be null
     * @param adId     the placement's ad id; when null the config's ad id keys the A/B test
     */
    public void setData(final Object adObject, final AdBannerConfig config, String adId) {
        mRequestSeq++;
        removeAllViews();
        if (adObject == null) {
            return;
        }
        View bannerView = null;
        if (adObject instanceof AdView) {
            bannerView = (AdView) adObject;
        } else if (adObject instanceof BatBannerAd) {
            bannerView = ((BatBannerAd) adObject).getView();
        } else if (adObject instanceof BatRectangleBanner) {
            bannerView = ((BatRectangleBanner) adObject).getView();
        }
        if (bannerView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            addView(new BannerContainerView(getContext()).attachView(bannerView), lp);
            return;
        }

        if (adId == null && config != null) {
            adId = config.getAdId();
        }
        final String placementName = AdIdMapper.getPlacementName(adId);
        final int seq = mRequestSeq;
        AbTest abTest = AbTestFactory.create();
        abTest.requestTest(placementName, new AbTest.AbTestCallback() {
            @Override
            public void onSuccess(String function, String testValue) {
                if (seq != mRequestSeq) {
                    return;
                }
                if (AbTestGroupChecker.isInGroup(placementName, "B", function, testValue)) {
                    showNative(new NativeOpimizView(getContext()), adObject, config);
                } else {
                    showNative(new NativeStandardView(getContext()), adObject, config);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (seq != mRequestSeq) {
                    return;
                }
                showNative(new NativeStandardView(getContext()), adObject, config);
            }
        });
    }

    private void showNative(NativeStandardView card, Object adObject, AdBannerConfig config) {
        removeAllViews();
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        card.setData(adObject, config);
    }
}
