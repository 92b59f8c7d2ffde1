/*
 * Opens the luck screen when the network is up, and renders one loaded ad object into a caller's
 * ViewGroup. renderAd picks a builder by the object's runtime type. A mediation NativeAd goes
 * through buildMediationView, and a BatNativeAd with a 1200x627 creative goes through
 * buildFacebookLayout. The two banner types are wrapped in a BannerContainerView. Whatever
 * container results is centred in the parent and handed to an AnimationHelper that reports to the
 * caller's listener. The helper keeps no state besides its lazily created singleton.
 */
package com.nordelor.clean.function.ad.luck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrivio.Ad;
import com.obrivio.BatNativeAd;
import com.obrivio.BatRectangleBanner;
import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.view.BannerContainerView;
import com.nordelor.clean.function.ad.view.FacebookAdLayout;
import com.nordelor.clean.function.ad.view.JumpButton;
import com.nordelor.clean.function.ad.view.NativieMediationAdView;
import com.nordelor.clean.toast.ToastHelper;
import com.nordelor.clean.utils.NetworkUtils;
import com.facebook.ads.AdChoicesView;
import com.obridor.ads.AdView;
import com.obridor.ads.NativeAd;
import com.squareup.picasso.Picasso;

public class LuckAdHelper {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static LuckAdHelper instance;

    private LuckAdHelper() {
    }

    public static LuckAdHelper getInstance() {
        if (instance == null) {

            instance = new LuckAdHelper();
        }
        return instance;
    }

    /**
     * Starts TryLuckActivity only when NetworkUtils reports a connection; otherwise it shows a
     * short toast and does nothing else. The key travels as the "luck_facebook_key" extra.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the activity.
     */
    public static void startTryLuck(Context context, String key) {
        if (NetworkUtils.isConnected(context)) {
            Intent i = new Intent(context, TryLuckActivity.class);
            i.putExtra("luck_facebook_key", key);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            ToastHelper.showText(context, "network is error!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Nothing is added or animated when object is null or of an unhandled type, or when a
     * BatNativeAd has no ads or no 1200x627 creative, because adContainer then stays null.
     * iconImage and backgroundImage are used only on the BatNativeAd path; the native path loads
     * its images by URL, and banners bring their own view.
     */
    public void renderAd(final Activity activity, ViewGroup viewGroup, Object object, Bitmap iconImage, Bitmap backgroundImage, AnimationHelper.AnimationListener listener) {
        if (object != null) {
            View adContainer = null;
            if (object instanceof NativeAd) {
                NativeAd ad = (NativeAd) object;


                AdChoicesView adChoicesView = null;
                // An AdChoicesView is created only when the first element of getObject() is a
                // Facebook native ad. Otherwise null is passed on, and buildMediationView leaves
                // the choice container as inflated.
                if (((NativeAd) object).getObject()[0] instanceof com.facebook.ads.NativeAd) {
                    com.facebook.ads.NativeAd fbAd = (com.facebook.ads.NativeAd) ((NativeAd) object).getObject()[0];
                    adChoicesView = new AdChoicesView(activity, fbAd, true);
                }
                final String adTitle = ad.getAdTitle();
                String adCallToAction = ad.getCallToAction();
                String adBody = ad.getAdBody();

                NativeAd.Image image = ad.getAdIcon();

                String coverImageUrl = null;
                // The cover URL stays null when the ad has no cover image, which makes
                // buildMediationView skip the cover load.
                if (ad.getCoverImage() != null) {

                    coverImageUrl = ad.getCoverImage().getUrl();
                }


                adContainer = buildMediationView(ad, activity, viewGroup, adChoicesView, coverImageUrl, image, adTitle, adBody, adCallToAction);

            } else if (object instanceof BatNativeAd) {
                BatNativeAd ad = (BatNativeAd) object;
                if (ad.getAds() != null && ad.getAds().size() > 0) {

                    Ad ad1 = ad.getAds().get(0);

                    // Only the first ad is used, and only if it has at least one 1200x627
                    // creative. The creative itself is not read here; its presence just gates
                    // rendering.
                    if (ad1.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627) != null && ad1.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).size() > 0) {

                        String title = ad1.getName();
                        float rating = ad1.getRate();
                        String cta = ad1.getAdCallToAction();
                        String body = ad1.getDescription();
                        FacebookAdLayout facebookAdLayout = buildFacebookLayout(activity, viewGroup, rating, title, body, iconImage, backgroundImage);
                        // The cast requires the facebook_ad_layout to supply a JumpButton under
                        // the click-button id, or it throws ClassCastException.
                        JumpButton button = (JumpButton) facebookAdLayout.getClickBtn();


                        // Falls back to the fixed label "Install Now" when the ad gives no
                        // call-to-action text.
                        if (!TextUtils.isEmpty(cta)) {
                            button.setText(cta);
                        } else button.setText("Install Now");
                        // The close icon finishes the hosting activity, unless it is already
                        // finishing.
                        facebookAdLayout.getCloseView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (activity != null && !activity.isFinishing()) activity.finish();
                            }
                        });

                        // Interaction is registered on the button alone, with the exact Ad entry
                        // chosen above, not on the whole layout.
                        ad.registerView(button, ad1);
                        adContainer = facebookAdLayout;
                    }
                }
            } else if (object instanceof BatRectangleBanner) {
                View bannerView = ((BatRectangleBanner) object).getView();
                if (bannerView != null) {

                    // A rectangle banner whose getView() returns null produces no container, so
                    // nothing is shown.
                    adContainer = new BannerContainerView(activity).attachView(bannerView);
                }
            } else if (object instanceof AdView) {
                adContainer = new BannerContainerView(activity).attachView(((AdView) object));
            }


            if (adContainer != null) {
                RelativeLayout.LayoutParams normalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                normalParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // addView throws if the child already has a parent, so a container already
                // attached to viewGroup is removed first.
                if (adContainer.getParent() != null) viewGroup.removeView(adContainer);

                viewGroup.addView(adContainer, normalParams);
                // A new AnimationHelper is built for every render and bound to this container and
                // its parent.
                AnimationHelper helper = new AnimationHelper(0, viewGroup, adContainer);
                helper.setListener(listener);
                helper.start();
            }

        }

    }


    /**
     * Inflates with viewGroup only for layout params (attachToRoot false), so the caller must add
     * the result itself. A null or empty title or description, or a null bitmap, hides that view
     * with GONE rather than leaving it blank, so the card shrinks around what remains. The rating
     * is always set, even when it is 0.
     */
    private FacebookAdLayout buildFacebookLayout(Context context, ViewGroup viewGroup, float rating, String title, String description, Bitmap iconImage, Bitmap backgroundImage) {

        FacebookAdLayout facebookAdLayout = (FacebookAdLayout) LayoutInflater.from(context).inflate(R.layout.facebook_ad_layout, viewGroup, false);
        facebookAdLayout.getRatingView().setScore(rating);
        if (!TextUtils.isEmpty(title)) facebookAdLayout.getTitle().setText(title);
        else facebookAdLayout.getTitle().setVisibility(View.GONE);

        if (!TextUtils.isEmpty(description))
            facebookAdLayout.getDescription().setText(description);
        else facebookAdLayout.getDescription().setVisibility(View.GONE);

        ImageView iconView = facebookAdLayout.getIcon();
        if (iconImage != null) iconView.setImageBitmap(iconImage);
        else iconView.setVisibility(View.GONE);

        ImageView backgroundView = facebookAdLayout.getBackGround();
        if (backgroundImage != null)
            backgroundView.setImageBitmap(backgroundImage);
        else backgroundView.setVisibility(View.GONE);
        return facebookAdLayout;
    }

    /**
     * Unlike buildFacebookLayout, missing fields leave the inflated defaults in place instead of
     * hiding views. Cover and icon load asynchronously through Picasso, so they may appear after
     * the view is attached. Only the action view is passed to registerViewForInteraction.
     */
    public View buildMediationView(NativeAd ad, Context context, ViewGroup viewGroup, AdChoicesView adChoicesView, String coverImageUrl, NativeAd.Image icon, String title, String body, String cta) {
        NativieMediationAdView adView = (NativieMediationAdView) LayoutInflater.from(context).inflate(R.layout.luck_native_layout, viewGroup, false);
        if (adChoicesView != null) {
            FrameLayout mediaView = adView.getChoiceContainer();
            // Clears whatever the layout put in the choice slot, so the AdChoicesView is its only
            // child, on a white background.
            mediaView.removeAllViews();
            mediaView.addView(adChoicesView);
            mediaView.setBackgroundColor(Color.WHITE);
        }

        if (coverImageUrl != null) {
            ImageView coverImageView = adView.getCover();
            Picasso.with(context).load(coverImageUrl).into(coverImageView);
        }
        if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
            Picasso.with(context).load(icon.getUrl()).into(adView.getIcon());
        }


        if (!TextUtils.isEmpty(title)) {

            adView.getTitle().setText(title);
        }

        if (!TextUtils.isEmpty(body)) {
            adView.getBody().setText(body);
        }


        if (!TextUtils.isEmpty(cta)) {
            adView.getAction().setText(cta);
        }


        ad.registerViewForInteraction(adView.getAction());


        return adView;
    }
}
