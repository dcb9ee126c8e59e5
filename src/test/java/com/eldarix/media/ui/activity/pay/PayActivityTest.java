/*
 * Tests the pay screen against a local server. It waits for the three products, picks the second,
 * clicks pay and checks the order the server recorded. That order must be unpaid and for product
 * id 2, and its order number must appear in the pay-state text. The user must stay non-VIP. A
 * second test stops the server after the products load, so ordering fails and the screen shows its
 * order-failed string.
 */
package com.eldarix.media.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.APPConfig;
import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.server.AppServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay screen lists the server's products; choosing one creates an unpaid order, and the user stays non-VIP. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        Host.closeAll();
        server.stop();
    }

    @Test
    public void choosingAProductCreatesAnUnpaidOrder() throws Exception {
        JumpUtils.goPay();
        PayActivity activity = Host.open(Host.nextScreen());
        RecyclerView products = activity.findViewById(R.id.rv_product);
        // Products arrive asynchronously; rows exist only once the list has laid out all three.
        Host.waitUntil(() -> products.getChildCount() == 3);
        TextView name = products.getChildAt(1).findViewById(R.id.tv_product_name);
        assertEquals("年度会员", name.getText().toString());

        // The row at index 1 corresponds to productId 2 in the recorded order.
        Host.click(products.getChildAt(1));
        Host.click(activity.findViewById(R.id.tv_pay));
        TextView state = activity.findViewById(R.id.tv_pay_state);
        Host.waitUntil(() -> state.getText().toString().contains("尚未支付"));
        // Exactly one order proves that a single pay click creates a single order.
        assertEquals(1, server.orders().size());
        JsonObject order = server.orders().get(0);
        assertEquals(2, order.get("productId").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());
        assertTrue(state.getText().toString().contains(order.get("orderNo").getAsString()));
        assertFalse(APPConfig.isVip());
    }

    @Test
    public void anOrderThatCannotBeCreatedSaysSo() throws Exception {
        JumpUtils.goPay();
        PayActivity activity = Host.open(Host.nextScreen());
        RecyclerView products = activity.findViewById(R.id.rv_product);
        Host.waitUntil(() -> products.getChildCount() == 3);
        // Stopping the server only after the list loads makes the order request, not the product
        // fetch, the step that fails.
        server.stop(); // the server is gone before the order

        Host.click(products.getChildAt(1));
        Host.click(activity.findViewById(R.id.tv_pay));
        TextView state = activity.findViewById(R.id.tv_pay_state);
        Host.waitUntil(() -> state.getText().toString().equals(activity.getString(R.string.start_pay_order_failed)));
    }
}
