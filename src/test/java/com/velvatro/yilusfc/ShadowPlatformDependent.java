package com.velvatro.yilusfc;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for RxJava 1 (brought by RxBinding) under Robolectric: rx.internal.util.PlatformDependent
 * reads android.os.Build$VERSION through the system class loader, where the plain android-all on
 * the class path cannot initialise it (its natives are missing) and the Error escapes. Here it reads
 * the SDK level of the sandbox's Build, as on a device. Set for every test in robolectric.properties.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
