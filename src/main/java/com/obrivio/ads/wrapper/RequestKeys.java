/*
 * Interface fields are implicitly public, static and final, so each key is a compile-time constant
 * that Java copies into the classes that read it. Because the interface is package-private, only
 * classes in com.obrivio.ads.wrapper can name these keys. Changing a value changes the field name
 * in the JSON that is sent, not only in code.
 */
package com.obrivio.ads.wrapper;

/**
 * JSON keys of the device object in the ad request. Each holds the constant's own name in lower
 * case.
 */
interface RequestKeys {
    String REQUEST_TYPE = "request_type";
    String TIMESTAMP = "timestamp";
    String PRIMARY_ID = "primary_id";
    String SECONDARY_ID = "secondary_id";
    String USER_AGENT = "user_agent";
    String DEFAULT_BROWSER = "default_browser";
    String UUID = "uuid";
    String LANGUAGE = "language";
    String COUNTRY = "country";
    String TIME_ZONE = "time_zone";
    String OS_VERSION = "os_version";
    String SDK_INT = "sdk_int";
    String SCREEN_WIDTH = "screen_width";
    String SCREEN_HEIGHT = "screen_height";
    String DENSITY = "density";
    String SDK_VERSION_NAME = "sdk_version_name";
    String SDK_VERSION_CODE = "sdk_version_code";
    String NETWORK_TYPE = "network_type";
    String OPERATOR = "operator";
    String BRAND = "brand";
    String APP_VERSION_NAME = "app_version_name";
    String APP_VERSION_CODE = "app_version_code";
    String ANDROID_ID = "android_id";
    String MANUFACTURER = "manufacturer";
    String MODEL = "model";
    String DEVICE_HASH = "device_hash";
    String ROOTED = "rooted";
    String APP_INSTALLED = "app_installed";
    String SIM_COUNTRY = "sim_country";
    String CLIENT_TYPE = "client_type";
    String PACKAGE_NAME = "package_name";
    String PLACEMENT_ID = "placement_id";
    String USER_ID = "user_id";
    String LOAD_FROM = "load_from";
}
