// Stand-in for the Hailiang ad SDK (com.hailiang.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.hailiang.advlib.core;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam param);
}
