// Stand-in for HMS IAP (outside code that cannot be had). Called members only.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for HMS IAP (in-app purchases). The products are the app's catalogue in the data file named by the
 * setting "hms.iap.catalog" (its "iapProducts"). No store or payment service is reachable here: the user owns
 * nothing, and a purchase opens the store's pay screen (ACTION_PAY), which nothing answers, so it never completes.
 * Only a test's own call (setOwnedPurchasesForTest) gives the user a purchase.
 */
public final class Iap {
    public static final String CATALOG_SETTING = "hms.iap.catalog";
    /** The action of the store's pay screen. */
    public static final String ACTION_PAY = "com.huawei.hms.iap.pay";
    private static final List<String> OWNED = new ArrayList<>();

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient() {
            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
                synchronized (OWNED) {
                    // The request's price type is ignored, so every owned purchase comes back, and
                    // the task is already complete on return; the real client asks the IAP service
                    // for purchases of that type and completes when the service answers.
                    return Tasks.fromResult(new OwnedPurchasesResult(new ArrayList<>(OWNED)));
                }
            }

            @Override
            public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
                List<ProductInfo> found = new ArrayList<>();
                for (ProductInfo product : catalog()) {
                    // Products are matched by id alone; the real service also filters on the
                    // request's price type.
                    if (req.getProductIds().contains(product.getProductId())) found.add(product);
                }
                return Tasks.fromResult(new ProductInfoResult(found));
            }

            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
                return Tasks.fromResult(new PurchaseIntentResult(new Status(0, "pay", new Intent(ACTION_PAY))));
            }
        };
    }

    private static List<ProductInfo> catalog() {
        String file = System.getProperty(CATALOG_SETTING);
        if (file == null) return new ArrayList<>();
        try {
            JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), JsonObject.class);
            return data.has("iapProducts") ? Arrays.asList(new Gson().fromJson(data.get("iapProducts"), ProductInfo[].class)) : new ArrayList<>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** Test hook: the purchase data (JSON, as InAppPurchaseData reads it) that the user owns from now on. */
    public static void setOwnedPurchasesForTest(List<String> inAppPurchaseData) {
        synchronized (OWNED) {
            OWNED.clear();
            OWNED.addAll(inAppPurchaseData);
        }
    }
}
