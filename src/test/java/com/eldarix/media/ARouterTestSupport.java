/*
 * Registers arouter-api's built-in route classes by calling LogisticsCenter's private static
 * register(String) through reflection, once for the root group and once for the providers.
 */
package com.eldarix.media;

import com.alibaba.android.arouter.core.LogisticsCenter;
import java.lang.reflect.Method;

/**
 * Under Robolectric, ARouter.init() finds no routes (it scans dex files; there are none), so
 * ARouter.getInstance().inject(this) silently does nothing. Registering arouter-api's own route classes
 * (what the arouter-register Gradle plugin would inject) makes inject() and its AutowiredService work.
 * Call after the Application (and so ARouter.init) exists. Idempotent.
 */
public final class ARouterTestSupport {
    private ARouterTestSupport() {}

    public static void registerBuiltinRoutes() throws Exception {
        // getDeclaredMethod with setAccessible reaches the private method, so this depends on that
        // method keeping its name and its single String parameter.
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi");
        register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi");
    }
}
