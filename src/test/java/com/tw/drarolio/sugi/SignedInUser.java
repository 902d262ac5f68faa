package com.tw.drarolio.sugi;

import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.json.JSONObject;

/** Test support: an account made on the server replacement and signed in as the login screen does. */
public final class SignedInUser {
    private SignedInUser() {
    }

    /** Signs up with these users/signup parameters (e.g. "type=4&email=a@b.tw&pass=1234") and stores the answer. */
    public static JSONObject signUp(String params) throws Exception {
        ServerTestSupport.start();
        JSONObject user = ServerTestSupport.call("api=users&formaction=signup&" + params)
                .getJSONArray("data").getJSONObject(0);
        UserInfoManager.setUserId(user.getString("id"));
        UserInfoManager.setUserType(user.getString("type"));
        UserInfoManager.setUserEmail(user.getString("email"));
        UserInfoManager.setUserPhone(user.getString("phone_m"));
        UserInfoManager.setPhoneCountryCode(user.getInt("phone"));
        UserInfoManager.setMonsterId(user.getInt("monster"));
        UserInfoManager.setUSelectTheme(user.getInt("theme"));
        UserInfoManager.setUserGender(user.getString("gender"));
        return user;
    }
}
