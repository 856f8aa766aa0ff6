/*
 * The health-teaching list's requests: a page of the articles (by keyword, type, newest or most
 * liked first), likes of the articles (one per user) and their share counts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stubserver.StubServer.Fail;

class TeachingRoutes {

    static void register(StubServer s) {
        s.on("POST", "/hospital/api/patient/article/list", r -> {
            String uid = s.me(r).get("id").getAsString();
            String keyword = r.s("keyword"), type = r.s("type"), sort = "HOT".equals(r.s("sort")) ? "likes" : "updateTime";
            List<JsonObject> rows = s.all("articles", a -> (keyword == null || a.get("title").getAsString().contains(keyword))
                    && (type == null || type.equals(a.get("type").getAsString())));
            rows.sort(Comparator.comparingLong(a -> -a.get(sort).getAsLong()));
            JsonArray articles = new JsonArray();
            for (JsonElement e : StubServer.page(rows, r.i("pageNum", 1), r.i("pageSize", 10))) {
                JsonObject a = e.getAsJsonObject(), out = new JsonObject(), doctor = new JsonObject();
                JsonArray likedBy = a.has("likedBy") ? a.getAsJsonArray("likedBy") : new JsonArray(), tags = new JsonArray();
                for (JsonElement t : a.getAsJsonArray("tags")) {
                    JsonObject tag = new JsonObject();
                    tag.add("name", t);
                    tags.add(tag);
                }
                doctor.add("hospitalName", a.get("hospitalName"));
                for (String[] f : new String[][] {{"id", "id"}, {"cnTitle", "title"}, {"type", "type"}, {"doctorName", "doctorName"},
                        {"coverUrl", "img"}, {"shareUrl", "url"}, {"shares", "shares"}}) out.add(f[0], a.get(f[1]));
                out.add("doctor", doctor);
                out.add("tagList", tags);
                out.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(a.get("updateTime").getAsLong())));
                out.addProperty("isLike", StubServer.has(likedBy, uid));
                out.addProperty("likes", a.get("likes").getAsInt() + likedBy.size());
                articles.add(out);
            }
            JsonObject page = new JsonObject();
            page.add("articles", articles);
            return page;
        });
        s.on("GET", "/hospital/api/patient/article/likes/", r -> {
            String uid = s.me(r).get("id").getAsString();
            JsonObject article = article(s, r.rest);
            if (!article.has("likedBy")) article.add("likedBy", new JsonArray());
            JsonArray likedBy = article.getAsJsonArray("likedBy");
            if (StubServer.has(likedBy, uid)) throw new Fail(1, "已点赞");
            likedBy.add(uid);
            return likedBy.size();
        });
        s.on("GET", "/hospital/api/patient/article/shares/", r -> {
            s.me(r);
            JsonObject article = article(s, r.rest);
            article.addProperty("shares", (article.has("shares") ? article.get("shares").getAsInt() : 0) + 1);
            return article.get("shares").getAsInt();
        });
    }

    private static JsonObject article(StubServer s, String id) {
        JsonObject article = s.find("articles", a -> a.get("id").getAsString().equals(id));
        if (article == null) throw new Fail(1, "文章不存在");
        return article;
    }
}
