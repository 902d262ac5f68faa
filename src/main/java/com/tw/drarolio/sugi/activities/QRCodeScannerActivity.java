/*
 * Runs a camera preview that decodes QR codes and pairs the two halves of a Taiwan e-invoice: a
 * left code matched by LEFT_INVOICE_PATTERN and a right code starting with "**". The halves are
 * merged into one string, which is parsed into an InvoiceItem and a readable summary. For the
 * camera, onResume builds a CameraManager and either opens the camera at once or waits for
 * surfaceCreated; initCamera then opens the driver and creates the ResultThreadHandler. An invoice
 * not yet stored goes through a chain: a detail query to the invoice service, then the app server
 * for categories and experience, then insertData writes the rows, then the summary dialog. Each
 * step calls the next from both its response and its error listener, so local storage is reached
 * even when both requests fail. The halves stay in mLeftQRCode and mRightQRCode until clearCodes
 * resets them.
 */
package com.tw.drarolio.sugi.activities;

import com.tw.drarolio.sugi.Configuration;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.iid.InstanceID;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.camera.CameraManager;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider.AbstractBaseRequest;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.fragment.dialog.DialogFragmentProgress;
import com.tw.drarolio.sugi.fragment.dialog.DialogFragmentTextViewer;
import com.tw.drarolio.sugi.model.InvoiceItem;
import com.tw.drarolio.sugi.model.InvoiceItemDetail;
import com.tw.drarolio.sugi.qrcode.BeepManager;
import com.tw.drarolio.sugi.qrcode.FinishListener;
import com.tw.drarolio.sugi.qrcode.InactivityTimer;
import com.tw.drarolio.sugi.qrcode.ResultHandler;
import com.tw.drarolio.sugi.qrcode.ResultHandlerFactory;
import com.tw.drarolio.sugi.qrcode.ResultThreadHandler;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;
import com.tw.drarolio.sugi.utilities.DateUtils;
import com.tw.drarolio.sugi.utilities.ThemeUtils;
import com.tw.drarolio.sugi.widgets.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QRCodeScannerActivity
 * Uses BeepManager + InactivityTimer to scan the left and right QR codes of a
 * Taiwan(台灣) e-invoice and store the merged invoice.
 */
public class QRCodeScannerActivity
        extends BaseActivity
        implements SurfaceHolder.Callback
{
    private static final String TAG = "QRCodeScannerActivity";
    /**
     * Matches the merged invoice string. handleInvoiceData reads group 1 as the invoice number,
     * group 2 as a seven-digit date, group 3 as the random number, group 5 as the hex sum, groups
     * 6 and 7 as the two IDs and group 13 as the colon-separated product list; groups 4 and 8 go
     * into the InvoiceItem constructor, and groups 9 to 12 must be present for a match but are not
     * read individually.
     */
    private static final String INVOICE_PATTERN = "(^[A-Z]{2}\\d{8})(\\d{7})(\\d{4})([A-Fa-f0-9]{8})([A-Fa-f0-9]{8})(\\d{8})(\\d{8})(.{24}):(.{8,10}):(\\d+):(\\d+):(\\d+):(.*)";
    /**
     * Same leading fields as INVOICE_PATTERN up to group 9, then anything; it only decides whether
     * one scanned code is the left half, so the trailing counts and product list need not be
     * present.
     */
    private static final String LEFT_INVOICE_PATTERN = "(^[A-Z]{2}\\d{8})(\\d{7})(\\d{4})([A-Fa-f0-9]{8})([A-Fa-f0-9]{8})(\\d{8})(\\d{8})(.{24}):(.{8,10})(.*)";
    /**
     * Recreated in every onResume with the current display rotation and closed in onPause.
     */
    private CameraManager cameraManager;
    /**
     * Null while paused and between onResume and initCamera, so every use is guarded by a null
     * check.
     */
    private ResultThreadHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to decide between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Rebuilt in each onResume to hold only QR_CODE, then handed to the handler created in
     * initCamera.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * Holds a decoded result that arrived while no handler existed, until decodeOrStoreSavedBitmap
     * can post it.
     */
    private Result savedResultToShow;

    private ImageView mLeftImage;
    private ImageView mRightImage;

    /**
     * Most messages go through this one Toast; the previous one is cancelled before a new one is
     * shown, so they replace each other instead of queueing. The error toasts in
     * getCategoryFromServer bypass it.
     */
    private Toast mToast;
    /**
     * Readable summary built by handleInvoiceData and shown by showQRCodeDetailDialog.
     */
    private StringBuilder mQRCodeDetailString;

    /**
     * Raw text of each half, kept across decode callbacks until clearCodes; getCategoryFromServer
     * also sends both unchanged to the server.
     */
    private String mLeftQRCode;
    private String mRightQRCode;

    private DialogFragment mProgressDialog;

    /**
     * Item parsed from the latest merged string; the network callbacks fill in its check flags and
     * detail arrays through their own final reference.
     */
    private InvoiceItem mInvoiceItem;
    private View resultView;
    private Vibrator vibrator;

    /**
     * Every request is executed with this activity as its last argument, the same object onDestroy
     * passes to cancelAll.
     */
    private IRestfulServiceProvider mRestfulServiceProvider;

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Gets the CameraManager for this QR code scanner.
     *
     * @return CameraManager object.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Return the handler for this activity.
     *
     * @return {@link #handler}.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        ThemeUtils.onActivityCreateSetTheme(this, 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);

        mProgressDialog = new DialogFragmentProgress();
        Window window = getWindow();
        // Keeps the display awake while the preview runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        mRestfulServiceProvider = Application.getRestfulService();

        // up to previous activity
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mLeftImage = (ImageView) findViewById(R.id.left_image);
        mRightImage = (ImageView) findViewById(R.id.right_image);
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraManager = new CameraManager(this, getWindowManager().getDefaultDisplay().getRotation());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        resultView = findViewById(R.id.result_view);

        // Cleared so that initCamera builds a fresh handler bound to the new CameraManager.
        handler = null;

        resetStatusView();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        beepManager.updatePrefs();
        inactivityTimer.onResume();

        decodeFormats = new ArrayList<>();

        viewfinderView.setIsShowBarCodeLine(false);
        decodeFormats.add(BarcodeFormat.QR_CODE);

        characterSet = null;
    }

    @Override
    public void onPause() {
        // The decode handler is shut down and cleared first, then the camera driver is closed.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();

        cameraManager.closeDriver();

        // Without a surface, the callback added in onResume is still pending; removing it stops a
        // later surfaceCreated from opening the camera while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        // Cancels requests still running for this activity, so their listeners cannot reach
        // insertData or the dialogs after destruction.
        mRestfulServiceProvider.cancelAll(this);
        super.onDestroy();
    }

    /**
     * With no handler the result is only stored. Once a handler exists, a non-null result replaces
     * the stored one, and whatever is stored is posted as decode_succeeded and then cleared.
     * initCamera calls this with null, null to flush a result saved while the camera was starting.
     */
    private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
        // Bitmap isn't used
        if (handler == null) {
            savedResultToShow = result;
        } else {
            if (result != null) {
                savedResultToShow = result;
            }
            if (savedResultToShow != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
            savedResultToShow = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; super is still consulted for the return value.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the left and right invoice QR codes from the decoded barcodes and handles
     * the merged invoice once both have been found.
     *
     * @param rawResult   The contents of the barcode.
     * @param barcode     A greyscale bitmap of the camera data which was decoded.
     * @param scaleFactor amount by which thumbnail was scaled
     */
    public void handleDecode(Result[] rawResult, Bitmap barcode, float scaleFactor) {
        // Restarts the inactivity countdown, then sorts each decoded result into the left or right
        // slot. For example, a frame holding a code that starts with "AB12345678…" and a code
        // "**Tea:2:30" fills both slots in one call.
        inactivityTimer.onActivity();

        for (Result result : rawResult) {
            ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, result);
            String displayContents = resultHandler.getDisplayContents().toString();
            Matcher matcher;
            // The pattern starts with ^, so the left fields must sit at the start of the text for
            // find to succeed.
            Pattern p = Pattern.compile(LEFT_INVOICE_PATTERN);
            matcher = p.matcher(displayContents);

            // Each side is captured at most once. Later codes for a filled side are ignored until
            // the back key, or two codes that are no invoice, clear both. isEmpty also covers null.
            if (TextUtils.isEmpty(mLeftQRCode) && matcher.find()) {
                mLeftQRCode = displayContents;
                mLeftImage.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(mRightQRCode) && displayContents.startsWith("**")) {
                mRightImage.setVisibility(View.VISIBLE);
                mRightQRCode = displayContents;
            }
        }

        // Only when both halves are held does the view switch to the result panel and parsing
        // start; otherwise the preview restarts at once to keep scanning.
        if (!TextUtils.isEmpty(mLeftQRCode) && !TextUtils.isEmpty(mRightQRCode)) {
            viewfinderView.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);

            // Merge two invoice QR code into one invoice QR code string
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(mLeftQRCode);
            String whole = m.replaceAll("") + mRightQRCode.replaceAll("\\*\\*", "");

            handleInvoiceData(whole);
        } else {
            // Continue preview screen
            restartPreviewAfterDelay(0L);
        }
    }

    /**
     * Shown when opening the camera fails; both the OK button and cancelling the dialog hand
     * control to a FinishListener for this activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /**
     * Posts restart_preview only while a handler exists, but always resets the views, so the
     * viewfinder comes back even when no message can be sent.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }

    private void resetStatusView() {
        resultView.setVisibility(View.GONE);
        viewfinderView.setVisibility(View.VISIBLE);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // surfaceCreated can pass a null holder; it ends here as an exception rather than reaching
        // openDriver.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against a second initCamera, for example a surfaceCreated arriving after onResume
        // already opened the driver.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            View parentView = findViewById(R.id.surface_container);
            // The driver is sized from the container view's current width and height.
            cameraManager.openDriver(surfaceHolder, parentView.getWidth(), parentView.getHeight());

            // Set the real surface resolution of camera to preview
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            if (surfaceView != null) {
                // The preview view takes the resolution the CameraManager settled on, so the
                // surface matches the camera frames.
                surfaceView.getLayoutParams().width = cameraManager.getAdjustedSurfaceResolution().x;
                surfaceView.getLayoutParams().height = cameraManager.getAdjustedSurfaceResolution().y;
            }

            if (handler == null) {
                // Created only once per resume, after the driver is open, so the handler starts
                // with a working camera.
                handler = new ResultThreadHandler(this, decodeFormats, characterSet, cameraManager);
            }

            decodeOrStoreSavedBitmap(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    /**
     * Handles three outcomes. A string that fails to match triggers the scan hint and a fresh
     * scan. A match whose invoice number is already stored shows the summary at once. Any other
     * match starts the network chain that ends in insertData.
     */
    private void handleInvoiceData(String InvoiceRawString) {
        Matcher matcher;
        Pattern p = Pattern.compile(INVOICE_PATTERN);
        matcher = p.matcher(InvoiceRawString);

        // groupCount reports the pattern's thirteen groups, so a successful find is the deciding
        // test.
        if (matcher.find() && matcher.groupCount() == 13) {
            mQRCodeDetailString = new StringBuilder();
            mQRCodeDetailString.append(getString(R.string.qrcode_dialog_invoice_number)).append(matcher.group(1)).append("\n");
            mQRCodeDetailString.append(getString(R.string.qrcode_dialog_date)).append(matcher.group(2)).append("\n");
            mQRCodeDetailString.append(getString(R.string.qrcode_dialog_random_number)).append(matcher.group(3)).append("\n");
            // The eight hex digits are read as base 16: "000000FA" gives 250. A value above
            // 7FFFFFFF makes parseInt throw NumberFormatException, which nothing here catches.
            mQRCodeDetailString.append(getString(R.string.qrcode_dialog_sum)).append(Integer.parseInt(matcher.group(5), 16)).append("\n");
            mQRCodeDetailString.append(getString(R.string.qrcode_dialog_custom_id)).append(matcher.group(6)).append("\n");
            mQRCodeDetailString.append(getString(R.string.qrcode_dialog_sellerId)).append(matcher.group(7)).append("\n");

            String productString = matcher.group(13);
            StringBuilder productDetailString = new StringBuilder();
            // Items come in name:count:price triples. For "Tea:2:30:Milk:1:45:x", split gives
            // seven parts, so i=0 and i=3 produce entries 1 and 2, and i=6 is skipped because 8 is
            // not below 7.
            String[] productArray = productString.split(":");

            for (int i = 0; i < productArray.length; i += 3) {
                if (i + 2 < productArray.length) {
                    productDetailString.append((i / 3) + 1).append(". ");
                    productDetailString.append(getString(R.string.qrcode_dialog_item_detail_product_name)).append(productArray[i]);
                    productDetailString.append(getString(R.string.qrcode_dialog_item_detail_count)).append(productArray[i + 1]);
                    productDetailString.append(getString(R.string.qrcode_dialog_item_detail_unit_price)).append(productArray[i + 2]);
                    productDetailString.append("\n");
                }
            }

            mQRCodeDetailString.append(getString(R.string.qrcode_dialog_item_detail_title)).append("\n").append(productDetailString);

            // The product string is passed twice. The sum uses the same hex parse as the summary,
            // and the date goes through DateUtils.convertTWDate with the pattern "yyyMMdd".
            mInvoiceItem = new InvoiceItem(
                    productString,
                    productString,
                    matcher.group(8),
                    matcher.group(7),
                    matcher.group(6),
                    Integer.parseInt(matcher.group(5), 16),
                    matcher.group(4),
                    matcher.group(3),
                    DateUtils.convertTWDate(matcher.group(2), "yyyMMdd"),
                    matcher.group(1));

            // A stored invoice skips both requests. The loading dialog is dismissed straight away
            // by showQRCodeDetailDialog, and the halves are not cleared.
            if (DataProcess.checkTicketIsExist(this, mInvoiceItem.getInvoiceNumber())) {
                showLoadingDialog();
                showQRCodeDetailDialog();
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(getApplicationContext(), R.string.qrcode_invoice_already_exist, Toast.LENGTH_SHORT);
                mToast.show();
            } else {

                getInvoiceDetailFromNetwork(mInvoiceItem);
            }
        } else {
            // A merged string that is not an invoice drops both halves and resumes scanning after
            // the hint.
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this, R.string.qrcode_scanner_hint, Toast.LENGTH_SHORT);
            mToast.show();
            clearCodes();
            restartPreviewAfterDelay(0L);
        }
    }

    /**
     * Empties both slots and hides their indicator images, so the next scan starts from neither
     * half.
     */
    private void clearCodes() {
        mLeftQRCode = null;
        mRightQRCode = null;
        mLeftImage.setVisibility(View.GONE);
        mRightImage.setVisibility(View.GONE);
    }

    /**
     * Maps the fields onto ticket column names and returns DataProcess.InsertTicket's result,
     * which insertData treats as the new row id when it is above zero. The raw product text is
     * stored as the bytes from getBytes.
     */
    private int insertInvoiceItem(
            String invoiceNumber,
            long date,
            String customerTaxId,
            String sellerId,
            int amount,
            String rawString,
            Boolean isNetworkCheck,
            Boolean isExpCheck
    ) {
        ContentValues tempInsertInvoiceItem = new ContentValues();
        tempInsertInvoiceItem.put("ticket_no", invoiceNumber);
        tempInsertInvoiceItem.put("paydate", date);
        tempInsertInvoiceItem.put("buyer_invoice", customerTaxId);
        tempInsertInvoiceItem.put("sell_invoice", sellerId);
        tempInsertInvoiceItem.put("amount", amount);
        tempInsertInvoiceItem.put("raw", rawString.getBytes());
        tempInsertInvoiceItem.put("is_netcheck", isNetworkCheck);
        tempInsertInvoiceItem.put("is_exp", isExpCheck);

        return DataProcess.InsertTicket(this, tempInsertInvoiceItem);
    }

    private void insertInvoiceItemDetail(int aid, String description, double count, String amount, int category_id) {
        // Rows are written only for a non-negative aid. A category_id of -1 leaves the category
        // column out of the row.
        if (aid >= 0) {
            ContentValues tempInsertInvoiceItemDetail = new ContentValues();
            if (category_id != -1) {
                tempInsertInvoiceItemDetail.put("category_id", category_id);
            }
            tempInsertInvoiceItemDetail.put("aid", aid);
            tempInsertInvoiceItemDetail.put("title", description);
            tempInsertInvoiceItemDetail.put("count", count);
            tempInsertInvoiceItemDetail.put("amount", amount);
            DataProcess.InsertTicket_Detail(this, tempInsertInvoiceItemDetail);
        }
    }

    /**
     * Uses the same triple parsing as handleInvoiceData: each complete triple becomes one detail
     * row and incomplete trailing parts are dropped. A count that is not a number makes
     * Double.parseDouble throw. One log entry follows all the rows.
     */
    private void insertInvoiceDetailFromQRCode(int aid, String rawString) {
        String[] productArray = rawString.split(":");
        for (int i = 0; i < productArray.length; i += 3) {
            if (i + 2 < productArray.length) {
                insertInvoiceItemDetail(
                        aid,
                        productArray[i],
                        Double.parseDouble(productArray[i + 1]),
                        productArray[i + 2],
                        -1
                );
            }
        }

        DataProcess.InsertTicketLogs(this, aid);
    }

    /**
     * Final step of the network chain. It writes the ticket and then its detail rows, preferring
     * the server's categorised detail over the product list from the QR code.
     */
    private void insertData(InvoiceItem invoiceItem) {
        int aid = insertInvoiceItem(
                invoiceItem.getInvoiceNumber(),
                invoiceItem.getDate(),
                invoiceItem.getCustomerTaxId(),
                invoiceItem.getSellerId(),
                invoiceItem.getSum(),
                invoiceItem.getInvoiceRawString(),
                invoiceItem.getNetworkCheck(),
                invoiceItem.getExpCheck());

        // A result of zero or less means no ticket row was created; that case is reported as an
        // already-stored invoice and no detail rows are written.
        if (aid > 0) {
            Intent intent = new Intent();
            intent.putExtra("isExpCheck", invoiceItem.getExpCheck());
            intent.putExtra("addExp", invoiceItem.getAddExp());
            // The caller receives whether the server step succeeded and the experience that was
            // added.
            setResult(RESULT_OK, intent);
            JSONArray detailArray = invoiceItem.getAlreadyCategoryDetailArray();
            // The server-supplied array is present only after a successful server response
            // carrying data; otherwise the details are rebuilt from the scanned text.
            if (detailArray != null) {
                for (int i = 0; i < detailArray.length(); i++) {
                    InvoiceItemDetail item = InvoiceItemDetail.newInstance(detailArray.optJSONObject(i));
                    insertInvoiceItemDetail(
                            aid,
                            item.getDescription(),
                            item.getCount(),
                            item.getAmount(),
                            item.getSubCategory()
                    );
                }
                DataProcess.InsertTicketLogs(this, aid);

            } else {
                insertInvoiceDetailFromQRCode(aid, invoiceItem.getDetailRawString());
            }
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getApplicationContext(), R.string.qrcode_invoice_already_exist, Toast.LENGTH_SHORT);
            mToast.show();
        }
        // Runs on both branches; this also dismisses the loading dialog shown in
        // getInvoiceDetailFromNetwork.
        showQRCodeDetailDialog();
    }

    /**
     * First network step. Every invoice value travels in the query string of a POST with null
     * params, and both listeners continue to getCategoryFromServer.
     */
    private void getInvoiceDetailFromNetwork(final InvoiceItem invoiceItem) {
        showLoadingDialog();
        String getDetailUrl = Configuration.INVOICE_URL + "?";
        getDetailUrl += "version=0.2";
        getDetailUrl += "&type=QRCode";
        getDetailUrl += "&action=qryInvDetail";
        getDetailUrl += "&generation=V2";
        getDetailUrl += "&invNum=" + invoiceItem.getInvoiceNumber();
        getDetailUrl += "&invDate=" + DateUtils.getFormattedDate(invoiceItem.getDate());
        getDetailUrl += "&encrypt=" + invoiceItem.getEncrypt();
        getDetailUrl += "&sellerID=" + invoiceItem.getSellerId();
        // The device's InstanceID id is sent as the UUID parameter.
        getDetailUrl += "&UUID=" + InstanceID.getInstance(this).getId();
        getDetailUrl += "&randomNumber=" + invoiceItem.getRandNumber();
        getDetailUrl += "&appID=" + getString(R.string.e_invoice_app_id);
        JsonObjectJsonObjectRequest getInvoiceDetail = new JsonObjectJsonObjectRequest(
                AbstractBaseRequest.RequestMethod.POST,
                getDetailUrl,
                null/*params*/,
                new AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject invoiceDetailJSONObject) {

                        // The invStatus value is compared with a fixed status text. Only a match
                        // that also carries "details" stores the government detail array and marks
                        // the network check true. A match without "details" leaves the flag as it
                        // was.
                        if (invoiceDetailJSONObject.optString("invStatus", "").equalsIgnoreCase("已確認")) {
                            if (invoiceDetailJSONObject.has("details")) {
                                JSONArray detailArray = invoiceDetailJSONObject.optJSONArray("details");
                                invoiceItem.setGovDetailArray(detailArray);
                                invoiceItem.setNetworkCheck(true);
                            }
                        } else {
                            invoiceItem.setNetworkCheck(false);
                            if (mToast != null) {
                                mToast.cancel();
                            }
                            mToast = Toast.makeText(getApplicationContext(), R.string.qrcode_not_established_error_text, Toast.LENGTH_SHORT);
                            mToast.show();
                        }

                        // Called on both branches, so a non-matching status still moves on to the
                        // server step.
                        getCategoryFromServer(invoiceItem);
                    }
                },
                new AbstractBaseRequest.RequestErrorListener() {
                    @Override
                    public void onRequestError(int errorCode, byte[] errorData) {
                        // A failed request is recorded as an unchecked invoice and the chain
                        // continues.
                        invoiceItem.setNetworkCheck(false);
                        getCategoryFromServer(invoiceItem);
                    }
                }
        );
        mRestfulServiceProvider.execute(getInvoiceDetail, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up turns the torch on and volume down turns it off; focus and camera keys are
        // consumed.
        boolean res = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                break;
            // Back clears a complete pair and resumes scanning. With fewer than two halves it
            // falls through to default and the normal back handling.
            case KeyEvent.KEYCODE_BACK:
                if (!TextUtils.isEmpty(mLeftQRCode) && !TextUtils.isEmpty(mRightQRCode)) {
                    restartPreviewAfterDelay(0L);
                    clearCodes();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }

        return res;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The null holder is only logged here; initCamera then throws IllegalStateException for
        // it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first callback opens the camera; repeated calls before surfaceDestroyed are
        // ignored.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated instead of opening the camera directly.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Second network step. It posts the raw halves and any government detail as a form, applies
     * the returned experience values, and always ends in insertData.
     */
    private void getCategoryFromServer(final InvoiceItem invoiceItem) {
        String url = Configuration.SERVER_URL;
        Map<String, String> params = new HashMap<>();
        params.put("api", "account");
        params.put("formaction", "qrcode_insert");
        params.put("ql_times", String.valueOf(invoiceItem.getTimes()));
        params.put("ql_users_id", UserInfoManager.getUserId());
        params.put("monster", String.valueOf(UserInfoManager.getMonsterId()));

        JSONObject jsonObject = new JSONObject();
        // 發票內容
        try {
            // Without government detail the "detail" key holds an empty string rather than an
            // array.
            jsonObject.put("detail", invoiceItem.getGovDetailArray() == null ? "" : invoiceItem.getGovDetailArray());
            // The fields still hold the scanned halves at this point, because nothing on the
            // new-invoice path clears them before insertData.
            jsonObject.put("left", mLeftQRCode);
            jsonObject.put("right", mRightQRCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("ql_content", jsonObject.toString());

        FormUrlEncodedJsonObjectRequest getCategory = new FormUrlEncodedJsonObjectRequest(
                AbstractBaseRequest.RequestMethod.POST,
                url,
                params/*params*/,
                new AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject jsonObject) {
                        //parse and process response
                        if (jsonObject != null) {
                            // Success marks the item as checked; the optional data object carries
                            // the categorised detail and the experience values.
                            if (jsonObject.optString("status", "").equalsIgnoreCase("success")) {
                                invoiceItem.setExpCheck(true);
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                if (dataJsonObject != null) {
                                    JSONArray alreadyCategoryDetailArray = dataJsonObject.optJSONArray("detail");
                                    int addExp = dataJsonObject.optInt("add_exp", 0);
                                    int exp01 = dataJsonObject.optInt("exp_01", 0);
                                    // Each value is saved only when non-zero, so a missing key,
                                    // which optInt returns as 0, keeps the stored value.
                                    if (exp01 != 0) {
                                        UserInfoManager.setMonsterExp01(exp01);
                                    }
                                    int exp02 = dataJsonObject.optInt("exp_02", 0);
                                    if (exp02 != 0) {
                                        UserInfoManager.setMonsterExp02(exp02);
                                    }
                                    int exp03 = dataJsonObject.optInt("exp_03", 0);
                                    if (exp03 != 0) {
                                        UserInfoManager.setMonsterExp03(exp03);
                                    }
                                    int exp = dataJsonObject.optInt("exp", 0);
                                    if (exp != 0) {
                                        UserInfoManager.setUserExp(exp);
                                    }

                                    invoiceItem.setAddExp(addExp);
                                    invoiceItem.setAlreadyCategoryDetailArray(alreadyCategoryDetailArray);
                                }
                            } else { // any status other than "success"
                                // The server's own message is shown and the item is marked
                                // unchecked.
                                invoiceItem.setExpCheck(false);
                                Toast.makeText(getApplication(), jsonObject.optString("message", ""), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Also runs for a null response, which leaves the item's exp flag
                        // untouched.
                        insertData(invoiceItem);
                    }
                },
                new AbstractBaseRequest.RequestErrorListener() {
                    @Override
                    public void onRequestError(int errorCode, byte[] errorData) {
                        // Shows one of two fixed messages depending on whether the device has a
                        // network connection, then stores the invoice anyway as unchecked.
                        if (!Utilities.checkNetworkConnected()) {
                            Toast.makeText(getApplication(), "目前沒有網路，資料可能不完整", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplication(), "伺服器發生錯誤", Toast.LENGTH_SHORT).show();
                        }
                        invoiceItem.setExpCheck(false);
                        insertData(invoiceItem);
                    }
                }
        );
        mRestfulServiceProvider.execute(getCategory, false, this);
    }

    private void showLoadingDialog() {
        // Uses the same "dialog" tag as the summary dialog; showQRCodeDetailDialog dismisses this
        // one before showing its own.
        mProgressDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void hideLoadingDialog() {
        mProgressDialog.dismiss();
    }

    private void showQRCodeDetailDialog() {
        // The progress dialog is dismissed first, so a pending loading state ends whichever path
        // led here.
        hideLoadingDialog();
        if (mQRCodeDetailString != null) {
            DialogFragment detailDialog = DialogFragmentTextViewer.newInstance(mQRCodeDetailString.toString());
            ((DialogFragmentTextViewer) detailDialog).setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the summary behaves like the back key.
                    onBackPressed();
                }
            });
            detailDialog.show(getSupportFragmentManager(), "dialog");
        }
    }
}
