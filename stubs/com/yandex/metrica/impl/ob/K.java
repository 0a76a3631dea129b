// Compile-only stand-ins for an analytics service's internals that l1.java names, so that it builds.
// Nothing calls l1; these hold no behaviour of the service.
package com.yandex.metrica.impl.ob;

import android.content.Context;

import com.yandex.metrica.CounterConfiguration;

class K {
    K(Context context, d2 initialState, a2 counterState, B0 contextProvider, wm clockSource, Object startup,
            eh startupResponseHandler, k7 permissionChecker, f7 sensorDataCollector, Y6 appStateTracker,
            X6 stateTracker, F6 eventCollector) {
    }
}

class z3 {
}

class B0 {
    B0(Context context) {
    }
}

class a2 {
    a2(z3 sessionStorageFactory, CounterConfiguration configuration, String userProfileId) {
    }
}

class Z {
    static Z g() {
        return new Z();
    }

    wm j() {
        return new wm();
    }
}

class wm {
}

class fh {
    Object a(String initialValue, String apiKey, boolean flag) {
        return null;
    }
}

class eh {
    eh(Object first, Object second) {
    }
}

class k7 {
}

class f7 {
}

class Y6 {
}

class X6 {
}

class F6 {
    F6(B0 contextProvider) {
    }
}

class d2 {
    String b() {
        return null;
    }
}
