/*
 * Runs AdvisoryOrderByIdPresenter against ServerTest's server with the test itself as the view.
 * Each view callback appends what it received to got; a null order becomes the marker no order,
 * and a failure becomes its message. next waits until a callback arrives and takes the oldest, so
 * calls and answers pair up in order. The tests cover reading and creating orders, pre-orders, and
 * the health-view authorisation.
 */
package com.example.lib_network.mvp.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.lib_network.ServerTest;
import com.example.lib_network.bean.ImOrderIdInfo;
import com.example.lib_network.bean.ImOrderIdInfo2;
import com.example.lib_network.bean.PayDataResp;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdvisoryOrderByIdPresenterTest extends ServerTest implements AdvisoryOrderByIdContanct.View {
    private final List<Object> got = new ArrayList<>();
    private final AdvisoryOrderByIdPresenter presenter = new AdvisoryOrderByIdPresenter();

    @Override public void onFailure(String msg) { got.add("failure " + msg); }
    @Override public void getOrdersByIdAndUserId(ImOrderIdInfo2 data) { got.add(data == null ? "no order" : data); }
    @Override public void addOrder(PayDataResp resp) { got.add(resp); }
    @Override public void addPreOrder(ImOrderIdInfo info) { got.add(info); }

    private Object next() {
        // Requests answer on other threads, so this runs the main looper until something arrives
        // and fails after ServerTest's ten-second limit.
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    @Test
    public void createsAnOrderAndReportsItsStatus() {
        presenter.setView(this);
        presenter.getMaxOrderByUserIdGoodsCode2("d13");
        ImOrderIdInfo2 running = (ImOrderIdInfo2) next();
        // For doctor d13 the server holds an order with status 2 and a count in its second field.
        // The test accepts any count above 1700 up to 1800.
        assertEquals(Integer.valueOf(2), running.getInquirystatus());
        int left = Integer.parseInt(running.getSecond());
        assertTrue(left > 1700 && left <= 1800);

        // Creating an order for doctor 11 returns a checkout url ending in the new order number.
        // That order is then the latest for d11, with status 0.
        presenter.getOrderId2(1, "11", "13800000001", 0, 1001, 1001);
        PayDataResp order = (PayDataResp) next();
        assertTrue(order.getCheckoutUrl().endsWith(order.getOrderNo()));
        presenter.getMaxOrderByUserIdGoodsCode2("d11");
        ImOrderIdInfo2 latest = (ImOrderIdInfo2) next();
        assertEquals(order.getOrderNo(), latest.getOrderno());
        assertEquals(Integer.valueOf(0), latest.getInquirystatus());

        // A doctor with no order gives a null order, and ordering from an unknown doctor fails
        // with the server's message.
        presenter.getMaxOrderByUserIdGoodsCode2("d99");
        assertEquals("no order", next());
        presenter.getOrderId2(1, "99", "13800000001", 0, 1001, 1001);
        assertEquals("failure 医生不存在", next());
    }

    @Test
    public void authorisesAndRefusesTheHealthView() {
        presenter.setView(this);
        presenter.authorizeViewHealth(1, "d11", "1001");
        // Each answer shows a toast, so the test waits on its text. Accepting then refusing leaves
        // a single authorisation row with authorize 0, updated rather than added.
        await(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        presenter.authorizeViewHealth(0, "d11", "1001");
        await(() -> "拒绝授权".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject row = server.table("authorizations").get(0).getAsJsonObject();
        assertEquals(0, row.get("authorize").getAsInt());
        assertEquals(1, server.table("authorizations").size());
    }

    @Test
    public void preOrdersWithAKnownDoctor() {
        presenter.setView(this);
        presenter.getPreOrderId(11);
        ImOrderIdInfo pre = (ImOrderIdInfo) next();
        // A known doctor gets a pre-order id starting with P; an unknown one fails with the
        // server's message.
        assertTrue(pre.getOrderId().startsWith("P"));
        presenter.getPreOrderId(99);
        assertEquals("failure 医生不存在", next());
    }
}
