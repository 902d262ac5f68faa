/*
 * Robolectric test of UpdateService pulling a user's account records from the test server into the
 * app's content provider. Two records are inserted on the server, one with the same createtime as
 * a record already stored locally; the service runs once, and the test waits until UserInfoManager
 * holds an update time. The checks then show that only the new server record was stored, with its
 * detail line, and that the local record kept its own values.
 */
package com.tw.drarolio.sugi.registered;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private static final Uri ITEMS = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2");
    private static final Uri LINES = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2");

    @Test
    public void storesTheServersRecordsAndLinesAndSkipsAKnownCreatetime() throws Exception {
        ServerTestSupport.start();
        // A fresh user id per run keeps records left on the server by earlier runs out of this
        // sync.
        String uid = "sync-" + System.nanoTime();
        long known = System.currentTimeMillis();
        // One millisecond apart, so the two server records differ only in createtime, note and
        // amount.
        long fresh = known + 1;
        insertOnServer(uid, known, "早餐", "60");
        insertOnServer(uid, fresh, "晚餐", "170");
        ContentResolver resolver = Application.getInstance().getContentResolver();
        ContentValues local = new ContentValues();
        local.put("uid", uid);
        local.put("amount", "1");
        // Same createtime as the first server record but amount "1", so the checks can tell
        // whether that record was skipped or written over the local one.
        local.put("createtime", known);
        resolver.insert(ITEMS, local);

        Intent intent = new Intent().putExtra("mIaiusersid", uid).putExtra("mIapi", "account")
                .putExtra("mIformaction", "getaccount").putExtra("mIstarttime", "").putExtra("mIendtime", "");
        Robolectric.buildIntentService(UpdateService.class, intent).create().handleIntent();
        // A positive update time marks that the service has finished storing what it fetched.
        ServerTestSupport.waitFor(() -> UserInfoManager.getUpdatetime() > 0);

        // Sorted by createtime, the local record comes first and the fresh server record second;
        // the known server record adds no row, so the count is 2.
        Cursor items = resolver.query(ITEMS, null, null, null, "createtime");
        assertEquals(2, items.getCount());
        assertEquals("1", items.getString(items.getColumnIndex("amount")));
        items.moveToNext();
        assertEquals("170", items.getString(items.getColumnIndex("amount")));
        assertEquals("晚餐", items.getString(items.getColumnIndex("context")));
        // The category id comes from the subcategory=12 sent with the insert.
        assertEquals("12", items.getString(items.getColumnIndex("acid")));
        Cursor lines = resolver.query(LINES, null, null, null, null);
        // Only the fresh record's line is stored: its title is the description, its amount the
        // unit price 85 and its count the quantity 2.
        assertEquals(1, lines.getCount());
        assertEquals("晚餐 170", lines.getString(lines.getColumnIndex("title")));
        assertEquals("85", lines.getString(lines.getColumnIndex("amount")));
        assertEquals("2", lines.getString(lines.getColumnIndex("count")));
        // The line points at the stored record's _id, read while the cursor is on the second row.
        assertEquals(items.getInt(items.getColumnIndex("_id")), lines.getInt(lines.getColumnIndex("aid")));
    }

    /** A hand-entered record with one line, sent as the app sends account/insert. */
    private static void insertOnServer(String uid, long createtime, String note, String amount) throws Exception {
        // One detail line as a JSON array; its description is the note and amount, such as "晚餐
        // 170", and both its times equal the record's createtime.
        String line = "[{\"ai_id\":\"1\",\"aid_description\":\"" + note + " " + amount + "\",\"aid_unitprice\":\"85\","
                + "\"aid_quantity\":\"2\",\"aid_createtime\":\"" + createtime + "\",\"aid_modifytime\":\"" + createtime + "\"}]";
        // The note and the detail JSON are URL-encoded since they hold non-ASCII text and JSON
        // punctuation; the other values go in unencoded.
        ServerTestSupport.call("api=account&formaction=insert&ai_users_id=" + uid + "&ai_createtime=" + createtime
                + "&ai_modifytime=" + createtime + "&ai_paydate=" + createtime + "&ai_amount=" + amount
                + "&ai_ticketno=&ai_eticket=0&ai_network=1&subcategory=12&category=1&monster=0"
                + "&ai_context=" + URLEncoder.encode(note, "UTF-8") + "&ai_detail=" + URLEncoder.encode(line, "UTF-8"));
    }
}
