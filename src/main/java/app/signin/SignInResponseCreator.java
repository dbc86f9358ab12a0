/*
 * Rebuilds a SignInResponse from tagged fields up to the end from g3.b_2.u. Id 1 is the version,
 * id 2 a c3.b_2 and id 3 an h0_2, each nested object read through its own CREATOR. g3.b_2 is
 * written out in full because c3.b_2 shares the simple name b_2.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import f3.h0_2;

public final class SignInResponseCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = g3.b_2.u(parcel);
        // The version stays 0 and either object stays null if its field never appears.
        c3.b_2 connectionResult = null;
        int version = 0;
        h0_2 resolution = null;

        while(parcel.dataPosition() < end) {
            int header = g3.b_2.o(parcel);
            int fieldId = g3.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        g3.b_2.t(parcel, header);
                    } else {
                        resolution = (h0_2)g3.b_2.e(parcel, header, h0_2.CREATOR);
                    }
                } else {
                    connectionResult = (c3.b_2)g3.b_2.e(parcel, header, c3.b_2.CREATOR);
                }
            } else {
                version = g3.b_2.q(parcel, header);
            }
        }

        g3.b_2.k(parcel, end);
        return new SignInResponse(version, connectionResult, resolution);
    }

    public final Object[] newArray(int size) {
        return new SignInResponse[size];
    }
}
