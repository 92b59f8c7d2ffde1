/*
 * Header panel that shows a size figure with its unit and a description, plus a progress bar whose
 * caption cycles through scanned paths. Each addScanBatch call adds paths and bytes, stores the
 * mode flags and posts a message; progressHandler then raises the bar one step per message until
 * it reaches the cap for the batches seen so far. showResult and showSummary set the figure
 * directly or by counting up through the RiseNumberTextView. shrink and expand animate figure,
 * unit and description between the NORMAL and SMALL layouts, with isShrunk and displayMode
 * guarding repeats, and release drops the handler's pending messages and the fields it uses.
 */
package com.nordelor.clean.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScrollHeadView extends RelativeLayout {

    public static enum DisplayMode {
        SMALL,//变小
        NORMAL,//普通
        ENLARGE//增大
    }

    private RiseNumberTextView memorySizeView;
    private TextView unitView;
    private TextView descView;
    private LinearLayout progressContainer;
    private HorizontalProgressbarWithProgress progressBar;
    private TextView progressDesc;
    private int memorySizeWidth;
    private int memorySizeHeight;
    private int unitWidth;
    private int margin;
    private boolean isShrunk;
    private DecimalFormat decimalFormat = new DecimalFormat("#.0");
    private float accumulatedValue;
    private String unitText;
    /**
     * 显示在进度条上方的扫描项
     */
    private List<JunkItem> scanItems = new ArrayList<>();
    /**
     * Sum of the sizes passed to addScanBatch; a twentieth of it is the delay in milliseconds
     * between progress steps, e.g. 2000 gives 100 ms.
     */
    private long accumulatedSize;
    private boolean finishing;
    private boolean fastMode;
    private int segmentCount;
    private Random random = new Random();
    private int batchCount = 0;
    /**
     * Each message raises the progress by one and, below the cap, posts the next one, so a single
     * posted message keeps stepping until the cap. Every addScanBatch call posts another message
     * and so starts its own run of steps.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = progressBar.getProgress();
            if (null != scanItems && scanItems.size() > 0) {
                progressDesc.setText(scanItems.get(random.nextInt(scanItems.size())).getPath());
            }
            //判断是否不再扫描
            if (finishing) {
                // Drops every pending step message; the step below still runs and may post a new
                // one if the bar is under its cap.
                progressHandler.removeMessages(272);
            }
            // Fast mode stops at 25, leaving 25 to 100 for the batch phase.
            if (fastMode) {
                progressBar.setProgress(++progress);
                if (progress >= 25) {
                    progressBar.setProgress(25);
                } else {
                    progressHandler.sendEmptyMessageDelayed(272, accumulatedSize / 20);
                }
            } else {
                progressBar.setProgress(++progress);
                //cap the progress at the target of the current batch
                if (progress >= (75 / segmentCount + 1) * batchCount + 25) {
                    progressBar.setProgress((75 / segmentCount + 1) * batchCount + 25);
                } else {
                    progressHandler.sendEmptyMessageDelayed(272, accumulatedSize / 20);
                }
            }

        }
    };
    private DisplayMode displayMode = DisplayMode.NORMAL;

    public ScrollHeadView(Context context) {
        super(context);
        initView();
    }

    public ScrollHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflates straight into this layout, so the found views are children of this
        // RelativeLayout.
        View view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scroll_head_view, this);
        memorySizeView = (RiseNumberTextView) view.findViewById(R.id.head_memory_size);
        unitView = (TextView) view.findViewById(R.id.head_memory_unit);
        descView = (TextView) view.findViewById(R.id.head_memory_des);
        progressContainer = (LinearLayout) view.findViewById(R.id.head_pregressbar);
        progressBar = (HorizontalProgressbarWithProgress) view.findViewById(R.id.head_pregress_schedule);
        progressDesc = (TextView) view.findViewById(R.id.head_pregress_des);

        // Seed paths under external storage so the caption has text to show before the first batch
        // arrives.
        String mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        JunkItem temp = new JunkItem();
        temp.setPath(mSdDir + "/temp");
        scanItems.add(temp);
        JunkItem test = new JunkItem();
        test.setPath(mSdDir + "/test");
        scanItems.add(test);
        JunkItem demo = new JunkItem();
        demo.setPath(mSdDir + "/demo");
        scanItems.add(demo);
        memorySizeWidth = ScreenUtils.getViewWidth(memorySizeView);
        memorySizeHeight = ScreenUtils.getViewHeight(memorySizeView);
        unitWidth = ScreenUtils.getViewWidth(unitView);
        margin = ScreenUtils.dpToPx(getContext(), 12);
        RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The unit sits right of the figure, aligned to its top and pushed down by a sixth of the
        // figure's height; the description below mirrors this from the bottom.
        unitParams.setMargins(margin, memorySizeHeight / 6, 0, 0);
        unitParams.addRule(RelativeLayout.ALIGN_TOP, R.id.head_memory_size);
        unitParams.addRule(RelativeLayout.RIGHT_OF, R.id.head_memory_size);
        unitView.setLayoutParams(unitParams);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.setMargins(margin, 0, 0, memorySizeHeight / 6);
        descParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.head_memory_size);
        descParams.addRule(RelativeLayout.RIGHT_OF, R.id.head_memory_size);
        descView.setLayoutParams(descParams);
        // 设置显示的格式
        DecimalFormatSymbols decimalSymbol = DecimalFormatSymbols.getInstance();
        // Forces '.' as separator whatever the default locale.
        decimalSymbol.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalSymbol);
    }

    /**
     * 内存大小描述
     */
    public void setMemoryDesc(String memoryDesc) {
        descView.setText(memoryDesc);
    }

    public void setStorageUnit(float size) {
        unitView.setText(CacheCleaner.sizeUnit(size));
    }

    public void setStorageSize(float size) {
        String storageSize = "" + CacheCleaner.roundSize(size);
        memorySizeView.setText(storageSize);
    }

    /**
     * batchNumber is the total segment count used to size each batch's share of the bar, while
     * batchCount counts calls made so far; the new values replace the old flags before the message
     * is posted.
     */
    public void addScanBatch(List<JunkItem> scannedOut, long size, int batchNumber, boolean isFast, boolean isFinishing) {
        if (progressContainer.getVisibility() == View.GONE) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        batchCount++;
        if (scannedOut != null) {
            scanItems.addAll(scannedOut);
        }
        accumulatedSize += size;
        this.finishing = isFinishing;
        this.fastMode = isFast;
        this.segmentCount = batchNumber;
        progressHandler.sendEmptyMessage(272);
    }

    public void hideProgress() {
        if (progressContainer.getVisibility() == View.VISIBLE) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 缩小动画
     */
    @SuppressLint("NewApi")
    public void shrink() {
        // Only a NORMAL display shrinks; ENLARGE or an already SMALL display just sets the flag.
        if (isShrunk) return;
        isShrunk = true;
        if (displayMode == DisplayMode.NORMAL) {
            display(DisplayMode.SMALL);
        }
    }


    /**
     * 放大动画
     */
    @SuppressLint("NewApi")
    public void expand() {
        if (!isShrunk) return;
        this.isShrunk = false;
        if (displayMode == DisplayMode.SMALL) {
            display(DisplayMode.NORMAL);
        }
    }

    /**
     * select counts from 0 to the rounded junkSize; otherwise the size is added to
     * accumulatedValue, and while cleaning the total counts up in bytes over 2300 ms and the sum
     * is then reset to 0.
     */
    public void showResult(boolean isCleaning, boolean select, float junkSize) {
        if (select) {
            unitView.setText(CacheCleaner.sizeUnit(junkSize));
            // Integer mode shows whole numbers during the count, so the end listener writes the
            // full roundSize value as text once it finishes.
            memorySizeView.setValueRange(0, CacheCleaner.roundSize(junkSize));
            memorySizeView.setDuration(1000);
            memorySizeView.setOnEnd(new RiseNumberTextView.OnEndListener() {
                @Override
                public void onEnd() {
                    String cleanSize = "" + CacheCleaner.roundSize(junkSize);
                    memorySizeView.setText(cleanSize);
                }
            });
            memorySizeView.startAnimation();
            requestLayout();
        } else {
            if (isCleaning) {
                accumulatedValue += junkSize;
                unitText = "B";
                unitView.setText(unitText);
                memorySizeView.setValueRange(0, accumulatedValue);
                // No setOnEnd here, so whichever listener an earlier call set stays attached.
                memorySizeView.setDuration(230 * 10);
                memorySizeView.startAnimation();
                accumulatedValue = 0;

            } else {
                accumulatedValue += junkSize;
                unitText = CacheCleaner.sizeUnit(accumulatedValue);
                unitView.setText(unitText);
                // Counts from the previous total to the new one while the unit stays the same, and
                // from 0 when the unit changes. Both ends go through roundSize and are then truncated.
                memorySizeView.setValueRange(
                        CacheCleaner.sizeUnit(accumulatedValue - junkSize).equals(unitText)
                                ? CacheCleaner.roundSize(accumulatedValue - junkSize) : 0,
                        CacheCleaner.roundSize(accumulatedValue));
                memorySizeView.setDuration(1000);
                memorySizeView.setOnEnd(new RiseNumberTextView.OnEndListener() {
                    @Override
                    public void onEnd() {
                        String cleanSize = "" + CacheCleaner.roundSize(accumulatedValue);
                        memorySizeView.setText(cleanSize);
                    }
                });
                memorySizeView.startAnimation();
            }
            requestLayout();
        }

    }

    /**
     * CacheCleaner.roundSize(size)
     * 返回 对应的大小数字
     * CacheCleaner.sizeUnit(size)
     * 返回大小对应的单位
     */
    public void showSummary(Context context, float rawSize, int count, String checkedBase, boolean shouldAnim) {
        String mAllSize = rawSize + "";
        LogUtils.log("wss", "mAllSize = " + mAllSize);
        // A float zero turns into the text "0.0", which forces the unit to B whatever checkedBase
        // was.
        if (mAllSize.equals("0.0")) {
            checkedBase = "B";
        }
        unitView.setText(checkedBase);//"B" KB MB
        // A count of 0 or 1 takes the single-item string; only 2 or more take the multiple one.
        if (count > 1) {
            descView.setText(context.getString(R.string.memory_view_checked_size_multiple, count));
        } else {
            descView.setText(context.getString(R.string.memory_view_checked_size_single, count));
        }
        //ANIMATION
        if (shouldAnim) {
            // Float mode counts up to rawSize, starting just below it or from half of it, and ends
            // on rawSize in one-decimal form.
            memorySizeView.setTargetValue(rawSize);
            memorySizeView.setDuration(1000);
            memorySizeView.startAnimation();
        } else {
            memorySizeView.setText(mAllSize);
        }

        requestLayout();
    }


    /**
     * Only the NORMAL and SMALL modes animate; ENLARGE and a repeated mode change nothing.
     */
    private void display(DisplayMode mode) {
        if (displayMode == mode) return;
        switch (mode) {
            case SMALL:
                displayMode = mode;

                ObjectAnimator memoryScaleXAnimator = ObjectAnimator.ofFloat(memorySizeView, "scaleX", 1f, .5f);
                ObjectAnimator memoryScaleYAnimator = ObjectAnimator.ofFloat(memorySizeView, "scaleY", 1f, .5f);
                // Moves the description left by half the figure's width, less the margin and four
                // fifths of the unit's width, with integer division, e.g. -300 / 2 + 36 + 50 * 4 /
                // 5 = -74.
                ObjectAnimator descTranslationXAnimator = ObjectAnimator.ofFloat(descView, "translationX",
                        0,
                        (float) (-memorySizeView.getWidth() / 2 + margin
                                + unitView.getWidth() * 4 / 5));
                ObjectAnimator descTranslationYAnimator = ObjectAnimator.ofFloat(descView, "translationY",
                        0,
                        (float) (-memorySizeView.getHeight() / 20));
                ObjectAnimator unitScaleXAnimator = ObjectAnimator.ofFloat(unitView, "scaleX", 1, .8f);
                ObjectAnimator unitScaleYAnimator = ObjectAnimator.ofFloat(unitView, "scaleY", 1, .8f);
                ObjectAnimator unitTranslationXAnimator = ObjectAnimator.ofFloat(unitView, "translationX",
                        0,
                        -memorySizeView.getWidth() / 2);
                ObjectAnimator unitTranslationYAnimator = ObjectAnimator.ofFloat(unitView, "translationY",
                        0,
                        memorySizeView.getHeight() / 3);

                // Scaling about the left edge near the baseline keeps the halved figure anchored
                // where the unit and description are placed.
                memorySizeView.setPivotX(0f);
                memorySizeView.setPivotY(memorySizeView.getHeight() - memorySizeHeight / 6);
                memorySizeView.invalidate();

                AnimatorSet shrinkSet = new AnimatorSet();
                // Every animator is tied to the figure's scaleX animator, so all eight start
                // together and run the same 300 ms.
                shrinkSet.play(memoryScaleXAnimator).with(memoryScaleYAnimator);
                shrinkSet.play(memoryScaleXAnimator).with(descTranslationXAnimator);
                shrinkSet.play(memoryScaleXAnimator).with(unitScaleXAnimator);
                shrinkSet.play(memoryScaleXAnimator).with(unitScaleYAnimator);
                shrinkSet.play(memoryScaleXAnimator).with(unitTranslationXAnimator);
                shrinkSet.play(memoryScaleXAnimator).with(unitTranslationYAnimator);
                shrinkSet.play(memoryScaleXAnimator).with(descTranslationYAnimator);
                shrinkSet.setDuration(300);
                shrinkSet.start();
                break;
            case NORMAL:
                displayMode = mode;

                // Giving one value animates from the current value, so the return works from a
                // finished or an unfinished shrink.
                ObjectAnimator memoryScaleXAnimator1 = ObjectAnimator.ofFloat(memorySizeView, "scaleX", 1f);
                ObjectAnimator memoryScaleYAnimator1 = ObjectAnimator.ofFloat(memorySizeView, "scaleY", 1f);
                ObjectAnimator descTranslationXAnimator1 = ObjectAnimator.ofFloat(descView, "translationX", 0f);
                ObjectAnimator descTranslationYAnimator1 = ObjectAnimator.ofFloat(descView, "translationY", 0f);
                ObjectAnimator unitScaleXAnimator1 = ObjectAnimator.ofFloat(unitView, "scaleX", 1f);
                ObjectAnimator unitScaleYAnimator1 = ObjectAnimator.ofFloat(unitView, "scaleY", 1f);
                ObjectAnimator unitTranslationXAnimator1 = ObjectAnimator.ofFloat(unitView, "translationX", 0f);
                ObjectAnimator unitTranslationYAnimator1 = ObjectAnimator.ofFloat(unitView, "translationY", 0f);

                memorySizeView.setPivotX(0f);
                memorySizeView.setPivotY(memorySizeView.getHeight()
                        - memorySizeHeight / 6);
                memorySizeView.invalidate();

                AnimatorSet shrinkSet1 = new AnimatorSet();
                shrinkSet1.play(memoryScaleXAnimator1).with(memoryScaleYAnimator1);
                shrinkSet1.play(memoryScaleXAnimator1).with(descTranslationXAnimator1);
                shrinkSet1.play(memoryScaleXAnimator1).with(unitScaleXAnimator1);
                shrinkSet1.play(memoryScaleXAnimator1).with(unitScaleYAnimator1);
                shrinkSet1.play(memoryScaleXAnimator1).with(unitTranslationXAnimator1);
                shrinkSet1.play(memoryScaleXAnimator1).with(unitTranslationYAnimator1);
                shrinkSet1.play(memoryScaleXAnimator1).with(descTranslationYAnimator1);
                shrinkSet1.setDuration(300);
                shrinkSet1.start();
                break;
            case ENLARGE:
                break;
            default:
                break;
        }
    }

    /**
     * Returns the figure and unit texts as currently shown, which may be mid-count.
     */
    public String[] getCleanSizeAndUnit() {
        String[] result = {memorySizeView.getText().toString(), unitView.getText().toString()};
        return result;
    }

    /**
     * After this, progressBar, scanItems, random and progressHandler are null, so calls that use
     * them must not follow; any exception is caught and printed.
     */
    public void release() {
        try {
            if (null != progressBar) {
                progressBar.clearAnimation();
                progressBar.destroyDrawingCache();
                progressBar = null;
            }
            if (null != scanItems) {
                scanItems.clear();
                scanItems = null;
            }
            if (null != random) {
                random = null;
            }
            if (null != progressHandler) {
                progressHandler.removeMessages(272);
                progressHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
