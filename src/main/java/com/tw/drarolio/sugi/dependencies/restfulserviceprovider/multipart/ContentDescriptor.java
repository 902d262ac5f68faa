package com.tw.drarolio.sugi.dependencies.restfulserviceprovider.multipart;

/**
 * Describes the content of a body part.
 */
public interface ContentDescriptor {
}
