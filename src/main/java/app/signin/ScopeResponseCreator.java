/*
 * Reads a ScopeResponse by looping over field headers up to the end from b_2.u. Id 1 fills the
 * list through b_2.h, id 2 fills the label through b_2.f, and any other id goes to b_2.t.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import g3.b_2;

import java.util.ArrayList;

public final class ScopeResponseCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = b_2.u(parcel);
        String label = null;
        // Both stay null when their field is absent, so the ScopeResponse may hold a null list or
        // label.
        ArrayList items = null;

        while(parcel.dataPosition() < end) {
            int header = b_2.o(parcel);
            int fieldId = b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    b_2.t(parcel, header);
                } else {
                    label = b_2.f(parcel, header);
                }
            } else {
                items = b_2.h(parcel, header);
            }
        }

        b_2.k(parcel, end);
        return new ScopeResponse(items, label);
    }

    public final Object[] newArray(int size) {
        return new ScopeResponse[size];
    }
}
