/*
 * A bare Dialog subclass that only passes its context to the base constructor.
 */
package com.nordelor.clean.function.guide;

import android.app.Dialog;
import android.content.Context;

public class UsageTipDialog extends Dialog{

    public UsageTipDialog(Context context) {
        super(context);
    }
}
