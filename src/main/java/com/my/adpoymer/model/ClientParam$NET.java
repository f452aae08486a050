package com.my.adpoymer.model;

public enum  ClientParam$NET{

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
