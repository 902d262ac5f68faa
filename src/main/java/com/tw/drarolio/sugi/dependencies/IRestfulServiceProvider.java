/*
 * Defines the contract for sending HTTP requests. Callers build an AbstractBaseRequest subclass
 * and pass it to execute, optionally with retries turned off and with a tag that cancelAll later
 * uses to drop every pending request carrying it. The request holds the method, URL, content type,
 * headers and a typed body. It relies on its subclass to turn the body into bytes for sending and
 * to turn raw response bytes into the result delivered to its response listener; failures go to
 * the error listener with a status code and raw data.
 */
package com.tw.drarolio.sugi.dependencies;

import java.util.HashMap;
import java.util.Map;

public interface IRestfulServiceProvider {

    public void execute(AbstractBaseRequest request, Object tag);
    public void execute(AbstractBaseRequest request, boolean isShouldRetry, Object tag);

    public void cancelAll(Object tag);


    /**
     * T is the body type before encoding, and S is the parsed response type handed to the response
     * listener.
     */
    public abstract class AbstractBaseRequest<T, S> {

        public static interface RequestErrorListener {
            public void onRequestError(int statusCode, byte[] data);
        }

        public static interface RequestResponseListener<S> {
            public void onRequestResponse(S data);
        }

        public enum RequestMethod {
            GET, POST, DELETE, PUT
        }


        private RequestMethod mRequestMethod;
        private String mRequestUrl;
        private T mRequestBody;
        private final String mRequestContentType;
        private HashMap<String, String> mRequestHeaders;
        private HashMap<String, String> mRequestParam;

        private RequestErrorListener mRequestErrorListener;
        private RequestResponseListener<S> mRequestResponseListener;


        /**
         * The Volley wrapper checks both listeners for null, so either can be left out.
         */
        public AbstractBaseRequest(RequestMethod requestMethod,
                                   String requestUrl,
                                   String protocolContentType,
                                   T requestBody,
                                   RequestResponseListener<S> requestResponseListener,
                                   RequestErrorListener requestErrorListener
        ) {
            mRequestHeaders = new HashMap<String, String> ();
            mRequestParam = new HashMap<String, String> ();
            mRequestMethod = requestMethod;
            mRequestUrl = requestUrl;

            mRequestResponseListener = requestResponseListener;
            mRequestErrorListener = requestErrorListener;

            mRequestBody = requestBody;
            mRequestContentType = protocolContentType;
        }

        public RequestErrorListener getRequestErrorListener() {
            return mRequestErrorListener;
        }

        public RequestMethod getRequestMethod() {
            return mRequestMethod;
        }

        public RequestResponseListener<S> getRequestResponseListener() {
            return mRequestResponseListener;
        }

        public Map<String, String> getRequestParam() {
            return null;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        /**
         * Encodes the stored body through the subclass on every call rather than caching the
         * bytes.
         */
        public byte[] getRequestBody() {
            return getRequestBodyBytes(mRequestBody);
        }

        /**
         * Returns the live header map, so headers added later still reach whatever reads it.
         */
        public Map<String, String> getRequestHeaders() {
            return mRequestHeaders;
        }


        public void addRequestHeader(String name, String value) {
            mRequestHeaders.put(name, value);
        }

        public String getRequestContentType() {
            return mRequestContentType;
        }



        /************** Subclass should override. **********************/
        public abstract S getRequestResponseData(byte[] data);

        /**
         * Transform body to byte. Will be used to send to server.  */
        public abstract byte[] getRequestBodyBytes(T body);
    }
}
