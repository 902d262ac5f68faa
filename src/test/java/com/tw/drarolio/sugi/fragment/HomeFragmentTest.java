package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static final Uri CATEGORIES = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category");

    @Test
    public void homeListsTheMonthsRecordsAndTheirTotal() throws Exception {
        ServerTestSupport.start();
        String id = ServerTestSupport.call("api=users&formaction=signup&type=4&email=home@example.com&pass=secret")
                .getJSONArray("data").getJSONObject(0).getString("id");
        UserInfoManager.setUserId(id);
        // The first start downloads the categories.
        final ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ServerTestSupport.waitFor(() -> {
            try (Cursor c = first.get().getContentResolver().query(CATEGORIES, null, null, null, null)) {
                return c.getCount() > 10;
            }
        });
        first.pause().stop().destroy();
        insert(id, 11, "120", "蛋餅", System.currentTimeMillis());
        insert(id, 14, "35", "", System.currentTimeMillis());
        insert(id, 12, "80", "上個月", System.currentTimeMillis() - 40L * 24 * 3600 * 1000);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExpandableListView list = main.findViewById(R.id.list);
        ServerTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        List<String> texts = texts(list, new ArrayList<String>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("飲食", "早餐", "蛋餅", "120 元", "飲料", "35 元")));
        assertEquals("NT$ 155", ((TextView) main.findViewById(R.id.sum)).getText().toString());
    }

    private static void insert(String uid, int category, String amount, String text, long paydate) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("acid", category);
        cv.put("amount", amount);
        cv.put("context", text);
        cv.put("paydate", String.valueOf(paydate));
        cv.put("isticket", 0);
        cv.put("createtime", paydate);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), cv);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
