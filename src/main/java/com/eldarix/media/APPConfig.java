/*
 * Answers what the app should allow or show by reading JSON stored through SPUtils. stored parses
 * a key's JSON, and flag reads one field of it with a default. Missing, empty, malformed or oddly
 * typed data never throws; it yields the default. VIP status combines the login info with the
 * owned purchases.
 */
package com.eldarix.media;

import android.text.TextUtils;

import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.iap.entity.InAppPurchaseData;

import org.json.JSONException;

/**
 * The user's and the app's state, read from what the start and the login screens store:
 * the server's config (Constant.CONFIG), the login (Constant.LOGININFO), the Huawei purchases
 * (Constant.HUAWEI_PAY) and the stored credentials.
 */
public class APPConfig {

    private static JsonObject stored(String key) {
        String json = (String) SPUtils.getParam(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is not an object, such as an array, counts as absent.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean flag(String key, String name, boolean def) {
        JsonObject object = stored(key);
        if (object == null || !object.has(name) || object.get(name).isJsonNull()) {
            return def;
        }
        JsonElement value = object.get(name);
        try {
            // Booleans are read as they are, and numbers count as true when nonzero, so "vip":1 is
            // true. A string like "yes" or a nested object throws and falls back to def.
            return value.getAsJsonPrimitive().isBoolean() ? value.getAsBoolean() : value.getAsInt() != 0;
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** VIP by the server's login info, or by a paid purchase among the IAP's owned purchases (Constant.HUAWEI_PAY). */
    public static boolean isVip() {
        // The login flag is checked first, so the purchase list is parsed only for users who are
        // not VIP by login.
        return flag(Constant.LOGININFO, "vip", false) || ownsPurchase();
    }

    private static boolean ownsPurchase() {
        JsonObject owned = stored(Constant.HUAWEI_PAY);
        if (owned == null || !owned.has("inAppPurchaseDataList")) {
            return false;
        }
        // Each entry is itself a JSON string that InAppPurchaseData parses. A bad entry is logged
        // and skipped, so the rest are still checked.
        for (JsonElement data : owned.getAsJsonArray("inAppPurchaseDataList")) {
            try {
                if (new InAppPurchaseData(data.getAsString()).getPurchaseState() == 0) { // 0: purchased
                    return true;
                }
            } catch (JSONException | RuntimeException e) {
                LogUtils.e("bad purchase data: " + data);
            }
        }
        return false;
    }

    public static boolean isShowAd() {
        // Defaults to true, so ads show until a stored config says otherwise.
        return flag(Constant.CONFIG, "showAd", true);
    }

    public static boolean isToll() {
        // Also true when no config is stored.
        return flag(Constant.CONFIG, "toll", true);
    }

    /** True once the app-store review has passed (the server config says so). */
    public static boolean isShenHeOK() {
        return flag(Constant.CONFIG, "shenHeOK", false);
    }

    public static String getUserName() {
        return (String) SPUtils.getParam(Constant.USERNAME, "");
    }

    public static String getUserPassword() {
        return (String) SPUtils.getParam(Constant.USERPASSWORD, "");
    }
}
