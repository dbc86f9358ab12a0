/*
 * Wires the objects for one uf2 request. The constructor creates provider fields once. Four stage
 * providers are keyed by ws2 into a map, fed with the request and app-module providers into mm1,
 * collected into a list, then wrapped by ft2 and et2; b() reads that et2 provider through n. a()
 * instead builds a new ze2 on every call. It constructs its signal tasks directly, fetching the
 * Context and ScheduledExecutorService from the app module for each one and sharing the tf0.a
 * executor among them.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

final class oo0 extends gg2 {
    private final oo0 c;
    private final so0 b;
    private final t54 g;
    private final t54 k;
    private final t54 d;
    private final t54 f;
    private final t54 h;
    private final t54 m;
    private final t54 i;
    private final t54 e;
    private final uf2 a;
    private final t54 n;
    private final t54 l;
    private final t54 j;

    oo0(so0 appModule, uf2 request, no0 moduleParams) {
        this.c = this;
        this.b = appModule;
        this.a = request;
        t54 contextSource = so0.q0(appModule);
        // d wraps an su2 built from the app module's context provider; a() reads it as the ze2
        // store.
        this.d = e54.b(new su2(contextSource));
        this.e = new cg2(request);
        this.f = e54.b(gm1.a());
        this.g = e54.b(em1.a());
        this.h = e54.b(im1.a());
        this.i = e54.b(lm1.a());
        // The capacity 4 matches the four ws2 entries put into the map just below.
        i54 mapBuilderNewBuilder = j54.b(4);
        mapBuilderNewBuilder.b(ws2.GMS_SIGNALS, this.f);
        mapBuilderNewBuilder.b(ws2.BUILD_URL, this.g);
        mapBuilderNewBuilder.b(ws2.HTTP, this.h);
        mapBuilderNewBuilder.b(ws2.PRE_PROCESS, this.i);
        this.j = mapBuilderNewBuilder.c();
        // mm1 receives the request provider e, the app module's p0 provider, wr2.a() and the stage
        // map j.
        this.k = e54.b(new mm1(this.e, so0.p0(appModule), wr2.a(), this.j));
        p54 listBuilderNewList = r54.a(0, 1);
        listBuilderNewList.a(this.k);
        // Only k is added, so l holds a single provider.
        this.l = listBuilderNewList.c();
        this.m = new ft2(this.l);
        // n combines wr2.a(), the app module's D0 provider (the one a() casts to
        // ScheduledExecutorService) and m; b() reads it.
        this.n = e54.b(new et2(wr2.a(), so0.D0(appModule), this.m));
    }

    @Override
    public final ze2 a() {
        uf2 signalsRequest = this.a;
        so0 appModule = this.b;
        Context context = so0.D(appModule).a();
        n54.b(context);
        // tf0.a is the single executor handed to every task below that takes one, and it is passed
        // to n54.b before each use.
        vb3 taskExecutorExecutor = tf0.a;
        n54.b(taskExecutorExecutor);
        ce0 signalsTimer = new ce0();
        n54.b(taskExecutorExecutor);
        // The same request id from vf2.a is read again for the dispatcher, ug2 and qg2 tasks
        // further down.
        String requestId = vf2.a(signalsRequest);
        we2 signalTaskScheduleDelayed = di2.a(new fh2(signalsTimer, taskExecutorExecutor, requestId), uc2.a(), (ScheduledExecutorService) so0.D0(appModule).c(), 0);
        l70 signalBuffer = new l70();
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) so0.D0(appModule).c();
        Context context2 = so0.D(appModule).a();
        n54.b(context2);
        we2 signalTaskScheduleSingle = di2.b(new ph2(signalBuffer, scheduledExecutorService, context2), (ScheduledExecutorService) so0.D0(appModule).c());
        fe0 signalFactory = new fe0();
        Context context3 = so0.D(appModule).a();
        n54.b(context3);
        ScheduledExecutorService scheduledExecutorService2 = (ScheduledExecutorService) so0.D0(appModule).c();
        n54.b(taskExecutorExecutor);
        // nf2.a takes the request's wf2, yf2 and zf2 values along with the factory, context and
        // both executors; ei2.a pairs the result with the scheduled executor.
        we2 signalTaskCombine = ei2.a(nf2.a(signalFactory, context3, scheduledExecutorService2, taskExecutorExecutor, wf2.a(signalsRequest), yf2.a(signalsRequest), zf2.a(signalsRequest)), (ScheduledExecutorService) so0.D0(appModule).c());
        n54.b(taskExecutorExecutor);
        mi2 taskInitializerCreate = new mi2(taskExecutorExecutor);
        ScheduledExecutorService scheduledExecutorService4 = (ScheduledExecutorService) so0.D0(appModule).c();
        we2 signalTaskScheduleImmediate = di2.c(taskInitializerCreate, scheduledExecutorService4);
        bi2 noOpSignal = bi2.a;
        Context context4 = so0.D(appModule).a();
        n54.b(context4);
        String requestId2 = vf2.a(signalsRequest);
        n54.b(taskExecutorExecutor);
        ig2 signalDispatcher = new ig2(null, context4, requestId2, taskExecutorExecutor);
        // Six further tasks fill this array and are passed to a73.y after the six individually
        // named tasks.
        we2[] signalTaskArr = new we2[6];
        gm listCollector = new gm();
        n54.b(taskExecutorExecutor);
        Context context5 = so0.D(appModule).a();
        n54.b(context5);
        signalTaskArr[0] = new yg2(listCollector, taskExecutorExecutor, context5);
        uq listCollector2 = new uq();
        n54.b(taskExecutorExecutor);
        List list = xf2.a(signalsRequest);
        signalTaskArr[1] = new jh2(listCollector2, taskExecutorExecutor, list);
        fe0 signalFactory2 = new fe0();
        n54.b(taskExecutorExecutor);
        String packageName = ag2.a(signalsRequest);
        PackageInfo packageInfo = bg2.a(signalsRequest);
        int limit = wf2.a(signalsRequest);
        // sf2 takes the request's package name, PackageInfo and wf2 value; the same wf2 value is
        // read again as the limit for ug2.
        signalTaskArr[2] = new sf2(signalFactory2, taskExecutorExecutor, packageName, packageInfo, limit);
        fe0 signalFactory3 = new fe0();
        int limit2 = wf2.a(signalsRequest);
        Context context6 = so0.D(appModule).a();
        n54.b(context6);
        oe0 configHolder = (oe0) so0.m0(appModule).c();
        ScheduledExecutorService scheduledExecutorService5 = (ScheduledExecutorService) so0.D0(appModule).c();
        n54.b(taskExecutorExecutor);
        String requestId3 = vf2.a(signalsRequest);
        signalTaskArr[3] = new ug2(signalFactory3, limit2, context6, configHolder, scheduledExecutorService5, taskExecutorExecutor, requestId3);
        // Slot 4 is not built here but taken from the app module's P provider.
        signalTaskArr[4] = (we2) so0.P(appModule).c();
        String requestId4 = vf2.a(signalsRequest);
        tl clock = new tl();
        oe0 configHolder2 = (oe0) so0.m0(appModule).c();
        ScheduledExecutorService scheduledExecutorService6 = (ScheduledExecutorService) so0.D0(appModule).c();
        n54.b(taskExecutorExecutor);
        // Slot 5 comes from the qg2.a factory method rather than a constructor, with a new tl.
        signalTaskArr[5] = qg2.a(requestId4, clock, configHolder2, scheduledExecutorService6, taskExecutorExecutor);
        a73 immutableListOf = a73.y(signalTaskScheduleDelayed, signalTaskScheduleSingle, signalTaskCombine, signalTaskScheduleImmediate, noOpSignal, signalDispatcher, signalTaskArr);
        // d was created in the constructor, while the task list above is rebuilt on each call to
        // a().
        Object obj = this.d.c();
        ru2 signalsStore = (ru2) obj;
        in1 signalsCache = (in1) so0.R(this.b).c();
        return new ze2(context, taskExecutorExecutor, immutableListOf, signalsStore, signalsCache);
    }

    @Override
    public final ct2 b() {
        // Reads the provider n built at the end of the constructor and casts its result to ct2.
        Object obj = this.n.c();
        ct2 signalsService = (ct2) obj;
        return signalsService;
    }
}
