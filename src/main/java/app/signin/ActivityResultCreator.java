/*
 * Rebuilds an ActivityResult by reading tagged fields until the end position returned by b_2.u,
 * using the ids 1, 2 and 3 that ActivityResult.writeToParcel writes. Fields may arrive in any
 * order, and any missing field keeps 0 or null.
 */
package app.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import g3.b_2;

public final class ActivityResultCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = b_2.u(parcel);
        int resultCode = 0;
        Intent data = null;
        int requestCode = 0;

        // Each pass reads one header, takes its id with b_2.l and dispatches: 1 goes to
        // resultCode, 2 to requestCode and 3 to the Intent.
        while(parcel.dataPosition() < end) {
            int header = b_2.o(parcel);
            int fieldId = b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Any other id is handed to b_2.t with its header, and the loop goes on.
                        b_2.t(parcel, header);
                    } else {
                        data = (Intent)b_2.e(parcel, header, Intent.CREATOR);
                    }
                } else {
                    requestCode = b_2.q(parcel, header);
                }
            } else {
                // A repeated id overwrites the earlier value, so the last one read wins.
                resultCode = b_2.q(parcel, header);
            }
        }

        b_2.k(parcel, end);
        return new ActivityResult(resultCode, requestCode, data);
    }

    public final Object[] newArray(int size) {
        return new ActivityResult[size];
    }
}
