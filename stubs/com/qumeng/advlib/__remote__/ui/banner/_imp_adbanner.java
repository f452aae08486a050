// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.__remote__.ui.banner;

import com.qumeng.advlib.ui.banner.Banner;

/** The core class the loader registers for Banner. */
public class _imp_adbanner implements Banner {
}
