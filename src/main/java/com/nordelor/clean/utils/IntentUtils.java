package com.nordelor.clean.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts other apps: browser, Google Play, mail.
 */
public class IntentUtils {

    private static final String PLAY_PACKAGE = "com.android.vending";

    /**
     * Opens url in a viewer. With preferMarket, the view intent is first sent to the Google Play
     * app; if Play is missing it falls back to any app that handles the link. Failures are
     * printed and ignored.
     */
    public static void openUrl(Activity activity, String url, boolean preferMarket) {
        if (activity == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (preferMarket) {
            Intent market = new Intent(intent);
            market.setPackage(PLAY_PACKAGE);
            try {
                activity.startActivity(market);
                return;
            } catch (ActivityNotFoundException e) {
                // no Play app: use the browser below
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a mail composer addressed to "to" with subject and body, and attachment (may be null)
     * as a stream. Runs in a new task so an application context can start it. Failures (no mail
     * app) are printed and ignored.
     */
    public static void sendEmail(Context context, String subject, String body, Uri attachment, String[] to) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (attachment != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
