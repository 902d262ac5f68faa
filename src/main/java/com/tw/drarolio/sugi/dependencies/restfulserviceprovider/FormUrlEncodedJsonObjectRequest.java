/*
 * Request that sends string pairs as an application/x-www-form-urlencoded body. It turns the
 * response bytes into a JSONObject through MultipartFormJsonObjectRequest.toJSONObject. The base
 * request gets the content type, the map and the listeners, and the two overrides supply the body
 * bytes and the parsed result.
 */
package com.tw.drarolio.sugi.dependencies.restfulserviceprovider;

import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a map as a form body (k=v&k=v) and parses the response as a JSON object.
 */
public class FormUrlEncodedJsonObjectRequest extends IRestfulServiceProvider.AbstractBaseRequest<Map<String, String>, JSONObject> {

    public FormUrlEncodedJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod requestMethod,
                                           String requestUrl,
                                           Map<String, String> params,
                                           IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject> responseListener,
                                           IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener errorListener) {

        // The declared UTF-8 charset matches the encoding used in getRequestBodyBytes.
        super(requestMethod, requestUrl, "application/x-www-form-urlencoded; charset=UTF-8", params, responseListener, errorListener);
    }

    @Override
    public JSONObject getRequestResponseData(byte[] data) {
        return MultipartFormJsonObjectRequest.toJSONObject(data);
    }

    /**
     * A null value is sent as an empty one, so its key still reaches the server.
     */
    @Override
    public byte[] getRequestBodyBytes(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An ampersand goes only between pairs, never before the first. For example, {a="x
                // y", b=null} becomes a=x+y&b=, in map iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            // An empty map gives an empty body, not null; null is returned only when encoding
            // fails.
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
