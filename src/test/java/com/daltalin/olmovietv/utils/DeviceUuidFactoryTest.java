package com.daltalin.olmovietv.utils;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.daltalin.olmovietv.AppDriver;
import com.daltalin.olmovietv.AppManager;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** The device id is stored in device_id.xml at the first start and reused at the next. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class DeviceUuidFactoryTest {

    @Test
    public void storedDeviceIdIsReusedOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = null;
        // There are two starts in one test. The first stores the id and the second must read it
        // back.
        for (int start = 0; start < 2; start++) {
            // as a new process: no cached id, no address list, no app.uuid
            ReflectionHelpers.setStaticField(DeviceUuidAsync.class, "uuid", null);
            ((AppManager) app).imgsServerAddress = ((AppManager) app).uuid = null;
            AppDriver d = new AppDriver("serverAddress.md");
            // another Android id at the second start: only the stored id gives the first one back
            if (start == 1) Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            try {
                d.launch();
                d.waitFor(1);
                String uuid = ((AppManager) app).uuid;
                if (first == null) {
                    // fromString throws on a malformed id, and toString gives the canonical
                    // lower-case form, which must also be the stored one.
                    first = UUID.fromString(uuid).toString();
                    // getSharedPreferences appends .xml to this name, so it must match the app's
                    // name exactly.
                    assertEquals(first, app.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null));
                } else assertEquals(first, uuid);
            } finally {
                d.stop();
            }
        }
    }
}
