package com.tw.drarolio.sugi.dependencies.restfulserviceprovider.multipart;

/**
 * The settings for writing HTTP multipart message bodies.
 */
public enum HttpMultipartMode {

    /**
     * Only two modes exist; code that switches on this must handle both.
     */
    STRICT,

    BROWSER_COMPATIBLE
}
