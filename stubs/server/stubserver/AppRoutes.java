/*
 * Sign-in by phone, the family-doctor teams of a family member, and the follow-up records with
 * their evaluations.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.StubServer.Fail;

class AppRoutes {

    static void register(StubServer s) {
        s.on("POST", "/patient-api/user/login", r -> {
            String phone = r.s("phone");
            JsonObject user = s.find("users", u -> u.get("phone").getAsString().equals(phone));
            if (user == null) throw new Fail(1, "该手机号未注册");
            return user;
        });
        s.on("GET", "/patient-api/family-doctor/signTeams", r -> {
            int owner = s.me(r).get("id").getAsInt();
            String uid = r.q("userId");
            if (s.find("family", m -> m.get("ownerId").getAsInt() == owner && m.get("userId").getAsString().equals(uid)) == null)
                throw new Fail(1, "不是您的家庭成员");
            JsonArray teams = new JsonArray();
            s.all("familyDoctorTeams", t -> t.get("userId").getAsString().equals(uid)).forEach(teams::add);
            JsonObject out = new JsonObject();
            out.add("data", teams);
            return out;
        });
        s.on("POST", "/patient-api/follow/patientFollowList", r -> {
            String uid = s.me(r).get("id").getAsString();
            if (!uid.equals(r.s("userId"))) throw new Fail(1, "用户不一致");
            int status = r.i("status", -1);
            List<JsonObject> rows = s.all("followTasks", t -> t.get("userId").getAsString().equals(uid)
                    && (status == -1 || t.get("status").getAsInt() == status));
            JsonObject out = new JsonObject();
            out.addProperty("total", rows.size());
            out.add("list", StubServer.page(rows, r.i("pageNum", 1), r.i("pageSize", 20)));
            return out;
        });
        s.on("POST", "/patient-api/follow/addFollowEvaluation", r -> {
            int uid = s.me(r).get("id").getAsInt();
            JsonObject task = s.find("followTasks", t -> t.get("orderNo").getAsString().equals(r.s("orderNo")) && t.get("userId").getAsInt() == uid);
            if (task == null) throw new Fail(1, "随访记录不存在");
            if (task.get("status").getAsInt() == 2) throw new Fail(1, "已评价");
            double rating = r.s("rating") == null ? 0 : Double.parseDouble(r.s("rating"));
            if (rating < 1 || rating > 5) throw new Fail(1, "请选择评分");
            JsonObject e = new JsonObject();
            e.addProperty("orderNo", r.s("orderNo"));
            e.addProperty("rating", rating);
            e.addProperty("content", r.s("content"));
            e.addProperty("time", StubServer.now());
            s.table("followEvaluations").add(e);
            task.addProperty("status", 2);
            return new StubServer.NoData("评价成功");
        });
    }
}
