// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.__remote__.ui.front;

import com.qumeng.advlib.core.IInciteAd;

/** The core class the loader registers for IInciteAd. */
public class _imp_inciteadactivity implements IInciteAd {
}
