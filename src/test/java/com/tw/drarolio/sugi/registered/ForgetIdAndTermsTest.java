/*
 * Robolectric tests cover two pages of the sign-in flow. The forgotten-password page is checked
 * end to end against the test server. The terms page's WebView content is read back whichever load
 * method filled it. askForPassword types an account, presses the button and waits until the given
 * toast text shows.
 */
package com.tw.drarolio.sugi.registered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.registered.SinglePage.HalamoneyTermsOfUseActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ForgetIdAndTermsTest {

    private void askForPassword(ForgetIdActivity activity, String account, final String toast) throws Exception {
        ((EditText) activity.findViewById(R.id.hi_registered_forgetId_EditText_enter_phoneEmail)).setText(account);
        activity.findViewById(R.id.hi_registered_forgetId_Button_enter).performClick();
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void forgotPasswordIsSentForAKnownAccountAndRefusedForAnUnknownOne() throws Exception {
        // The account is created straight through the server, so the page has a known account to
        // reset.
        ServerTestSupport.start();
        ServerTestSupport.call("api=users&formaction=signup&type=4&email=forget@test.tw&pass=abcd1234");
        ForgetIdActivity activity = Robolectric.buildActivity(ForgetIdActivity.class).setup().get();

        // The server's console output is captured as UTF-8 so that the new password can be read
        // from it. Restoring the stream in finally sends later output back to the console even if
        // the wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true, "UTF-8")); // where the server writes the mail
        try {
            askForPassword(activity, "forget@test.tw", activity.getString(R.string.NemPassToYou));
        } finally {
            System.setOut(console);
        }
        // The digits after the fixed text of the mail line are the new password.
        Matcher mail = Pattern.compile("mail to forget@test.tw：您的新密碼是 (\\d+)").matcher(output.toString("UTF-8"));
        assertTrue(output.toString("UTF-8"), mail.find());
        String signin = "api=users&formaction=signin&type=4&email=forget@test.tw&pass=";
        // The new password signs in and the old one no longer does, so the reset replaced the
        // password.
        assertEquals("success", ServerTestSupport.call(signin + mail.group(1)).getString("status"));
        assertEquals("fail", ServerTestSupport.call(signin + "abcd1234").getString("status"));
        // An unknown account shows the server's no-account toast, and exactly one forgotpass
        // request for it is recorded.
        askForPassword(activity, "nobody@test.tw", "查無此帳號");
        assertEquals(1, ServerTestSupport.requestsWith("formaction=forgotpass", "type=4", "email=nobody@test.tw").size());
    }

    @Test
    public void termsPageShowsTheWholeText() {
        HalamoneyTermsOfUseActivity activity = Robolectric.buildActivity(HalamoneyTermsOfUseActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.hi_activity_registered_halamoney_termsofuse_WebView_content));
        String page;
        if (web.getLastLoadDataWithBaseURL() != null) {
            // Content given to loadDataWithBaseURL is kept as raw text, so it is used as is.
            page = web.getLastLoadDataWithBaseURL().data;
        } else {
            // loadData makes a data: URL of the text: '#' starts its fragment and '%' an escape.
            String url = web.getLastLoadData().data.split("#")[0];
            // Base64 content is decoded from bytes to a string; otherwise the percent escapes are
            // undone.
            page = "base64".equals(web.getLastLoadData().encoding) ? new String(Base64.decode(url, Base64.DEFAULT)) : Uri.decode(url);
        }
        // A few phrases from the text and the closing html tag show that the text was loaded
        // through to its end.
        assertTrue(page.contains("使用者是女性"));
        assertTrue(page.contains(" 45% "));
        assertTrue(page.contains("四、個人資料保護"));
        assertTrue(page.trim().endsWith("</html>"));
    }
}
