/*
 * Supplies K's constructor with defaults through three chained constructors. The package-private
 * entry makes a B0 from the context. The private one builds an a2 from a CounterConfiguration
 * wrapping config plus config.userProfileID, and creates fresh helper objects. The last
 * constructor passes everything on to K.
 */
package com.yandex.metrica.impl.ob;

import android.content.Context;

import com.yandex.metrica.CounterConfiguration;

class l1 extends K {
    l1(Context context, z3 sessionStorageFactory, com.yandex.metrica.i_2 config, d2 initialState) {
        this(context, sessionStorageFactory, config, initialState, new B0(context));
    }

    private l1(Context context, z3 sessionStorageFactory, com.yandex.metrica.i_2 config, d2 initialState, B0 contextProvider) {
        // The single B0 instance goes both to K and into the F6, so the two share it.
        this(context, initialState, config, new a2(sessionStorageFactory, new CounterConfiguration(config), config.userProfileID), contextProvider, Z.g().j(), new fh(), new eh(null, null), new k7(), new f7(), new Y6(), new X6(), new F6(contextProvider));
    }

    l1(Context context, d2 initialState, com.yandex.metrica.i_2 config, a2 counterState, B0 contextProvider, wm clockSource, fh startupSource, eh startupResponseHandler, k7 permissionChecker, f7 sensorDataCollector,
            Y6 appStateTracker, X6 stateTracker, F6 eventCollector) {
        super(context, initialState, counterState, contextProvider, clockSource, startupSource.a(initialState.b(), config.apiKey, false), startupResponseHandler, permissionChecker, sensorDataCollector, appStateTracker, stateTracker, eventCollector);
    }
}
