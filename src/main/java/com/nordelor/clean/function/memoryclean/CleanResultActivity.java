/*
 * Shows the outcome of a clean by choosing one of two result widgets from the type extra of the
 * launch intent. Types 0 and 1 show a size and unit in the first style, type 2 shows two
 * description lines in the second style, and any other value adds no widget. When a title is
 * supplied, it is shown and the last clean time is stored for memory (0) or file (1) cleaning. Ad
 * objects and the ad counter are released when the screen is destroyed.
 */
package com.nordelor.clean.function.memoryclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.ad.stats.AdManager;
import com.nordelor.clean.function.fileclean.FileCleanHelper;
import com.nordelor.clean.function.memoryclean2.MemoryCleanHelper;
import com.nordelor.clean.function.filemanager.FileManagerController;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.nordelor.clean.function.memoryclean.widget.cleanresult.CleanResultStyle1;
import com.nordelor.clean.function.memoryclean.widget.cleanresult.CleanResultStyle2;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.StatusBarHelper;

public class CleanResultActivity extends BaseActivity {
    @Bind(R.id.container)
    protected FrameLayout mCleanResultContainer;
    @Bind(R.id.tv_title)
    protected TextView mTitle;
    // -1默认值，0-内存清理，1-文件清理
    private int resultType = -1;
    private CleanResultStyle1 styleOneView;
    private CleanResultStyle2 styleTwoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_result);
        ButterKnife.bind(this);
        setupResultView();
    }

    private void setupResultView() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type yields -1, so resultType keeps its -1 default.
            int type = intent.getIntExtra(CleanResult.Keys.typeKey, -1);
            String titleStr = intent.getStringExtra(CleanResult.Keys.titleKey);
            if (type != -1) {
                resultType = type;
            }
            // The switch below still runs after finish(); a value of -1 matches no case.
            if (resultType == -1) {
                finish();
            }
            switch (resultType) {
                // Memory and file results share the first style, and setData also receives the
                // type.
                case 0:
                case 1:
                    String first = intent.getStringExtra(CleanResult.Keys.sizeKey);
                    String second = intent.getStringExtra(CleanResult.Keys.sizeUnitKey);
                    styleOneView = new CleanResultStyle1(this);
                    styleOneView.setData(resultType, first, second);
                    mCleanResultContainer.addView(styleOneView,
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT));
                    // The widget is added to the container before its animation starts.
                    styleOneView.startAnimation();
                    break;
                case 2:
                    String descOne = intent.getStringExtra(CleanResult.Keys.descOneKey);
                    String descTwo = intent.getStringExtra(CleanResult.Keys.descTwoKey);
                    styleTwoView = new CleanResultStyle2(this);
                    styleTwoView.setData(descOne, descTwo);
                    mCleanResultContainer.addView(styleTwoView,
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT));
                    styleTwoView.startAnimation(true);
                    break;
                default:
                    break;
            }
            // The clean time is saved only when a title came with the intent. A result without a
            // title leaves both timestamps untouched.
            if (titleStr != null) {
                mTitle.setText(titleStr);
                //更新一次时间戳
                if (resultType == 0) {
                    //内存优化
                    MemoryCleanHelper.saveCleanTime();
                } else if (resultType == 1) {
                    //文件清理
                    FileCleanHelper.saveCleanTime();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void setupWindow() {
        try {
            // Colours the status bar when the app flag allows tinting and otherwise falls back to
            // a translucent bar. Failures are only logged.
            if (AppFlags.statusBarTintEnabled) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.primary));
            } else {
                StatusBarHelper.applyTranslucentStatusBar(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileManagerController.getInstance().destroyAds();
        MemoryCleanAdManager.getInstance().destroyAds();
        AdManager.getInstance().resetCounter();
    }
}
