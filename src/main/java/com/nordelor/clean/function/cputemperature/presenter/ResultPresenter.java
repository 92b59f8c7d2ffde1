/*
 * Keeps three result texts and opens the clean result screen with them. setResultTexts stores the
 * texts and then notifies the listener, so calling showResult before that passes null texts.
 */
package com.nordelor.clean.function.cputemperature.presenter;

import android.content.Context;

import com.nordelor.clean.function.cputemperature.listener.CpuTempListener;
import com.nordelor.clean.function.cputemperature.helper.CpuTempHelper;

public class ResultPresenter implements ResultView {
    private Context context;
    private String title;
    private String subtitle;
    private String description;
    private CpuTempListener callback;

    public ResultPresenter(Context context, CpuTempListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void showResult() {
        CpuTempHelper.showCleanResult(context,title,subtitle,description);
    }

    @Override
    public void setResultTexts(String title, String subtitle, String description) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        // The listener must not be null. It fires after the fields are set, so it can call
        // showResult at once.
        callback.onComplete();
    }
}
