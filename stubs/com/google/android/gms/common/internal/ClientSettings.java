// Plain stand-in for Google Play services' com.google.android.gms.common.internal.ClientSettings
// (sign-in service, not rebuilt): only what credentials.CredentialsClient uses.
package com.google.android.gms.common.internal;

/**
 * Settings handed to a GmsClient. The callers only pass it through, so it has no members.
 */
public final class ClientSettings {
}
