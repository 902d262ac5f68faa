/*
 * Robolectric tests of the record form, which the home screen's input button opens. They walk the
 * category and subcategory grids, the calculator keypad, the day and month pickers and the voice
 * dialog. Results are checked against the requests recorded by ServerTestSupport, the local
 * accounting_item2 table, the experience display and the home total. The helpers dialog, press and
 * tap idle the main looper after or before acting, so fragment transactions and click handlers
 * have run before the next lookup. The tests find the category dialog and the calculator keypad
 * under the same fragment tag "dialog".
 */
package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.SignedInUser;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.activities.SignedInMain;
import com.tw.drarolio.sugi.calendarpicker.DayPickerView;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManualInputFragmentTest {

    @Test
    public void newRecordThroughCategorySubcategoryAndCalculatorIsSavedWithExperience() throws Exception {
        MainActivity main = SignedInMain.open("new-record@example.com");
        main.findViewById(R.id.input_btn).performClick();
        SignedInMain.shown(main);
        tap(dialog(main, R.id.main_page_gridview), 0);      // 飲食
        tap(dialog(main, R.id.sub_page_gridview), 1);       // 午餐
        // Keys 1, 2, 0 and OK enter the amount 120 and close the keypad.
        for (int key : new int[] {R.id.button1, R.id.button2, R.id.button0, R.id.button_ok}) {
            // Each key is looked up from the root view of the dialog's OK button, so the search
            // covers that whole dialog window.
            dialog(main, R.id.button_ok).getRootView().findViewById(key).performClick();
        }
        // After a subcategory is picked, the main-category field shows the subcategory's name.
        assertEquals("午餐", SignedInMain.text(main, R.id.accountinput_maincategory));
        main.findViewById(R.id.textview_dateselected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("calendarDialog");
        ((View) SignedInMain.withText(picker.getDialog().getWindow().getDecorView(), "1").getParent()).performClick();
        // The expected label is the first of the current month, built with a literal "01" in the
        // pattern.
        String first = new SimpleDateFormat("yyyy/MM/01").format(new Date());
        assertEquals(first, SignedInMain.text(main, R.id.textview_dateselected));
        ((TextView) main.findViewById(R.id.accountinput_context)).setText("牛肉麵");
        main.findViewById(R.id.button_store).performClick();

        ServerTestSupport.waitFor(() -> SignedInMain.shown(main) instanceof HomeFragment);
        // Exactly one insert request must carry this user, the amount 120, category 1 with
        // subcategory 12, and the context.
        assertEquals(1, ServerTestSupport.requestsWith("formaction=insert", "ai_users_id=" + UserInfoManager.getUserId(),
                "ai_amount=120", "category=1&subcategory=12", "ai_context=牛肉麵").size());
        // Parsing the label gives local midnight of that day. The query window [day, day +
        // 86,400,000 ms) then matches a paydate anywhere on that date. acid 12 is the chosen
        // subcategory and is_exp 1 the flag the saved row is expected to carry.
        long day = new SimpleDateFormat("yyyy/MM/dd").parse(first).getTime();
        assertEquals(1, SignedInMain.count("accounting_item2", "amount = ? AND acid = ? AND is_exp = ? AND paydate >= ? AND paydate < ?",
                "120", "12", "1", String.valueOf(day), String.valueOf(day + 24 * 3600 * 1000)));
        // Saving the record is expected to grant 3 experience, shown as "+3" with the icon_enter
        // image and stored as the monster's experience.
        assertEquals("+3", SignedInMain.text(main, R.id.experience));
        assertEquals(R.drawable.icon_enter, shadowOf(((ImageView) main.findViewById(R.id.animation_image)).getDrawable()).getCreatedFromResId());
        assertEquals(3, UserInfoManager.getMonsterExp01());
        // The home total is read only after the looper runs, since it is expected to update after
        // the screen is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NT$ 120", SignedInMain.text(main, R.id.sum));
    }

    @Test
    public void calculatorKeysAndDateThroughTheMonthGrid() throws Exception {
        MainActivity main = SignedInMain.open("keys@example.com");
        main.findViewById(R.id.input_btn).performClick();
        SignedInMain.shown(main);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        Locale locale = Locale.getDefault();
        // The German default locale is set only while the keypad opens and is restored at once, so
        // later code in the test runs with the original locale.
        Locale.setDefault(Locale.GERMANY); // the keypad opens on a device whose numbers take a decimal comma
        main.findViewById(R.id.textview_amount).performClick();
        Locale.setDefault(locale);
        // "=" right after an operator after C, a point after an operator or "=", chained operators,
        // a fraction result used again, a divisor of "0.", backspace
        assertEquals("5", press(main, R.id.button9, R.id.buttonC, R.id.button5, R.id.buttonPlus, R.id.buttonEqu));
        // Starting from 5, a point right after + begins the operand 0.3, and = gives 5.3.
        assertEquals("5.3", press(main, R.id.buttonPlus, R.id.buttonAbout, R.id.button3, R.id.buttonEqu));
        // Operators chain left to right: 12 + 3 is evaluated to 15 when × is pressed, and × 2 =
        // gives 30.
        assertEquals("30", press(main, R.id.button1, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonMul,
                R.id.button2, R.id.buttonEqu));
        assertEquals("0.5", press(main, R.id.button1, R.id.buttonDiv, R.id.button2, R.id.buttonEqu));
        // The earlier result 0.5 stays in the display and becomes the first operand: 0.5 + 1 =
        // 1.5.
        assertEquals("1.5", press(main, R.id.buttonPlus, R.id.button1, R.id.buttonEqu));
        // Dividing 5 by the entry "0.", made by pressing the point alone, is expected to show 0.
        assertEquals("0", press(main, R.id.button5, R.id.buttonDiv, R.id.buttonAbout, R.id.buttonEqu));
        // A point right after = starts 0., the keys make 0.45, and button10 removes the last
        // digit, leaving 0.4.
        assertEquals("0.4", press(main, R.id.buttonAbout, R.id.button4, R.id.button5, R.id.button10));
        // OK copies the keypad display into the form's amount field.
        dialog(main, R.id.button_ok).performClick();
        assertEquals("0.4", SignedInMain.text(main, R.id.textview_amount));

        main.findViewById(R.id.textview_dateselected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("calendarDialog")).getDialog()
                .getWindow().getDecorView();
        // Tapping the header that shows the current "yyyy/MM" switches the picker to its month
        // grid.
        SignedInMain.withText(picker, new SimpleDateFormat("yyyy/MM").format(new Date())).performClick();
        ((View) SignedInMain.withText(picker, "12月").getParent()).performClick();
        ((View) SignedInMain.withText(picker, "25").getParent()).performClick();
        // Picking December and then day 25 keeps the current year, so the field reads this year's
        // "/12/25".
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()) + "/12/25", SignedInMain.text(main, R.id.textview_dateselected));

        // A day grid on its own, without the dialog: a tapped day is marked, the arrow turns the month
        DayPickerView alone = new DayPickerView(main);
        // setDayPickerView builds the day grid on a view that is not placed in a dialog.
        alone.setDayPickerView();
        View first = (View) SignedInMain.withText(alone, "1").getParent();
        first.performClick();
        assertNotNull(first.getBackground());
        ((ViewGroup) alone.getChildAt(0)).getChildAt(2).performClick();
        Calendar next = Calendar.getInstance();
        // The date is moved to day 1 before a month is added, so only the month changes: December
        // rolls to January of the next year.
        next.set(Calendar.DATE, 1);
        next.add(Calendar.MONTH, 1);
        assertNotNull(SignedInMain.withText(alone, new SimpleDateFormat("yyyy/MM").format(next.getTime())));
    }

    @Test
    public void voiceDialogListensAgainAfterSilenceAndDropsTheEndedRecogniser() throws Exception {
        MainActivity main = SignedInMain.open("voice@example.com");
        Dialog voice = openVoiceDialog(main);

        // Nothing said: the recogniser times out, the dialog asks again and a tap listens anew
        SpeechRecognizer silent = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Readiness followed by a timeout error stands for the user saying nothing.
        shadowOf(silent).triggerOnReadyForSpeech(new Bundle());
        // The timeout puts the press prompt back into the dialog.
        shadowOf(silent).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertEquals(main.getString(R.string.speech_recognize_prompt_press_text),
                ((TextView) voice.findViewById(R.id.prompt_text)).getText().toString());
        // Tapping start again must create a recogniser distinct from the one that timed out.
        voice.findViewById(R.id.start).performClick();
        SpeechRecognizer ended = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame(silent, ended);

        // Speech ended, then a tap: the next recogniser replaces the ended one, which is destroyed
        shadowOf(ended).triggerOnEndOfSpeech();
        voice.findViewById(R.id.start).performClick();
        assertNotSame(ended, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertTrue(shadowOf(ended).isDestroyed());
    }

    @Test
    public void voiceDialogRestoredAfterARotationTakesAPickWithoutCrashing() throws Exception {
        // This test builds its own activity controller, so recreate() can simulate a rotation.
        SignedInUser.signUp("type=4&email=rotate@example.com&pass=secret");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits until 36 rows reach the category table before it uses the form.
        ServerTestSupport.waitFor(() -> SignedInMain.count("accounting_category", null) == 36);
        openVoiceDialog(controller.get());
        // recreate rebuilds the activity while the voice dialog is open, so the restored dialog
        // must still deliver results.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle results = new Bundle();
        // One recognition result is fed in, and the result list is expected to appear as an
        // AlertDialog.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("早餐 35元")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the first listed item must open the record form rather than crash the restored
        // activity.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SignedInMain.shown(controller.get()) instanceof ManualInputFragment);
    }

    /** The new record's voice dialog, with a speech recogniser on the device. */
    private static Dialog openVoiceDialog(MainActivity main) {
        // A fake recognition service is registered with the package manager for
        // RecognitionService.SERVICE_INTERFACE, so the app sees a recogniser on the device.
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.serviceInfo = new ServiceInfo();
        recogniser.serviceInfo.packageName = "com.example.recogniser";
        recogniser.serviceInfo.name = "com.example.recogniser.Service";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recogniser);
        main.findViewById(R.id.input_btn).performClick();
        SignedInMain.shown(main);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        main.findViewById(R.id.imageview_voice_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The voice dialog lives in the shown fragment's child fragment manager under the tag
        // "dialogFragment", not in the activity's manager.
        return ((DialogFragment) SignedInMain.shown(main).getChildFragmentManager()
                .findFragmentByTag("dialogFragment")).getDialog();
    }

    @Test
    public void recordWithoutCategoryIsRefused() throws Exception {
        MainActivity main = SignedInMain.open("nocategory@example.com");
        main.findViewById(R.id.input_btn).performClick();
        SignedInMain.shown(main);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        // Storing with no category picked must show a toast, stay on the form and send no request
        // for this user.
        main.findViewById(R.id.button_store).performClick();

        assertEquals(main.getString(R.string.manual_input_no_category_text), ShadowToast.getTextOfLatestToast());
        assertTrue(SignedInMain.shown(main) instanceof ManualInputFragment);
        assertEquals(0, ServerTestSupport.requestsWith("ai_users_id=" + UserInfoManager.getUserId()).size());

        main.onBackPressed(); // the same, opened through newInstance with no record
        SignedInMain.shown(main);
        main.fragmentManualInput(0);
        SignedInMain.shown(main);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        // Clearing the recorded toasts makes sure the next assertion sees the toast from this
        // second attempt.
        ShadowToast.reset();
        main.findViewById(R.id.button_store).performClick();
        assertEquals(main.getString(R.string.manual_input_no_category_text), ShadowToast.getTextOfLatestToast());
        // A form opened with no record leaves the main-category field empty.
        assertEquals("", SignedInMain.text(main, R.id.accountinput_maincategory));
    }

    @Test
    public void recordIsSavedWhenTheUserLeavesBeforeTheServerAnswers() throws Exception {
        MainActivity main = SignedInMain.open("leave@example.com");
        main.findViewById(R.id.input_btn).performClick();
        SignedInMain.shown(main);
        tap(dialog(main, R.id.main_page_gridview), 0);      // 飲食
        tap(dialog(main, R.id.sub_page_gridview), 1);       // 午餐
        // Keys 8 and 0 enter the amount 80.
        press(main, R.id.button8, R.id.button0);
        dialog(main, R.id.button_ok).performClick();
        ((TextView) main.findViewById(R.id.accountinput_context)).setText("豆花");
        main.findViewById(R.id.button_store).performClick();
        // Going back right after store leaves before the server answers, yet the local row must
        // still be written and the home screen kept.
        main.onBackPressed();
        assertTrue(SignedInMain.shown(main) instanceof HomeFragment);

        ServerTestSupport.waitFor(() -> SignedInMain.count("accounting_item2", "amount = ? AND context = ?", "80", "豆花") == 1);
        assertTrue(SignedInMain.shown(main) instanceof HomeFragment);
    }

    @Test
    public void recordIsEditedFromHomeAndFromSearch() throws Exception {
        MainActivity main = SignedInMain.open("edit@example.com");
        SignedInMain.record(main, "120", "牛肉麵");
        // Tapping the home list's row at position 1 opens the saved record for editing, with 120
        // in the amount field.
        tap(SignedInMain.home(main, 1), 1);
        assertEquals("120", SignedInMain.text(main, R.id.textview_amount));
        main.findViewById(R.id.textview_amount).performClick();
        SignedInMain.shown(main);
        // C clears 120 and 1, 5, 0 enter 150 before OK.
        for (int key : new int[] {R.id.buttonC, R.id.button1, R.id.button5, R.id.button0, R.id.button_ok}) {
            dialog(main, R.id.button_ok).getRootView().findViewById(key).performClick();
        }
        main.findViewById(R.id.button_store).performClick();
        ServerTestSupport.waitFor(() -> SignedInMain.shown(main) instanceof HomeFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NT$ 150", SignedInMain.text(main, R.id.sum));

        main.findViewById(R.id.search_btn).performClick();
        SignedInMain.shown(main);
        ((TextView) main.findViewById(R.id.search_text)).setText("牛肉");
        main.findViewById(R.id.search_click).performClick();
        tap((AdapterView<?>) main.findViewById(R.id.searchresult_view), 0);
        ((TextView) main.findViewById(R.id.accountinput_context)).setText("牛肉湯麵");
        main.findViewById(R.id.button_store).performClick();
        ServerTestSupport.waitFor(() -> SignedInMain.shown(main) instanceof SearchFragment);

        String user = "ai_users_id=" + UserInfoManager.getUserId();
        // Each edit sends one update request: the first keeps the old context, the second carries
        // the context typed in the search path, both with amount 150.
        assertEquals(1, ServerTestSupport.requestsWith("formaction=update", user, "ai_amount=150", "ai_context=牛肉麵").size());
        assertEquals(1, ServerTestSupport.requestsWith("formaction=update", user, "ai_amount=150", "ai_context=牛肉湯麵").size());
        assertEquals(1, SignedInMain.count("accounting_item2", "amount = ? AND context = ?", "150", "牛肉湯麵"));
    }

    @Test
    public void recordIsDeleted() throws Exception {
        MainActivity main = SignedInMain.open("delete@example.com");
        SignedInMain.record(main, "120", "牛肉麵");
        tap(SignedInMain.home(main, 1), 1);
        // Deleting must return to the home screen and remove the local row right away.
        main.findViewById(R.id.button_delete).performClick();

        assertTrue(SignedInMain.shown(main) instanceof HomeFragment);
        assertEquals(0, SignedInMain.count("accounting_item2", "context = ?", "牛肉麵"));
        // The delete request may be sent after the screen changes, so the test polls until exactly
        // one is recorded.
        ServerTestSupport.waitFor(() -> ServerTestSupport.requestsWith("formaction=delete",
                "ai_users_id=" + UserInfoManager.getUserId()).size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NT$ 0", SignedInMain.text(main, R.id.sum));
    }

    /** A view inside the dialog on show (tag "dialog"). */
    private static View dialog(MainActivity main, int id) {
        // Idling first applies pending fragment transactions and clicks, so the dialog looked up
        // is the one now showing.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(id);
    }

    /** Presses the calculator's keys and returns its display. */
    private static String press(MainActivity main, int... keys) {
        for (int key : keys) {
            dialog(main, key).performClick();
        }
        // The calculator's display is the TextView with id tv.
        return ((TextView) dialog(main, R.id.tv)).getText().toString();
    }

    private static void tap(View adapterView, int position) {
        AdapterView<?> view = (AdapterView<?>) adapterView;
        // An AdapterView holds child views only for visible rows, so the child index is position
        // minus the first visible position; the adapter's item id is passed as the click's id.
        view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, view.getItemIdAtPosition(position));
        // Idling after the click runs any fragment change that the item click started.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
