/*
 * Volley StringRequest that reports NORMAL priority whenever its priority field is null. It also
 * swaps any retry policy handed to setRetryPolicy for a fixed one.
 */
package com.nordelor.clean.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

public class PriorityStringRequest extends StringRequest{
    private Request.Priority priority = null;

    public PriorityStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Priority getPriority() {
        return priority != null ? priority : Priority.NORMAL;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The retryPolicy argument is ignored: every request gets a 20,000 ms timeout, zero
        // retries and the default backoff multiplier, so it makes a single attempt.
        return super.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
