/*
 * Tests the pay screen that uses the Iap API, against a local server. The test registers itself on
 * the default EventBus to count UpdateVipEvent posts. tearDown unregisters it and clears the
 * owned-purchase list, so nothing carries over to the next test. buyAndReturn clicks pay, checks
 * that the started intent has Iap.ACTION_PAY, and returns RESULT_CANCELED. The VIP state that
 * follows depends on the owned purchases the test sets with Iap.setOwnedPurchasesForTest, since
 * both buys return the same cancelled result.
 */
package com.eldarix.media.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.APPConfig;
import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.event.UpdateVipEvent;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.server.AppServer;
import com.huawei.hms.iap.Iap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The Huawei pay screen lists the IAP products; a purchase does not complete unless a test makes it paid. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPayActivityTest {
    private AppServer server;
    /**
     * Counts UpdateVipEvent posts; the test reads it after each buy.
     */
    private int vipEvents;

    @Subscribe
    public void onVip(UpdateVipEvent event) {
        vipEvents++;
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Resets the owned purchases so a later test starts with none.
        Iap.setOwnedPurchasesForTest(Collections.emptyList());
        Host.closeAll();
        server.stop();
    }

    private static void buyAndReturn(HuaweiPayActivity activity) {
        Host.click(activity.findViewById(R.id.tv_pay));
        Intent payScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Iap.ACTION_PAY, payScreen.getAction());
        shadowOf(activity).receiveResult(payScreen, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void purchaseDoesNotCompleteUntilATestMakesItPaid() throws Exception {
        JumpUtils.goHuaweiPay();
        HuaweiPayActivity activity = Host.open(Host.nextScreen());
        RecyclerView products = activity.findViewById(R.id.rv_product);
        // Products load asynchronously, so the test waits until the list shows three rows.
        Host.waitUntil(() -> products.getChildCount() == 3);
        assertEquals("永久会员", ((TextView) products.getChildAt(2).findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_pay_msg)).getAdapter().getItemCount());

        TextView state = activity.findViewById(R.id.tv_pay_state);
        buyAndReturn(activity);
        assertEquals("尚未开通会员", state.getText().toString());
        assertFalse(APPConfig.isVip());
        // A returned purchase flow posts an event even when nothing was bought, so the count is 1
        // while the user is not VIP.
        assertEquals(1, vipEvents);

        // One owned vip_forever purchase with purchaseState 0 makes the next return report VIP,
        // and the event count rises to 2.
        Iap.setOwnedPurchasesForTest(Collections.singletonList("{\"productId\":\"vip_forever\",\"purchaseState\":0}"));
        buyAndReturn(activity);
        assertEquals("已开通会员", state.getText().toString());
        assertTrue(APPConfig.isVip());
        assertEquals(2, vipEvents);
    }
}
