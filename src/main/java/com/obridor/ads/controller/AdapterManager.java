package com.obridor.ads.controller;

import android.util.Log;

import com.obridor.ads.mediation.MediationBannerAdapter;
import com.obridor.ads.mediation.MediationInterstitialAdapter;
import com.obridor.ads.mediation.MediationNativeAdAdapter;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;

import java.lang.reflect.Constructor;

/**
 * This class manages adapters, create them if needed.
 */
public final class AdapterManager
{

    /**
     * Creates an instance of {@link MediationBannerAdapter}.
     *
     * @param className The external class name of the banner adapter.
     * @return The banner adapter specified by "className". If the class is
     *     not a valid implementation, null is returned.
     */
    public static MediationBannerAdapter createBannerAdapter(
            String className )
    {
        // The instanceof test is already false for null, so a missing class and a class of the
        // wrong type both give null.
        Object obj = instantiateAdapter( className );
        if(( obj != null ) && ( obj instanceof MediationBannerAdapter ))
        {
            return (( MediationBannerAdapter )obj );
        }
        return null;
    }

    /**
     * Creates an instance of {@link MediationInterstitialAdapter}.
     *
     * @param className The external class name of the interstitial adapter.
     * @return The interstitial adapter specified by "className". If the
     *     class is not a valid implementation, null is returned.
     */
    public static MediationInterstitialAdapter createInterstitialAdapter(
            String className )
    {
        Object obj = instantiateAdapter( className );

        if(( obj != null ) && ( obj instanceof MediationInterstitialAdapter ))
        {
            return (( MediationInterstitialAdapter )obj );
        }
        return null;
    }

    /**
     * 创建RewardedVideoAdapter实例对象
     */
    public static MediationRewardedVideoAdAdapter createRewardedVideoAdapter(
            String className )
    {
        Object obj = instantiateAdapter( className );

        if(( obj != null ) && ( obj instanceof MediationRewardedVideoAdAdapter ))
        {
            return ( MediationRewardedVideoAdAdapter )obj;
        }

        return null;
    }

    public static MediationNativeAdAdapter createNativeAdapter(String className) {
        // Same rule as the other factories: null unless the class exists and implements
        // MediationNativeAdAdapter.
        Object adapter = instantiateAdapter(className);

        return (adapter == null || !(adapter instanceof MediationNativeAdAdapter))
                ? null : (MediationNativeAdAdapter) adapter;
    }

    /**
     * Loads the class by name and calls its no-argument constructor. Any failure is caught, logged
     * as "not found" and gives null: an unknown class, no such constructor, or a constructor that
     * throws.
     */
    private static Object instantiateAdapter( String className )
    {
        Object obj = null;
        try
        {
            Class< ? > c = Class.forName( className );
            // Null parameter types select the no-argument constructor.
            Constructor< ? > constructor = c.getDeclaredConstructor(( Class[] )null );
            // Lets adapters with private or package-private constructors be created too.
            constructor.setAccessible( true );
            obj = constructor.newInstance(( Object[] )null );
        }
        catch( Throwable t )
        {
            Log.w( "AdapterManager", "Adapter:" + className + " is not found" );
        }
        return obj;
    }
}
