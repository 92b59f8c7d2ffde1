/*
 * Shows the residual popup as a floating window added straight to the WindowManager and moves it
 * through idle, cleaning and result states. Button clicks and back/home releases become
 * ResidualViewListener calls. The quick-clean button starts the cleaning animation, and that
 * animation's completion callbacks are forwarded to the listener as well. The showing flag tracks
 * attachment, and adVisible lets one ad be inserted per show. show, hide and both result methods
 * run under this object's monitor.
 */
package com.nordelor.clean.function.residual.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrivio.BatBannerAd;
import com.obrivio.BatRectangleBanner;
import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.nordelor.clean.function.ad.view.MobvstaDefaultView;
import com.nordelor.clean.function.ad.view.NativeABView;
import com.nordelor.clean.function.residual.state.CleanState;
import com.nordelor.clean.function.residual.state.CleaningState;
import com.nordelor.clean.function.residual.state.IdleState;
import com.nordelor.clean.function.residual.state.ResultState;
import com.obridor.ads.AdView;

public class ResidualBaseView implements View.OnClickListener {
    private Context context;
    private ContentView contentView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only while contentView is attached. show and hide change it only after the
     * WindowManager call succeeds.
     */
    private boolean showing = false;
    public IdleState idleState;
    public CleaningState cleaningState;
    public ResultState resultState;
    private CheckBox remindCheckBox;
    private TextView appNameView;
    private TextView resultTextView;
    private LinearLayout adGroup;
    public ResidualViewListener listener;
    /**
     * Permits one ad insertion per show. show sets it, while hide and a completed action-3 result
     * clear it.
     */
    private boolean adVisible = true;

    public ResidualBaseView(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent because the view is added to the WindowManager directly rather
        // than into a layout.
        contentView = (ContentView) View.inflate(context, R.layout.residual_view, null);
        contentView.setOnPressBackListener(new ContentView.OnPressBackListener() {
            @Override
            public void onPressBack() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        layoutParams = createLayoutParams();
        remindCheckBox = (CheckBox) contentView.findViewById(R.id.residual_remind);
        appNameView = (TextView) contentView.findViewById(R.id.app_name);
        resultTextView = (TextView) contentView.findViewById(R.id.clean_result_tv);
        adGroup = (LinearLayout) contentView.findViewById(R.id.ad_group);
        adGroup = (LinearLayout) contentView.findViewById(R.id.ad_group);
        contentView.findViewById(R.id.before_close).setOnClickListener(this);
        contentView.findViewById(R.id.clean_result_close).setOnClickListener(this);
        contentView.findViewById(R.id.deep_clean).setOnClickListener(this);
        contentView.findViewById(R.id.quick_clean).setOnClickListener(this);
        idleState = new IdleState(contentView);
        cleaningState = new CleaningState(contentView);
        // Maps the cleaning animation's two completions onto listener calls. The gradient ending
        // becomes onCancel, and the cleaning ending becomes onQuickClean with the remind checkbox
        // state at that moment.
        cleaningState.setStateListener(new CleanState.CleanStateListener() {
            @Override
            public void onGradientDone() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onCleaningDone() {
                if (listener != null) {
                    listener.onQuickClean(remindCheckBox.isChecked());
                }
            }
        });
        resultState = new ResultState(contentView);
    }

    @Override
    public void onClick(View v) {
        // The before_close button reports 1 and clean_result_close reports 3. Deep clean passes
        // the checkbox state. Quick clean starts the animation itself through showResult(2), so
        // the listener hears of it only through the cleaning state callbacks.
        if (v.getId() == R.id.before_close) {
            if (listener != null) {
                listener.onAction(1);
            }
        } else if (v.getId() == R.id.clean_result_close) {
            if (listener != null) {
                listener.onAction(3);
            }
        } else if (v.getId() == R.id.deep_clean) {
            if (listener != null) {
                listener.onDeepClean(remindCheckBox.isChecked());
            }
        } else if (v.getId() == R.id.quick_clean) {
            showResult(2, null, 0, null, null);


        }
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // 90% of screen width, rounded; 1080 px gives 972 px. Math.round on a double returns a
        // long, which is why the cast is needed.
        params.width = (int) Math.round(outMetrics.widthPixels * 0.9);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    public void show() {
        synchronized (this) {
            if (!showing) {
                try {
                    // If addView throws, showing stays false and the next show tries again.
                    windowManager.addView(contentView, layoutParams);
                    showing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Set even when the window was already showing, which re-arms the ad slot for another
            // action 3.
            adVisible = true;
        }

    }

    public void hide() {
        synchronized (this) {
            if (showing) {
                try {
                    windowManager.removeView(contentView);
                    showing = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared on hide so that an ad result arriving after dismissal is dropped.
            adVisible = false;
        }
    }

    /**
     * action 1 shows the app info, 2 starts the cleaning animation, 3 shows the result with an ad.
     */
    public void showResult(int action, String appName, int cleanSize, final Object object, AdBannerConfig ad) {
        synchronized (this) {
            // Nothing happens while the window is hidden, and actions other than 1, 2 and 3 are
            // ignored.
            if (showing) {
                if (action == 1) {
                    if (appName != null) {
                        appNameView.setText(appName);
                    }
                    idleState.reset();
                } else if (action == 2) {
                    cleaningState.startAnimation();
                } else if (action == 3 && adVisible) {
                    // Ad choice: an object together with a config gives a NativeABView. A bare
                    // AdView is inserted as is. Anything else, including null, gets the default
                    // view, whose click hides the window.
                    if (object != null && ad != null) {
                        NativeABView view = new NativeABView(context);
                        view.setData(object, ad, null);
                        adGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else  if(object != null && object instanceof AdView) {
                        adGroup.addView((AdView) object, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        MobvstaDefaultView view = new MobvstaDefaultView(context);
                        view.setMovstaClickListener(new MobvstaDefaultView.MovstaClickListener() {
                            @Override
                            public void onAdClick() {
                                hide();
                            }
                        });
                        adGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    // A size of zero or less is shown as 50; for example, 0 produces "You have
                    // freed 50 MB.".
                    if(cleanSize <= 0) {
                        cleanSize = 50;
                    }
                    resultTextView.setText("You have freed " + cleanSize + " MB.");
                    resultState.showResult();
                    // Further action-3 calls are ignored until show runs again.
                    adVisible = false;
                }
            }
        }

    }

    /**
     * Same state handling as showResult, but for banner objects. BatBannerAd and
     * BatRectangleBanner contribute their getView() result, and an AdView is added directly. Any
     * other or null object gets the default view. If getView returns null, no ad is added, but the
     * result text and result state are still shown.
     */
    public void showBannerResult(int action, String appName, int cleanSize, final Object object) {
        synchronized (this) {
            if (showing) {
                if (action == 1) {
                    if (appName != null) {
                        appNameView.setText(appName);
                    }
                    idleState.reset();
                } else if (action == 2) {
                    cleaningState.startAnimation();
                } else if (action == 3 && adVisible) {
                    if (object != null && (object instanceof BatBannerAd ||
                            object instanceof BatRectangleBanner || object instanceof AdView)) {
                        View view = null;
                        if(object instanceof BatBannerAd) {
                            view = ((BatBannerAd) object).getView();
                        } else if (object instanceof BatRectangleBanner) {
                            view = ((BatRectangleBanner)object).getView();
                        } else if (object instanceof AdView) {
                            view = (AdView)object;
                        }
                        if(view != null) {
                            adGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    } else {
                        MobvstaDefaultView view = new MobvstaDefaultView(context);
                        view.setMovstaClickListener(new MobvstaDefaultView.MovstaClickListener() {
                            @Override
                            public void onAdClick() {
                                hide();
                            }
                        });
                        adGroup.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    if(cleanSize <= 0) {
                        cleanSize = 50;
                    }
                    resultTextView.setText("You have freed " + cleanSize + " MB.");
                    resultState.showResult();
                    adVisible = false;
                }
            }
        }

    }

    /**
     * Every callback site checks the listener for null, so nothing fires before one is set.
     */
    public void setListener(ResidualViewListener listener) {
        this.listener = listener;
    }

    /**
     * onAction carries 1 or 3 from the close buttons. The remind flag is the checkbox state at the
     * click or at the end of the animation.
     */
    public interface ResidualViewListener {
        void onDismiss();

        void onAction(int action);

        void onDeepClean(boolean remind);

        void onCancel();

        void onQuickClean(boolean remind);
    }
}
