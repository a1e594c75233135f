package com.symetor;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host side: compose-ui-test runs composition effects on an unconfined test dispatcher, so the theme's toast collector
 * (EventBus → Toast.makeText) runs on the thread that published the event (an IO thread after a login call); on a
 * device it runs on main. Robolectric's ShadowToast records the text; this skips the real constructor's Looper lookup.
 */
@Implements(Toast.class)
public class ShadowAnyThreadToast extends ShadowToast {
    @Implementation
    protected void __constructor__(Context context, Looper looper) {}
}
