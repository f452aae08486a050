package com.my.adpoymer.edimob.manager;

import android.app.Application;

import com.my.adpoymer.edimob.config.MobAdConfig;
import com.my.adpoymer.edimob.model.DeviceInfoUtils;

/**
 * 编辑广告平台的初始化入口 (once per process; later calls do nothing)
 */
public class MobAdEntrance {
    private static MobAdEntrance instance;
    private MobAdConfig mobAdConfig;

    public static synchronized MobAdEntrance getInstance() {
        if (instance == null) {
            instance = new MobAdEntrance();
        }
        return instance;
    }

    public synchronized void init(Application application) {
        if (mobAdConfig != null) {
            return;
        }
        // registers the download-complete and install receivers
        mobAdConfig = new MobAdConfig(application);
        // the installed apps that the bid request matches against the white list
        DeviceInfoUtils.reportLocalAppNames(application);
    }
}
