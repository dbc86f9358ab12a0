/*
 * Parcelable holding a result code, a request code and an Intent. writeToParcel writes them under
 * field ids 1, 2 and 3, passing the value from c_2.a back to c_2.b after the last field, and
 * ActivityResultCreator reads the same ids back.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import g3.a_2;
import g3.c_2;

public final class ActivityResult extends a_2 {

    public static final Parcelable.Creator<ActivityResult> CREATOR = new ActivityResultCreator();
    final int resultCode;
    private int requestCode;
    private Intent data;

    ActivityResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }

    /**
     * These field ids are shared with ActivityResultCreator. Changing one here without the
     * matching case there leaves that field at its default when read.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = c_2.a(parcel);
        c_2.h(parcel, 1, this.resultCode);
        c_2.h(parcel, 2, this.requestCode);
        c_2.l(parcel, 3, this.data, flags, false);
        c_2.b(parcel, header);
    }
}
