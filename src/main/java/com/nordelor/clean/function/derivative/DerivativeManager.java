/*
 * Keeps one lazily created instance whose methods each test, through ServiceUtils.isAppInstalled,
 * whether one fixed package is installed on the device. Both checkReferrerInstalled overloads run
 * that test, one for an Activity and one for a plain Context. getReferrerAdItem runs it too and
 * then returns null, which FileManagerController.buildAdItems reads as no item to add.
 */
package com.nordelor.clean.function.derivative;

import android.app.Activity;
import android.content.Context;

import com.nordelor.clean.function.ad.model.RecommendItem;
import com.nordelor.clean.utils.ServiceUtils;

public class DerivativeManager {

    private static DerivativeManager instance = null;

    private DerivativeManager() {
    }

    /**
     * Creates the instance on the first call, and later calls return that same object.
     */
    public static DerivativeManager getInstance() {
        if (instance == null) {
            instance = new DerivativeManager();
        }

        return instance;
    }

    /**
     * 检查产品推广应用是否已安装
     */
    public void checkReferrerInstalled(Activity context) {
        boolean apkReferrerOK = ServiceUtils.isAppInstalled(context, "com.batmb.testreferrer");
        if (!apkReferrerOK) {
        }
    }

    /**
     * 检查产品推广应用是否已安装
     */
    public void checkReferrerInstalled(Context context) {
        boolean apkReferrerOK = ServiceUtils.isAppInstalled(context, "com.batmb.testreferrer");
        if (!apkReferrerOK) {
        }
    }

    /**
     * 获得产品推广应用广告
     */
    public RecommendItem getReferrerAdItem(Context context) {
        boolean apkOK = ServiceUtils.isAppInstalled(context, "com.batmb.testreferrer");
        if (!apkOK) {
        }

        return null;
    }
}
