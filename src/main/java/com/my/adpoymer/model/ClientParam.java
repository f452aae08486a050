package com.my.adpoymer.model;

public class ClientParam {

    /**
     * 广告类型
     */
    public enum AdType {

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

    public enum MNC {

        none,
        cmcc,
        cucc,
        ctcc,
    }

    public enum NET {

        //unknown
        none,
        //wifi
        wifi,
        //2G
        tow,
        //3G
        three,
        //4G
        four
    }

    public enum OS {
        none,
        android,
        ios,
        windows
    }

    public enum SO {

        none,
        ver,
        hor
    }

    public enum StatisticsType {

        ar,
        im,
        ck,
        fl,
        two,
        twoar,
        jinjia,
    }
}
