/*
 * Collects thirty-five configuration key constants from AdConstants under numbered names, so
 * wrapper classes can refer to them through a single interface. As interface fields they are
 * implicitly public, static and final, so they cannot be reassigned and need no instance to be
 * read. Their values come entirely from AdConstants, and changing a key means changing it there.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.ads.AdConstants;

public interface AdKeys {

    /**
     * The numbering matches AdConstants one to one: configKeyNN always holds CONFIG_KEY_NN, from
     * 01 through 35.
     */
    String configKey01 = AdConstants.CONFIG_KEY_01;
    String configKey02 = AdConstants.CONFIG_KEY_02;
    String configKey03 = AdConstants.CONFIG_KEY_03;
    String configKey04 = AdConstants.CONFIG_KEY_04;
    String configKey05 = AdConstants.CONFIG_KEY_05;
    String configKey06 = AdConstants.CONFIG_KEY_06;
    String configKey07 = AdConstants.CONFIG_KEY_07;
    String configKey08 = AdConstants.CONFIG_KEY_08;
    String configKey09 = AdConstants.CONFIG_KEY_09;
    String configKey10 = AdConstants.CONFIG_KEY_10;
    String configKey11 = AdConstants.CONFIG_KEY_11;
    String configKey12 = AdConstants.CONFIG_KEY_12;
    String configKey13 = AdConstants.CONFIG_KEY_13;
    String configKey14 = AdConstants.CONFIG_KEY_14;
    String configKey15 = AdConstants.CONFIG_KEY_15;
    String configKey16 = AdConstants.CONFIG_KEY_16;
    String configKey17 = AdConstants.CONFIG_KEY_17;
    String configKey18 = AdConstants.CONFIG_KEY_18;
    String configKey19 = AdConstants.CONFIG_KEY_19;
    String configKey20 = AdConstants.CONFIG_KEY_20;
    String configKey21 = AdConstants.CONFIG_KEY_21;
    String configKey22 = AdConstants.CONFIG_KEY_22;
    String configKey23 = AdConstants.CONFIG_KEY_23;
    String configKey24 = AdConstants.CONFIG_KEY_24;
    String configKey25 = AdConstants.CONFIG_KEY_25;
    String configKey26 = AdConstants.CONFIG_KEY_26;
    String configKey27 = AdConstants.CONFIG_KEY_27;
    String configKey28 = AdConstants.CONFIG_KEY_28;
    String configKey29 = AdConstants.CONFIG_KEY_29;
    String configKey30 = AdConstants.CONFIG_KEY_30;
    String configKey31 = AdConstants.CONFIG_KEY_31;
    String configKey32 = AdConstants.CONFIG_KEY_32;
    String configKey33 = AdConstants.CONFIG_KEY_33;
    String configKey34 = AdConstants.CONFIG_KEY_34;
    String configKey35 = AdConstants.CONFIG_KEY_35;
}
