/*
 * Parcelable result of a sign-in call: a version, a c3.b_2 object and an h0_2 object, written as
 * fields 1 to 3 and exposed through two getters. SignInResponseCreator rebuilds it, and
 * SignInCallbacksStub passes it to deliverResponse for code 8.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import c3.b_2;
import f3.h0_2;
import g3.a_2;
import g3.c_2;

public final class SignInResponse extends a_2 {

    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int version;
    private final b_2 connectionResult;
    private final h0_2 resolution;

    SignInResponse(int version, b_2 connectionResult, h0_2 resolution) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.resolution = resolution;
    }

    /**
     * Either getter can return null when the parcel lacked that field, because the creator starts
     * both objects as null.
     */
    public final b_2 getConnectionResult() {
        return this.connectionResult;
    }

    public final h0_2 getResolution() {
        return this.resolution;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        int header = c_2.a(parcel);
        c_2.h(parcel, 1, this.version);
        c_2.l(parcel, 2, this.connectionResult, flags, false);
        c_2.l(parcel, 3, this.resolution, flags, false);
        c_2.b(parcel, header);
    }
}
