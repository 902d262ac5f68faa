/*
 * Applies the user's saved theme to an Activity and restarts an Activity so that its theme is
 * chosen again. onActivityCreateSetTheme must run before the Activity inflates its views, because
 * setTheme does not restyle views that already exist.
 */
package com.tw.drarolio.sugi.utilities;

import android.app.Activity;
import android.content.Intent;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

public class ThemeUtils {
	/** 改變主題   **/
	public static void	changeToTheme(Activity activity,int theme)
	{
		// Finishing the Activity and starting a new instance of its own class runs onCreate again,
		// which picks up the current saved theme. The fade animation replaces the default
		// transition.
		activity. finish ();
		activity.startActivity( new  Intent(activity,activity. getClass()));
		activity. overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	/**依據settings決定主題
	 * @param activity
	 * @param nOverlayMode  0為無Actionbar 否則為一般模式(有ActionBar)
	 */
	public static void onActivityCreateSetTheme(Activity activity,int nOverlayMode)
	{
		// A stored value of 1 or 2 selects AppTheme2 or AppTheme3. Any other value falls back to
		// AppTheme. nOverlayMode 0 selects the variant without an ActionBar.
		int selectedTheme = UserInfoManager.getUSelectTheme();
		switch (selectedTheme)
		{
			case 1 : activity. setTheme(nOverlayMode==0 ? R.style.AppTheme2_NoActionBar : R.style.AppTheme2); break;
			case 2 : activity. setTheme(nOverlayMode==0 ? R.style.AppTheme3_NoActionBar : R.style.AppTheme3); break;
			default : activity. setTheme(nOverlayMode==0 ? R.style.AppTheme_NoActionBar : R.style.AppTheme);break;
		}
	}
}
