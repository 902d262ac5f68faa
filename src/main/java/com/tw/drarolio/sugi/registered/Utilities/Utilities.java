/*
 * Static checks for email, password and several phone number formats, plus a connectivity test.
 * Each phone check runs a precompiled Pattern with matches(), which requires the whole string to
 * fit. The phone checks pass their argument straight to Pattern.matcher, which throws on null,
 * while the email and password checks return false for null.
 */
package com.tw.drarolio.sugi.registered.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tw.drarolio.sugi.Application;

import java.util.regex.Pattern;

public class Utilities {
    /**
     * Allows an optional leading 0, then one or more 9s, then exactly eight digits. For example,
     * "0912345678" matches as 0, then 9, then 12345678.
     */
    public static final Pattern MSISDN_PATTERN = Pattern.compile("^[0]{0,1}9+[0-9]{8}$");
    /**
     * Exactly eight digits, the first being 6 or 9.
     */
    public static final Pattern HONGKONG_PHONE_PATTERN = Pattern.compile("^[69]\\d{7}$");
    /**
     * Exactly eleven digits starting with 1.
     */
    public static final Pattern CHINA_PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    /**
     * There is no leading ^, but matches() still demands the whole string, so exactly ten digits
     * are required.
     */
    public static final Pattern USA_PHONE_PATTERN = Pattern.compile("\\d{10}$");
    /**
     * An optional + followed by 9 to 13 digits. For example, "+886912345678" passes with its
     * twelve digits.
     */
    public static final Pattern LOGIN_PHONE_PATTERN = Pattern.compile("^[+]{0,1}(\\d{9,13})$");
    public static boolean isValidEmail(final String email) {

        return email == null ? false : Pattern.matches("^([\\w]+)(([-\\.][\\w]+)?)*@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", email);

    }

    public static boolean isValidMSISDN(final String phone){
        boolean result = false;

        if(MSISDN_PATTERN.matcher(phone).matches()){
            result = true;
        }

        return result;
    }

    public static boolean isValidHongkongPhone(final String phone){
        boolean result = false;

        if(HONGKONG_PHONE_PATTERN.matcher(phone).matches()){
            result = true;
        }

        return result;
    }

    public static boolean isValidChinaPhone(final String phone){
        boolean result = false;

        if(CHINA_PHONE_PATTERN.matcher(phone).matches()){
            result = true;
        }

        return result;
    }

    public static boolean isValidUSAPhone(final String phone){
        boolean result = false;

        if(USA_PHONE_PATTERN.matcher(phone).matches()){
            result = true;
        }

        return result;
    }

    public static boolean isValidLoginPhone(final String phone){

        boolean result = false;

        if(LOGIN_PHONE_PATTERN.matcher(phone).matches()){
            result = true;
        }

        return result;
    }

    public static boolean isValidPassword(final String password){

        // 8 to 20 letters or digits
        String passwordPattern = "[A-Za-z0-9]{8,20}";

        // Any symbol or non-ASCII letter fails, as does any length outside 8 to 20.
        return password == null ? false : password.matches(passwordPattern);

    }
    /**
     * @return true if connected with internet, otherwise return false
     */
    public static boolean checkNetworkConnected()
    {
        // The service is looked up through the application instance, so no Context argument is
        // needed. A null result counts as offline.
        final ConnectivityManager CM = (ConnectivityManager) Application.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (CM == null)
        {
            return false;
        }
        final NetworkInfo info = CM.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and both isConnected
        // and isAvailable must also hold.
        return info != null && info.isConnected() && info.isAvailable();
    }
}
