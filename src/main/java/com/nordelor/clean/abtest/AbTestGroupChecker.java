package com.nordelor.clean.abtest;

/**
 * Reads an A/B answer: is the answer for this placement, and does it put the user in the group?
 */
public class AbTestGroupChecker {

    /**
     * True when the answered test (function) is the one asked for (placement) and its value is
     * group. Null arguments give false.
     */
    public static boolean isInGroup(String placement, String group, String function, String testValue) {
        if (placement == null || group == null) {
            return false;
        }
        return placement.equals(function) && group.equals(testValue);
    }
}
