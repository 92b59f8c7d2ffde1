/*
 * Holds only static, compile-time String constants, grouped by section, for the SDK's requests,
 * responses, preferences, broadcasts, screens and logs. Each is a static final String with a
 * constant initializer, so javac copies the text into every class that reads it. After changing a
 * value, all such classes must be recompiled, or they keep the old text. Several sections hold
 * equal texts under separate names, and changing one leaves the other as it was.
 */
package com.obrivio.ads;

import android.content.Intent;

/**
 * The strings of the obrivio ad SDK's own classes. The SDK kept them hidden; none is recovered
 * here. Values follow fixed rules instead:
 * - JSON keys, pref names and keys, intent extras, request parameters and tags take the constant's
 *   own name in lower case, without a KEY_ or PARAM_ part or a _KEY suffix;
 * - secrets and the checked package stay empty;
 * - the ad server and the end-card close link use the placeholder host ads.obrivio.example;
 * - colours, formats and messages hold plain values the code can parse or show.
 */
public final class AdConstants {

    /**
     * Private and empty, so the class can't be instantiated; it only carries its static fields.
     */
    private AdConstants() {
    }

    // ------------------------------------------ Secrets and hidden values (kept empty)

    /** Key of the request encryption and signature. */
    public static final String SECRET_KEY = "";
    /** Key of the response decryption (encrypt type 2). */
    public static final String DECRYPT_KEY = "";
    /** The package whose installation the request reports. */
    public static final String CHECKED_PACKAGE = "";

    // ------------------------------------------ Server addresses (placeholder host)

    /** The ad request is posted here. */
    public static final String REQUEST_KEY = "http://ads.obrivio.example/api/v1/offers";
    /** An end card navigating to a link with this prefix asks to be closed. */
    public static final String CLOSE_PREFIX_URL = "http://ads.obrivio.example/close";

    // ------------------------------------------ Request body and parameters

    public static final String KEY_DEVICE = "device";
    public static final String KEY_APP = "app";
    /**
     * PARAM_DATA holds the same text as KEY_DATA among the response keys but is a separate
     * constant, so editing either leaves the other unchanged.
     */
    public static final String PARAM_DATA = "data";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_SIGN = "sign";
    /** The body is a JSON text. */
    public static final String FORMAT_VALUE = "json";
    /** The client type the request names. */
    public static final String CLIENT_TYPE = "android";

    // ------------------------------------------ Tracking URL parameters

    public static final String PARAM_PLACEMENT_ID = "placement_id";
    /**
     * PARAM_REQUEST_ID, PARAM_TITLE, PARAM_TYPE and PARAM_FLAG are the names the markers below are
     * built from, so renaming one also changes its marker.
     */
    public static final String PARAM_REQUEST_ID = "request_id";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_FLAG = "flag";
    /** A URL that already holds one of these parameters does not get it again. */
    public static final String PLACEMENT_ID_MARKER = PARAM_PLACEMENT_ID + "=";
    /**
     * Each marker is its parameter name plus "=", and is still a compile-time constant. For
     * example, REQUEST_ID_MARKER is "request_id=", which a query such as "?request_id=7" already
     * contains.
     */
    public static final String REQUEST_ID_MARKER = PARAM_REQUEST_ID + "=";
    public static final String TITLE_MARKER = PARAM_TITLE + "=";
    public static final String TYPE_MARKER = PARAM_TYPE + "=";
    public static final String FLAG_MARKER = PARAM_FLAG + "=";
    /**
     * These are strings, not numbers, so compare them with equals: "01" or " 1" would not equal
     * VALUE_ENABLED.
     */
    public static final String VALUE_ENABLED = "1";
    public static final String TYPE_NO_TITLE = "0";

    // ------------------------------------------ Response JSON keys

    public static final String KEY_HEADER = "header";
    /**
     * JSON member names are case-sensitive, so KEY_CODE "code" and KEY_ENCRYPT_TYPE "encrypt_type"
     * must equal the reply's field names exactly, case included.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_INTERVAL = "interval";
    public static final String KEY_ENCRYPT_TYPE = "encrypt_type";
    public static final String KEY_DATA = "data";
    public static final String KEY_OFFERS = "offers";
    public static final String KEY_APP_INFO = "app_info";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_PACKAGE_NAME = "package_name";

    // offer
    public static final String KEY_AD_TYPE = "ad_type";
    /**
     * Offer-level keys. KEY_TIMEOUT ("timeout") and the strategy key KEY_TIMEOUT_SECONDS
     * ("timeout_seconds") name different fields.
     */
    public static final String KEY_MAX_RETRY = "max_retry";
    public static final String KEY_CREATIVE = "creative";
    public static final String KEY_STRATEGY = "strategy";
    public static final String KEY_TIMING = "timing";
    public static final String KEY_TIMEOUT = "timeout";

    // creative
    public static final String KEY_TITLE = "title";
    /**
     * Creative keys. KEY_TITLE is "title", the same text as PARAM_TITLE, but one sits among the
     * response JSON keys and the other among the tracking URL parameters.
     */
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_CTA_TEXT = "cta_text";
    public static final String KEY_PACKAGE_ID = "package_id";
    public static final String KEY_RATING = "rating";
    public static final String KEY_PRICE = "price";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_DEVELOPER_NAME = "developer_name";
    public static final String KEY_VERSION = "version";
    public static final String KEY_SIZE = "size";
    public static final String KEY_DEEP_LINK = "deep_link";
    public static final String KEY_CLICK_URL = "click_url";
    public static final String KEY_SCREENSHOTS = "screenshots";
    /** A creative without a deep link gets this one (none). */
    public static final String DEFAULT_DEEP_LINK = "";

    // strategy
    public static final String KEY_PLACEMENT_ID = "placement_id";
    /**
     * KEY_PLACEMENT_ID above and PARAM_PLACEMENT_ID both read "placement_id" but are separate
     * constants.
     */
    public static final String KEY_PRIORITY = "priority";
    public static final String KEY_EXPIRE_TIME = "expire_time";
    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_DISPLAY_MODE = "display_mode";
    public static final String KEY_AD_FORMAT = "ad_format";
    public static final String KEY_CACHE_KEY = "cache_key";
    public static final String KEY_PLACEMENT_TITLE = "placement_title";
    public static final String KEY_PLACEMENT_SUBTITLE = "placement_subtitle";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_MIN_PRICE = "min_price";
    public static final String KEY_MAX_SHOWS = "max_shows";
    public static final String KEY_LANDING_URL = "landing_url";
    /**
     * KEY_PLACEMENT_DEEP_LINK ("placement_deep_link") and the creative's KEY_DEEP_LINK
     * ("deep_link") name different fields.
     */
    public static final String KEY_PLACEMENT_DEEP_LINK = "placement_deep_link";
    public static final String KEY_CLOSE_DELAY = "close_delay";
    public static final String KEY_SKIP_DELAY = "skip_delay";
    public static final String KEY_TIMEOUT_SECONDS = "timeout_seconds";
    /**
     * KEY_SHOW_COUNT has the same text, "show_count", as the preference key SHOW_COUNT_KEY, but
     * the two are separate constants.
     */
    public static final String KEY_SHOW_COUNT = "show_count";
    public static final String KEY_TEST_MODE = "test_mode";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_SOURCE_TYPE = "source_type";
    public static final String KEY_TRACKING_URLS = "tracking_urls";
    public static final String KEY_REFRESH_SECONDS = "refresh_seconds";
    /** Width and height in the resolution, e.g. "1280x720" (a regular expression). */
    public static final String RESOLUTION_SEPARATOR = "x";

    // tracking urls
    public static final String KEY_IMPRESSION_URLS = "impression_urls";
    /**
     * Every tracking key ends in "_urls". KEY_START_URLS ("start_urls") and KEY_VIDEO_START_URLS
     * ("video_start_urls") are distinct keys, as are KEY_COMPLETE_URLS and KEY_VIDEO_END_URLS.
     */
    public static final String KEY_CLICK_URLS = "click_urls";
    public static final String KEY_INSTALL_URLS = "install_urls";
    public static final String KEY_DOWNLOAD_URLS = "download_urls";
    public static final String KEY_START_URLS = "start_urls";
    public static final String KEY_COMPLETE_URLS = "complete_urls";
    public static final String KEY_PAUSE_URLS = "pause_urls";
    public static final String KEY_RESUME_URLS = "resume_urls";
    public static final String KEY_ERROR_URLS = "error_urls";
    public static final String KEY_SKIP_URLS = "skip_urls";
    public static final String KEY_CLOSE_URLS = "close_urls";
    public static final String KEY_REWARD_URLS = "reward_urls";
    public static final String KEY_VIEW_URLS = "view_urls";
    public static final String KEY_VIDEO_START_URLS = "video_start_urls";
    public static final String KEY_VIDEO_END_URLS = "video_end_urls";
    public static final String KEY_MRAID_URLS = "mraid_urls";
    public static final String KEY_OPEN_URLS = "open_urls";
    public static final String KEY_REPORT_URLS = "report_urls";
    public static final String KEY_RETRY_URLS = "retry_urls";
    public static final String KEY_MUTE_URLS = "mute_urls";

    // ------------------------------------------ Config keys (AdKeys)

    public static final String CONFIG_KEY_01 = "config_01";
    /**
     * Thirty-five config keys, numbered 01 to 35 and padded to two digits. Each text is "config_"
     * plus its number, so a new key keeps the pattern as "config_36".
     */
    public static final String CONFIG_KEY_02 = "config_02";
    public static final String CONFIG_KEY_03 = "config_03";
    public static final String CONFIG_KEY_04 = "config_04";
    public static final String CONFIG_KEY_05 = "config_05";
    public static final String CONFIG_KEY_06 = "config_06";
    public static final String CONFIG_KEY_07 = "config_07";
    public static final String CONFIG_KEY_08 = "config_08";
    public static final String CONFIG_KEY_09 = "config_09";
    public static final String CONFIG_KEY_10 = "config_10";
    public static final String CONFIG_KEY_11 = "config_11";
    public static final String CONFIG_KEY_12 = "config_12";
    public static final String CONFIG_KEY_13 = "config_13";
    public static final String CONFIG_KEY_14 = "config_14";
    public static final String CONFIG_KEY_15 = "config_15";
    public static final String CONFIG_KEY_16 = "config_16";
    public static final String CONFIG_KEY_17 = "config_17";
    public static final String CONFIG_KEY_18 = "config_18";
    public static final String CONFIG_KEY_19 = "config_19";
    public static final String CONFIG_KEY_20 = "config_20";
    public static final String CONFIG_KEY_21 = "config_21";
    public static final String CONFIG_KEY_22 = "config_22";
    public static final String CONFIG_KEY_23 = "config_23";
    public static final String CONFIG_KEY_24 = "config_24";
    public static final String CONFIG_KEY_25 = "config_25";
    public static final String CONFIG_KEY_26 = "config_26";
    public static final String CONFIG_KEY_27 = "config_27";
    public static final String CONFIG_KEY_28 = "config_28";
    public static final String CONFIG_KEY_29 = "config_29";
    public static final String CONFIG_KEY_30 = "config_30";
    public static final String CONFIG_KEY_31 = "config_31";
    public static final String CONFIG_KEY_32 = "config_32";
    public static final String CONFIG_KEY_33 = "config_33";
    public static final String CONFIG_KEY_34 = "config_34";
    public static final String CONFIG_KEY_35 = "config_35";

    // ------------------------------------------ Preferences

    public static final String PREFS_NAME = "prefs_name";
    /**
     * Four preference-file names. SharedPreferences files are separate per name, so values written
     * under PREFS_NAME can't be read through DEFAULT_PREFS_NAME, STRING_PREFS_NAME or
     * TIME_PREFS_NAME.
     */
    public static final String DEFAULT_PREFS_NAME = "default_prefs_name";
    public static final String STRING_PREFS_NAME = "string_prefs_name";
    public static final String TIME_PREFS_NAME = "time_prefs_name";
    /**
     * Keys for counters and last-seen values; a key is found only in the file it was written to.
     */
    public static final String POLL_COUNT_KEY = "poll_count";
    public static final String SHOW_COUNT_KEY = "show_count";
    public static final String CLICK_COUNT_KEY = "click_count";
    public static final String LAST_TIME_KEY = "last_time";
    public static final String LAST_NAME_KEY = "last_name";
    /** Follows the epoch milliseconds of a time record. */
    public static final String TIME_RECORD_SUFFIX = "ms";
    public static final String ENTRY_PAYLOAD_KEY = "entry_payload";
    public static final String ENTRY_TIMESTAMP_KEY = "entry_timestamp";
    public static final String ENTRY_EXTRA_KEY = "entry_extra";

    // ------------------------------------------ Package receiver

    /**
     * PackageReceiver reports an install on the primary action unless the same package had the
     * secondary action just before, which is what an update (removed, then added) looks like.
     */
    public static final String RECEIVER_ACTION_PRIMARY = Intent.ACTION_PACKAGE_ADDED;
    /**
     * Both actions are the platform's own constants. An IntentFilter for them also needs the
     * "package" data scheme, or no package broadcast matches. The data then reads like
     * "package:com.example.app", with the name after the colon.
     */
    public static final String RECEIVER_ACTION_SECONDARY = Intent.ACTION_PACKAGE_REMOVED;
    /** Package broadcasts carry "package:name" data. */
    public static final String RECEIVER_DATA_SCHEME = "package";
    /**
     * RECEIVER_DEFAULT_ACTION is not a platform action, so no system broadcast carries it.
     */
    public static final String RECEIVER_DEFAULT_ACTION = "receiver_default_action";

    // ------------------------------------------ End card activity extras

    public static final String EXTRA_AD_ID_KEY = "extra_ad_id";
    /**
     * Intent extra names. The sender and the end card activity must use these same constants,
     * since reading an extra under any other name returns the default.
     */
    public static final String EXTRA_ORIENTATION_KEY = "extra_orientation";
    public static final String EXTRA_SCREEN_MODE_KEY = "extra_screen_mode";

    // ------------------------------------------ Module name (M4 via Constants)

    public static final String DEFAULT_KEY = "default";

    // ------------------------------------------ Log tags

    public static final String LOG_TAG = "log_tag";
    /**
     * On older Android versions Log.isLoggable rejects tags longer than 23 characters. The longest
     * tags here, such as "tracking_urls_tag", have 17.
     */
    public static final String MANAGER_TAG = "manager_tag";
    public static final String ACTIVITY_TAG = "activity_tag";
    public static final String REQUEST_LOG_TAG = "request_log_tag";
    public static final String RESPONSE_DATA_TAG = "response_data_tag";
    public static final String REWARDED_LOG_TAG = "rewarded_log_tag";
    public static final String TRACKING_URLS_TAG = "tracking_urls_tag";
    public static final String TAG_END_CARD = "tag_end_card";
    public static final String TAG_HTML_END_CARD = "tag_html_end_card";
    public static final String TAG_RENDER = "tag_render";

    // ------------------------------------------ Messages

    public static final String ERROR_NULL_CONTEXT = "context must not be null";
    /**
     * ERROR_ constants describe invalid arguments and MSG_ constants describe ad states. All are
     * fixed English text rather than Android resources, so they are not translated.
     */
    public static final String ERROR_EMPTY_PLACEMENT_ID = "placement id must not be empty";
    /**
     * Keeps a never-loaded ad apart from an expired one: MSG_AD_NOT_LOADED covers the first,
     * MSG_AD_INVALIDATED the second.
     */
    public static final String MSG_AD_NOT_LOADED = "the ad is not loaded";
    public static final String MSG_AD_INVALIDATED = "the ad has expired";

    // ------------------------------------------ End card web content

    public static final String MIME_TYPE = "text/html";
    /**
     * MIME_TYPE and ENCODING together mark the end card content as HTML in UTF-8, so characters
     * outside ASCII show as written.
     */
    public static final String ENCODING = "UTF-8";

    // ------------------------------------------ Colours (placeholder shades that tell parts apart)

    public static final String COLOR_INFO_BACKGROUND = "#99000000";
    /**
     * Colours in the forms Android's Color.parseColor accepts. COLOR_INFO_BACKGROUND is #AARRGGBB
     * with alpha 0x99, which is 153 of 255, giving about 60% opaque black. The six-digit colours
     * carry no alpha and are fully opaque.
     */
    public static final String COLOR_CTA_BASE = "#2E7D32";
    public static final String COLOR_CTA_NORMAL = "#43A047";
    public static final String COLOR_CTA_PRESSED = "#1B5E20";
    /**
     * Start, middle and end shades of the progress colour, in the order their names give.
     */
    public static final String PROGRESS_COLOR_START = "#FFC107";
    public static final String PROGRESS_COLOR_MID = "#FF9800";
    public static final String PROGRESS_COLOR_END = "#FF5722";

    // ------------------------------------------ PlacementConfig.toString labels

    public static final String PLACEMENT_CONFIG_PREFIX = "PlacementConfig{";
    /**
     * Labels after the prefix begin with ", " so they chain. For example, PLACEMENT_CONFIG_PREFIX
     * + LABEL_PLACEMENT_ID + "p1" + "'" + LABEL_PRIORITY + 3 reads
     * "PlacementConfig{placementId='p1', priority=3".
     */
    public static final String LABEL_PLACEMENT_ID = "placementId='";
    public static final String LABEL_PRIORITY = ", priority=";
    public static final String LABEL_EXPIRE_TIME = ", expireTime=";
    /**
     * A label ending in ' opens a quoted text value, which needs a closing ' after it. Others,
     * such as LABEL_EXPIRE_TIME, have no quote.
     */
    public static final String LABEL_RESOLUTION = ", resolution='";
    public static final String LABEL_DISPLAY_MODE = ", displayMode=";
    public static final String LABEL_AD_FORMAT = ", adFormat=";
    public static final String LABEL_CACHE_KEY = ", cacheKey='";
    public static final String LABEL_TITLE = ", title='";
    public static final String LABEL_SUBTITLE = ", subtitle='";
    public static final String LABEL_TAGS = ", tags=";
    public static final String LABEL_MIN_PRICE = ", minPrice=";
    public static final String LABEL_MAX_SHOWS = ", maxShows=";
    public static final String LABEL_LANDING_URL = ", landingUrl='";
    public static final String LABEL_DEEP_LINK = ", deepLink='";
    public static final String LABEL_CLOSE_DELAY = ", closeDelay=";
    public static final String LABEL_SKIP_DELAY = ", skipDelay=";
    public static final String LABEL_TIMEOUT_SECONDS = ", timeoutSeconds=";
    public static final String LABEL_SHOW_COUNT = ", showCount=";
    public static final String LABEL_WIDTH = ", width=";
    public static final String LABEL_HEIGHT = ", height=";
    public static final String LABEL_EXTRA = ", extra='";
    public static final String LABEL_SOURCE_TYPE = ", sourceType=";
    public static final String LABEL_REFRESH_SECONDS = ", refreshSeconds=";
    public static final String LABEL_TRACKING_URLS = ", trackingUrls=";
    /**
     * LABEL_TEST_MODE is the last label, and no label supplies the closing "}" that
     * PLACEMENT_CONFIG_PREFIX opens.
     */
    public static final String LABEL_TEST_MODE = ", testMode=";
}
