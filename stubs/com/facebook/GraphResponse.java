/*
 * Stand-in for the Facebook SDK: the response passed beside the answer of a GraphRequest.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
