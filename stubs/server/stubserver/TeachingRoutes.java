/*
 * The health-teaching list's requests: the signed-in user's family-doctor sign detail of a card
 * type, likes of the articles (one per user) and their share counts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;

class TeachingRoutes {

    static void register(StubServer s) {
        s.on("POST", "/patient-api/family-doctor/commonData", r -> {
            int uid = s.me(r).get("id").getAsInt();
            String type = r.s("resCardtp");
            JsonObject team = s.find("familyDoctorTeams", t -> t.get("userId").getAsInt() == uid && t.get("fdtType").getAsString().equals(type));
            JsonObject out = new JsonObject();
            out.addProperty("resCardtp", type);
            out.addProperty("teamName", team == null ? null : team.get("fdtName").getAsString());
            out.addProperty("signStatus", team == null ? "0" : "1");
            return out;
        });
        s.on("GET", "/hospital/api/patient/article/likes/", r -> {
            String uid = s.me(r).get("id").getAsString();
            JsonObject article = s.find("articles", a -> a.get("id").getAsString().equals(r.rest));
            if (article == null) throw new Fail(1, "文章不存在");
            if (!article.has("likedBy")) article.add("likedBy", new JsonArray());
            JsonArray likedBy = article.getAsJsonArray("likedBy");
            if (StubServer.has(likedBy, uid)) throw new Fail(1, "已点赞");
            likedBy.add(uid);
            return likedBy.size();
        });
        s.on("GET", "/hospital/api/patient/article/shares/", r -> {
            s.me(r);
            JsonObject article = s.find("articles", a -> a.get("id").getAsString().equals(r.rest));
            if (article == null) throw new Fail(1, "文章不存在");
            article.addProperty("shares", (article.has("shares") ? article.get("shares").getAsInt() : 0) + 1);
            return article.get("shares").getAsInt();
        });
    }
}
