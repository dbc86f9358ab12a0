/*
 * Rebuilds a SignInRequest by reading field headers up to the end from b_2.u. Id 1 sets the
 * version, id 2 reads the f0_2 through its CREATOR, and any other id goes to b_2.t.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import f3.f0_2;
import g3.b_2;

public final class SignInRequestCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = b_2.u(parcel);
        // These defaults of 0 and null remain when a field is absent, so a SignInRequest may carry
        // a null request.
        int version = 0;
        f0_2 request = null;

        while(parcel.dataPosition() < end) {
            int header = b_2.o(parcel);
            int fieldId = b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    b_2.t(parcel, header);
                } else {
                    request = (f0_2)b_2.e(parcel, header, f0_2.CREATOR);
                }
            } else {
                version = b_2.q(parcel, header);
            }
        }

        b_2.k(parcel, end);
        return new SignInRequest(version, request);
    }

    public final Object[] newArray(int size) {
        return new SignInRequest[size];
    }
}
