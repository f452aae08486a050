// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.__remote__.core;

import com.qumeng.advlib.core._factory;

/** The core class the loader registers for _factory. */
public class ICliFactory implements _factory {
}
