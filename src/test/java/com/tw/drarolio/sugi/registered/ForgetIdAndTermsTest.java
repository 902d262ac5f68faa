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

import java.util.concurrent.Callable;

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
        ServerTestSupport.start();
        ServerTestSupport.call("api=users&formaction=signup&type=4&email=forget@w4.test&pass=abcd1234");
        ForgetIdActivity activity = Robolectric.buildActivity(ForgetIdActivity.class).setup().get();

        askForPassword(activity, "forget@w4.test", activity.getString(R.string.NemPassToYou));
        askForPassword(activity, "nobody@w4.test", "查無此帳號");
        assertEquals(1, ServerTestSupport.requestsWith("formaction=forgotpass", "type=4", "email=nobody@w4.test").size());
    }

    @Test
    public void termsPageShowsTheWholeText() {
        HalamoneyTermsOfUseActivity activity = Robolectric.buildActivity(HalamoneyTermsOfUseActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.hi_activity_registered_halamoney_termsofuse_WebView_content));
        String page;
        if (web.getLastLoadDataWithBaseURL() != null) {
            page = web.getLastLoadDataWithBaseURL().data;
        } else {
            // loadData makes a data: URL of the text: '#' starts its fragment and '%' an escape.
            String url = web.getLastLoadData().data.split("#")[0];
            page = "base64".equals(web.getLastLoadData().encoding) ? new String(Base64.decode(url, 0)) : Uri.decode(url);
        }
        assertTrue(page.contains("使用者是女性"));
        assertTrue(page.contains(" 45% "));
        assertTrue(page.contains("四、個人資料保護"));
        assertTrue(page.trim().endsWith("</html>"));
    }
}
