/*
 * Keeps the signed-in user's profile fields and a few app flags as key-value pairs. Most live in
 * the preferences returned by Application.getUserSharedPreference(); the passcode and the action
 * log time live in the context's default shared preferences instead. Each setter opens an editor,
 * writes one key and calls apply(), which updates the in-memory values at once and saves them to
 * disk in the background. Each getter returns a fixed default when its key is absent. Islogin
 * reads the same key that setUserId writes, and remove wipes that whole store.
 */
package com.tw.drarolio.sugi.registered.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tw.drarolio.sugi.Application;

public class UserInfoManager {

    /**
     * Key names inside the user store; any other reader of this store must use exactly the same
     * strings.
     */
    private static final String UId = "ID";
    private static final String UEmail = "EMAIL";
    private static final String UPhone = "Phone";
    private static final String UOpenid = "Openid";
    private static final String UType = "Type";
    /**
     * The key ends with a space, and both setUserLevel and getUserLevel use it that way, so any
     * other code reading this value must include the space.
     */
    private static final String ULevel = "Level ";
    private static final String UTheme = "Theme";
    private static final String UExp = "UExp";
    private static final String UBirthday = "Birthday";
    private static final String UGender = "Gender";
    private static final String MONSTER_EXP_01 = "monster_exp_01";
    private static final String MONSTER_EXP_02 = "monster_exp_02";
    private static final String MONSTER_EXP_03 = "monster_exp_03";
    private static final String Createtime = "Createtime";
    private static final String Updatetime = "Updatetime";
    private static final String IsSign ="Sign";
    private static final String MONSTER_ID = "MonsterId";
    private static final String REGISTER_ID = "registerId";
    private static final String IS_SEND_TOKEN_TO_SERVER = "isSendTokenToServer";
    private  static final String PHONE_COUNTRT_CODE = "phone_country_code";

    // User Login data
    private SharedPreferences database;

    /**
     * Uses commit(), which writes to disk before returning, unlike the apply() setters. It removes
     * every key in the user store, including the register id, the token-sent flag, the country
     * code and the theme. It does not touch the default preferences that hold the passcode and the
     * action log time.
     */
    public static void remove() {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().clear().commit();
    }

    public static void setUserId(String id) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(UId, id).apply();
    }

    public static String getUserId() {
        // Returns an empty string when no id is stored, which is what Islogin treats as logged
        // out.
        return Application.getUserSharedPreference().getString(UId, "");
    }

    /**
     * email.toString() throws NullPointerException on null, as do the other setters that call
     * toString(). setUserId, setUserGender and setRegisterId pass null straight to putString,
     * which removes the key.
     */
    public static void setUserEmail(String email) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(UEmail, email.toString()).apply();
    }

    public static String getUserEmail() {
        return Application.getUserSharedPreference().getString(UEmail, "");
    }

    public static void setUserPhone(String phone) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(UPhone, phone.toString()).apply();
    }

    public static String getUserPhone() {
        return Application.getUserSharedPreference().getString(UPhone, "");
    }

    /**
     * The birthday is stored as a long; it reads back as 0 when it was never set or after
     * remove().
     */
    public static void setUserBirthday(long birthday) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putLong(UBirthday, birthday).apply();
    }

    public static long getUserBirthday() {
        return Application.getUserSharedPreference().getLong(UBirthday, 0);
    }

    public static void setUserGender(String Gender) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(UGender, Gender).apply();
    }

    public static String getUserGender() {
        // Unlike the other string getters, the default here is "0" rather than an empty string.
        return Application.getUserSharedPreference().getString(UGender, "0");
    }

    public static void setUserType(String type) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(UType, type.toString()).apply();
    }

    public static String getUserType() {
        return Application.getUserSharedPreference().getString(UType, "");
    }

    public static void setUserOpenid(String openid) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(UOpenid, openid.toString()).apply();
    }

    public static String getUserOpenid() {
        return Application.getUserSharedPreference().getString(UOpenid, "");
    }

    public static void setUserLevel(String level) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(ULevel, level.toString()).apply();
    }

    public static String getUserLevel() {
        return Application.getUserSharedPreference().getString(ULevel, "");
    }

    /**
     * The user's experience is an int that reads back as 0 until it is set.
     */
    public static void setUserExp(int exp) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putInt(UExp, exp).apply();
    }

    public static int getUserExp() {
        return Application.getUserSharedPreference().getInt(UExp, 0);
    }

    /**
     * There are three separate experience slots, keyed 01 to 03, and each defaults to 0 on its
     * own.
     */
    public static void setMonsterExp01(int exp) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putInt(MONSTER_EXP_01, exp).apply();
    }

    public static int getMonsterExp01() {
        return Application.getUserSharedPreference().getInt(MONSTER_EXP_01, 0);
    }

    public static void setMonsterExp02(int exp) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putInt(MONSTER_EXP_02, exp).apply();
    }

    public static int getMonsterExp02() {
        return Application.getUserSharedPreference().getInt(MONSTER_EXP_02, 0);
    }

    public static void setMonsterExp03(int exp) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putInt(MONSTER_EXP_03, exp).apply();
    }

    public static int getMonsterExp03() {
        return Application.getUserSharedPreference().getInt(MONSTER_EXP_03, 0);
    }

    /**
     * The create time is kept as a string, while the update time below is a long.
     */
    public static void setCreatetime(String createtime) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(Createtime, createtime.toString()).apply();
    }

    public static String getCreatetime() {
        return Application.getUserSharedPreference().getString(Createtime, "");
    }

    /**
     * Returns a boxed Boolean that is true only when a non-empty id is stored. For example,
     * setUserId("") or a call to remove() both make it return false.
     */
    public static Boolean Islogin() {
        return !TextUtils.isEmpty(Application.getUserSharedPreference().getString(UId, ""));
    }

    public static void setUpdatetime(long updatetime) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putLong(Updatetime, updatetime).apply();
    }

    public static long getUpdatetime() {
        return Application.getUserSharedPreference().getLong(Updatetime, 0);
    }

    /**
     * Reads back as 0 when no monster has been stored.
     */
    public static void setMonsterId(int monsterId) {

        Application.getUserSharedPreference().edit().putInt(MONSTER_ID, monsterId).apply();
    }

    public static int getMonsterId(){

        return Application.getUserSharedPreference().getInt(MONSTER_ID, 0);
    }

    /**
     * Reads back as theme 0 when none has been chosen.
     */
    public static void setUSelectTheme (int themeId) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putInt(UTheme, themeId).apply();
    }

    public static int getUSelectTheme () {
        return Application.getUserSharedPreference().getInt(UTheme,0);
    }

    /**
     * clear() empties the whole default preferences of the context, not only the passcode key. The
     * action log time written by setActionLogTime is erased with it.
     */
    public static void deletePWDLock(Context context) {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        mSharedPreferences.edit().clear().commit();

    }

    /**
     * Reads the "PASSCODE" key from the default preferences and returns an empty string when it is
     * absent. No method in this class writes that key.
     */
    public static String getPWDLock(Context context) {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        return mSharedPreferences.getString("PASSCODE", "");
    }

    public static String getRegisterId() {
        return Application.getUserSharedPreference().getString(REGISTER_ID, "");
    }

    public static void setRegisterId(String registerId) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putString(REGISTER_ID, registerId).apply();
    }

    /**
     * Stays false until setSendTokenToServer runs. Only remove() brings it back to false, by
     * clearing the store.
     */
    public static  boolean getIsSendTokenToServer(){
        return Application.getUserSharedPreference().getBoolean(IS_SEND_TOKEN_TO_SERVER, false);
    }

    public static void setSendTokenToServer() {

        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putBoolean(IS_SEND_TOKEN_TO_SERVER,true).apply();

    }
    /**
     * Returns 886 when no code has been stored.
     */
    public static int getPhoneCountryCode() {
        return Application.getUserSharedPreference().getInt(PHONE_COUNTRT_CODE, 886);
    }

    public static void setPhoneCountryCode(int countryCode) {
        SharedPreferences database = Application.getUserSharedPreference();
        database.edit().putInt(PHONE_COUNTRT_CODE, countryCode).apply();
    }

    /**
     * Stored in the default preferences, so remove() keeps it but deletePWDLock erases it.
     * ActionTraceService calls this with the current time after a successful upload.
     */
    public static void setActionLogTime(Context context, long times) {

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        mSharedPreferences.edit().putLong("set_action_log_time", times).apply();
    }

    public static  long getActionLogTime(Context context){

        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mSharedPreferences.getLong("set_action_log_time", 0);

    }

}
