/*
 * Rebuilds an AuthorizationResult from a Parcel in the SafeParcelable layout. The object header
 * gives the position where its data ends, and the loop reads field headers until that point,
 * sending fields 1 to 6 to the matching local. Unknown field ids are skipped, the end position is
 * checked, and the constructor receives the six values in field order. newArray gives Parcel typed
 * arrays of AuthorizationResult.
 */
package auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthorizationResultCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        // end is the absolute parcel position where this object's fields stop.
        int end = SafeParcelReader.validateObjectHeader(in);
        String str = null;
        String str2 = null;
        String str3 = null;
        ArrayList list = null;
        GoogleSignInAccount googleSignInAccount = null;
        PendingIntent pendingIntent = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            // The field id comes from the header; the same header also tells the read calls how
            // much data the field holds.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    str2 = SafeParcelReader.createString(in, header);
                    break;
                case 3:
                    str3 = SafeParcelReader.createString(in, header);
                    break;
                case 4:
                    list = SafeParcelReader.createStringList(in, header);
                    break;
                case 5:
                    googleSignInAccount = SafeParcelReader.createParcelable(in, header, GoogleSignInAccount.CREATOR);
                    break;
                case 6:
                    pendingIntent = SafeParcelReader.createParcelable(in, header, PendingIntent.CREATOR);
                    break;
                // Skipping unknown ids lets a parcel with extra fields still be read.
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end.
        SafeParcelReader.ensureAtEnd(in, end);
        // Any field missing from the parcel is passed as null; if an id appears twice, the last
        // value wins.
        return new AuthorizationResult(str, str2, str3, list, googleSignInAccount, pendingIntent);
    }

    public final Object[] newArray(int size) {
        return new AuthorizationResult[size];
    }
}
