/*
 * Runnable that holds a context, ad unit id, request and callback from construction and, when run,
 * starts a rewarded ad load with them. An IllegalStateException raised during that load is passed
 * to f80.c(context) with the tag "RewardedAd.load" instead of escaping run.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.f80;
import com.google.android.gms.internal.ads.ib0;

import f2.f_2;
import app.ads.d_2;

public final class RewardedAdLoader implements Runnable {

    public final Context context;
    public final String adUnitId;
    public final f_2 request;
    public final d_2 callback;

    public RewardedAdLoader(Context context, String adUnitId, f_2 request, d_2 callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        f_2 request = this.request;
        d_2 callback = this.callback;

        // A new ib0 is built on each run. request.a() is evaluated before e is called, so an
        // IllegalStateException from the constructor or from either call lands in the same catch.
        try {
            (new ib0(context, adUnitId)).e(request.a(), callback);
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here; any other runtime exception still leaves
            // run on the thread executing it.
            f80.c(context).a(e, "RewardedAd.load");
        }

    }
}
