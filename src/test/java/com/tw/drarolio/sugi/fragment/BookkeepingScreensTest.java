/*
 * Drives the bookkeeping screens inside MainActivity under Robolectric against the
 * ServerTestSupport server. openMain starts the server, sets the user, builds MainActivity and
 * waits for the 36 categories it downloads. settle() idles the main looper so lists lay out, and
 * screen() reads the view of the fragment in the main container. The other helpers tap grid items,
 * insert records, run searches, replay drops and read the pie legend. The tests cover the invoice
 * detail screen and recategorising a line, search fallback and search history, drag ordering of
 * categories and subcategories, and the pie chart with its legend.
 */
package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.mobeta.android.dslv.DragSortListView;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.calendarpicker.SquareLayout;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bookkeeping screens reached from MainActivity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BookkeepingScreensTest {
    private static final Uri CATEGORIES = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category");
    private static final Uri DETAILS = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2");
    private static final Uri ITEMS = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2");
    /**
     * One day in milliseconds: 24 x 60 x 60 x 1000.
     */
    private static final long DAY = 86400000L;
    private MainActivity activity;

    @Before
    public void openMain() throws Exception {
        ServerTestSupport.start();
        UserInfoManager.setUserId("bookkeeping-user");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The category download is asynchronous, and the tests rely on category ids such as 12, 14
        // and 17, so they wait until all 36 rows are present.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Cursor c = activity.getContentResolver().query(CATEGORIES, null, null, null, null);
                boolean loaded = c.getCount() == 36;
                c.close();
                return loaded;
            }
        });
    }

    /** Lets the screen settle: runs the main looper, with frames, so lists lay out their rows. */
    private void settle() {
        // idleFor advances the clock by 100 ms, so delayed runnables and layout passes run as well
        // as queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View screen() {
        // Returns the view of whichever fragment is currently in the main container. It needs a
        // fragment to be there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The grid is settled first so its children exist. getChildAt(position) assumes the first
     * visible item is position 0.
     */
    private void tapItem(GridView grid, int position) {
        settle();
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        settle();
    }

    @Test
    public void invoiceDetailShowsHeaderAndLinesAndRecategorisesALine() throws Exception {
        ContentValues invoice = new ContentValues();
        invoice.put("ticket_no", "AB12345678");
        invoice.put("paydate", System.currentTimeMillis());
        invoice.put("amount", 95);
        invoice.put("is_netcheck", true);
        // InsertTicket returns the new local invoice id, which the lines use as their aid.
        final int aid = DataProcess.InsertTicket(activity, invoice);
        ContentValues line = new ContentValues();
        line.put("aid", aid);
        line.put("title", "香蕉");
        // With count 0.5 and amount "110", the row shows a subtotal of 55 (0.5 x 110).
        line.put("count", 0.5);
        line.put("amount", "110");
        // The first line's id is kept to check its recategorisation later.
        final int lineId = DataProcess.InsertTicket_Detail(activity, line);
        // The same values with only the title changed make a second line with the same count and
        // amount.
        line.put("title", "排骨便當");
        DataProcess.InsertTicket_Detail(activity, line);
        DataProcess.InsertTicketLogs(activity, aid); // uploaded as the scanner does
        // The server copy must hold both lines before the screen is opened, because the test later
        // compares it with the local lines.
        ServerTestSupport.waitFor(() -> serverLines().length() == 2);

        activity.fragmentTicketDetail(aid);
        settle();
        View screen = screen();
        String header = text(screen, R.id.detail_ticket_text);
        // The header must show the number, the amount and the net-checked text, because
        // is_netcheck was set.
        assertTrue(header, header.contains("AB12345678") && header.contains("95")
                && header.contains(activity.getString(R.string.ticket_net_checked)));
        ListView lines = (ListView) screen.findViewById(R.id.detail_ticket_list);
        assertEquals(2, lines.getCount());
        View row = lines.getChildAt(0);
        assertEquals("香蕉", text(row, R.id.ti_title));
        assertEquals("小計：55", text(row, R.id.ti_sum));

        // 飲食 (category 1) -> 飲料 (subcategory 14)
        row.findViewById(R.id.ti_image).performClick();
        settle();
        // The category picker is the fragment tagged "dialog". Position 0 of its main grid opens
        // the sub grid, which is why the dialog is looked up again before its sub grid is read.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        tapItem((GridView) dialog.getView().findViewById(R.id.main_page_gridview), 0);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        tapItem((GridView) dialog.getView().findViewById(R.id.sub_page_gridview), 3);
        // The test polls until experience has been awarded and a category update naming this line,
        // this invoice, category 1 and subcategory 14 has been sent.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserInfoManager.getUserExp() > 0 && !ServerTestSupport.requestsWith("formaction=aid_category_update",
                        "aid_id=" + lineId, "ai_id=" + aid, "category=1", "subcategory=14").isEmpty();
            }
        });
        Cursor c = activity.getContentResolver().query(DETAILS, null, "_id = ?", new String[] {String.valueOf(lineId)}, null);
        assertEquals(14, c.getInt(c.getColumnIndex("category_id")));
        c.close();
        // The server copy lists the lines in insertion order, so index 0 is 香蕉 and index 1 is
        // 排骨便當.
        JSONArray served = serverLines(); // only that line moved in the server's copy
        assertEquals("14", served.getJSONObject(0).getString("subcategory")); // 香蕉
        assertEquals("12", served.getJSONObject(1).getString("subcategory")); // 排骨便當 stays 午餐

        // The invoice values are reused with a new number to create a second invoice.
        invoice.put("ticket_no", "EF11112222"); // another invoice's screen over this one, then back
        // addToBackStack lets the back press below return to the first invoice's screen.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container,
                ManualInputTicketListFragment.newInstance(DataProcess.InsertTicket(activity, invoice))).addToBackStack(null).commit();
        settle();
        assertTrue(text(screen(), R.id.detail_ticket_text).contains("EF11112222"));
        activity.onBackPressed();
        settle();
        assertTrue(text(screen(), R.id.detail_ticket_text).contains("AB12345678"));
    }

    /** The invoice's lines in the server's copy. */
    private static JSONArray serverLines() throws Exception {
        // The user's records from the server. It returns an empty array until the first record
        // exists, which the upload wait above relies on.
        JSONArray records = ServerTestSupport.call("api=account&formaction=getaccount&ai_users_id=bookkeeping-user").getJSONArray("data");
        return records.length() == 0 ? new JSONArray() : records.getJSONObject(0).getJSONArray("detail");
    }

    /** A record as the manual input saves it. */
    private void record(long paydate, String amount, String context, int subcategory) {
        // Inserts straight into the provider with createtime and modifytime both equal to paydate.
        ContentValues cv = new ContentValues();
        cv.put("paydate", paydate);
        cv.put("amount", amount);
        cv.put("context", context);
        cv.put("acid", subcategory);
        cv.put("isticket", "0");
        cv.put("uid", UserInfoManager.getUserId());
        cv.put("createtime", paydate);
        cv.put("modifytime", paydate);
        activity.getContentResolver().insert(ITEMS, cv);
    }

    private void search(String key) {
        View screen = screen();
        ((TextView) screen.findViewById(R.id.search_text)).setText(key);
        screen.findViewById(R.id.search_click).performClick();
        settle();
    }

    @Test
    public void searchFallsBackToTheDateRangeSumsAndKeepsItsHistory() throws Exception {
        // Records dated 1 and 2 days ago fall inside the last 30 days; the one from 60 days ago
        // does not.
        long now = System.currentTimeMillis();
        record(now - DAY, "60", "午餐便當", 12);
        record(now - 2 * DAY, "45.5", "飲料", 14);
        record(now - 60 * DAY, "100", "晚餐聚會", 13);
        screen().findViewById(R.id.search_btn).performClick();
        settle();

        // Only 午餐便當 matches, so one row with a total of 60.
        search("午餐");
        ListView results = (ListView) screen().findViewById(R.id.searchresult_view);
        assertEquals(1, results.getCount());
        assertEquals("合計：60元", text(screen(), R.id.search_accounting_sum));
        // The match lies only outside the 30 days, so the screen shows the records within that
        // range instead: 60 + 45.5 = 105.5 over two rows.
        search("晚餐"); // only outside the last 30 days: the whole range instead
        assertEquals(2, results.getCount());
        assertEquals("合計：105.5元", text(screen(), R.id.search_accounting_sum));

        // Tapping a result opens ManualInputFragment to edit it.
        results.performItemClick(results.getChildAt(1), 1, results.getAdapter().getItemId(1));
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof ManualInputFragment);
        activity.onBackPressed();
        settle();
        search("飲料"); // the history read back from the preferences grows
        activity.onBackPressed();
        settle();
        // The preferences XML file is read from disk to check that all three search keys were
        // saved.
        String saved = new String(Files.readAllBytes(new File(activity.getApplicationInfo().dataDir,
                "shared_prefs/" + SearchFragment.PREFS_NAME + ".xml").toPath()), "UTF-8");
        assertTrue(saved, saved.contains("午餐") && saved.contains("晚餐") && saved.contains("飲料"));
    }

    /** What DragSortListView does when a dragged row is let go: tells its DropListener. */
    private void drop(int from, int to) throws Exception {
        // DragSortListView keeps its DropListener in a private field, so it is read by reflection
        // and called as a finished drag would call it.
        Field listener = DragSortListView.class.getDeclaredField("mDropListener");
        listener.setAccessible(true);
        ((DragSortListView.DropListener) listener.get(dragList())).drop(from, to);
        // Scrolling to the top keeps row(position) indexing from the first row.
        dragList().setSelection(0);
        settle();
    }

    private ListView dragList() {
        return (ListView) screen().findViewById(R.id.drag_list);
    }

    private View row(int position) {
        // Converts an adapter position into a child index relative to the first visible row.
        return dragList().getChildAt(position - dragList().getFirstVisiblePosition());
    }

    private static String titles(Cursor c) {
        StringBuilder titles = new StringBuilder();
        // The first row is read before moveToNext, so the cursor must be non-empty and already on
        // its first row.
        do {
            titles.append(c.getString(c.getColumnIndex("title"))).append(' ');
        } while (c.moveToNext());
        c.close();
        return titles.toString().trim();
    }

    @Test
    public void categoriesAndSubcategoriesKeepTheOrderTheyAreDraggedTo() throws Exception {
        activity.findViewById(R.id.nav_setting).performClick();
        settle();
        screen().findViewById(R.id.category_sort_layout).performClick();
        settle();
        // Dropping the third main category at the top puts 購物 first, and the stored order must
        // follow.
        drop(2, 0);
        assertEquals("購物", text(row(0), R.id.csi_title));
        assertEquals("購物 飲食 交通 居家 娛樂 醫療 學習 人情 其他", titles(DataProcess.getMainCategoryList(activity)));

        // Waits for category_12.png to be downloaded, since a subcategory row's image is checked
        // below.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(activity.getFilesDir(), "category_12.png").exists();
            }
        });
        // Tapping the main category at row 1 lists its subcategories, in which 午餐 sits at row 1.
        row(1).findViewById(R.id.csi_title).performClick();
        settle();
        assertEquals("午餐", text(row(1), R.id.csi_title));
        assertTrue(((ImageView) row(1).findViewById(R.id.csi_image)).getDrawable() != null);
        // Moving 早餐 from 0 to 4 shifts 午餐, 晚餐, 飲料 and 點心 up one place each.
        drop(0, 4);
        assertEquals("早餐", text(row(4), R.id.csi_title));
        assertEquals("午餐 晚餐 飲料 點心 早餐", titles(DataProcess.getSubCategoryList(activity, 1)));
    }

    /**
     * Each legend row gives its content and percentage, followed by the total row's content. An
     * empty month must give "".
     */
    private String legend() {
        StringBuilder legend = new StringBuilder();
        ViewGroup rows = (ViewGroup) screen().findViewById(R.id.legend_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            legend.append(text(rows.getChildAt(i), R.id.content)).append(' ').append(text(rows.getChildAt(i), R.id.percentage)).append(", ");
        }
        return legend + text(screen().findViewById(R.id.total_layout), R.id.content);
    }

    /**
     * Depth-first search that does not descend into views that already match the type.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void pieChartShowsTheMonthByCategoryAndSubcategoryAndSaysWhenAMonthIsEmpty() throws Exception {
        long now = System.currentTimeMillis();
        // Three manual records: 60 (sub 12), 40.5 (sub 14) and 30 (sub 17).
        record(now, "60", "午餐便當", 12);
        record(now, "40.5", "綠茶", 14);
        record(now, "30", "捷運", 17);
        ContentValues invoice = new ContentValues();
        invoice.put("ticket_no", "CD87654321");
        invoice.put("paydate", now);
        invoice.put("amount", 50);
        ContentValues line = new ContentValues();
        // An invoice of 50 whose single line is 25 x 2 in sub 14. The line counts toward the
        // chart, not the invoice amount.
        line.put("aid", DataProcess.InsertTicket(activity, invoice));
        line.put("title", "鮮奶茶");
        line.put("count", 2.0);
        line.put("amount", "25");
        line.put("category_id", 14);
        DataProcess.InsertTicket_Detail(activity, line);

        screen().findViewById(R.id.report_btn).performClick();
        settle();
        // 飲食 = 60 + 40.5 + 50 = 150.5 and 交通 = 30, so the total is 180.5; 150.5/180.5 gives 83.38%
        // and 30/180.5 gives 16.62%.
        assertEquals("飲食：150.5 元 83.38%, 交通：30 元 16.62%, 總計：180.5 元", legend());
        PieChart chart = (PieChart) screen().findViewById(R.id.chart);
        float x = chart.getWidth() / 2f + 40;
        float y = chart.getHeight() / 2f + 40; // 45 degrees below the start of the first slice
        // The touch falls inside the first slice, which shows a toast with that slice's label and
        // value.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("飲食 : 150.5", ShadowToast.getTextOfLatestToast());

        ((Spinner) screen().findViewById(R.id.switch_subject_spinner)).setSelection(1);
        // The spinner's second entry splits 飲食 by subcategory: 午餐 60 and 飲料 40.5 + 50 = 90.5;
        // 60/150.5 gives 39.87%.
        settle();
        assertEquals("午餐：60 元 39.87%, 飲料：90.5 元 60.13%, 總計：150.5 元", legend());

        screen().findViewById(R.id.date).performClick();
        settle();
        // The month picker is the dialog fragment tagged "calendarDialog", and its month cells are
        // SquareLayouts.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("calendarDialog");
        List<View> months = new ArrayList<View>();
        collect(picker.getDialog().getWindow().getDecorView(), SquareLayout.class, months);
        Calendar today = Calendar.getInstance();
        // Picks January, or February when the current month is January. The records are all dated
        // now, so the chosen month is empty.
        int empty = today.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0;
        months.get(empty).performClick();
        settle();
        // The toast names the chosen month as year/month, with the month counted from 1.
        assertEquals(today.get(Calendar.YEAR) + "/" + (empty + 1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.no_data_text).getVisibility());
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals("", legend());
    }

    @Test
    public void pieChartLegendRowsTakeTheColoursOfTheirSlicesWhenACategoryHasNoSlice() throws Exception {
        long now = System.currentTimeMillis();
        // A zero amount leaves 飲食 in the legend but gives it no slice.
        record(now, "0", "試吃", 12);
        record(now, "30", "捷運", 17);
        screen().findViewById(R.id.report_btn).performClick();
        settle();
        assertEquals("飲食：0 元 0%, 交通：30 元 100%, 總計：30 元", legend());
        Field data = PieChart.class.getDeclaredField("mData");
        data.setAccessible(true);
        PieDataSet slices = ((PieData) data.get(screen().findViewById(R.id.chart))).getDataSet();
        // Only 交通 has a slice, so the slice's x index, not its position in the data set,
        // identifies its legend row.
        assertEquals(1, slices.getYVals().size());
        View row = ((ViewGroup) screen().findViewById(R.id.legend_layout)).getChildAt(slices.getYVals().get(0).getXIndex());
        // The slice colour is compared with its alpha forced to full, against the row's
        // ColorDrawable colour.
        assertEquals(slices.getColor(0) | 0xFF000000, ((ColorDrawable) row.findViewById(R.id.image).getBackground()).getColor());
    }
}
