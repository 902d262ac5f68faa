package com.tw.drarolio.sugi.dependencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestBodyTest {

    @Test
    public void formBodyEncodesEveryValueAndKeepsNullKeys() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("api", "users");
        params.put("button", "[{\"u_id\":\"7 8\"}]");
        params.put("monster", null);
        FormUrlEncodedJsonObjectRequest request = new FormUrlEncodedJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST, "http://localhost/", params, null, null);

        assertEquals("api=users&button=%5B%7B%22u_id%22%3A%227+8%22%7D%5D&monster=",
                new String(request.getRequestBody(), "UTF-8"));
        assertEquals("success", request.getRequestResponseData("{\"status\":\"success\"}".getBytes("UTF-8")).optString("status"));
        assertNull(request.getRequestResponseData("<html>".getBytes("UTF-8")));
    }

    @Test
    public void jsonRequestWithoutBodySendsNone() {
        JsonObjectJsonObjectRequest request = new JsonObjectJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.GET, "http://localhost/", null, null, null);
        assertNull(request.getRequestBody());
    }
}
