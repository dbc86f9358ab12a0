/*
 * Parcelable pairing a list with a label string, written as fields 1 and 2 for
 * ScopeResponseCreator to read back.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import g3.a_2;
import g3.c_2;

import java.util.List;

public final class ScopeResponse extends a_2 {

    public static final Parcelable.Creator<ScopeResponse> CREATOR = new ScopeResponseCreator();
    private final List items;
    private final String label;

    public ScopeResponse(List items, String label) {
        this.items = items;
        this.label = label;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // flags is overwritten with the result of c_2.a. Neither the list write nor the string
        // write takes flags, so nothing below needs the original value.
        flags = c_2.a(parcel);
        c_2.o(parcel, 1, this.items, false);
        c_2.m(parcel, 2, this.label, false);
        c_2.b(parcel, flags);
    }
}
