/*
 * Feeds ROM detection with system property overrides and a changed Build.MANUFACTURER, added one
 * at a time and kept, so each step also shows which source wins when several are present.
 */
package com.dalneno.telecom.baselib.util.device;

import static org.junit.Assert.*;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void romsAreToldApartByPropertyOrMaker() {
        // With no marker property set and the default manufacturer, the result is ROM_OTHER.
        assertEquals(DeviceInfo.ROM_OTHER, DeviceInfo.getRomType());
        ShadowSystemProperties.override("ro.build.version.opporom", "V5.2");
        assertEquals(DeviceInfo.ROM_OPPO, DeviceInfo.getRomType());
        // The leading number of each version string is what comes back: "V5.2" gives 5, "3.0"
        // gives 3 and "V8" gives 8.
        assertEquals(5, DeviceInfo.getOppoVersion());
        ShadowSystemProperties.override("ro.vivo.os.version", "3.0");
        // The second marker property wins while the first is still set.
        assertEquals(DeviceInfo.ROM_VIVO, DeviceInfo.getRomType());
        assertEquals(3, DeviceInfo.getVivoVersion());
        assertTrue(DeviceInfo.isFloatWindowRecheckNeeded());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        // The manufacturer set by reflection beats both properties, and the property added next
        // beats the manufacturer.
        assertEquals(DeviceInfo.ROM_EMUI, DeviceInfo.getRomType());
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        assertEquals(DeviceInfo.ROM_MIUI, DeviceInfo.getRomType());
        assertEquals(8, DeviceInfo.getMiuiVersion());
    }
}
