/*
 * Contract for first storing result texts, then opening the result screen.
 */
package com.nordelor.clean.function.cputemperature.presenter;

public interface ResultView {
    /**
     * 展示结果页
     */
    void showResult();

    /**
     * 设置文案
     */
    void setResultTexts(String title, String subtitle, String description);
}
