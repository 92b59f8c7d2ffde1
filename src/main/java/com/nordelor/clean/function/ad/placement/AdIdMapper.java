/*
 * Maps an ad id to its placement name by exact string comparison, returning an empty string for
 * any id not listed.
 */
package com.nordelor.clean.function.ad.placement;

public class AdIdMapper {

    public static String getPlacementName(String adId) {
        // adId must be non-null, since equals is called on it; ids are tested top to bottom and
        // the first match wins.
        return adId.equals("YOUR_MEMORY_RESULT_AD_ID") ? "clean_memory_result" :
                (adId.equals("YOUR_FILECLEAN_RESULT_AD_ID") ? "clean_fileclean_result" :
                (adId.equals("YOUR_CPU_COOLER_RESULT_AD_ID") ? "CPUCooler_result" :
                (adId.equals("YOUR_FLOATING_ROCKET_AD_ID") ? "click_FloatingRocket_CleanResult_Ads" :
                (adId.equals("YOUR_RESIDUAL_NOTIFICATION_AD_ID") ? "click_ResidualNotification_CleanResult_Ads" :
                (adId.equals("YOUR_SHORTCUT_RESULT_AD_ID") ? "shortcut_result" :
                (adId.equals("YOUR_FLOATING_BELOW_AD_ID") ? "floating_below_AD" :
                (adId.equals("YOUR_HOME_AD_ID") ? "home_AD" : "")))))));
    }
}
