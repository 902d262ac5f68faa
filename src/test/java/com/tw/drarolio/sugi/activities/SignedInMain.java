package com.tw.drarolio.sugi.activities;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.SignedInUser;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: a user signed up on the server replacement, and MainActivity on its first start. */
public final class SignedInMain {
    private SignedInMain() {
    }

    /** Signs the user in and starts MainActivity, which downloads the categories from the server. */
    public static MainActivity open(String email) throws Exception {
        SignedInUser.signUp("type=4&email=" + email + "&pass=secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerTestSupport.waitFor(() -> count("accounting_category", null) == 36);
        return main;
    }

    /** A lunch (category 12) of this amount and note, stored today as the sync from the server stores records. */
    public static void record(MainActivity main, String amount, String note) {
        ContentValues cv = new ContentValues();
        long now = System.currentTimeMillis();
        cv.put("paydate", now);
        cv.put("amount", amount);
        cv.put("acid", 12);
        cv.put("context", note);
        cv.put("isticket", "0");
        cv.put("uid", UserInfoManager.getUserId());
        cv.put("createtime", now);
        cv.put("modifytime", now);
        DataProcess.insertAccountingIfNew(main, cv);
    }

    /** Home again after a visit to Search, once its list shows this many records. */
    public static ExpandableListView home(MainActivity main, final int records) throws Exception {
        main.findViewById(R.id.search_btn).performClick();
        shown(main);
        main.onBackPressed();
        shown(main);
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list);
        ServerTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == records);
        return list;
    }

    /** The texts a view shows. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Rows of a provider table matching the selection and its arguments. */
    public static int count(String table, String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.tw.drarolio.sugi.api/" + table), null, selection, args, null)) {
            return c.getCount();
        }
    }

    /** The fragment shown in MainActivity's container, once the pending transactions ran. */
    public static Fragment shown(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    public static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
