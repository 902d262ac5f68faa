/*
 * Abstracts how an AsyncTask is started with parameters of its own input type.
 */
package com.tw.drarolio.sugi.compatibility;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
    public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... params);
}
