/*
 * Binder interface declaring e() and H(int), which takes an error code.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface o00 extends IInterface {
    void e();

    void H(int errorCode);
}
