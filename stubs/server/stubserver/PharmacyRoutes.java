/*
 * The pharmacy service: a patient's medicine list at a store (list, add or set a count, delete one
 * or all, search the store's medicines), medicine orders made from that list, and the child rule
 * that keeps young children from online consultation and prescribing. Every drug-service request
 * carries a "sign" header: the MD5 (hex) of its values joined in the order the app lists them, a
 * missing value counting as "null"; a request whose sign differs is refused.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import stubserver.StubServer.Fail;

class PharmacyRoutes {
    static final String LIST = "/drugstore/storePatientMedicine/", ORDER = "/drugstore/storePatientMedicineOrder/";

    static void register(StubServer s) {
        s.on("GET", LIST + "getPatientStoreMedicineList", r -> {
            signed(r, r.q("patientAccId"), r.q("patientCardNo"), r.q("storeId"));
            return list(s, r.q("storeId"), r.q("patientAccId"), r.q("patientCardNo"));
        });
        s.on("POST", LIST + "addMedicine", r -> {
            String store = r.s("storeId"), acc = r.s("patientAccId"), card = r.s("patientCardNo"), id = r.s("medicineId");
            signed(r, r.s("count"), id, acc, card, store);
            int count = r.i("count", 0);
            if (count < 1) throw new Fail(1, "药品数量不能小于1");
            if (medicine(s, store, id) == null) throw new Fail(1, "该药店没有此药品");
            JsonObject row = s.find("patientMedicines", p -> mine(p, store, acc, card) && p.get("medicineId").getAsString().equals(id));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", s.seq("PM"));
                row.addProperty("storeId", store);
                row.addProperty("patientAccId", acc);
                row.addProperty("patientCardNo", card);
                row.addProperty("medicineId", id);
                s.table("patientMedicines").add(row);
            }
            row.addProperty("count", count);
            return list(s, store, acc, card);
        });
        s.on("POST", LIST + "deleteMedicine", r -> {
            String store = r.s("storeId"), acc = r.s("patientAccId"), card = r.s("patientCardNo"), id = r.s("medicineId");
            if (id == null) signed(r, acc, card, store);
            else signed(r, id, acc, card, store);
            JsonArray rows = s.table("patientMedicines");
            int before = rows.size();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject p = rows.get(i).getAsJsonObject();
                if (mine(p, store, acc, card) && (id == null || p.get("medicineId").getAsString().equals(id))) rows.remove(i);
            }
            if (rows.size() == before) throw new Fail(1, "药品不存在");
            return list(s, store, acc, card);
        });
        s.on("GET", "/drugstore/storeMedicine/searchStoreMedicine", r -> {
            String store = r.q("storeId"), acc = r.q("patientAccId"), card = r.q("patientCardNo"), key = r.q("keyword");
            signed(r, key, acc, card, store);
            JsonObject st = s.find("stores", x -> x.get("storeId").getAsString().equals(store));
            if (st == null) throw new Fail(1, "药店不存在");
            List<JsonObject> mineNow = list(s, store, acc, card);
            JsonArray out = new JsonArray();
            for (var e : st.getAsJsonArray("medicines")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                if (key != null && !m.get("medicineName").getAsString().contains(key)) continue;
                m.addProperty("count", mineNow.stream().filter(p -> p.get("medicineId").equals(m.get("medicineId"))).mapToInt(p -> p.get("count").getAsInt()).sum());
                out.add(m);
            }
            return out;
        });
        s.on("POST", ORDER + "createOrder", r -> {
            String store = r.s("storeId"), acc = r.s("patientAccId"), card = r.s("patientCardNo"), doctor = r.s("doctorAccId"), no = r.s("businessOrderId");
            signed(r, r.s("appeal"), r.s("historyOfAllergies"), doctor, acc, card, store, r.s("patientName"), r.s("patientAge"), r.s("patientSex"), no, r.s("scene"));
            if (s.find("consultOrders", o -> o.get("orderNo").getAsString().equals(no) && o.get("doctorAccId").getAsString().equals(doctor)) == null) {
                throw new Fail(1, "问诊订单不存在");
            }
            List<JsonObject> drugs = list(s, store, acc, card);
            if (drugs.isEmpty()) throw new Fail(1, "暂无药品，无法开方");
            JsonObject o = new JsonObject();
            o.addProperty("orderId", s.seq("MO"));
            for (String k : new String[]{"storeId", "businessOrderId", "doctorAccId", "patientAccId", "patientCardNo", "patientName", "patientAge", "patientSex", "appeal", "historyOfAllergies"}) {
                o.add(k, r.body.get(k));
            }
            JsonArray list = new JsonArray();
            drugs.forEach(list::add);
            o.add("drugList", list);
            s.table("medicineOrders").add(o);
            s.table("patientMedicines").asList().removeIf(p -> mine(p.getAsJsonObject(), store, acc, card));
            JsonObject out = new JsonObject();
            out.add("orderId", o.get("orderId"));
            return out;
        });
        s.on("GET", ORDER + "getByOrderId", r -> {
            signed(r, r.q("orderId"));
            JsonObject o = s.find("medicineOrders", x -> x.get("orderId").getAsString().equals(r.q("orderId")));
            if (o == null) throw new Fail(1, "订单不存在");
            JsonObject out = new JsonObject();
            out.add("orderId", o.get("orderId"));
            out.add("drugList", o.get("drugList"));
            return out;
        });
        s.on("GET", "/patient-api/user/isYoungChild", r -> {
            LocalDate birthday;
            try {
                birthday = LocalDate.parse(r.q("birthday"));
            } catch (RuntimeException e) {
                throw new Fail(1, "出生日期格式不正确");
            }
            boolean child = Period.between(birthday, LocalDate.now()).getYears() < 6;
            JsonObject out = new JsonObject();
            out.addProperty("isChild", String.valueOf(child));
            out.addProperty("message", child ? "6岁以下儿童暂不支持线上问诊开药，请到线下医院就诊" : "");
            return out;
        });
    }

    /** Refuses the request unless its "sign" header is the MD5 of values joined in this order. */
    static void signed(StubServer.Req r, String... values) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("", values).getBytes(StandardCharsets.UTF_8));
        List<String> sign = r.headers.get("sign");
        if (sign == null || !sign.contains(String.format("%032x", new BigInteger(1, md5)))) throw new Fail(403, "签名校验失败");
    }

    static boolean mine(JsonObject p, String store, String acc, String card) {
        return p.get("storeId").getAsString().equals(store) && p.get("patientAccId").getAsString().equals(acc)
                && p.get("patientCardNo").getAsString().equals(card);
    }

    static JsonObject medicine(StubServer s, String store, String id) {
        JsonObject st = s.find("stores", x -> x.get("storeId").getAsString().equals(store));
        if (st != null) for (var e : st.getAsJsonArray("medicines")) {
            if (e.getAsJsonObject().get("medicineId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The patient's medicines at the store, each with the store's details and its count. */
    static List<JsonObject> list(StubServer s, String store, String acc, String card) {
        List<JsonObject> rows = s.all("patientMedicines", p -> mine(p, store, acc, card));
        rows.replaceAll(p -> {
            JsonObject d = medicine(s, store, p.get("medicineId").getAsString()).deepCopy();
            d.add("id", p.get("id"));
            d.add("count", p.get("count"));
            return d;
        });
        return rows;
    }
}
