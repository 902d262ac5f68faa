/*
 * Shows a dialog with a title, an icon tinted in the theme's colorPrimary, and HTML text loaded
 * from a raw resource into a WebView. newInstance stores the three values in the arguments Bundle,
 * and onCreateDialog reads them back and builds the views. The close button uses the listener
 * given to setOnCloseClickListener, or cancels the dialog if none was given. onCancel removes the
 * tint again.
 */
package com.tw.drarolio.sugi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 體驗功能視窗Fragment
 */
public class DialogFragmentExpFeatureViewer extends DialogFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreateDialog, so both sides must use
     * the same key.
     */
    private static final String ARG_TEXT_ID = "textId";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DRAWABLE = "drawable";
    private View.OnClickListener mOnClickListener;
    private ImageView mImageView;

    /**
     * 產生新的物件方法
     *
     * @return 產生的物件
     */
    public static DialogFragment newInstance(String title, int textId, int drawableId) {
        // Values go in the arguments Bundle rather than in fields, so they survive the framework
        // recreating the fragment. textId must name a raw resource and drawableId a drawable, or
        // loading them in onCreateDialog fails.
        DialogFragment fragment = new DialogFragmentExpFeatureViewer();
        Bundle args = new Bundle();
        // 將text id、title 及 drawable id 放進bundle
        args.putInt(ARG_TEXT_ID, textId);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_DRAWABLE, drawableId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 設定按下關閉按鈕時的動作
     *
     * @param onClickListener 設定的View onclick listener
     */
    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        // Only onCreateDialog reads this, so it must be set before the dialog is created to have
        // any effect.
        mOnClickListener = onClickListener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 設定外觀主題為AppCompat
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        // 設定Dialog 背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 設定Dialog content view
        dialog.setContentView(R.layout.dialog_exp_feature);
        // With resolveRefs true, the attribute is followed to its final value, and data then holds
        // the packed ARGB color. That color tints the icon and the close button text.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        // 取得主題色
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        // 取得傳遞參數
        Bundle args = getArguments();
        if (args != null) {
            // 將傳遞的text id 及 title 放進對應的UI元件中
            int rawId = args.getInt(ARG_TEXT_ID);
            WebView mTextWebView = (WebView) dialog.findViewById(R.id.content_text);
            mTextWebView.getSettings().setDefaultTextEncodingName("utf-8");
            // The base URL lets relative references in the HTML, such as images, resolve against
            // the app's raw resources.
            mTextWebView.loadDataWithBaseURL("file:///android_res/raw/", readTextFromResource(rawId), "text/html", "UTF-8", null);
            TextView mTitleTextView = (TextView) dialog.findViewById(R.id.title);
            mTitleTextView.setText(args.getString(ARG_TITLE));
            mImageView = (ImageView) dialog.findViewById(R.id.title_icon);
            // 取得Drawable且將其上色成主題色彩
            int drawableId = args.getInt(ARG_DRAWABLE);
            Drawable drawable = getResources().getDrawable(drawableId);
            // SRC_ATOP keeps the drawable's own alpha but replaces its colors, so the icon's shape
            // is drawn in the theme color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            mImageView.setImageDrawable(drawable);
        }
        // 指定關閉按鈕的上色及點擊動作
        TextView mCloseButton = (TextView) dialog.findViewById(R.id.button_close);
        mCloseButton.setTextColor(color);
        // The default listener is stored in the field, so later recreations of the dialog reuse it
        // rather than building a new one; it cancels whichever dialog is shown at the time.
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().cancel();
                }
            };
        }
        mCloseButton.setOnClickListener(mOnClickListener);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消Drawable上色
        mImageView.getDrawable().setColorFilter(null);
        super.onCancel(dialog);
    }

    /**
     * 將Raw資料夾中的資源讀出並傳成String
     *
     * @param resourceID 文字檔的Resource id
     * @return 讀出的文字內容
     */
    private String readTextFromResource(int resourceID) {
        // Reads one byte per call until read returns -1, so a 3-byte file takes four reads.
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset. If
        // an IOException occurs, the bytes read up to that point are returned.
        InputStream raw = getResources().openRawResource(resourceID);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int i;
        try {
            i = raw.read();
            while (i != -1) {
                stream.write(i);
                i = raw.read();
            }
            raw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toString();
    }
}
