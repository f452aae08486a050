// Stand-in for the Hailiang ad SDK (com.hailiang.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.hailiang.advlib.core;

import android.content.pm.PackageInfo;

import java.util.List;

/** Lets the host decide what the SDK may read from the device. */
public interface QMCustomControl {
    boolean isCanUseAppList();

    List<PackageInfo> getAppList();
}
