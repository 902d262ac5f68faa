package com.tw.drarolio.sugi.qrcode;

import android.app.Activity;

/**
 * BeepManager
 * The scanner's sound settings. Nothing on the scanner asks for a beep, so there is no sound to
 * prepare and updatePrefs has nothing to read.
 */
public class BeepManager {

    public BeepManager(Activity activity) {
    }

    public void updatePrefs() {
    }
}
