/*
 * Builds an rm around an xm for the injected Context. It also builds a up settings message from
 * kf0 fields, wraps it with the callback, app id and ad unit id into a kl1, hands that to the
 * manager through b, and returns the manager.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class ll1 implements f54 {
    private final t54 e;
    private final t54 b;
    private final t54 d;
    private final t54 c;
    private final t54 a;

    public ll1(t54 contextProvider, t54 appIdProvider, t54 configProvider, t54 callbackProvider, t54 adUnitIdProvider) {
        this.a = contextProvider;
        this.b = appIdProvider;
        this.c = configProvider;
        this.d = callbackProvider;
        this.e = adUnitIdProvider;
    }

    @Override
    public final Object c() {
        Context context = ((bn0) this.a).a();
        String appId = ((cs1) this.b).c();
        kf0 config = ((nn0) this.c).a();
        cn callback = (cn) this.d.c();
        String adUnitId = (String) this.e.c();
        rm manager = new rm(new xm(context));
        tp builder = up.J();
        builder.o(config.f);
        builder.q(config.g);
        // A true h yields 0 and a false h yields 2, so h=false passes 2 to p.
        builder.p(true != config.h ? 2 : 0);
        up settings = (up) builder.k();
        kl1 request = new kl1(callback, appId, settings, adUnitId);
        manager.b(request);
        return manager;
    }
}
