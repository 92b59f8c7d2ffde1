package com.obridor.ads.integration;

import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

import com.obridor.ads.controller.AdManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Helpers of the mediation layer: reply bodies, test mode and view visibility.
 */
public final class IntegrationUtils {

    /**
     * A packed reply body (a request with isz=1, or a config body in an encrypt mode): Base64 of
     * gzip-compressed text, or of the text itself. Null when it can't be decoded.
     */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data.trim(), Base64.DEFAULT);
            if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
                GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                bytes = out.toByteArray();
            }
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Requests are marked as tests while the app runs the SDK in debug mode (MobileAds.setDebug). */
    public static boolean isTestMode() {
        return AdManager.getInstance().isDebugEnabled();
    }

    /** Shown, attached, not transparent, and some of it on the screen. */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getWindowToken() != null
                && view.getAlpha() > 0f && view.getGlobalVisibleRect(new Rect());
    }
}
