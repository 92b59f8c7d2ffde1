/*
 * Checks that the application start fetches A/B tests from experiments.example through
 * StandinServer, writes them to the "ab_test_key" preference, and that AbTestFactory.create() then
 * answers from them. Each test first waits for that preference, since the fetch finishes off the
 * test's thread. The second test swaps the /common route for a status 0 reply, expects updateTests
 * to fail with code 3 and leave the preference as it was, then restores the route in a finally
 * block.
 */
package com.nordelor.clean.abtest;

import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.server.StandinServer;

import static com.nordelor.clean.function.ad.AdScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The A/B tests the app fetches from the A/B server (stand-in, data file ab-tests.json) when it
 * starts, as AppDelegateHelper.initSdks asks, then keeps and answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AbTestUpdateTest {

    /** Up before the application starts, as the A/B server is for the app. */
    @BeforeClass public static void startServer() throws Exception {
        StandinServer.start();
    }

    @AfterClass public static void stopServer() {
        StandinServer.stop();
    }


    /**
     * A one-element array, because the anonymous callback cannot assign a local; the result is
     * null unless the callback runs before requestTest returns.
     */
    private static String request(String key) {
        final String[] answer = new String[1];
        AbTestFactory.create().requestTest(key, new AbTest.AbTestCallback() {
            @Override public void onSuccess(String k, String value) {
                answer[0] = k + "=" + value;
            }

            @Override public void onFailure(int errorCode) {
                answer[0] = "failure " + errorCode;
            }
        });
        return answer[0];
    }

    @Test public void theStartFetchesTheTestsStoresThemAndTheyAreAnswered() {
        await(() -> PreferenceUtils.getString("ab_test_key") != null);
        // Takes the most recent hit, so this relies on the A/B fetch being the last request the
        // server recorded once the preference exists.
        StandinServer.Hit hit = StandinServer.get().hits().get(StandinServer.get().hits().size() - 1);
        assertEquals("experiments.example", hit.host);
        // Only the prefix is checked; whatever follows "rd=" is not checked.
        assertTrue(hit.path, hit.path.startsWith("/common?funid=1&rd="));
        assertTrue(hit.body.contains("data=") && hit.body.contains("sign="));

        assertEquals("clean_memory_result=B", request("clean_memory_result"));
        // A test with two windows (0-11, 12-23) answers at any hour.
        assertEquals("CPUCooler_result=A", request("CPUCooler_result"));
        // Code 1 is the one AbTestLookupTest gets for a status 0 test.
        assertEquals("failure 1", request("shortcut_result"));
    }

    @Test public void aRefusedUpdateKeepsTheStoredTests() {
        await(() -> PreferenceUtils.getString("ab_test_key") != null);
        String stored = PreferenceUtils.getString("ab_test_key");
        // From here on, /common answers status 0 until the finally block restores the
        // ab-tests.json reply, so the other test in this class is unaffected whatever the run
        // order.
        StandinServer.get().route("experiments.example", "/common",
                h -> StandinServer.Reply.json("{\"result\":{\"status\":0}}"));
        // Stays 0 until onFailure runs, which is what the await below polls for; an onSuccess call
        // would leave it at 0.
        final int[] failure = new int[1];
        try {
            AbTestFactory.create().updateTests(new AbTest.AbTestCallback() {
                @Override public void onSuccess(String key, String value) {
                }

                @Override public void onFailure(int errorCode) {
                    failure[0] = errorCode;
                }
            });
            await(() -> failure[0] != 0);
        } finally {
            StandinServer.get().route("experiments.example", "/common",
                    h -> StandinServer.Reply.json(StandinServer.readData("ab-tests.json")));
        }
        assertEquals(3, failure[0]);
        // The refused update must not overwrite the preference, and lookups still answer from the
        // earlier data.
        assertEquals(stored, PreferenceUtils.getString("ab_test_key"));
        assertEquals("clean_memory_result=B", request("clean_memory_result"));
    }
}
