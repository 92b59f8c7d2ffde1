package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook share dialog (not in this tree; a real Facebook share needs the
 * Facebook app or its web dialog). Link content can always be shown: the link goes to Android's
 * share chooser (ACTION_SEND), where the user picks an app, Facebook among them when installed.
 */
public final class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * True for link content, the only kind this stand-in shares.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /**
     * Opens the share chooser with the link as plain text. Does nothing without a link or when
     * no app can take it.
     */
    public void show(ShareLinkContent content) {
        if (activity == null || content == null || content.getContentUrl() == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
