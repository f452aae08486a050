// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

/** What the host hands a native ad when it binds the ad's view: the views that take clicks. */
public class ATNativePrepareInfo {

    private List<View> clickViewList;

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setClickViewList(List<View> clickViewList) {
        this.clickViewList = clickViewList;
    }
}
