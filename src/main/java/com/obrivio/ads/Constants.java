/*
 * Exposes the default key from AdConstants as an interface constant.
 */
package com.obrivio.ads;

public interface Constants {

    String defaultKey = AdConstants.DEFAULT_KEY;

}
