/*
 * Bound service that gives the system an account authenticator, making a new AccountAuthenticator
 * for each bind and returning its binder.
 */
package com.evvodor.ludo.acount;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.AccountAuthenticator;

public class GameAuthenticationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
