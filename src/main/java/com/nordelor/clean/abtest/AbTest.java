/*
 * Defines asynchronous A/B test lookups by key and a refresh of the whole test configuration, with
 * results delivered through AbTestCallback.
 */
package com.nordelor.clean.abtest;

/**
 * 请求A/B测试地方的API
 */
public interface AbTest {

    void requestTest(String key, AbTestCallback wrapper);

    /**
     * 请求最新的A/B测试配置
     */
    void updateTests(AbTestCallback callback);

    interface AbTestCallback {

        /**
         * 成功获取AB信息
         */
        void onSuccess(String key, String value);

        /**
         * 获取AB信息失败
         */
        void onFailure(int errorCode);
    }
}
