// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.common;

/** Versions the loader shell sets for the core to read: c the SDK version, d_3 the core version. */
public class d {
    public static String c;
    public static String d_3;
}
