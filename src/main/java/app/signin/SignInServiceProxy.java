/*
 * Calling side of the sign-in service binder: requestSignIn writes a SignInRequest and a callbacks
 * object into a parcel from b() and hands it to J with code 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import p3.a_2;
import p3.c_2;

public final class SignInServiceProxy extends a_2 {

    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * The request is written before the callbacks, and then J is called. The declared
     * RemoteException passes straight to the caller.
     */
    public final void requestSignIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
        Parcel parcel = this.b();
        c_2.b(parcel, request);
        c_2.c(parcel, callbacks);
        this.J(12, parcel);
    }
}
