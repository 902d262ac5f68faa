/*
 * Drives QRCodeScannerActivity under Robolectric from a camera frame to the stored invoice. setUp
 * starts the ServerTestSupport server, sets the user id, runs the database initialisation and
 * waits for all 36 category rows. It also registers a back-facing camera, so the scanner has a
 * camera to open. scan() builds the activity, paints both QR codes into one luminance frame, hands
 * it to the shadow camera's preview callback and then polls a caller's condition. The test checks
 * the stored row, its two server-categorised lines and the result intent, then checks that
 * scanning the same invoice again only shows a toast.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerActivityTest {

    /**
     * Provider URIs for invoice rows, categories and invoice lines; they are kept as strings and
     * parsed on each query.
     */
    private static final String ITEMS = "content://com.tw.drarolio.sugi.api/accounting_item2";
    private static final String CATEGORIES = "content://com.tw.drarolio.sugi.api/accounting_category";
    private static final String LINES = "content://com.tw.drarolio.sugi.api/accounting_item_detail2";
    /** A Taiwan e-invoice's two codes: AB12345678 of 2016/01/15 (ROC 1050115), total 0x64 = 100. */
    private static final String LEFT = "AB12345678" + "1050115" + "1234" + "00000064" + "00000064" + "00000000"
            + "12345675" + "ABCDEFGHIJKLMNOPQRSTUV==" + ":**********:2:2:1:鮮奶茶:1:30";
    /**
     * The second code carries the invoice's second item (name, count and price), so the stored
     * invoice has one line from each code.
     */
    private static final String RIGHT = "**:火腿蛋餅:2:35";

    /**
     * Set in setUp from the Robolectric application; count() and lines() both read through it.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the initialisation below, because that initialisation
        // requests the categories from it.
        ServerTestSupport.start();
        UserInfoManager.setUserId("qr-scanner-user");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // As MainActivity does on its first start, before any scan.
        DataProcess.initSQLDatabase(RuntimeEnvironment.getApplication());
        // The categories arrive asynchronously, and the stored invoice lines get category ids, so
        // nothing is scanned until all 36 rows exist.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(CATEGORIES, null) == 36;
            }
        });
        // Camera 0 is registered as back-facing in ShadowCamera, which lets the activity's camera
        // manager find and open a camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Opens the scanner, shows it a frame holding both codes and waits until it has handled them. */
    private ActivityController<QRCodeScannerActivity> scan(final Callable<Boolean> done) throws Exception {
        // setup() takes the activity through create, start and resume before the frame is
        // delivered.
        ActivityController<QRCodeScannerActivity> controller = Robolectric.buildActivity(QRCodeScannerActivity.class).setup();
        final QRCodeScannerActivity activity = controller.get();
        // surfaceCreated is called directly with the preview view's holder, so the activity opens
        // its camera without waiting for a real surface.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());

        // The camera's 640x480 preview frame (its luminance) shows the two codes side by side.
        int width = 640, size = 300;
        // Each code is encoded at 300x300 with the UTF-8 hint, so the Chinese item names decode
        // intact.
        BitMatrix left = new QRCodeWriter().encode(LEFT, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BitMatrix right = new QRCodeWriter().encode(RIGHT, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // One luminance byte per pixel of a 640x480 frame, all white (255) at first.
        byte[] frame = new byte[width * 480];
        Arrays.fill(frame, (byte) 255);
        // The left code fills columns 0..299 and the right code fills 300..599, both on rows
        // 0..299. For example, right-code module (x=10, y=2) lands at index 2*640+300+10 = 1590,
        // and a dark module becomes 0.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * width + x] = (byte) (left.get(x, y) ? 0 : 255);
                frame[y * width + size + x] = (byte) (right.get(x, y) ? 0 : 255);
            }
        }
        // The Camera the activity opened is reached through the camera manager's private mCamera
        // field.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "mCamera");
        // Passes the frame to the preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding and storing happen after the callback returns, so the caller's condition is
        // polled.
        ServerTestSupport.waitFor(done);
        return controller;
    }

    /**
     * Counts rows with an _id-only projection. A null selection counts the whole table.
     */
    private int count(String uri, String selection, String... args) {
        Cursor c = resolver.query(Uri.parse(uri), new String[]{"_id"}, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The invoice's lines as "title count amount category, ". */
    private String lines(String aid) {
        // Ordering by _id returns the lines in the order they were inserted. An empty cursor gives
        // "".
        Cursor c = resolver.query(Uri.parse(LINES), new String[]{"title", "count", "amount", "category_id"}, "aid = ?",
                new String[]{aid}, "_id");
        StringBuilder text = new StringBuilder();
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
            text.append(c.getString(0)).append(' ').append(c.getInt(1)).append(' ').append(c.getString(2)).append(' ')
                    .append(c.getInt(3)).append(", ");
        }
        c.close();
        return text.toString();
    }

    @Test
    public void bothCodesStoreTheInvoiceWithServerCategorisedLinesOnce() throws Exception {
        final ActivityController<QRCodeScannerActivity> first = scan(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the local row and also for the insert request carrying this user, so
                // the later assertions see both.
                return count(ITEMS, "ticket_no = ?", "AB12345678") == 1
                        && !ServerTestSupport.requestsWith("formaction=insert", "qr-scanner-user").isEmpty();
            }
        });
        Cursor item = resolver.query(Uri.parse(ITEMS), new String[]{"_id", "amount", "is_netcheck", "is_exp", "isticket"},
                "ticket_no = ? AND uid = ?", new String[]{"AB12345678", "qr-scanner-user"}, null);
        // The amount is stored as the text "100", which is the total in the left code.
        assertEquals("100", item.getString(1));
        // The row is flagged as net-checked, as an expense (is_exp) and as an invoice (isticket).
        assertEquals(1, item.getInt(2));
        assertEquals(1, item.getInt(3));
        assertEquals(1, item.getInt(4));
        String aid = item.getString(0);
        item.close();
        // The categories 14 and 11 come from the server's categorisation of each item name.
        assertEquals("鮮奶茶 1 30 14, 火腿蛋餅 2 35 11, ", lines(aid));

        Intent result = shadowOf(first.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());
        // The result intent reports the experience check and an award of 10.
        assertTrue(result.getBooleanExtra("isExpCheck", false));
        assertEquals(10, result.getIntExtra("addExp", 0));
        // The first activity is taken through pause, stop and destroy before the second scan
        // builds a new one.
        first.pause().stop().destroy();

        // The second scan is complete once the already-exists toast has been shown.
        scan(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.qrcode_invoice_already_exist)
                        .equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A duplicate scan adds no row and leaves the invoice's lines unchanged.
        assertEquals(1, count(ITEMS, "ticket_no = ?", "AB12345678"));
        assertEquals("鮮奶茶 1 30 14, 火腿蛋餅 2 35 11, ", lines(aid));
    }
}
