package com.my.adpoymer.model;

/**
 * The device's location object sent under "devAdd" in the requests; nothing sets it yet.
 */
public class DeviceAddress {
}
