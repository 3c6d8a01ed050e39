package com.valnerex.mylibrary.domain;

import java.io.Serializable;

/**
 * The device description SdkConstant holds; nothing reads a field of it yet.
 */
public class DeviceBean implements Serializable {
}
