package com.my.adpoymer.model;

public enum ClientParam$OS {
    none,
    android,
    ios,
    windows
}
