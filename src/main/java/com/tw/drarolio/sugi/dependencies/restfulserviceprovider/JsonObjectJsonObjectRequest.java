/*
 * Request that sends a JSONObject as a UTF-8 JSON body, or no body at all. It turns the response
 * bytes into a JSONObject through the same MultipartFormJsonObjectRequest.toJSONObject helper that
 * the form request uses.
 */
package com.tw.drarolio.sugi.dependencies.restfulserviceprovider;

import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Sends an optional JSON body and parses the response as a JSON object.
 */
public class JsonObjectJsonObjectRequest extends IRestfulServiceProvider.AbstractBaseRequest<JSONObject, JSONObject> {

    public JsonObjectJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod requestMethod,
                                       String requestUrl,
                                       JSONObject body,
                                       IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject> responseListener,
                                       IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener errorListener) {

        // The utf-8 charset declared here matches the bytes built in getRequestBodyBytes.
        super(requestMethod, requestUrl, "application/json; charset=utf-8", body, responseListener, errorListener);
    }

    @Override
    public JSONObject getRequestResponseData(byte[] data) {
        return MultipartFormJsonObjectRequest.toJSONObject(data);
    }

    /**
     * Returns null for no body.
     */
    @Override
    public byte[] getRequestBodyBytes(JSONObject body) {
        if (body == null) {
            return null;
        }
        try {
            // toString gives the compact JSON text; for example, {"a":1} is sent as those seven
            // bytes.
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
