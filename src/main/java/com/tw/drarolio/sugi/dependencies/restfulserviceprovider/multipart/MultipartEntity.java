package com.tw.drarolio.sugi.dependencies.restfulserviceprovider.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data body made of named parts.
 */
public class MultipartEntity {

    private final String mBoundary;
    private final Map<String, ContentBody> mParts = new LinkedHashMap<>();

    public MultipartEntity(String boundary) {
        this.mBoundary = boundary;
    }

    public void addPart(String name, ContentBody body) {
        mParts.put(name, body);
    }

    public String getMultipartContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Map.Entry<String, ContentBody> part : mParts.entrySet()) {
            ContentBody body = part.getValue();
            String header = "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\""
                    + (body.getFilename() != null ? "; filename=\"" + body.getFilename() + "\"" : "")
                    + "\r\nContent-Type: " + body.getMimeType() + "\r\n\r\n";
            out.write(header.getBytes("UTF-8"));
            body.writeTo(out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
    }
}
