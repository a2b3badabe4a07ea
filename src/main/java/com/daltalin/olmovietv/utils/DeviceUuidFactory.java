package com.daltalin.olmovietv.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The device id: DeviceUuidAsync's work run at once on the caller's thread; it is kept in
 * device_id.xml, so every start gives the same id.
 */
public class DeviceUuidFactory {

    public DeviceUuidFactory(Context context) {
        // uuid is a static of DeviceUuidAsync, so every instance's getDeviceUuid returns the same
        // value.
        new DeviceUuidAsync().doInBackground(context);
    }

    public UUID getDeviceUuid() {
        return DeviceUuidAsync.uuid;
    }
}
