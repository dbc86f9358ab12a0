/*
 * Parcelable carrying an integer version and an f0_2 request, written as fields 1 and 2.
 * SignInRequestCreator reads it back, and SignInServiceProxy.requestSignIn sends it.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import f3.f0_2;
import g3.a_2;
import g3.c_2;

public final class SignInRequest extends a_2 {

    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
    final int version;
    final f0_2 request;

    SignInRequest(int version, f0_2 request) {
        this.version = version;
        this.request = request;
    }

    /**
     * Ids 1 and 2 must match the cases in SignInRequestCreator, or the reader leaves that field at
     * its default.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = c_2.a(parcel);
        c_2.h(parcel, 1, this.version);
        c_2.l(parcel, 2, this.request, flags, false);
        c_2.b(parcel, header);
    }
}
