/*
 * Sends a multipart form body and parses the reply as a JSON object. The constructor takes the
 * content type from the same entity that becomes the body, getRequestBodyBytes serialises that
 * entity into memory, and toJSONObject decodes the response bytes.
 */
package com.tw.drarolio.sugi.dependencies.restfulserviceprovider;

import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartFormJsonObjectRequest extends IRestfulServiceProvider.AbstractBaseRequest<MultipartEntity, JSONObject> {


    public MultipartFormJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod requestMethod,
                                          String requestUrl,
                                          MultipartEntity multipartEntity,
                                          IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject> responseListener,
                                          IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener errorListener) {

        // The content type and the body come from one entity, so the header describes the bytes
        // that are sent.
        super(requestMethod, requestUrl, multipartEntity.getMultipartContentType(), multipartEntity, responseListener, errorListener);
    }

    @Override
    public JSONObject getRequestResponseData(byte[] data) {
        return toJSONObject(data);
    }

    /** The response parsing that every request of this package shares. */
    static JSONObject toJSONObject(byte[] data) {
        JSONObject myObj = null;

        try {
            String str;
            str = new String(data, "UTF-8");
            myObj = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return myObj;
    }

    @Override
    public byte[] getRequestBodyBytes(MultipartEntity body) {
        byte[] multipartBody = null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            body.writeTo(bos);
            multipartBody = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return multipartBody;
    }
}
