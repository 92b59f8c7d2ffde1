/*
 * Collects the string keys under which a clean result's type, size, size unit, title and two
 * description lines are stored and read.
 */
package com.nordelor.clean.function.memoryclean.result;

public class CleanResult {
    public static class Keys {
        public static String typeKey = "clean_type";
        public static String sizeKey = "clean_size";
        public static String sizeBitKey = "clean_size_BIT";
        public static String sizeUnitKey = "clean_size_unit";
        public static String titleKey = "clean_result_title";
        public static String descOneKey = "clean_reuslt_desc_one";
        public static String descTwoKey = "clean_result_desc_two";
    }
}
