/*
 * Checks that DataProcess.initSQLDatabase fills the category table from the server's
 * getaccountcategory list and saves each category picture in the app's files directory. The test
 * first fetches the served list directly and counts Volley NetworkDispatcher threads. It then
 * polls until both the row count and the file count equal the list's length. Finally it compares
 * each row, in _id order, with the served object at the same index and limits how many dispatcher
 * threads the downloads added.
 */
package com.tw.drarolio.sugi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.ServerTestSupport;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryDownloadTest {
    private static final Uri CATEGORIES = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category");

    @Test
    public void initSQLDatabaseDownloadsTheCategoriesAndTheirPictures() throws Exception {
        ServerTestSupport.start();
        final Application app = Application.getInstance();
        // The expected categories, taken straight from the server in the order it serves them.
        final JSONArray served = ServerTestSupport.call("api=account&formaction=getaccountcategory").getJSONArray("data");

        // A baseline taken before the initialisation, so that only the threads it starts are
        // counted.
        int dispatchers = networkDispatchers();
        DataProcess.initSQLDatabase(app);
        // Polls until both the rows and the picture files are all present. list() can return null
        // before the directory exists.
        ServerTestSupport.waitFor(() -> {
            Cursor c = app.getContentResolver().query(CATEGORIES, null, null, null, null);
            int count = c.getCount();
            c.close();
            String[] files = app.getFilesDir().list();
            return count == served.length() && files != null && files.length == served.length();
        });

        Cursor c = app.getContentResolver().query(CATEGORIES, null, null, null, "_id");
        // Walks the served list and the cursor together. Row k must have _id k+1, so ids follow
        // the server's order starting at 1.
        for (int k = 0; k < served.length(); k++, c.moveToNext()) {
            JSONObject category = served.getJSONObject(k);
            assertEquals(k + 1, c.getInt(c.getColumnIndex("_id")));
            assertEquals(category.getString("title"), c.getString(c.getColumnIndex("title")));
            assertEquals(category.getInt("parentid"), c.getInt(c.getColumnIndex("parentid")));
            String pic = c.getString(c.getColumnIndex("pic"));
            // The pic column holds only a file name, which must be the last path segment of the
            // served picture URL.
            assertTrue(category.getString("pic").endsWith("/" + pic));
            // The file name is the failure message, and the file must be non-empty.
            assertTrue(pic, new File(app.getFilesDir(), pic).length() > 0);
        }
        // The pictures share the app's request queue: no dispatcher threads are left per picture.
        assertTrue(networkDispatchers() - dispatchers <= 4);
    }

    /**
     * Counts live threads whose class is Volley's NetworkDispatcher. A bound of 4 allows one
     * request queue's dispatchers at Volley's default pool size.
     */
    private static int networkDispatchers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += t.getClass().getName().equals("com.android.volley.NetworkDispatcher") ? 1 : 0;
        }
        return n;
    }
}
