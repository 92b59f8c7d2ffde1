/*
 * Gathers the home screen's actions in one lazily created singleton. It opens the store page,
 * settings, feedback mail and privacy page, and builds Facebook share content. It reads memory and
 * cache sizes through ThreadUtils and hands the results to a UsageCallback. The lucky-try button
 * keeps its state in SpUtil: a press counter whose parity decides the return value, and a
 * timestamp that limits the spin animation to once per 24 hours. Three of the actions also report
 * an event to StatisticsUploader.
 */
package com.nordelor.clean.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nordelor.clean.R;
import com.nordelor.clean.function.memoryclean.memory.manager.MemoryCleaner;
import com.nordelor.clean.function.setting.CoolSettingActivity;
import com.nordelor.clean.function.setting.SettingsWebViewActivity;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.statistic.DeviceInfo;
import com.nordelor.clean.statistic.StatisticsUploader;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.IntentUtils;
import com.nordelor.clean.utils.SpUtil;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * 首页功能动作管理类。
 * 
 * 功能：
 * - 构建分享内容
 * - 打开 Google Play 上的应用页面
 * - 打开设置页面
 * - 发送反馈邮件
 * - 打开隐私政策
 * - 异步加载内存使用数据
 * - 异步加载缓存大小数据
 * - 抽奖按钮的计数与旋转动画
 * - 读取右侧广告点击开关
 */
public class HomeActions {
    /**
     * Created on the first getInstance call. HomeActions has no other fields, so every method
     * works only through its arguments and SpUtil.
     */
    private static HomeActions instance;

    private HomeActions() {
    }

    /**
     * 获取 HomeActions 单例。
     */
    public static HomeActions getInstance() {
        if (instance == null) {
            instance = new HomeActions();
        }
        return instance;
    }

    /**
     * 构建分享内容。
     * @return 分享链接内容；无法显示 Facebook 分享对话框时为 null
     */
    public ShareLinkContent buildShareContent() {
        ShareLinkContent content = null;
        // When the Facebook share dialog cannot show link content, content stays null and is
        // returned as is, so callers must check for null before opening the dialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.nordelor.cleaner"))
                    .build();
        }
        return content;
    }

    /**
     * 打开 Google Play 上的应用页面。
     * @param activity 用于启动 activity 的上下文
     */
    public void openStoreListing(Activity activity) {
        String pkg = "com.nordelor.cleaner";
        String path = "https://play.google.com/store/apps/details?id=" + pkg;
        // The package name is appended to the details URL, which gives the same store link that
        // buildShareContent shares.
        IntentUtils.openUrl(activity, path, true);
    }

    /**
     * 打开应用内设置 activity。
     */
    public void openSettings(Activity activity) {
        CoolSettingActivity.launch(activity);
        StatisticsUploader.uploadEvent(activity, "1002");
    }

    /**
     * 打开发送邮件反馈。
     */
    public void sendFeedback(Activity activity) {
        // The event is reported with the application context before the mail is built.
        StatisticsUploader.uploadEvent(activity.getApplicationContext(), "5001");

        String[] address = { "feedback@mail.example" };
        // The version name appears both in the subject and in the last line of the body.
        String subject = "[Cool Cleaner " + DeviceInfo.getVersionName(activity) + " android feedback]";

        StringBuilder sb = new StringBuilder();
        String brand = "Device Brand:" + DeviceInfo.getBrand();
        sb.append(brand);

        String os = "\r\nOs Version:" + DeviceInfo.getOsVersion(activity);
        sb.append(os);

        // Three CRLF pairs end the OS line and then leave two blank lines. The body reads: brand,
        // OS version, two empty lines, density, version.
        String density = "\r\n\r\n\r\nSceen Density:" + DeviceInfo.getScreenDensity(activity);
        sb.append(density);

        String v = "\r\nVersion:" + DeviceInfo.getVersionName(activity);
        sb.append(v);

        IntentUtils.sendEmail(activity.getApplicationContext(), subject, sb.toString(), null, address);
    }

    /**
     * 打开隐私政策页面。
     */
    public void openPrivacyPolicy(Activity activity) {
        StatisticsUploader.uploadEvent(activity.getApplicationContext(), "4010");
        String url = "http://cdn.app.example/appstore/richmedia/20161130/v9ggli3ql2jdgh7y44oelfu3_Privacy_policy.html";
        // The privacy page opens in SettingsWebViewActivity. Its title comes from the
        // sidebar_privacy string resource, and both the title and the page address are passed as
        // extras under fixed keys.
        Intent intent = new Intent(activity, SettingsWebViewActivity.class);
        intent.putExtra("web_title_key", activity.getResources().getString(R.string.sidebar_privacy));
        intent.putExtra("web_url_key", url);
        activity.startActivity(intent);
    }

    /**
     * 空方法，不执行任何操作。
     */
    public void openMobVista(Activity activity) {
    }

    /**
     * 异步加载内存使用数据。
     * @param context 应用上下文
     * @param callback 带有（总内存、可用内存）的回调
     */
    public void loadMemoryUsage(final Context context, final UsageCallback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Available memory is read once, before the retry loop, so it can be sampled
                // earlier than the total it is paired with. Both values are divided by 1024, e.g.
                // 4194304 becomes 4096.
                long availMemory = MemoryCleaner.getInstance(context).getAvailMemory() / 1024;
                long totalMemory = 0;
                // 一直读取，直到拿到非零的总内存
                do {
                    totalMemory = MemoryCleaner.getInstance(context).getTotalMemory() / 1024;
                } while (totalMemory == 0);

                // The callback is invoked inside the Runnable, so it runs on the thread that
                // executes it. With a null callback the reads still happen and the result is
                // dropped.
                if (callback != null) {
                    callback.onUsage(totalMemory, availMemory);
                }
            }
        });
    }

    /**
     * 异步加载系统和外部缓存大小（MB）。
     * @param callback 带有（系统缓存、外部缓存）的回调
     */
    public void loadStorageUsage(final UsageCallback callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Dividing by 1048576 (1024 × 1024) gives whole MB, as the javadoc states, and
                // truncates: e.g. 5000000 gives 4.
                long total = CacheCleaner.getSystemCacheSize() / 1048576;
                long externalTotal = CacheCleaner.getExternalCacheSize() / 1048576;
                if (callback != null) {
                    // Storage results go to onTotal, not onUsage, so one UsageCallback can serve
                    // both loaders.
                    callback.onTotal(total, externalTotal);
                }
            }
        });
    }

    /**
     * 递增抽奖计数（每 2 次循环一次）。
     * @return 递增后的计数为奇数时返回 true
     */
    public boolean toggleLuckyTry() {
        String key = "display_lucktry_count";
        // The counter is incremented and stored on every call, whichever branch runs. Starting
        // from a stored 0, the calls return true, false, true, false. At Integer.MAX_VALUE the
        // increment wraps to Integer.MIN_VALUE, which is even, so the alternation continues.
        int count = SpUtil.getInt(key) + 1;

        boolean isEven = count % 2 == 0;
        if (!isEven) {
            SpUtil.put(key, count);
            return true;
        }

        SpUtil.put(key, count);
        return false;
    }

    /**
     * 首次或距上次超过 24 小时时，开始抽奖按钮的旋转动画。
     * @param btnLuckyTry 旋转的抽奖按钮视图
     */
    public void spinLuckyOnce(View btnLuckyTry) {
        long lastTime = SpUtil.getLong("display_lucktry_key");
        long nowTime = System.currentTimeMillis();

        // A stored 0 counts as never spun. The timestamp is saved before animating, so the next
        // spin waits a full 86,400,000 ms (24 × 60 × 60 × 1000) from now. A gap one minute short,
        // 86,340,000 ms, does nothing. A clock set backwards gives a negative gap and no spin.
        if (lastTime == 0) {
            SpUtil.put("display_lucktry_key", nowTime);
            rotateView(btnLuckyTry, 2000, 0, 360);
        } else if (nowTime - lastTime >= 24 * 60 * 60 * 1000L) {
            SpUtil.put("display_lucktry_key", nowTime);
            rotateView(btnLuckyTry, 2000, 0, 360);
        }
    }

    /**
     * 对视图应用旋转动画。
     * @param view 要旋转的目标视图
     * @param time 动画的持续时间
     * @param from 起始角度
     * @param to 结束角度
     */
    public static void rotateView(
            View view,
            long time,
            float from,
            float to
    ) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", new float[] { from, to });
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        // Linear interpolation gives a constant turning speed. A repeat count of 1 plays the
        // animation twice, and RESTART makes the second pass start again at from. So rotateView(v,
        // 2000, 0, 360) turns the view two full circles over 4000 ms.
        animator.setRepeatCount(1);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
    }

    /**
     * 检查右侧点击广告功能是否启用。
     * @return true 如果启用，false 否则（读取出错时也为 false）
     */
    public boolean isClickRightAdEnabled() {
        boolean ret = false;
        try {
            // True is passed as SpUtil's default for a missing key, while any exception from the
            // read yields false, so the two fallbacks differ.
            ret = SpUtil.getBoolean("click_right_adtime", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 加载操作的使用数据的回调接口。
     */
    public interface UsageCallback {
        /**
         * 内存数据可用时调用。
         * @param total 总值
         * @param available 可用值
         */
        void onUsage(long total, long available);

        /**
         * 缓存数据可用时调用。
         * @param systemTotal 系统缓存总量
         * @param externalTotal 外部缓存总量
         */
        void onTotal(long systemTotal, long externalTotal);
    }
}
