/*
 * Volley request whose result is the response body as raw bytes, handed unchanged to a listener.
 */
package com.tw.drarolio.sugi.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;

/**
 * Fetches the raw bytes of a response, e.g. a picture.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;

    public InputStreamVolleyRequest(int method, String url, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, HashMap<String, String> params) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // No parsing is done: the bytes pass through as they are, with a cache entry built from
        // the response headers so Volley can cache them.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Runs on Volley's delivery thread.
        mListener.onResponse(response);
    }
}
