/*
 * Unity's extended ad listener callbacks, plus a lookup of the current placement id.
 */
package com.calnevio.ads.mediation.unity;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public interface UnityAdapterDelegate extends IUnityAdsExtendedListener {

    String getPlacementId();

}
