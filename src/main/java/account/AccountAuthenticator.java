/*
 * Works entirely through result bundles and never creates or stores an account or token itself.
 * addAccount returns an intent for LoginActivity with the framework's response object attached.
 * The credential and token calls share one error bundle, built by unsupported.
 */
package account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvodor.ludo.activities.LoginActivity;

/**
 * The authenticator of the app's account type, "com.evvodor.ludo" (res/xml/authenticator.xml), bound by
 * GameAuthenticationService. The app keeps its user in SessionManager, not in Android accounts:
 * adding an account opens the app's own sign-in, and every other operation answers that it is not
 * supported.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Kept only to build the LoginActivity intent in addAccount.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shared reply for confirmCredentials, getAuthToken and updateCredentials: an error code plus
     * a message, which AccountManager turns into a failed result for its caller.
     */
    private static Bundle unsupported() {
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "not supported");
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Unlike the other calls, this one throws instead of returning an error bundle.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Nothing is added here: AccountManager starts the intent found under KEY_INTENT, and the
        // extra gives LoginActivity the response object of the waiting request.
        Intent login = new Intent(context, LoginActivity.class)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, login);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        return unsupported();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // No label for any token type, in line with getAuthToken being unsupported.
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // Every feature query answers false, whatever account or features are asked about.
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
