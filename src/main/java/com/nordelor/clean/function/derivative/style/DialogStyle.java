/*
 * A Dialog subclass that only passes its Context to the platform Dialog constructor.
 */
package com.nordelor.clean.function.derivative.style;

import android.app.Dialog;
import android.content.Context;

public class DialogStyle extends Dialog {

    public DialogStyle(Context context) {
        super(context);
    }
}
