// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.core.api;

/** Constants of the host. */
public class ATAdConst {

    /** Currency of a bid price. */
    public enum CURRENCY {
        RMB
    }
}
