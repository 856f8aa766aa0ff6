/*
 * Runs the appointment presenter against ServerTest's server with the test as its view; each
 * callback queues a tagged entry, and next() waits for and takes the oldest, so each assert checks
 * which callback fired and with what.
 */
package com.alvovan.network.mvp.order;

import static org.junit.Assert.assertEquals;

import com.example.lib_network.ServerTest;
import com.example.lib_network.bean.ApplicationFormBean;
import com.example.lib_network.bean.OrderBean;
import com.example.lib_network.mvp.doc.AppointmentContanct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ApponimentPresenterTest extends ServerTest implements AppointmentContanct.View {
    private final List<Object> got = new ArrayList<>();
    private final ApponimentPresenter presenter = new ApponimentPresenter();

    @Override public void cancelSuccess() { got.add("cancelled"); }
    @Override public void onFailure(String msg) { got.add("failure " + msg); }
    @Override public void applyOrderSuccess(ApplicationFormBean data) { got.add(data); }
    @Override public void applyOrderFailed(String msg) { got.add("list failed " + msg); }
    @Override public void getOrderSuccess(OrderBean data) { got.add(data); }

    private Object next() {
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    @Test
    public void cancelsOrdersAndApplications() {
        presenter.setVM(this);
        presenter.cancel("E1");
        assertEquals("cancelled", next());
        presenter.cancel("E1");
        // A second cancel of the same order fails with the server's message through onFailure.
        assertEquals("failure 订单当前状态不可取消", next());

        // Application cancels report through the same cancelSuccess and onFailure as order
        // cancels.
        presenter.cancelApplyOrder("1001", "A1");
        assertEquals("cancelled", next());
        presenter.cancelApplyOrder("1001", "A9");
        assertEquals("failure 申请不存在", next());
    }

    @Test
    public void listsApplicationsAndOrders() {
        presenter.setVM(this);
        presenter.getApplyOrderList("1001", 1, 10, null);
        assertEquals(2, ((ApplicationFormBean) next()).getTotal());
        // getOrderList answers on getOrderSuccess, but its failure below arrives on
        // applyOrderFailed, hence list failed for both lists.
        presenter.getOrderList("1001", 1, 10, 1);
        OrderBean orders = (OrderBean) next();
        assertEquals(1, orders.getTotal());
        assertEquals("E1", orders.getList().get(0).getOrder_code());

        // An empty user id fails with the server's missing-parameter message.
        presenter.getApplyOrderList("", 1, 10, null);
        assertEquals("list failed 缺少参数apply_user_id", next());
        presenter.getOrderList("1001", 1, 10, 2);
        assertEquals("list failed 暂无数据", next());
    }
}
