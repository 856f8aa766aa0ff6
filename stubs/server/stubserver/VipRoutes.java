/*
 * Plus membership: the user's membership and price, and membership orders. Billing is not rebuilt:
 * an order is created unpaid and nothing here makes a user a member. Also the doctor of the home
 * tab's novel consultation.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;

class VipRoutes {

    static void register(StubServer s) {
        s.on("GET", "/api/vipUser/getUserVipInfo/", r -> {
            JsonObject user = s.me(r);
            if (!user.get("id").getAsString().equals(r.rest)) throw new Fail(1, "用户不一致");
            return HomeRoutes.vipInfo(s, user);
        });
        s.on("POST", "/api/vipUser/createVipOrder", r -> {
            JsonObject user = s.me(r), price = s.db.getAsJsonObject("vipPrice");
            if (!user.get("id").getAsString().equals(r.s("user_id"))) throw new Fail(1, "用户不一致");
            if (user.get("isVip").getAsInt() == 1) throw new Fail(1, "您已是Plus会员");
            if (!price.get("id").getAsString().equals(r.s("vip_price_id"))) throw new Fail(1, "价格已变更，请重新下单");
            JsonObject o = new JsonObject();
            o.addProperty("order_id", s.seq("V"));
            o.addProperty("order_type", 2);
            o.addProperty("check_out_url", "https://pay.example/vip/checkout");
            for (String k : new String[]{"user_id", "card_no", "name", "phone"}) o.addProperty(k, r.s(k));
            o.add("price", price.get("price"));
            o.addProperty("paid", false);
            s.table("vipOrders").add(o);
            return o;
        });
        s.on("GET", "/api/doctor/getNovelDoctor", r -> {
            s.me(r);
            JsonObject d = s.find("doctors", x -> x.get("doctorId").equals(s.db.get("novelDoctorId"))), out = new JsonObject();
            if (d == null) throw new Fail(1, "暂无接诊医生");
            out.addProperty("doctorid", d.get("doctorId").getAsString());
            out.add("accId", d.get("doctorAccId"));
            out.add("name", d.get("doctorName"));
            for (String k : new String[]{"headImg", "officer", "hospitalId", "hospitalName", "specialty"}) out.add(k, d.get(k));
            out.add("departmentNameNew", d.get("deptName"));
            out.addProperty("drugstoreId", "");
            out.addProperty("scene", 1);
            return out;
        });
    }
}
