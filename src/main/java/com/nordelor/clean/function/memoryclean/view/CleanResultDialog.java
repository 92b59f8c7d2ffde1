/*
 * Shows a borderless, undimmed dialog that reports how much was cleaned, with an ad area below the
 * text. createContentView inflates the layout and caches the result TextView and ad container,
 * which showResult fills after calling show(). showResult picks the ad view from what it is given:
 * a native view when a config is present, a wrapped banner for three known ad types, or a default
 * view that closes the dialog when clicked.
 */
package com.nordelor.clean.function.memoryclean.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivio.BatBannerAd;
import com.obrivio.BatRectangleBanner;
import com.nordelor.clean.R;
import com.nordelor.clean.dailog.base.BaseDialog;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.nordelor.clean.function.ad.view.BannerContainerView;
import com.nordelor.clean.function.ad.view.MobvstaDefaultView;
import com.nordelor.clean.function.ad.view.NativeABView;
import com.nordelor.clean.utils.JsonUtils;
import com.obridor.ads.AdView;

public class CleanResultDialog extends BaseDialog {

    private View contentView;
    private TextView resultText;

    private ViewGroup adContainer;

    /**
     * The constructor's context, used for inflation, string lookup and the native and default ad
     * views.
     */
    private Context context2;

    public CleanResultDialog(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    public View createContentView() {
        contentView = View.inflate(context2, R.layout.clean_result_view, null);
        resultText = (TextView) contentView.findViewById(R.id.clean_result_tv);
        adContainer = (ViewGroup) contentView.findViewById(R.id.ad_group);
        contentView.findViewById(R.id.clean_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    @Override
    protected void initWindow() {
        // Window features have to be requested before content is set, so this runs ahead of it;
        // the transparent drawable removes the default window background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        getWindow().setDimAmount(0);
    }

    @Override
    public void applyBackground() {

    }

    public void showResult(boolean success, String cleanedSize, Object adObject, AdBannerConfig config) {
        // resultText and adContainer are null until createContentView has run, and both are used
        // right after this call.
        show();

        // A null or empty size is reported as "50MB".
        if (TextUtils.isEmpty(cleanedSize)) {
            cleanedSize = "50MB";
        }

        // For example, "120MB" becomes "120MB " followed by the clean_result_state string.
        resultText.setText(cleanedSize + " " + JsonUtils.getString(context2, R.string.clean_result_state));

        if (adObject != null) {
            // With a config, any non-null ad object goes to NativeABView, whatever its type.
            if (config != null) {
                NativeABView mNativeAdView = new NativeABView(context2);
                mNativeAdView.setData(adObject, config, "YOUR_AD_UNIT_ID");
                adContainer.addView(mNativeAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // Without a config, only BatBannerAd, BatRectangleBanner and AdView are
                // recognized; any other object leaves mAdView null, and nothing is added.
                View mAdView = null;
                if (adObject instanceof BatBannerAd) {
                    BatBannerAd ad = (BatBannerAd) adObject;
                    mAdView = ad.getView();
                } else if (adObject instanceof BatRectangleBanner) {
                    BatRectangleBanner ad = (BatRectangleBanner) adObject;
                    mAdView = ad.getView();
                } else if (adObject instanceof AdView) {
                    mAdView = (AdView) adObject;
                }
                if (mAdView != null) {
                    BannerContainerView bannerContainerView = new BannerContainerView(context);
                    View mBannerView = bannerContainerView.attachView(mAdView);
                    adContainer.addView(mBannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

        } else {
            // With no ad object, a MobvstaDefaultView fills the slot, and its ad click dismisses
            // the dialog.
            final MobvstaDefaultView mDefaultADView = new MobvstaDefaultView(context2);
            mDefaultADView.setMovstaClickListener(new MobvstaDefaultView.MovstaClickListener() {
                @Override
                public void onAdClick() {
                    dismiss();
                }
            });
            adContainer.addView(mDefaultADView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
