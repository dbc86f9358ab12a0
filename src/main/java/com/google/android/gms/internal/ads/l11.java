/*
 * Gets an iz0 from the second provider, reads its a(), passes it to n54.b, and returns that
 * string.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements f54 {
    private final g11 a;
    private final t54 b;

    public l11(g11 source, t54 provider) {
        this.a = source;
        this.b = provider;
    }

    @Override
    public final String c() {
        String signals = ((iz0) this.b.c()).a();
        n54.b(signals);
        return signals;
    }
}
