/*
 * Shows one running app in a dialog with its icon, name and memory size, plus buttons to close it,
 * cancel, or add the app to a whitelist. show slides the root layout into place. Cancel and close
 * dismiss the dialog. The add button turns the app's info into a JunkCategory and hands it to
 * RecentAppManager with this dialog as the callback, and onComplete then broadcasts that the
 * whitelist changed.
 */
package com.nordelor.clean.dailog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nordelor.clean.R;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.appdelete.RecentAppManager;
import com.nordelor.clean.recent.info.RunningAppInfoBean;

public class RunningAppDialog extends Dialog implements View.OnClickListener, RecentAppManager.Callback {
    @Bind(R.id.layout_root)
    protected LinearLayout mRootLayout;   //根布局
    @Bind(R.id.iv_app_icon)
    protected ImageView mAppIcon;        // app 图标
    @Bind(R.id.iv_app_close)
    protected ImageView mCloseIcon;      //关闭按钮
    @Bind(R.id.tv_app_name)
    protected TextView mAppName;       //app 名称
    @Bind(R.id.tv_app_memory_size)
    protected TextView mAppMemorySize;      //运行内存大小
    @Bind(R.id.tv_app_memory_size_unit)
    protected TextView mAppMemorySizeUnit;  //运行内存单位
    @Bind(R.id.tv_cancel)
    protected TextView mCancel;        //取消按钮
    @Bind(R.id.tv_add)
    protected TextView mAdd;        //添加到白名单按钮

    /**
     * Pixel offset the slide-in starts from. It stays 0 unless something assigns it.
     */
    private int startOffset;
    private RunningAppInfoBean appInfo;

    public void slideIn(int duration) {
        // The keyframes move translationY from startOffset to 0 and then to 20. The layout
        // therefore ends 20 px below its resting place. With startOffset 0 it only drifts down 20
        // px.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mRootLayout, "translationY", new float[] {
                (float) this.startOffset, 0.0F, 20.0F });
        animation.setDuration((long) duration);
        animation.start();
    }

    protected RunningAppDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // super.show must come first so the window is showing before the animation starts. slideIn
        // also needs mRootLayout already bound, or it fails on a null target.
        super.show();
        slideIn(500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
            case R.id.iv_app_close:
                dismiss();
                break;
            case R.id.tv_add:
                // Expects appInfo to be non-null by the time the add button is clicked. The
                // display name goes into the description and the package name goes into the name.
                JunkCategory junkItem = new JunkCategory();
                junkItem.setDescription(appInfo.getName());
                junkItem.setIcon(appInfo.getIcon());
                junkItem.setName(appInfo.getPkgName());
                RecentAppManager.getInstance().addToWhitelist(junkItem,this);
                break;
        }
    }

    @Override
    public void onComplete() {
        //发送白名单更改广播
        Intent intent = new Intent("com.bmb.clean.MEMORY_WHITLIST_CHANGED_ACTION");
        // Any receiver registered for this action string gets told that the memory whitelist
        // changed.
        getContext().sendBroadcast(intent);
    }
}
