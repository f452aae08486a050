package com.my.adpoymer.edimob.model;

public class ClientParam {

    public enum AdType {

        /**
         * 横幅
         */
        banner,
        /**
         * 启动、开屏
         */
        open,
        /**
         * 插屏
         */
        insert,
        /**
         * 信息流
         */
        natives,
        /**
         * 全屏视频
         */
        videos,
    }
}
