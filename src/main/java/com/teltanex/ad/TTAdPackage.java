/*
 * Registers this library's three native modules and two view managers with React Native; an app
 * adds one TTAdPackage to its package list to make all of them available to JS.
 */
package com.teltanex.ad;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class TTAdPackage implements ReactPackage {

    public TTAdPackage(){
    }



    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // New module instances are built for each context passed in, so fields such as a loaded ad
        // do not carry over to a new React context.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new TTAdFullScreenModule(reactContext));
        modules.add(new RewardVideoModule(reactContext));
        modules.add(new TTFullScreenVideoModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new RNTBannerAdViewManager());
        viewManagers.add(new TTFeedAdViewManager());
        return viewManagers;
    }
}
