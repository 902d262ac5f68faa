/*
 * Shows a text passed to newInstance in a dialog that ignores the back key and outside touches,
 * leaving the close button to end it. The close button calls the listener given to
 * setOnCloseClickListener, or cancels the dialog by default.
 */
package com.tw.drarolio.sugi.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

/**
 * 文字瀏覽 Dialog Fragment
 */
public class DialogFragmentTextViewer extends DialogFragment {
    private static final String ARG_TEXT = "text";
    private View.OnClickListener mOnClickListener;

    /**
     * 建立一個新Fragment實體
     */
    public static DialogFragment newInstance(String text) {
        // The text travels in the arguments Bundle, so it survives the framework recreating the
        // fragment. A null text shows an empty view.
        DialogFragment fragment = new DialogFragmentTextViewer();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 設定按下關閉按鈕時的動作
     *
     * @param onClickListener 設定的View onclick listener
     */
    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        // Read only when onCreateDialog builds the dialog, so it must be set before the dialog is
        // shown.
        mOnClickListener = onClickListener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 設定外觀主題為AppCompat
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog) {
            // The empty override swallows the back key, so pressing back leaves the dialog open.
            @Override
            public void onBackPressed() {
                //禁能Back按鈕
            }
        };
        // Stops taps outside the dialog from closing it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 設定Dialog content view
        dialog.setContentView(R.layout.dialog_text_viewer);
        Bundle args = getArguments();
        if (args != null) {
            TextView mTextView = (TextView) dialog.findViewById(R.id.content_text);
            mTextView.setText(args.getString(ARG_TEXT));
        }
        // 關閉按鈕
        View mCloseButton = dialog.findViewById(R.id.button_close);
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog.cancel closes the dialog even though it was made non-cancelable,
                    // since that setting only affects back presses and outside touches.
                    getDialog().cancel();
                }
            };
        }
        mCloseButton.setOnClickListener(mOnClickListener);
        return dialog;
    }
}
