// Stand-in for Google Play services' Google+ API (no Play services here): the Person and account
// name of the account a stand-in GoogleApiClient has connected, and forgetting the device's default
// account.
package com.google.android.gms.plus;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class People {

        private People() {
        }

        /** The connected account's Person, or null while the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            final String id = client.getAccountId();
            final String displayName = client.getAccountDisplayName();
            return new Person() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getDisplayName() {
                    return displayName;
                }
            };
        }
    }

    public static final class Account {

        private Account() {
        }

        /** The connected account's e-mail, or null while the client is not connected. */
        public String getAccountName(GoogleApiClient client) {
            return client.getAccountEmail();
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccount();
        }

        /** Forgets the default account, disconnects, and later hands a Status to the callback. */
        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            client.clearAccount();
            client.disconnect();
            return new PendingResult<Status>() {
                @Override
                public void setResultCallback(final ResultCallback<? super Status> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new Status());
                        }
                    });
                }
            };
        }
    }
}
