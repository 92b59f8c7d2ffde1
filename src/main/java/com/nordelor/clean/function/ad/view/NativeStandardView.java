package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.obridor.ads.NativeAd;
import com.obrivio.Ad;
import com.obrivio.BatNativeAd;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Standard native ad card (A/B group A): icon, title and body in a row, then the call-to-action
 * button. It renders a mediation NativeAd or the first offer of a BatNativeAd; any other object
 * leaves the card empty and hidden. Only the button is registered for ad interaction.
 */
public class NativeStandardView extends LinearLayout {

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView bodyView;
    protected Button actionButton;
    protected FrameLayout choiceContainer;

    public NativeStandardView(Context context) {
        this(context, null);
    }

    public NativeStandardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        buildViews();
    }

    /**
     * Adds the card's child views. The header row holds the icon, the texts and the AdChoices
     * container; the button fills the width below it.
     */
    protected void buildViews() {
        addView(buildHeaderRow(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(buildActionButton(), actionParams());
    }

    protected View buildHeaderRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        row.addView(iconView, new LayoutParams(dp(48), dp(48)));

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        bodyView = new TextView(getContext());
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        bodyView.setTextColor(Color.GRAY);
        bodyView.setMaxLines(2);
        bodyView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(bodyView);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = dp(12);
        row.addView(texts, textParams);

        choiceContainer = new FrameLayout(getContext());
        row.addView(choiceContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    protected View buildActionButton() {
        actionButton = new Button(getContext());
        actionButton.setAllCaps(false);
        return actionButton;
    }

    protected LayoutParams actionParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
        params.topMargin = dp(12);
        return params;
    }

    /**
     * Shows the ad. config is not read by the card itself; it belongs to the slot the ad came
     * from.
     */
    public void setData(Object ad, AdBannerConfig config) {
        if (ad instanceof NativeAd) {
            bindNativeAd((NativeAd) ad);
        } else if (ad instanceof BatNativeAd) {
            bindBatNativeAd((BatNativeAd) ad);
        } else {
            setVisibility(GONE);
        }
    }

    private void bindNativeAd(NativeAd ad) {
        NativeAd.Image icon = ad.getAdIcon();
        NativeAd.Image cover = ad.getCoverImage();
        bindTexts(ad.getAdTitle(), ad.getAdBody(), ad.getCallToAction());
        loadImage(iconView, icon != null ? icon.getUrl() : null);
        bindCover(cover != null ? cover.getUrl() : null);

        // A Facebook ad must carry its AdChoices badge.
        Object[] objects = ad.getObject();
        choiceContainer.removeAllViews();
        if (objects != null && objects.length > 0 && objects[0] instanceof com.facebook.ads.NativeAd) {
            choiceContainer.addView(new AdChoicesView(getContext(), (com.facebook.ads.NativeAd) objects[0], true));
        }
        ad.registerViewForInteraction(actionButton);
    }

    private void bindBatNativeAd(BatNativeAd ad) {
        List<Ad> ads = ad.getAds();
        if (ads == null || ads.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        Ad offer = ads.get(0);
        bindTexts(offer.getName(), offer.getDescription(), offer.getAdCallToAction());
        loadImage(iconView, offer.getIcon());
        List<String> covers = offer.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
        bindCover(covers != null && !covers.isEmpty() ? covers.get(0) : null);
        ad.registerView(actionButton, offer);
    }

    private void bindTexts(String title, String body, String callToAction) {
        setVisibility(VISIBLE);
        titleView.setText(title);
        bodyView.setText(body);
        bodyView.setVisibility(TextUtils.isEmpty(body) ? GONE : VISIBLE);
        // The same fallback as the lucky-try card when the ad has no call-to-action text.
        actionButton.setText(TextUtils.isEmpty(callToAction) ? "Install Now" : callToAction);
    }

    /**
     * The standard card has no cover image.
     */
    protected void bindCover(String coverUrl) {
    }

    protected void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            Picasso.with(getContext()).load(url).into(imageView);
        }
    }

    protected int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
