// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.core;

/** A key of the core's class table (common.b); the loaded core supplies its class. */
public interface _factory {
}
