/*
 * Declares a multipart body part that can write its content to an output stream and report a
 * filename.
 */
package com.tw.drarolio.sugi.dependencies.restfulserviceprovider.multipart;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

    void writeTo(OutputStream out) throws IOException;

    String getFilename();

}
