/*
 * Connects a mediation framework's adapter interface to the AppLovin SDK for three formats:
 * rewarded video, interstitial and banner. Each load call stores the caller's context and listener
 * in instance fields, checks them, then hands off to a private fetch method that registers SDK
 * callbacks. The matching show call, or getView for banners, later uses the objects that fetch
 * stored. Each callback that forwards an event checks its listener field for null first, so
 * onDestroy clearing the listeners drops later events. The initialized flag is static and shared
 * by every instance, while ad objects and listeners belong to each instance.
 */
package com.calnevio.ads.mediation.applovin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.c_2;
import com.applovin.c.a_2;
import com.applovin.c.b_2;
import com.applovin.c.d_2;
import com.applovin.c.e_2;
import com.applovin.c.g;
import com.applovin.c.j;
import com.applovin.c.n;
import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.IAdapterListener;
import com.obridor.ads.mediation.MediationBannerListener;
import com.obridor.ads.mediation.MediationInterstitialListener;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;

import java.util.Map;

public class ApplovinAdapter extends AbstractAdapter {
    private static final String TAG = "ApplovinAdapter";
    private static final String VERSION = "2.0.1";
    /**
     * Sent as the message alongside the SDK's integer code in the rewarded, interstitial and
     * banner load-failure callbacks.
     */
    private static final String ERROR_MSG = "Look at AppLovinErrorCodes.java for list of error codes.";

    /**
     * Static, so once any instance initializes, initialize on every later instance reports success
     * without calling the SDK again; nothing in this class sets it back to false.
     */
    private static boolean initialed = false;
    /**
     * Read from the request bundle in loadVideoAd and used only in log output.
     */
    private int placementType;
    /**
     * Replaced on each loadVideoAd call; showVideoAd and isVideoAdLoaded treat a null value as not
     * ready.
     */
    private AppLovinIncentivizedInterstitial myIncent;
    private String zzPlacementId;
    private MediationRewardedVideoAdListener mRewardedAdVideoListener;
    private MediationInterstitialListener mInterstitialListener;
    private MediationBannerListener mBannerListener;
    private AppLovinAdView mAdView;
    /**
     * Set in the interstitial fetch success callback together with interstitialAd;
     * showInterstitialAd needs both to be non-null.
     */
    private a_2 appLovinAd;
    private c_2 interstitialAd;
    /**
     * Overwritten by every initialize and load call, so the fetch and show methods always use the
     * most recent caller's context.
     */
    private Context mContext;

    public ApplovinAdapter(String version) {
        super(version);
    }

    /**
     * Passes this class's fully qualified name to the superclass as the version string.
     */
    public ApplovinAdapter() {
        super("com.calnevio.ads.mediation.applovin.ApplovinAdapter");
    }


    /**
     * Factory returning a new adapter; each call creates a separate instance with its own
     * listeners but sharing the static initialized flag.
     */
    public static AbstractAdapter startAdapter(String version) {
        return new ApplovinAdapter(version);
    }


    /**
     * Clearing the listeners means callbacks arriving after destruction fail their null checks and
     * forward nothing; the banner view, if one was created, is also given b().
     */
    @Override
    public void onDestroy() {
        mBannerListener = null;
        mInterstitialListener = null;
        mRewardedAdVideoListener = null;

        if (mAdView != null) {
            mAdView.b();
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Returns success early when the static flag is already set, even if the new context is null.
     * With a null context it reports failure code 1 and leaves the flag false, so a later call can
     * try again; otherwise it passes the context to n.b and sets the flag before reporting
     * success.
     */
    @Override
    public void initialize(Context mContext, String desId, IAdapterListener initListener) {
        Log.i(TAG, "initialize: " + desId);

        if (initialed) {
            Log.i(TAG, "already initialize");
            if (initListener != null) {
                initListener.onInitializationSucceeded(this);
            }
            return;
        }

        this.mContext = mContext;

        if (mContext == null) {
            Log.i(TAG, "Unable to request AppLovin rewarded video. Invalid context provided.");
            if (initListener != null) {
                initListener.onInitializationFailed(this, 1);
            }
        } else {
            n.b(this.mContext);
            initialed = true;
            if (initListener != null) {
                initListener.onInitializationSucceeded(this);
            }
        }

    }

    @Override
    public boolean isInitialized() {
        return initialed;
    }

    @Override
    public void loadVideoAd(final Context context, final String placementId,
                            final AdRequest adRequest, final MediationRewardedVideoAdListener adListener) {

        Log.i(TAG, "loadVideoAd: " + placementId);

        // The listener is stored before it is checked, so a null listener ends the call silently,
        // since no failure callback could be delivered. The placementId argument is only logged;
        // the zz placement id and the type come from the request bundle.
        this.mContext = context;
        this.mRewardedAdVideoListener = adListener;
        if (mRewardedAdVideoListener == null) {
            Log.i(TAG, "loadVideoAd: MediationRewardedVideoAdListener is null");
            return;
        }

        if (context == null) {
            mRewardedAdVideoListener.onAdFailedToLoad(this, 1, "context is null");
            return;
        }

        zzPlacementId = adRequest.getBundle().getString("mediation_sdk_placement_id");
        placementType = adRequest.getBundle().getInt("mediation_sdk_placement_type_5");

        Log.i(TAG, "loadVideoAd: placementType:" + placementType + " placementId:" + placementId + " zzPlacementId:" + zzPlacementId);
        // A fresh object replaces any previous one on every load, and fetchRewardedVideo depends
        // on it being non-null here.
        myIncent = AppLovinIncentivizedInterstitial.a(context);
        Log.i(TAG, "loadVideoAd: myIncen:" + myIncent);

        fetchRewardedVideo();

    }


    /**
     * When myIncent.a() already returns true, success is reported at once inside this call;
     * otherwise preloading starts and the result arrives later through its callback.
     */
    private void fetchRewardedVideo() {
        Log.i(TAG, "fetchRewardedVideo: ");
        if (myIncent.a()) {
            mRewardedAdVideoListener.onAdLoaded(this);
        } else {
            Log.i(TAG, "fetchRewardedVideo: is Ad not ReadyToDisplay");
            //预加载
            preloadRewardedVideo();
        }
    }


    //预加载
    private void preloadRewardedVideo() {
        Log.i(TAG, "preloadRewardedVideo: ");
        // Both outcomes come back through this callback; a failure passes the SDK's integer code
        // through unchanged with ERROR_MSG.
        myIncent.a(new d_2() {
            @Override
            public void adReceived(a_2 ad) {
                Log.i(TAG, "preloadRewardedVideo adReceived: ");
                if (mRewardedAdVideoListener != null) {
                    mRewardedAdVideoListener.onAdLoaded(ApplovinAdapter.this);
                }
            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.i(TAG, "preloadRewardedVideo failedToReceiveAd: " + i);

                if (mRewardedAdVideoListener != null) {
                    mRewardedAdVideoListener.onAdFailedToLoad(ApplovinAdapter.this, i, ERROR_MSG);
                }
            }
        });
    }


    @Override
    public void showVideoAd(String placementId) {

        Log.i(TAG, "showVideoAd: placementType:" + placementType);

        //判断预加载是否完成
        if (myIncent != null && myIncent.a()) {
            myIncent.a(mContext, new e_2() {
                //奖励回调
                @Override
                public void userRewardVerified(a_2 ad, Map<String, String> map) {
                    Log.i(TAG, "userRewardVerified: ");
                    // Logs every key and value the SDK returned with the verified reward.
                    for (String key : map.keySet()) {
                        Log.i(TAG, "userRewardVerified: " + key + "  " + map.get(key));
                    }
                    if (mRewardedAdVideoListener != null) {
                        // The reward item reads currency and amount from the map each time its
                        // getters run; amount is parsed with Integer.valueOf, so "10" yields 10
                        // and a non-numeric value throws NumberFormatException when getAmount is
                        // called.
                        mRewardedAdVideoListener.onRewarded(ApplovinAdapter.this, new RewardItem() {
                            @Override
                            public String getType() {
                                return map.get("currency");
                            }

                            @Override
                            public int getAmount() {
                                return Integer.valueOf(map.get("amount"));
                            }
                        });
                    }

                }

                //奖励超额
                @Override
                public void userOverQuota(a_2 ad, Map<String, String> map) {
                    // This and the three callbacks below are only logged; the rewarded listener
                    // hears nothing of over-quota, rejection, validation failure or a declined
                    // view.
                    Log.i(TAG, "userOverQuota: ");
                }

                //奖励被拒绝
                @Override
                public void userRewardRejected(a_2 ad, Map<String, String> map) {
                    Log.i(TAG, "userRewardRejected: ");
                }

                //验证请求失败
                @Override
                public void validationRequestFailed(a_2 ad, int i) {
                    Log.i(TAG, "validationRequestFailed: ");
                }

                //用户拒绝
                @Override
                public void userDeclinedToViewAd(a_2 ad) {
                    Log.i(TAG, "userDeclinedToViewAd: ");
                }
            }, new j() {
                @Override
                public void videoPlaybackBegan(a_2 ad) {
                    Log.i(TAG, "videoPlaybackBegan: ");
                    if (mRewardedAdVideoListener != null) {
                        mRewardedAdVideoListener.onVideoStarted(ApplovinAdapter.this);
                    }
                }

                @Override
                public void videoPlaybackEnded(a_2 ad, double v, boolean b) {
                    Log.i(TAG, "videoPlaybackEnded: ");
                    // The close is reported from adHidden below, once the ad is dismissed.
                    if (mRewardedAdVideoListener != null) {
                        mRewardedAdVideoListener.onVideoEnded(ApplovinAdapter.this);
                    }
                }
            }, new com.applovin.c.c_2() {
                @Override
                public void adDisplayed(a_2 ad) {
                    Log.i(TAG, "rewardedVideo adDisplayed: ");
                }

                @Override
                public void adHidden(a_2 ad) {
                    Log.i(TAG, "rewardedVideo adHidden: ");
                    if (mRewardedAdVideoListener != null) {
                        mRewardedAdVideoListener.onAdClosed(ApplovinAdapter.this);
                    }
                }
            }, new b_2() {

                @Override
                public void adClicked(a_2 ad) {
                    Log.i(TAG, "rewardedVideo adClicked: ");
                    if (mRewardedAdVideoListener != null) {
                        mRewardedAdVideoListener.onAdClicked(ApplovinAdapter.this);
                    }
                }
            });
        } else {
            Log.i(TAG, "showVideoAd: faild to show rewardedVideo");
            if (mRewardedAdVideoListener != null) {
                mRewardedAdVideoListener.onAdFailedToLoad(this, 6001, "ad is not ready to display");
            }
        }


    }

    @Override
    public boolean isVideoAdLoaded() {
        // Same readiness test as showVideoAd, so true means showVideoAd would take its display
        // branch at that moment.
        return myIncent != null && myIncent.a();
    }

    @Override
    public void loadInterstitialAd(final Context context, final String s, final MediationInterstitialListener listener, AdRequest adRequest) {
        Log.i(TAG, "loadInterstitialAd: ");

        this.mContext = context;
        this.mInterstitialListener = listener;

        if (mInterstitialListener == null) {
            Log.i(TAG, "loadInterstitialAd: mediationInterstitialListener is null");
            return;
        }
        if (context == null) {
            // The listener argument here is the same object just stored in mInterstitialListener,
            // so failure code 1 reaches the registered listener.
            listener.onAdFailedToLoad(this, 1, "context is null");
            return;
        }

        fetchInterstitial();
    }

    private void fetchInterstitial() {
        // Requests an ad of size g.c from the object reached through n.c(mContext).I(); the
        // interstitial wrapper and its listeners are created only on success, so
        // showInterstitialAd cannot display anything before a load succeeds.
        n.c(mContext).I().a(g.c, new d_2() {
            @Override
            public void adReceived(a_2 ad) {
                appLovinAd = ad;
                // A new wrapper is built on each successful load, replacing the previous wrapper
                // and its listeners.
                interstitialAd = AppLovinInterstitialAd.a(n.c(mContext), mContext);
                Log.i(TAG, "adReceived: ad:" + ad + " interstitialAd:" + interstitialAd);

                // The interstitial callbacks notify only the interstitial listener.
                interstitialAd.a(new com.applovin.c.c_2() {
                    @Override
                    public void adDisplayed(a_2 displayedAd) {
                        Log.i(TAG, "showInterstitial adDisplayed: ");
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onAdShow(ApplovinAdapter.this);
                        }
                    }

                    @Override
                    public void adHidden(a_2 hiddenAd) {
                        Log.i(TAG, "showInterstitial adHidden: ");
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onAdClosed(ApplovinAdapter.this);
                        }
                    }
                });

                interstitialAd.a(new b_2() {
                    @Override
                    public void adClicked(a_2 clickedAd) {

                        Log.i(TAG, "showInterstitial adClicked: ");
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onAdClicked(ApplovinAdapter.this);
                        }

                    }
                });

                // Playback callbacks are registered with empty bodies, so interstitial video start
                // and end are not forwarded.
                interstitialAd.a(new j() {
                    @Override
                    public void videoPlaybackBegan(a_2 playedAd) {

                    }

                    @Override
                    public void videoPlaybackEnded(a_2 playedAd, double v, boolean b) {

                    }
                });


                // onAdLoaded fires only after all three listeners are attached, so a show
                // triggered from inside onAdLoaded already has its callbacks in place.
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdLoaded(ApplovinAdapter.this);
                }

            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.i(TAG, "failedToReceiveAd: ");
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdFailedToLoad(ApplovinAdapter.this, i, ERROR_MSG);
                }
            }
        });
    }


    @Override
    public void loadBannerAd(final Context context, String placementId, MediationBannerListener listener,
                             AdRequest adRequest, AdSize adSize) {
        Log.i(TAG, "loadBannerAd: ");

        this.mContext = context;
        this.mBannerListener = listener;

        if (mBannerListener == null) {
            Log.i(TAG, "loadBannerAd: mediationBannerListener is null");
            return;
        }
        if (context == null) {
            listener.onAdFailedToLoad(this, 1, "context is null");
            return;
        }

        fetchBanner(adSize);
    }

    private void fetchBanner(AdSize adSize) {

        // A new view replaces mAdView on every load, so getView returns the latest one.
        mAdView = new AppLovinAdView(getAdSize(adSize), mContext);
        mAdView.setAdClickListener(new b_2() {
            @Override
            public void adClicked(a_2 ad) {
                Log.i(TAG, "adClicked: ");
                if (mBannerListener != null) {
                    mBannerListener.onAdClicked(ApplovinAdapter.this);
                }
            }
        });

        // Display and hide events are only logged; the banner listener receives load, failure and
        // click events alone.
        mAdView.setAdDisplayListener(new com.applovin.c.c_2() {
            @Override
            public void adDisplayed(a_2 ad) {
                Log.i(TAG, "adDisplayed: ");
            }

            @Override
            public void adHidden(a_2 ad) {
                Log.i(TAG, "adHidden: ");
            }
        });

        // Listeners are set before mAdView.a() is called so that any callback raised from that
        // call already has a receiver.
        mAdView.setAdLoadListener(
                new d_2() {
                    @Override
                    public void adReceived(a_2 ad) {
                        if (mBannerListener != null) {
                            mBannerListener.onAdLoaded(ApplovinAdapter.this);
                        }
                        // Logged after the listener is notified, so this reflects the controller
                        // state right after onAdLoaded returns.
                        Log.i(TAG, "adReceived: isAdReadyToDisplay " + mAdView.getAdViewController().b());
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        Log.i(TAG, "failedToReceiveAd: " + i);
                        if (mBannerListener != null) {
                            mBannerListener.onAdFailedToLoad(ApplovinAdapter.this, i, ERROR_MSG);
                        }
                    }
                }
        );

        mAdView.a();
    }

    /**
     * MEDIUM maps to g.d; every other value, including null, maps to g.a.
     */
    private g getAdSize(AdSize adSize) {
        return (adSize == AdSize.MEDIUM) ? g.d : g.a;
    }

    @Override
    public void showInterstitialAd(String placementId) {
        Log.i(TAG, "showInterstitialAd: ");
        if (interstitialAd != null && appLovinAd != null) {
            Log.i(TAG, "showInterstitialAd: show");
            interstitialAd.a(appLovinAd);
        } else {
            Log.i(TAG, "showInterstitialAd: failed");
            if (mInterstitialListener != null) {
                mInterstitialListener.onAdFailedToLoad(this, 6001, "ad is not ready to display");
            }
        }
    }

    @Override
    public View getView(String placementId) {
        Log.i(TAG, " getView:" + (mAdView == null));
        return mAdView;
    }

    private boolean isValidParams(Context context, String desId) {
        // True only when the context is an Activity and desId is neither null nor empty.
        return context != null && context instanceof Activity && !TextUtils.isEmpty(desId);
    }

}
