package com.tw.drarolio.sugi.dependencies.restfulserviceprovider.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart/form-data body. Nothing in the app adds parts to one, so it writes only its closing
 * boundary.
 */
public class MultipartEntity {

    private final String mBoundary = Long.toHexString(System.nanoTime());

    public String getMultipartContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
    }
}
