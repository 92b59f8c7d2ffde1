package com.obridor.ads;

import android.content.Context;
import android.view.View;

import com.obridor.ads.mediation.NativeAdWrapper;

/**
 * A native ad of one placement: loaded through the mediation layer, then drawn by the app from
 * its title, body, call to action and images.
 */
public class NativeAd {

    /** An image of a native ad: its URL and size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Told when an AdMob native ad loads, with AdMob's own ad object. */
    public interface AdmobListener {
        void onAdmobAdLoaded(NativeAd nativeAd, Object admobAd);
    }

    private final Context context;
    private final String placementId;
    private NativeListener listener;
    private AdmobListener admobListener;
    private NativeAdWrapper wrapper;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setAdmobListener(AdmobListener admobListener) {
        this.admobListener = admobListener;
    }

    public void loadAd(AdRequest adRequest) {
        // TODO(controller): NativeController
    }

    public Object[] getObject() {
        return wrapper == null ? null : wrapper.getNativeAdObject();
    }

    public String getAdTitle() {
        return wrapper == null ? null : wrapper.getAdTitle();
    }

    public String getAdBody() {
        return wrapper == null ? null : wrapper.getAdBody();
    }

    public String getCallToAction() {
        return wrapper == null ? null : wrapper.getCallToAction();
    }

    public Image getAdIcon() {
        return wrapper == null ? null : wrapper.getAdIcon();
    }

    public Image getCoverImage() {
        return wrapper == null ? null : wrapper.getCoverImage();
    }

    public void registerViewForInteraction(View view) {
        if (wrapper != null) {
            wrapper.registerViewForInteraction(view);
        }
    }
}
