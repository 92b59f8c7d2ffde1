package com.obridor.ads.mediation;

import android.content.Context;
import android.view.View;

import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;

/**
 * A network adapter's banner side: loads a banner for a placement and hands over its view.
 */
public interface MediationBannerAdapter {

    void loadBannerAd(Context context, String placementId, MediationBannerListener listener,
                      AdRequest adRequest, AdSize adSize);

    View getView(String placementId);

    void onDestroy();
}
