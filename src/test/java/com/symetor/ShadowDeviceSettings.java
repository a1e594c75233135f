package com.symetor;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** Robolectric keeps no ANDROID_ID; a device has one, and App reads it at start. */
@Implements(Settings.System.class)
public class ShadowDeviceSettings extends ShadowSettings.ShadowSystem {
    @Implementation
    protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
        if (Settings.Secure.ANDROID_ID.equals(name)) return "0123456789abcdef";
        return ShadowSettings.ShadowSystem.getStringForUser(cr, name, userHandle);
    }
}
