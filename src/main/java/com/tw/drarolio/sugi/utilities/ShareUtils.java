/*
 * Shows a share dialog with five rows. Each row click logs a press code through DataProcess, then
 * sends the title, content and link to the Facebook share dialog, a text/plain send intent limited
 * to one app, or the SMS view intent. Every method casts its Context to Activity, so it must be
 * called with an Activity. Results come back to that Activity's onActivityResult under the request
 * codes taken from MainActivity.
 */
package com.tw.drarolio.sugi.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.adapter.ShareListArrayAdapter;
import com.tw.drarolio.sugi.api.DataProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareUtils {

	private static final String TAG = "ShareUtils";

	/**
	 * Picks the first app whose package or activity name, lowercased, contains type. Type itself
	 * is not lowercased, so it must be passed in lowercase. When no app handles text/plain at all,
	 * the method does nothing and shows no message.
	 */
	public static void initShareIntent(Context context, String type,
			String title, String content, int requestCode) {
		boolean found = false;
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = context.getPackageManager()
				.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.packageName.toLowerCase().contains(type)
						|| info.activityInfo.name.toLowerCase().contains(type)) {
					share.putExtra(Intent.EXTRA_SUBJECT, title);
					share.putExtra(Intent.EXTRA_TEXT, content);
					share.setPackage(info.activityInfo.packageName);
					found = true;
					break;
				}
			}
			// When handlers exist but none match, a toast is shown and no chooser opens.
			if (!found) {
				Toast.makeText(context, "未安裝該應用程式", Toast.LENGTH_LONG).show();
				return;
			}

			((Activity) context).startActivityForResult(
					Intent.createChooser(share, "Select"), requestCode);
		}
	}

	/**
	 * The SMS body is the title and the content on separate lines.
	 */
	public static void shareSMS(Context context, String title, String content,
			int requestCode) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", title + "\n" + content);
		it.setType("vnd.android-dir/mms-sms");
		((Activity) context).startActivityForResult(it, requestCode);
	}

	/**
	 * Sharer results reach shareCallback through callbackManager. When the link dialog cannot be
	 * shown, the method returns without any feedback.
	 */
	public static void shareFacebook(Context context, String link,
			CallbackManager callbackManager,
			FacebookCallback<Sharer.Result> shareCallback) {
		ShareDialog shareDialog = new ShareDialog((Activity) context);
		shareDialog.registerCallback(callbackManager, shareCallback);

		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(link)).build();

			shareDialog.show(linkContent);
		}
	}

	public static void shareDialog(final Context context, final String title,
			final String content, final String link,
			final CallbackManager callbackManager,
			final FacebookCallback facebookShareCallback) {

		final Dialog dialog = new Dialog(context);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.list, null);

		ListView listview = (ListView) view.findViewById(R.id.custom_list);
		// The row names come from share_item_name, and the icon array follows the same order. Both
		// must keep the order that the switch below relies on, positions 0 to 4.
		String[] stringArray = context.getResources().getStringArray(R.array.share_item_name);
		ArrayList<String> nameList = new ArrayList<String>(Arrays.asList(stringArray));
		ShareListArrayAdapter shareListArrayAdapter = new ShareListArrayAdapter(
				(Activity) context, nameList, new int[] {
						R.drawable.icon_share_fb, R.drawable.icon_share_g_plus,
						R.drawable.icon_share_line,
						R.drawable.icon_share_email,
						R.drawable.icon_share_massage });
		listview.setAdapter(shareListArrayAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

				switch (position) {
				case 0://FACEBOOK
					DataProcess.InsertPressLogs("4-1");
					shareFacebook(context, link, callbackManager, facebookShareCallback);
					break;
				case 1://Google Plus
					DataProcess.InsertPressLogs("4-2");
					initShareIntent(context, "com.google.android.apps.plus",
							title, content
							+ "\n" + link, MainActivity.SHARE_GOOGLE_REQUEST_CODE);

					break;
				case 2://line
					DataProcess.InsertPressLogs("4-3");
					initShareIntent(context, "jp.naver.line", title, content
							+ "\n" + link, MainActivity.SHARE_LINE_REQUEST_CODE);
					break;
				case 3://mail
					DataProcess.InsertPressLogs("4-4");
					initShareIntent(context, "com.google.android.gm", title,
							content + "\n" + link, MainActivity.SHARE_EMAIL_REQUEST_CODE);
					break;
				case 4://message
					DataProcess.InsertPressLogs("4-5");
					// This case passes content without the link, unlike the intent-based cases.
					shareSMS(context, title, content, MainActivity.SHARE_SMS_REQUEST_CODE);
					break;
				default:
					break;
				}
				// The dialog is closed after every click, including positions the switch does not
				// handle.
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setTitle("分享");
		dialog.show();
	}

}
