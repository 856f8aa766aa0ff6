/*
 * Drives the advisory-order presenter against ServerTest's server with the test as its view: each
 * callback queues what it got, errors as plain messages and the data-less success as closed, and
 * next() waits for the oldest entry and takes it.
 */
package com.alvovan.network.mvp.order;

import static org.junit.Assert.assertEquals;

import com.example.lib_network.ServerTest;
import com.example.lib_network.bean.OrderIdInfo2;
import com.example.lib_network.mvp.me.AdvisoryOrderContanct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdvisoryOrderPresenterTest extends ServerTest implements AdvisoryOrderContanct.View {
    private final List<Object> got = new ArrayList<>();
    private final AdvisoryOrderPresenter presenter = new AdvisoryOrderPresenter();

    @Override public void advisoryOrderSuccess(OrderIdInfo2 data) { got.add(data); }
    @Override public void advisoryOrderError(String msg) { got.add(msg); }
    @Override public void advisoryOrderInfoSuccess() { got.add("closed"); }

    private Object next() {
        await(() -> !got.isEmpty());
        return got.remove(0);
    }

    @Test
    public void pagesTheUsersOrdersByStatus() {
        presenter.setVM(this);
        // getOrdersData2 takes page, size and status; a null status lists all three orders, two
        // per page here.
        presenter.getOrdersData2(1, 2, null);
        OrderIdInfo2 page = (OrderIdInfo2) next();
        assertEquals(3, page.getTotal());
        assertEquals(2, page.getList().size());
        assertEquals("已问诊", page.getList().get(0).getStatusName());

        presenter.getOrdersData2(1, 10, 0);
        page = (OrderIdInfo2) next();
        assertEquals(1, page.getTotal());
        assertEquals("C0902", page.getList().get(0).getOrderNo());

        // Page 2 of three orders at 10 per page is empty and arrives as an error message, not as a
        // page.
        presenter.getOrdersData2(2, 10, null);
        assertEquals("暂无数据", next());
    }

    @Test
    public void closesAnUnpaidOrderOnly() {
        presenter.setVM(this);
        presenter.getClosedOrder2("C0902");
        assertEquals("closed", next());
        presenter.getOrdersData2(1, 10, 4);
        assertEquals("C0902", ((OrderIdInfo2) next()).getList().get(0).getOrderNo());

        presenter.getClosedOrder2("C0901");
        // No callback is expected from this close, so the test waits until the server has logged
        // its third request: close, list, close.
        await(() -> server.log.size() == 3);
        presenter.getOrdersData2(1, 10, 3);
        // C0901 still lists under status 3, so that close changed nothing.
        assertEquals("C0901", ((OrderIdInfo2) next()).getList().get(0).getOrderNo());
    }
}
