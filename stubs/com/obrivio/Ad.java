package com.obrivio;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the obrivio SDK core (not in this tree): one offer of a native ad, with its texts,
 * rating, icon URL and creative image URLs by size.
 */
public final class Ad {

    /** Key of the 1200x627 cover creatives for getCreatives. */
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String name;
    private final String description;
    private final String callToAction;
    private final float rate;
    private final String icon;
    private final Map<String, List<String>> creatives;

    Ad(String name, String description, String callToAction, float rate, String icon,
       Map<String, List<String>> creatives) {
        this.name = name;
        this.description = description;
        this.callToAction = callToAction;
        this.rate = rate;
        this.icon = icon;
        this.creatives = creatives;
    }

    /** The creative URLs of one size, or null when the offer has none of that size. */
    public List<String> getCreatives(String size) {
        List<String> urls = creatives.get(size);
        return urls == null ? null : Collections.unmodifiableList(urls);
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public float getRate() {
        return rate;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getDescription() {
        return description;
    }
}
