/*
 * Implements the request contract on top of a Volley RequestQueue: each request gets an os header,
 * is wrapped in a VolleyWrapperRequest, is given its retry policy and tag, and is queued.
 */
package com.tw.drarolio.sugi.dependencies.restfulserviceprovider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.volley.NoRetryPolicy;

public class RestfulServiceProvider implements IRestfulServiceProvider {

    private RequestQueue mRequestQueue;

    public RestfulServiceProvider(RequestQueue requestQueue) {
        this.mRequestQueue = requestQueue;
    }

    @Override
    public void execute(AbstractBaseRequest request, Object tag) {
        // Retries stay on unless the caller asks otherwise.
        execute(request, true, tag);
    }

    @Override
    public void execute(AbstractBaseRequest request, boolean isRetry, Object tag) {
        // Stored in the request's own header map, so executing the same request again overwrites
        // the header rather than duplicating it.
        request.addRequestHeader("os", "android");

        Request volleyRequest = new VolleyWrapperRequest(request);
        executeRequest(volleyRequest, isRetry, tag);
    }

    @Override
    public void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    private void executeRequest(Request request, boolean isShouldRetry, Object tag) {
        // With retries on, Volley's default retry policy is left in place.
        if (!isShouldRetry) {
            request.setRetryPolicy(new NoRetryPolicy());
        }

        // Untagged requests can't be removed by cancelAll.
        if (tag != null) {
            request.setTag(tag);
        }

        mRequestQueue.add(request);
    }
}
