package com.my.adpoymer.model;

/**
 * 广告类型
 */
public enum ClientParam$AdType {

    // banner
    banner,
    //开屏
    open,
    //插屏
    insert,
    //原生
    natives,
    //视频
    videos,
    //内容视频
    contentvideos,
    //浮窗
    floatwin,
}
