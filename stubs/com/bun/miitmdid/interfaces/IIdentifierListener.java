// Stand-in for the MSA OAID SDK (com.bun.miitmdid): a plain replacement so the project's code runs; not the vendor's code.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
