/*
 * Adapts an AbstractBaseRequest to a Volley Request so the queue can send it. The method, URL and
 * error callback are fixed in the constructor. Headers, body and content type are read from the
 * wrapped request when Volley asks for them, and the wrapped request parses the response bytes
 * before its listener receives them.
 */
package com.tw.drarolio.sugi.dependencies.restfulserviceprovider;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;

import java.util.Map;

public class VolleyWrapperRequest<T, S> extends Request<S> {

    private IRestfulServiceProvider.AbstractBaseRequest<T, S> mRequest;

    public VolleyWrapperRequest(final IRestfulServiceProvider.AbstractBaseRequest<T, S> request) {
        // The method is mapped inside the super call because that call must be the constructor's
        // first statement, which is why getVolleyMethod is static.
        super(getVolleyMethod(request.getRequestMethod()), request.getRequestUrl(), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (request.getRequestErrorListener() != null) {
                    // Without a network response, report a 404 with no data
                    if(error != null && error.networkResponse != null ) {
                        // Passes the server's status and body through so listeners can read error
                        // payloads.
                        request.getRequestErrorListener().onRequestError(error.networkResponse.statusCode, error.networkResponse.data);
                    } else {
                        request.getRequestErrorListener().onRequestError(404, null);
                    }
                }
            }
        });

        this.mRequest = request;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mRequest.getRequestParam();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mRequest.getRequestBody();
    }

    @Override
    protected Response<S> parseNetworkResponse(NetworkResponse response) {
        // The parsed result is wrapped as success even when the subclass returns null, with cache
        // metadata taken from the response headers.
        S data = mRequest.getRequestResponseData(response.data);
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(S response) {
        // A request with no response listener still runs; its result is simply dropped.
        if (mRequest.getRequestResponseListener() != null) {
            mRequest.getRequestResponseListener().onRequestResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mRequest.getRequestHeaders();
    }

    @Override
    public String getBodyContentType() {
        return mRequest.getRequestContentType();
    }

    private static int getVolleyMethod(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod requestMethod) {
        // GET is only a starting value; each of the four methods has its own case.
        int method = Method.GET;
        switch (requestMethod) {
            case GET:
                method = Method.GET;
                break;
            case POST:
                method = Method.POST;
                break;
            case PUT:
                method = Method.PUT;
                break;
            case DELETE:
                method = Method.DELETE;
                break;
        }
        return method;
    }
}
