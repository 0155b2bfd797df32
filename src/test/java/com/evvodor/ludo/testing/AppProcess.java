/*
 * Reads the providers from the app's package info and creates each one through Robolectric under
 * its declared authority. Code that expects a provider to exist at start can then run in a test.
 */
package com.evvodor.ludo.testing;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * What Android does as the app's process starts and Robolectric leaves out: it creates each
 * content provider that the app's manifest declares.
 */
public final class AppProcess {
    private AppProcess() {
    }

    @SuppressWarnings("unchecked")
    public static void createProviders(Context context) throws Exception {
        // The GET_PROVIDERS flag is what makes PackageInfo.providers get filled in.
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            // Class.forName throws ClassNotFoundException for a name missing from the test
            // classpath, and createProviders passes that on to its caller.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }
}
