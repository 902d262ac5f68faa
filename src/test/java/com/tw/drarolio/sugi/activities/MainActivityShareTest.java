/*
 * Walks through each of the five share channels offered from the drawer. Each completed share must
 * send exactly one sharing request for the user and add 20 experience points. Three fake
 * ACTION_SEND targets are registered so the share apps resolve, and after five shares the 100
 * points lift the action-bar monster to rank 2.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.SignedInUser;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityShareTest {

    @Test
    public void eachChannelsFinishedShareEarnsExperience() throws Exception {
        // signUp stores the new user in UserInfoManager, and the id it returns is what each
        // sharing request must carry as u_id.
        String id = SignedInUser.signUp("type=4&email=share@sugi.tw&pass=1234").getString("id");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String app : new String[] {"com.google.android.apps.plus", "jp.naver.line", "com.google.android.gm"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            // Each fake app answers text/plain ACTION_SEND intents, so the activity finds a target
            // to start for it.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        String[] names = activity.getResources().getStringArray(R.array.share_item_name);
        String[] shareTypes = {"1", "2", "3", "4", "5"};
        for (int channel = 0; channel < 5; channel++) {
            activity.findViewById(R.id.nav_share).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = (ListView) dialog.findViewById(R.id.custom_list);
            assertEquals(names.length, list.getAdapter().getCount());
            assertEquals(names[channel], list.getAdapter().getItem(channel));
            list.performItemClick(null, channel, channel);
            if (channel > 0) { // the other app finishes and answers
                // receiveResult delivers RESULT_OK for the intent just started, as the finished
                // share would; channel 0 gets its reward without it.
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
            }
            // Experience adds up across the loop: after channel 2, the third share, it must be 60.
            final int exp = 20 * (channel + 1);
            // waitFor idles the main looper until Volley's answer has been applied to the stored
            // experience.
            ServerTestSupport.waitFor(() -> UserInfoManager.getMonsterExp01() == exp);
            assertEquals(1, ServerTestSupport.requestsWith("formaction=sharing", "u_id=" + id, "share_type=" + shareTypes[channel]).size());
            assertEquals("+20", ((TextView) activity.findViewById(R.id.experience)).getText().toString());
        }
        // The animation's end refreshes the action-bar monster: 100 exp make rank 2.
        View pet = (View) activity.findViewById(R.id.image_pet).getParent();
        assertEquals("2", ((TextView) pet.findViewById(R.id.rank)).getText().toString());
    }
}
