/*
 * Sets the system properties the app reads for its server address, shared key and IAP catalogue so
 * that they match a locally started AppServer. It also offers registration through the app's own
 * HTTP client, for use once start() has run.
 */
package com.eldarix.media;

import com.eldarix.media.net.AesReq;
import com.eldarix.media.net.HttpApiService;
import com.eldarix.media.net.HttpUtils;
import com.eldarix.media.net.req.RegisterReq;
import com.eldarix.media.utils.Des3Util;
import com.eldarix.server.AppServer;
import com.google.gson.Gson;
import com.huawei.hms.iap.Iap;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The host's part for the launcher and the tests: starts the server stand-in on a free localhost port and
 * points the app's settings (server address, shared key) at it, and the IAP stand-in at the same data file's
 * product catalogue.
 */
public final class LocalServer {
    /**
     * Relative to the working directory the build runs in.
     */
    public static final Path DATA = Paths.get("stubs", "server", "app-server.json");

    private LocalServer() {
    }

    public static AppServer start() throws IOException {
        return start(DATA);
    }

    public static AppServer start(Path dataFile) throws IOException {
        // A fresh key is generated for every start, so the property must be set again for each
        // server rather than reused.
        System.setProperty(Des3Util.KEY_SETTING, AppServer.newKey());
        AppServer server = new AppServer(dataFile);
        // The address is read from the running server, whose port is only known once it exists.
        System.setProperty(HttpUtils.SERVER_SETTING, server.url());
        // An absolute path keeps the catalogue found even if the working directory changes later.
        System.setProperty(Iap.CATALOG_SETTING, dataFile.toAbsolutePath().toString());
        return server;
    }

    /** Registers a user through the app's own client, as a test's setup. */
    public static void register(String phone, String password) {
        RegisterReq req = new RegisterReq();
        req.setPhone(phone);
        req.setPassword(password);
        // The request JSON is encrypted with Des3Util and wrapped in AesReq, and the call's result
        // is checked directly. It needs start() to have set the key and address first; a rejected
        // registration throws.
        if (!HttpUtils.getService(HttpApiService.class).register(new AesReq(Des3Util.encode(new Gson().toJson(req)))).isSuccess()) {
            throw new IllegalStateException("could not register " + phone);
        }
    }
}
