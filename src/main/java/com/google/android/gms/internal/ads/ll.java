/*
 * Forwards three callbacks across a binder. Each one writes its argument into a parcel obtained
 * from b() and sends the parcel with H0 under its own code.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;

public final class ll extends gj implements nl {
    ll(IBinder delegate) {
        super(delegate, "com.google.android.gms.ads.internal.appopen.client.IAppOpenAdLoadCallback");
    }

    @Override
    public final void E(int errorCode) {
        Parcel encoded = b();
        encoded.writeInt(errorCode);
        // Transaction codes are fixed per method: g4 sends 1, E sends 2 and W1 sends 3.
        H0(2, encoded);
    }

    @Override
    public final void W1(m2.w2_2 responseInfo) {
        Parcel encoded = b();
        ij.d(encoded, responseInfo);
        H0(3, encoded);
    }

    @Override
    public final void g4(kl ad) {
        Parcel encoded = b();
        ij.f(encoded, ad);
        H0(1, encoded);
    }
}
