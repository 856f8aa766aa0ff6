/*
 * The signed-in user's family, the member's doctors, the home page (by city), the articles and
 * their unread count, operation pages, Plus membership sync, the city list and uploads.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Fail;

class HomeRoutes {

    static void register(StubServer s) {
        s.on("GET", "/patient-api/family/getFamily", r -> {
            JsonObject user = s.me(r), out = new JsonObject();
            int uid = user.get("id").getAsInt();
            out.addProperty("linkUrl", user.get("familyLinkUrl").getAsString());
            out.add("user", s.find("family", m -> m.get("userId").getAsInt() == uid));
            return out;
        });
        s.on("GET", "/api/doctor/getFamilyDoctorList", r -> {
            s.me(r);
            String uid = r.q("userId");
            if (uid == null || uid.isEmpty()) throw new Fail(400, "缺少参数userId");
            return s.all("doctors", d -> StubServer.has(d.getAsJsonArray("userIds"), uid));
        });
        s.on("GET", "/hospital/api/patient/article/getUpdatedArticlesCount", r -> {
            long seen = s.me(r).get("articlesEnterTime").getAsLong();
            return s.all("articles", a -> a.get("updateTime").getAsLong() > seen).size();
        });
        s.on("POST", "/hospital/api/patient/article/updatedArticleEnterTime", r -> {
            s.me(r).addProperty("articlesEnterTime", System.currentTimeMillis());
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            out.addProperty("msg", "success");
            return out;
        });
        s.on("GET", "/hospital/api/patient/article/archive", r -> s.table("articles"));
        s.on("GET", "/api/home/getHomeData", r -> {
            String code = r.q("areaCode");
            String area = code == null || code.isEmpty() ? s.find("cities", c -> c.get("isDefault").getAsInt() == 1).get("areaCode").getAsString() : code;
            JsonObject home = s.find("home", h -> h.get("areaCode").getAsString().equals(area));
            if (home == null) throw new Fail(1, "该城市暂未开通服务");
            JsonObject out = new JsonObject();
            out.add("banners", home.get("banners"));
            return out;
        });
        s.on("GET", "/api/operaPage/getOperaPageInfo/", r -> {
            JsonObject page = s.find("operaPages", p -> p.get("page_code").getAsString().equals(r.rest));
            if (page == null) throw new Fail(1, "页面不存在");
            return page;
        });
        s.on("POST", "/api/vipUser/syncUserInfo", r -> {
            JsonObject user = s.me(r);
            if (!user.get("id").getAsString().equals(r.s("user_id"))) throw new Fail(1, "用户不一致");
            if (r.s("card_no") != null) user.addProperty("cardNo", r.s("card_no"));
            if (r.s("name") != null) user.addProperty("name", r.s("name"));
            return vipInfo(s, user);
        });
        s.on("GET", "/api/area/getCityList", r -> s.table("cities"));
        s.on("POST", "/hospital/api/file/upload", r -> {
            s.me(r);
            Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(r.rawBody);
            if (!m.find()) throw new Fail(1, "没有文件");
            JsonObject up = new JsonObject();
            up.addProperty("url", "https://file.example/upload/" + s.seq("F") + "/" + m.group(1));
            up.addProperty("size", r.rawBody.length());
            s.table("uploads").add(up);
            return up.get("url").getAsString();
        });
    }

    /** The user's Plus membership with the current price. */
    static JsonObject vipInfo(StubServer s, JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("is_vip", user.get("isVip").getAsInt());
        out.add("vip_price_info", s.db.get("vipPrice"));
        return out;
    }
}
