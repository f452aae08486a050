// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.__remote__.ui.front;

import com.qumeng.advlib.core.IADBrowser;

/** The core class the loader registers for IADBrowser. */
public class _imp_adbrowser implements IADBrowser {
}
