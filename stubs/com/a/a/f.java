// Stand-in for the debug leak watcher's installer (obfuscated com.a.a.f); installs nothing.
package com.a.a;

import android.app.Application;

public final class f {

    private f() {
    }

    public static h a(Application application) {
        return new h();
    }
}
