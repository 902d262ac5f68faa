/*
 * Retry policy that allows a single attempt with Volley's default timeout.
 */
package com.tw.drarolio.sugi.dependencies.restfulserviceprovider.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Sends a request once: the first error is handed on.
 */
public class NoRetryPolicy implements RetryPolicy {

    @Override
    public int getCurrentTimeout() {
        return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // Rethrowing the error tells Volley to stop and pass the error to the error listener.
        throw error;
    }
}
