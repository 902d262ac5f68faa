// Stand-in for Google Play services' GoogleApiClient (no Play services here): Google sign-in with
// the device's one default account, none at first. connect() answers later on the main thread:
// with a default account it connects it (its id from google.account.id and display name from
// google.account.name, each defaulting to the e-mail) and calls onConnected; otherwise it calls
// onConnectionFailed with SIGN_IN_REQUIRED, whose resolution is AccountChooserActivity.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            mConnectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mConnectionCallbacks, mFailedListeners);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // The device's default account (its e-mail), set by AccountChooserActivity; null while none.
    static String sDefaultAccount;

    private int mState = DISCONNECTED;
    private String mAccountId, mAccountName, mAccountEmail;

    private final Runnable mConnectTask = new Runnable() {
        @Override
        public void run() {
            finishConnect();
        }
    };

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks,
                            List<OnConnectionFailedListener> failedListeners) {
        mConnectionCallbacks = new ArrayList<>(connectionCallbacks);
        mFailedListeners = new ArrayList<>(failedListeners);
    }

    public void connect() {
        if (mState != DISCONNECTED) {
            return;
        }
        mState = CONNECTING;
        mHandler.post(mConnectTask);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mConnectTask);
        mState = DISCONNECTED;
        mAccountId = mAccountName = mAccountEmail = null;
    }

    public boolean isConnected() {
        return mState == CONNECTED;
    }

    public boolean isConnecting() {
        return mState == CONNECTING;
    }

    private void finishConnect() {
        String email = sDefaultAccount;
        if (email == null) {
            mState = DISCONNECTED;
            ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
            for (OnConnectionFailedListener listener : mFailedListeners) {
                listener.onConnectionFailed(result);
            }
            return;
        }
        mAccountEmail = email;
        mAccountId = System.getProperty("google.account.id", "");
        if (mAccountId.isEmpty()) {
            mAccountId = email;
        }
        mAccountName = System.getProperty("google.account.name", "");
        if (mAccountName.isEmpty()) {
            mAccountName = email;
        }
        mState = CONNECTED;
        for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    // The members below belong to the stand-in only; Plus reads and clears the account through them.

    /** The connected account's id, or null while not connected. */
    public String getAccountId() {
        return mAccountId;
    }

    /** The connected account's display name, or null while not connected. */
    public String getAccountDisplayName() {
        return mAccountName;
    }

    /** The connected account's e-mail, or null while not connected. */
    public String getAccountEmail() {
        return mAccountEmail;
    }

    /** Forgets the device's default account: the next connect() fails with SIGN_IN_REQUIRED. */
    public void clearAccount() {
        sDefaultAccount = null;
    }
}
