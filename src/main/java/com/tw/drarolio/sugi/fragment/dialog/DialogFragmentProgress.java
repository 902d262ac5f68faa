/*
 * Modal spinner dialog: a lone indeterminate ProgressBar on a transparent window.
 */
package com.tw.drarolio.sugi.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;

import com.tw.drarolio.sugi.R;

/**
 * 讀取中 Dialog Fragment
 */
public class DialogFragmentProgress extends DialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 設定外觀主題為AppCompat
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        // The transparent background hides the dialog frame, so only the spinner shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot dismiss it, so whoever shows it has to dismiss it
        // when the work ends.
        setCancelable(false);
        // 不確定進度的ProgressBar
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        dialog.setContentView(progressBar);
        return dialog;
    }
}
