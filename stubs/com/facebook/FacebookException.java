/*
 * Stand-in for the Facebook SDK: the error type of FacebookCallback.onError (the stand-in never
 * reports one).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
