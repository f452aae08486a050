// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.__remote__.__bootstrap__;

import com.qumeng.advlib.common.d;

/** The core class the loader registers for core.d; its version is the core version the shell set on common.d. */
public class LibInit implements com.qumeng.advlib.core.d {
    private static String aisdk_lib_version = d.d_3;
}
