/*
 * Consultation orders (list, create, quick create, pre-order, status by doctor, close, end by the
 * patient), the health-view authorisation, and the escort service's applications and orders.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import stubserver.StubServer.Fail;

class OrderRoutes {
    static final String[] STATUS_NAMES = {"待支付", "待接诊", "问诊中", "已问诊", "已关闭"};

    static void register(StubServer s) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject o : s.all("consultOrders", o -> o.get("inquirystatus").getAsInt() == 2 && !o.has("endAt"))) {
            o.addProperty("endAt", now + (o.has("consultSeconds") ? o.get("consultSeconds").getAsLong() : 1800));
        }
        s.on("POST", "/api/order/patientOrderList", r -> {
            int uid = s.me(r).get("id").getAsInt();
            String status = r.s("status");
            List<JsonObject> rows = s.all("consultOrders", o -> o.get("userId").getAsInt() == uid
                    && (status == null || o.get("inquirystatus").getAsString().equals(status)));
            rows.forEach(OrderRoutes::named);
            return pageOrNull(rows, r.i("pageNum", 1), r.i("pageSize", 10), "list");
        });
        s.on("GET", "/api/order/cancelOrder/", r -> {
            JsonObject o = userOrder(s, r, r.rest);
            if (o.get("inquirystatus").getAsInt() != 0) throw new Fail(1, "订单当前状态不可关闭");
            o.addProperty("inquirystatus", 4);
            return null;
        });
        s.on("POST", "/api/order/create", r -> {
            JsonObject user = s.me(r);
            JsonObject d = s.find("doctors", x -> x.get("doctorId").getAsString().equals(r.s("doctorId")));
            if (d == null) throw new Fail(1, "医生不存在");
            JsonObject o = newOrder(s, user, d, r);
            JsonObject out = new JsonObject();
            out.addProperty("orderNo", o.get("orderNo").getAsString());
            out.addProperty("checkoutUrl", o.get("checkoutUrl").getAsString());
            return out;
        });
        s.on("POST", "/api/order/preOrder", r -> {
            s.me(r);
            JsonObject d = s.find("doctors", x -> x.get("doctorId").getAsString().equals(r.s("doctorId")));
            if (d == null) throw new Fail(1, "医生不存在");
            JsonObject p = new JsonObject();
            p.addProperty("orderId", s.seq("P"));
            p.addProperty("doctorId", d.get("doctorId").getAsInt());
            s.table("preOrders").add(p);
            return p;
        });
        s.on("POST", "/api/takeWith/orderStatus", r -> {
            int uid = s.me(r).get("id").getAsInt();
            List<JsonObject> rows = s.all("consultOrders", o -> o.get("userId").getAsInt() == uid
                    && o.get("doctorAccId").getAsString().equals(r.s("doctorAccId")));
            if (rows.isEmpty()) return null;
            JsonObject o = rows.get(rows.size() - 1), out = new JsonObject();
            out.addProperty("orderno", o.get("orderNo").getAsString());
            for (String k : new String[]{"scene", "drugstoreId", "inquirystatus", "familyPhone", "familyRelations", "familyUserId"}) out.add(k, o.get(k));
            out.addProperty("doctorid", o.get("doctorId").getAsString());
            long left = o.has("endAt") ? o.get("endAt").getAsLong() - System.currentTimeMillis() / 1000 : 0;
            out.addProperty("second", String.valueOf(Math.max(0, left)));
            return out;
        });
        s.on("POST", "/api/order/quickCreate", r -> {
            JsonObject d = s.find("doctors", x -> x.get("doctorId").getAsString().equals(r.s("doctorId")));
            if (d == null) throw new Fail(1, "医生不存在");
            JsonObject o = newOrder(s, s.me(r), d, r), out = new JsonObject();
            o.addProperty("inquirystatus", 1);
            out.add("orderNo", o.get("orderNo"));
            out.addProperty("doctorId", d.get("doctorId").getAsString());
            out.add("doctorAccid", d.get("doctorAccId"));
            out.add("doctorHeadUrl", d.get("doctorPhoto"));
            out.addProperty("hospitalId", d.get("hospitalId").getAsString());
            return out;
        });
        s.on("POST", "/api/takeWith/orderConsultedPatient", r -> {
            if (!s.me(r).get("id").getAsString().equals(r.s("userId"))) throw new Fail(1, "订单不存在");
            JsonObject o = userOrder(s, r, r.s("orderNo"));
            int status = o.get("inquirystatus").getAsInt();
            if (status != 1 && status != 2) throw new Fail(1, "订单当前状态不可结束");
            o.addProperty("inquirystatus", 3);
            o.remove("endAt");
            return null;
        });
        s.on("POST", "/api/takeWith/authorizeViewHealth", r -> {
            s.me(r);
            int authorize = r.i("authorize", -1);
            if (authorize != 0 && authorize != 1) throw new Fail(1, "授权参数错误");
            JsonObject a = s.find("authorizations", x -> x.get("userId").getAsString().equals(r.s("userId"))
                    && x.get("doctorAccId").getAsString().equals(r.s("doctorAccId")));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("userId", r.s("userId"));
                a.addProperty("doctorAccId", r.s("doctorAccId"));
                s.table("authorizations").add(a);
            }
            a.addProperty("authorize", authorize);
            return null;
        });

        s.on("POST", "/api/order/cancelOrder", r -> {
            JsonObject o = s.find("escortOrders", x -> x.get("order_code").getAsString().equals(r.s("order_code")));
            if (o == null) throw new Fail(1, "订单不存在");
            if (o.get("order_status").getAsInt() != 1) throw new Fail(1, "订单当前状态不可取消");
            o.addProperty("order_status", 4);
            o.addProperty("reason", r.s("reason"));
            return null;
        });
        s.on("POST", "/api/applyOrder/cancelApplyOrder", r -> {
            JsonObject a = s.find("escortApplications", x -> x.get("id").getAsString().equals(r.s("id"))
                    && x.get("apply_user_id").getAsString().equals(r.s("apply_user_id")));
            if (a == null) throw new Fail(1, "申请不存在");
            if (!"1".equals(r.s("cancel")) || a.get("status").getAsInt() != 0) throw new Fail(1, "申请当前状态不可取消");
            a.addProperty("status", 3);
            a.addProperty("reason", r.s("reason"));
            return null;
        });
        s.on("POST", "/api/applyOrder/getApplyOrderList", r -> escortPage(s, r, "escortApplications", "apply_user_id", "status"));
        s.on("POST", "/api/order/selectOrderList4User", r -> escortPage(s, r, "escortOrders", "user_id", "order_status"));
    }

    /** A new unpaid consultation of user with doctor d; r's body gives the family fields. */
    static JsonObject newOrder(StubServer s, JsonObject user, JsonObject d, StubServer.Req r) {
        JsonObject o = new JsonObject();
        String no = s.seq("C");
        o.addProperty("orderNo", no);
        o.addProperty("userId", user.get("id").getAsInt());
        o.addProperty("doctorId", d.get("doctorId").getAsInt());
        for (String k : new String[]{"doctorAccId", "doctorName", "doctorPhoto", "deptName", "hospitalName", "hospitalId"}) o.add(k, d.get(k));
        o.addProperty("payPrice", d.get("price").getAsDouble());
        o.addProperty("inquirystatus", 0);
        o.addProperty("orderTime", StubServer.now());
        o.addProperty("scene", r.i("scene", 1));
        o.addProperty("drugstoreId", r.s("drugstoreId") == null ? "" : r.s("drugstoreId"));
        o.addProperty("familyPhone", r.s("familyPhone"));
        o.addProperty("familyRelations", r.i("familyRelations", 0));
        o.addProperty("familyUserId", r.i("familyUserId", user.get("id").getAsInt()));
        o.addProperty("checkoutUrl", "https://pay.example/checkout?orderNo=" + no);
        s.table("consultOrders").add(o);
        return o;
    }

    /** The signed-in user's consultation order with that number. */
    static JsonObject userOrder(StubServer s, StubServer.Req r, String orderNo) {
        int uid = s.me(r).get("id").getAsInt();
        JsonObject o = s.find("consultOrders", x -> x.get("orderNo").getAsString().equals(orderNo) && x.get("userId").getAsInt() == uid);
        if (o == null) throw new Fail(1, "订单不存在");
        return o;
    }

    static JsonObject named(JsonObject o) {
        o.addProperty("statusName", STATUS_NAMES[o.get("inquirystatus").getAsInt()]);
        return o;
    }

    static Object escortPage(StubServer s, StubServer.Req r, String table, String userKey, String statusKey) {
        String uid = r.s(userKey), status = r.s(statusKey);
        if (uid == null || uid.isEmpty()) throw new Fail(400, "缺少参数" + userKey);
        List<JsonObject> rows = s.all(table, x -> x.get(userKey).getAsString().equals(uid)
                && (status == null || x.get(statusKey).getAsString().equals(status)));
        return pageOrNull(rows, r.i("page_index", 1), r.i("page_size", 10), "list");
    }

    /** {total, list} of one page, or null (with no data) when the page is empty. */
    static Object pageOrNull(List<JsonObject> rows, int pageNum, int pageSize, String key) {
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.add(key, StubServer.page(rows, pageNum, pageSize));
        return out.getAsJsonArray(key).isEmpty() ? new StubServer.NoData("暂无数据") : out;
    }
}
