package com.tw.drarolio.sugi.qrcode;

import com.google.zxing.Result;
import com.tw.drarolio.sugi.activities.QRCodeScannerActivity;

/**
 * Makes the ResultHandler for a decoded code. Every code is handled as raw text.
 */
public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(QRCodeScannerActivity activity, Result rawResult) {
        return new ResultHandler(rawResult);
    }
}
