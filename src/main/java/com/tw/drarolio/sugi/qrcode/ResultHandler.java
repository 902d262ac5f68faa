package com.tw.drarolio.sugi.qrcode;

import com.google.zxing.Result;

/**
 * Gives the text of one decoded code.
 */
public class ResultHandler {

    private final Result mResult;

    public ResultHandler(Result result) {
        this.mResult = result;
    }

    /**
     * @return the raw text of the code, unformatted, so the invoice patterns see it as printed.
     */
    public CharSequence getDisplayContents() {
        return mResult.getText();
    }
}
