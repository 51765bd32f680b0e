// Stand-in for the debug leak watcher's watcher object (obfuscated com.a.a.h); it watches nothing.
package com.a.a;

public class h {

    /** The disabled watcher. */
    public static final h a = new h();
}
