/*
 * Tests DefaultAbTest.requestTest against the ABRepositoryImpl memory cache and a list-backed
 * LocalStore. Each test primes either the cache or the list, then request turns the callback into
 * "key=value" or "failure code". The expected codes are 1 for a status 0 test, 2 for a window the
 * hour falls outside, 4 for a key the loaded tests lack, and 5 for an empty store.
 */
package com.nordelor.clean.abtest;

import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.bean.TestTime;
import com.nordelor.clean.abtest.callback.ABCallback;
import com.nordelor.clean.abtest.impl.DefaultAbTest;
import com.nordelor.clean.abtest.repository.ABRepository;
import com.nordelor.clean.abtest.repository.ABRepositoryImpl;
import com.nordelor.clean.abtest.storage.LocalStore;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A/B test lookups: the memory cache first, then the stored tests, each answer by its rules. */
public class AbTestLookupTest {

    /** The stored tests, as SharedPrefsLocalStore hands them back; empty answers code 5 as it does. */
    private final List<ABBean> stored = new ArrayList<>();
    /**
     * save replaces the list and never calls back. load hands out a copy, so changes made to the
     * returned list leave stored as it was.
     */
    private final LocalStore store = new LocalStore() {
        @Override public void save(List<ABBean> list, ABCallback callback) {
            stored.clear();
            stored.addAll(list);
        }

        @Override public void load(ABCallback callback) {
            if (stored.isEmpty()) {
                callback.onError(5);
            } else {
                callback.onSuccess(new ArrayList<>(stored), null);
            }
        }
    };
    /**
     * This cache is what getInstance returns, not a fresh one, so setUp must empty it before each
     * test.
     */
    private final ABRepository cache = ABRepositoryImpl.getInstance();
    private AbTest abTest;
    private String answer;

    @Before public void setUp() {
        // Saving null resets the cache, so missingTestIsLoadedFromTheStoreElseFails starts with a
        // miss and falls through to the store.
        cache.save(null, null);
        abTest = DefaultAbTest.getInstance(null, store, cache);
    }

    /**
     * Builds an enabled or disabled test with a single hour window from start to end; a window of
     * 24 to 24 is the one expected to fail with code 2.
     */
    private static ABBean test(String fun, int status, String group, int start, int end) {
        TestTime time = new TestTime();
        time.setStart_time(start);
        time.setEnd_time(end);
        ABBean bean = new ABBean();
        bean.setFun(fun);
        bean.setStatus(status);
        bean.setValue(group);
        bean.setTestTimes(Collections.singletonList(time));
        return bean;
    }

    private String request(String key) {
        // Cleared first, so a callback that never fires returns null instead of the previous
        // request's answer; a callback that runs later would also read as null.
        answer = null;
        abTest.requestTest(key, new AbTest.AbTestCallback() {
            @Override public void onSuccess(String k, String value) {
                answer = k + "=" + value;
            }

            @Override public void onFailure(int errorCode) {
                answer = "failure " + errorCode;
            }
        });
        return answer;
    }

    @Test public void cachedTestAnswersItsGroupInsideItsWindowOnly() {
        cache.save(Arrays.asList(test("result_card", 1, "B", 0, 23), test("paused", 0, "B", 0, 23),
                test("night", 1, "B", 24, 24)), null);

        assertEquals("result_card=B", request("result_card"));
        assertEquals("failure 1", request("paused"));
        assertEquals("failure 2", request("night"));
    }

    @Test public void missingTestIsLoadedFromTheStoreElseFails() {
        assertEquals("failure 5", request("result_card"));

        // Added after the code 5 failure, which shows that each cache miss loads the store again
        // instead of keeping the failure.
        stored.add(test("result_card", 1, "A", 0, 23));
        assertEquals("result_card=A", request("result_card"));
        // The store now holds tests, but none is named "unknown", so the code is 4 and not 5.
        assertEquals("failure 4", request("unknown"));
    }
}
