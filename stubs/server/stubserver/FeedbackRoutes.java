/*
 * The patient's evaluation of a finished consultation order, and complaints about an order.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;

class FeedbackRoutes {
    static final String[] COMPLAINT_FIELDS = {"orderNo", "complaintTitle", "complaintText", "address",
            "complaintTypeCode", "demandTypeCode", "issueOccurDatetime"};

    static void register(StubServer s) {
        s.on("POST", "/api/order/addFollowEvaluation", r -> {
            JsonObject o = OrderRoutes.userOrder(s, r, r.s("orderNo")), e = new JsonObject();
            if (o.get("inquirystatus").getAsInt() != 3) throw new Fail(1, "问诊结束后才能评价");
            if (s.find("orderEvaluations", x -> x.get("orderNo").equals(o.get("orderNo"))) != null) throw new Fail(1, "该订单已评价");
            e.add("orderNo", o.get("orderNo"));
            for (String k : new String[]{"professionalLevel", "satisfaction"}) {
                double v = r.s(k) == null ? 0 : Double.parseDouble(r.s(k));
                if (v < 1 || v > 5) throw new Fail(1, "请选择评分");
                e.addProperty(k, v);
            }
            if (blank(r.s("serviceEvaluation"))) throw new Fail(1, "请输入意见");
            e.addProperty("serviceEvaluation", r.s("serviceEvaluation"));
            e.addProperty("time", StubServer.now());
            s.table("orderEvaluations").add(e);
            return new StubServer.NoData("评价成功");
        });
        s.on("POST", "/api/order/complaintsReport", r -> {
            JsonObject c = new JsonObject();
            for (String k : COMPLAINT_FIELDS) {
                if (blank(r.s(k))) throw new Fail(1, "缺少参数" + k);
                c.addProperty(k, r.s(k));
            }
            c.add("userId", OrderRoutes.userOrder(s, r, r.s("orderNo")).get("userId"));
            c.addProperty("time", StubServer.now());
            s.table("complaints").add(c);
            return new StubServer.NoData("投诉已提交");
        });
    }


    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
