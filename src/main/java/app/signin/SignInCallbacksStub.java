/*
 * Abstract binder stub whose j1 takes a transaction code and a data parcel, reads the payload
 * expected for each known code, and forwards only a SignInResponse to the subclass's
 * deliverResponse. The descriptor string passed to the superclass names the callback interface.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import p3.c_2;

public abstract class SignInCallbacksStub extends p3.b_2 implements SignInCallbacks {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Only code 8 is passed on; the payloads of the other known codes are read and dropped.
    protected final boolean j1(int code, Parcel data, Parcel reply, int flags) {
        switch(code) {
            case 3:
                // For code 3 two values are read in sequence, a c3.b_2 object and then an
                // ActivityResult, and both are discarded.
                c_2.a(data, c3.b_2.CREATOR);
                c_2.a(data, ActivityResult.CREATOR);
                break;
            case 4:
            case 6:
                c_2.a(data, Status.CREATOR);
                break;
            case 7:
                c_2.a(data, Status.CREATOR);
                c_2.a(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                // deliverResponse runs before the reply is written, so if it throws,
                // writeNoException below is never reached.
                this.deliverResponse((SignInResponse)c_2.a(data, SignInResponse.CREATOR));
                break;
            case 9:
                c_2.a(data, ScopeResponse.CREATOR);
                break;
            // Unknown codes return false and write nothing to reply.
            default:
                return false;
        }

        // Every handled code, including those whose payload is discarded, writes a no-exception
        // reply and returns true.
        reply.writeNoException();
        return true;
    }
}
