/*
 * Tests DataProcess queries and the content provider against a database seeded before each test.
 * seed() inserts ten categories and items for users u1 and u2, makes u1 the current user and fixes
 * the March 2016 bounds. The tests cover the month list and sum, category statistics that count
 * invoice lines, the search fallbacks, the user filter and argument binding in provider queries,
 * change notifications and zero-row writes, the helper's clean(), and the upload of an edited
 * record. The helpers at the bottom build times, insert rows and flatten cursors into strings.
 */
package com.tw.drarolio.sugi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProcessTest {

    private static final String API = "content://com.tw.drarolio.sugi.api/";
    /**
     * The Robolectric application context used for every provider call.
     */
    private final Context ct = RuntimeEnvironment.getApplication();
    /**
     * Millisecond bounds of March 2016 in the default time zone, set in seed().
     */
    private long marchStart;
    private long marchEnd;

    // Categories as the server sends them (ids 1..10 in order): mains 1 食, 4 行, 7 樂, 9 其他;
    // 2 早餐, 3 午餐 under 1; 5 公車 under 4; 6 the flagtype-2 "電" row; 8 under 7; 10 under 9.
    // User u1 in March 2016: breakfast 60 (sub 2), lunch 100 (sub 3), an invoice of 90 dated
    // March 1st 00:00 (sub 10) with lines 30x1 in sub 2 and 20x3 in sub 5; in April: bus 40
    // (sub 5). User u2: breakfast 500 in March.
    @Before
    public void seed() {
        // Each entry is title, flagtype and parentid. Index+1 becomes both the sort value and, in
        // a fresh table, the row id.
        String[][] categories = {{"食", "0", "0"}, {"早餐", "1", "1"}, {"午餐", "1", "1"}, {"行", "0", "0"},
                {"公車", "1", "4"}, {"電", "2", "0"}, {"樂", "0", "0"}, {"電影", "1", "7"},
                {"其他", "0", "0"}, {"未分類", "1", "9"}};
        for (int i = 0; i < categories.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("title", categories[i][0]);
            cv.put("flagtype", categories[i][1]);
            cv.put("parentid", categories[i][2]);
            cv.put("sort", i + 1);
            insert("accounting_category", cv);
        }
        marchStart = time(2016, Calendar.MARCH, 1, 0, 0);
        // March 31 at 23:59 plus 59000 ms is 23:59:59.000, so the range ends on the month's last
        // whole second.
        marchEnd = time(2016, Calendar.MARCH, 31, 23, 59) + 59000;
        // u1 is made the current user before the items are inserted; the queries below filter by
        // the current user.
        UserInfoManager.setUserId("u1");
        // u2's 500 must never appear in u1's results; it shows that filtering by user works.
        item("u2", 2, 500, time(2016, Calendar.MARCH, 5, 8, 0), "breakfast", 0);
        item("u1", 2, 60, time(2016, Calendar.MARCH, 5, 8, 0), "breakfast", 0);
        item("u1", 3, 100, time(2016, Calendar.MARCH, 10, 12, 0), "lunch", 0);
        // isticket 1 marks this row as an invoice, and its new id is used as the aid of the two
        // lines below.
        long invoice = item("u1", 10, 90, marchStart, "invoice", 1);
        detail(invoice, 2, "30", "1");
        detail(invoice, 5, "20", "3");
        // Dated April, so March queries must exclude it.
        item("u1", 5, 40, time(2016, Calendar.APRIL, 1, 9, 0), "bus", 0);
    }

    @Test
    public void monthListAndSumHoldOnlyThisUsersMonth() {
        // Rows come newest first. The invoice row reports the flagtype-2 category's title instead
        // of its own parent's, and childnum counts its lines (2); manual items show 0.
        Cursor c = DataProcess.getMonthAccountingList(ct, Calendar.MARCH, 2016);
        assertEquals("[lunch 100 食 0, breakfast 60 食 0, invoice 90 電 2]",
                rows(c, "context", "amount", "f_title", "childnum").toString());
        // 60 + 100 + 90 = 250. The invoice's own amount counts in this sum, while u2's 500 and
        // April's 40 do not.
        assertEquals(250, DataProcess.getMonthAccountingSum(ct, Calendar.MARCH, 2016), 0);
        // A month with no rows gives null, not an empty cursor.
        assertNull(DataProcess.getMonthAccountingList(ct, Calendar.MAY, 2016));
    }

    @Test
    public void statisticsAddInvoiceLinesToManualItems() throws Exception {
        // The invoice's own amount is not counted, its lines are; the invoice sits on the month's
        // first instant.
        assertEquals("[{\"f_title\":\"食\",\"f_id\":1,\"sum_amount\":190},{\"f_title\":\"行\",\"f_id\":4,\"sum_amount\":60}]",
                DataProcess.getCategoryStatistics(ct, Calendar.MARCH, 2016).toString());
        // Under main category 1, 午餐 is lunch's 100 and 早餐 is 60 + the 30x1 line = 90. Above, 食 is
        // 190 and 行 is 20x3 = 60, so a line counts as amount times count.
        JSONArray sub = DataProcess.getSubCategoryStatistics(ct, Calendar.MARCH, 2016, 1);
        // A TreeMap sorts the titles, so the JSON order does not affect the comparison.
        Map<String, Integer> sums = new TreeMap<>();
        for (int i = 0; i < sub.length(); i++) {
            sums.put(sub.getJSONObject(i).getString("title"), sub.getJSONObject(i).getInt("sum_amount"));
        }
        assertEquals("{午餐=100, 早餐=90}", sums.toString());
        assertNull(DataProcess.getCategoryStatistics(ct, Calendar.MAY, 2016));
    }

    @Test
    public void searchFallbacksAsSearchFragmentUsesThem() {
        // key + range, then "%" with the range, then key alone, then nothing: always u1 only.
        assertEquals("[breakfast]", rows(DataProcess.getSearchAccounting(ct, marchStart, marchEnd, "br%"), "context").toString());
        // A search limited to a range returns rows oldest first (invoice March 1, breakfast March
        // 5, lunch March 10).
        assertEquals("[invoice, breakfast, lunch]", rows(DataProcess.getSearchAccounting(ct, marchStart, marchEnd, "%"), "context").toString());
        // Without a range the key still reaches April's bus.
        assertEquals("[bus]", rows(DataProcess.getSearchAccounting(ct, "bus%"), "context").toString());
        // With no arguments, all of u1's rows are returned, newest first, and u2's row is absent.
        assertEquals("[bus, lunch, breakfast, invoice]", rows(DataProcess.getSearchAccounting(ct), "context").toString());
    }

    @Test
    public void itemQueryKeepsItsUserAndBindsItsArguments() {
        // The accounting_item path, as opposed to accounting_item2 used elsewhere.
        Uri items = Uri.parse(API + "accounting_item");
        // A raw selection joined with OR still returns only u1's rows: u2's breakfast matches the
        // text but is left out.
        assertEquals("[lunch, breakfast]", rows(ct.getContentResolver().query(items, null,
                "context = 'breakfast' OR context = 'lunch'", null, null), "context").toString());
        // The ? placeholder is bound from the argument array.
        assertEquals("[lunch]", rows(ct.getContentResolver().query(items, null, "context = ?", new String[] {"lunch"}, null),
                "context").toString());
        String[] march = {String.valueOf(marchStart), String.valueOf(marchEnd)};
        // Statistics queried through the provider with bound March bounds give two rows, 食 and 行.
        assertEquals(2, ct.getContentResolver().query(Uri.parse(API + "get_category_statistics"), null,
                "paydate >= ? AND paydate <= ?", march, null).getCount());
    }

    @Test
    public void writesNotifyTheirTableAndMayMatchNoRow() {
        // Filled from the observer's callback; the test expects one entry per write on
        // accounting_item2.
        final List<String> changes = new ArrayList<>();
        Cursor c = ct.getContentResolver().query(Uri.parse(API + "accounting_item2"), null, null, null, null);
        c.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes.add("changed");
            }
        });
        // One insert and one delete are expected to give exactly two notifications, both delivered
        // before the size is checked.
        long id = item("u1", 3, 80, marchStart, "tea", 0);
        DataProcess.deleteAccountingItem(ct, id);
        assertEquals(2, changes.size());
        c.close();

        ContentValues cv = new ContentValues();
        cv.put("count", "2");
        // An update that matches no row returns 0 instead of failing.
        assertEquals(0, ct.getContentResolver().update(Uri.parse(API + "accounting_item_detail2"), cv, "_id = ?", new String[] {"999"}));
        // Deleting from the empty press-log table with no selection returns 0.
        assertEquals(0, ct.getContentResolver().delete(Uri.parse(API + "accounting_press_log"), null, null));
    }

    @Test
    public void cleanEmptiesTheItemTables() {
        // Reaches the provider instance so its helper's clean() can be called directly.
        HalaMoneyContentProvider provider = (HalaMoneyContentProvider) ct.getContentResolver()
                .acquireContentProviderClient(Uri.parse(API)).getLocalContentProvider();
        // A press log is written first, to show that clean() leaves that table alone while it
        // empties the item tables.
        DataProcess.InsertPressLogs("1-1");
        provider.mHelper.clean();
        assertEquals(0, ct.getContentResolver().query(Uri.parse(API + "accounting_item2"), null, null, null, null).getCount());
        assertEquals(1, ct.getContentResolver().query(Uri.parse(API + "accounting_press_log"), null, null, null, null).getCount());
    }

    @Test
    public void editedRecordIsSentAsAnUpdate() throws Exception {
        // Only this test needs the server, because only it uploads.
        ServerTestSupport.start();
        long id = item("u1", 3, 100, marchStart, "lunch", 0);
        ContentValues cv = new ContentValues();
        cv.put("context", "dinner-edited");
        // The update takes an int id, so the long row id is narrowed.
        DataProcess.UpdateAccountingInput(ct, cv, (int) id);
        // The upload is asynchronous, so the test polls for the request carrying the edited
        // context.
        ServerTestSupport.waitFor(() -> !ServerTestSupport.requestsWith("ai_context=dinner-edited").isEmpty());
        // The edited record is sent with formaction=update, not as a new insert.
        assertTrue(ServerTestSupport.requestsWith("ai_context=dinner-edited").get(0).contains("formaction=update"));
    }

    /**
     * clear() zeroes the seconds and milliseconds, so each time is an exact minute in the default
     * time zone. The month uses Calendar's zero-based constants.
     */
    private static long time(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day, hour, minute);
        return cal.getTimeInMillis();
    }

    /**
     * The provider returns a URI ending in the new row id, which is parsed and returned.
     */
    private long insert(String path, ContentValues cv) {
        Uri uri = ct.getContentResolver().insert(Uri.parse(API + path), cv);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * The amount is stored as text, the same way the app stores it.
     */
    private long item(String uid, int acid, int amount, long paydate, String context, int isticket) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("acid", acid);
        cv.put("amount", String.valueOf(amount));
        cv.put("paydate", paydate);
        cv.put("context", context);
        cv.put("isticket", isticket);
        return insert("accounting_item2", cv);
    }

    /**
     * Lines always belong to u1 and take amount and count as text.
     */
    private void detail(long aid, int category, String amount, String count) {
        ContentValues cv = new ContentValues();
        cv.put("aid", aid);
        cv.put("category_id", category);
        cv.put("amount", amount);
        cv.put("count", count);
        cv.put("uid", "u1");
        insert("accounting_item_detail2", cv);
    }

    // One string per row from the given columns, reading from the cursor's current position on.
    private static List<String> rows(Cursor c, String... columns) {
        // An empty cursor gives an empty list. The cursor is closed before returning, so callers
        // must not reuse it.
        List<String> out = new ArrayList<>();
        for (boolean more = c.getCount() > 0; more; more = c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                // Columns are joined with single spaces; a null value appears as "null".
                row.append(row.length() > 0 ? " " : "").append(c.getString(c.getColumnIndex(column)));
            }
            out.add(row.toString());
        }
        c.close();
        return out;
    }
}
