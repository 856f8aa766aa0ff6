/*
 * Drives the article list screen against the server's articles table: the first load, filtering by
 * the popup and the search box, paging, row binding, likes, and sharing through the WeChat helpers
 * of WeChatShareManagerTest. open() starts the screen and waits for the refresh spinner to stop.
 * After that, show() replaces the adapter's data with beans built by article(), so single rows can
 * be bound with chosen fields. titles() reads the adapter's data and loads() the logged list
 * requests, so both see rows and requests beyond the visible ones.
 */
package com.example.lanct_unicom_health.ui.activity;

import static com.example.lanct_unicom_health.util.WeChatShareManagerTest.installWeChat;
import static com.example.lanct_unicom_health.util.WeChatShareManagerTest.sentToWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.StartApp;
import com.example.lanct_unicom_health.adapter.XingLinHuiCuiAdapter;
import com.example.lanct_unicom_health.bean.XinLinHuiCuiWenZhangBean.ArticlesBean;
import com.example.lanct_unicom_health.bean.XinLinHuiCuiWenZhangBean.ArticlesBean.DoctorBean;
import com.example.lib_network.ServerTest;
import com.example.lib_network.util.SPUtils;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.business.session.activity.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class HleathTeachingActivityTest extends ServerTest {
    /**
     * Set by open() or directly by the first test; show() and titles() read the list from it.
     */
    private HleathTeachingActivity screen;

    private HleathTeachingActivity open() {
        screen = keep(Robolectric.buildActivity(HleathTeachingActivity.class)).setup().get();
        SwipeRefreshLayout spinner = screen.findViewById(R.id.srl);
        // The spinner stops once the first list request is answered.
        await(() -> !spinner.isRefreshing());
        return screen;
    }

    private List<StubServer.Req> loads() {
        List<StubServer.Req> out = new ArrayList<>();
        server.log.forEach(r -> {
            // Keeps only list requests, in the order logged, so index 1 is the second page load.
            if (r.path.equals("/hospital/api/patient/article/list")) out.add(r);
        });
        return out;
    }

    private static ArticlesBean article(String id, String type, boolean liked, String cover, String shareUrl, String... tags) {
        List<DoctorBean.TagBean> tagList = new ArrayList<>();
        for (String t : tags) tagList.add(new DoctorBean.TagBean(t));
        // Every bean has likes 5, shares 2, the same author and hospital, and a title made from a
        // fixed prefix and the id. Each tag string becomes one TagBean.
        return new ArticlesBean(id, "标题" + id, type, "陈华", new DoctorBean("扬州市第一人民医院"), "2026-12-01T20:00:00.000+0800",
                liked, 5, 2, cover, shareUrl, tagList);
    }

    /** The rows a page of articles would give, shown in the list. */
    private List<View> show(ArticlesBean... rows) {
        RecyclerView list = screen.findViewById(R.id.rv);
        ((XingLinHuiCuiAdapter) list.getAdapter()).setNewData(new ArrayList<>(List.of(rows)));
        // Idling for a short span lets the adapter lay the new rows out;
        // findViewHolderForAdapterPosition below needs each of them on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) out.add(list.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    private List<String> titles() {
        RecyclerView list = screen.findViewById(R.id.rv);
        List<String> out = new ArrayList<>();
        ((XingLinHuiCuiAdapter) list.getAdapter()).getData().forEach(a -> out.add(a.getCnTitle()));
        return out;
    }

    @Test
    public void theListShowsTheServersArticlesBySearchAndFilter() {
        synchronized (server) { // the server answers once it is let go
            screen = keep(Robolectric.buildActivity(HleathTeachingActivity.class)).setup().get();
            // Holding the server's lock keeps the first load unanswered, so the spinner is still
            // on here.
            assertTrue(((SwipeRefreshLayout) screen.findViewById(R.id.srl)).isRefreshing());
        }
        SwipeRefreshLayout spinner = screen.findViewById(R.id.srl);
        await(() -> !spinner.isRefreshing());
        assertEquals(List.of("冬季如何预防流感", "高血压患者的饮食建议", "儿童疫苗接种须知"), titles());
        // Row 0 binds the server's first article: its tags prefixed with #, the time as year,
        // month and day, its like count, then the share label and share count.
        assertEquals(List.of("冬季如何预防流感", "文章", "陈华", "扬州市第一人民医院", "#流感", "#预防", "2025年12月01日", "12", "分享 ", "3"),
                StartApp.shownTexts(((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0)));

        TextView filter = screen.findViewById(R.id.shaixuan_tv);
        screen.findViewById(R.id.shaixuanrongqi).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick(); // 最热
        // Choosing a filter turns the label teal and shows a progress dialog while the list
        // reloads.
        assertEquals(Color.parseColor("#00CECC"), filter.getCurrentTextColor());
        // The same dialog object is awaited again for the later filter pick.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        assertEquals(List.of("高血压患者的饮食建议", "冬季如何预防流感", "儿童疫苗接种须知"), titles());
        screen.findViewById(R.id.shaixuanrongqi).performClick();
        ((ViewGroup) popup.getContentView()).getChildAt(3).performClick(); // 论文
        await(() -> !progress.isShowing());
        assertEquals(List.of("高血压患者的饮食建议"), titles());

        ((EditText) screen.findViewById(R.id.et_shuru)).setText("流感");
        // The search text reloads the list with the paper filter still on. With no match, the list
        // shows the tips view quoting the query.
        await(() -> titles().isEmpty() && screen.findViewById(R.id.tips) != null);
        assertEquals("未找到\"流感\"相关文章", text(screen.findViewById(R.id.rv), R.id.tips).getText().toString());
        screen.findViewById(R.id.shaixuanrongqi).performClick();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick(); // 最新
        // Switching back to the newest filter keeps the search text, leaving the one matching
        // article.
        await(() -> titles().equals(List.of("冬季如何预防流感")));
        // With the token cleared, a refresh is refused with a login prompt toast.
        SPUtils.put("token", "");
        screen.onRefresh();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadMoreAppendsTheNextPage() {
        for (int i = 0; i < 12; i++) {
            // Each added article is one millisecond older than the one before, so they sort newest
            // first, ahead of the three fixture articles, giving 15 in all.
            server.table("articles").add(JsonParser.parseString("{\"id\": \"N" + i + "\", \"title\": \"文章" + i + "\", \"type\": \"COMMON\", "
                    + "\"tags\": [], \"likes\": 0, \"shares\": 0, \"updateTime\": " + (1800000000000L - i) + "}"));
        }
        open();
        assertEquals(10, titles().size());
        RecyclerView list = screen.findViewById(R.id.rv);
        // Ten rows plus the load-more footer.
        assertEquals(11, list.getAdapter().getItemCount()); // a full page keeps the load-more footer
        screen.onLoadMoreRequested();
        // Runs the work the load-more request posts before waiting for the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> titles().size() == 15);
        // The second page holds five rows, fewer than ten, so the footer is gone. Index 10 is the
        // eleventh added article, and indexes 12 and 14 are fixture articles.
        assertEquals(15, list.getAdapter().getItemCount()); // the last page ends it
        assertEquals(List.of("文章0", "文章9", "文章10", "冬季如何预防流感", "儿童疫苗接种须知"),
                List.of(titles().get(0), titles().get(9), titles().get(10), titles().get(12), titles().get(14)));
        // The second logged list request carries pageNum 2.
        assertEquals("2", loads().get(1).s("pageNum"));
    }

    @Test
    @Config(qualifiers = StartApp.SCREEN) // room for three rows
    public void rowsShowTheTypeLikesCoverTagsAndTime() {
        open();
        List<View> rows = show(article("AR1", "COMMON", true, "https://img.example/a1.png", "", "流感", "预防"),
                article("AR2", "PAPER", false, "", ""), article("AR3", "VIDEO", false, null, ""));
        // COMMON and PAPER each get their own label text and colour; VIDEO hides the label.
        assertEquals("文章", text(rows.get(0), R.id.leixing_text).getText().toString());
        assertEquals(Color.parseColor("#0A95FF"), text(rows.get(0), R.id.leixing_text).getCurrentTextColor());
        assertEquals("论文", text(rows.get(1), R.id.leixing_text).getText().toString());
        assertEquals(Color.parseColor("#00CC66"), text(rows.get(1), R.id.leixing_text).getCurrentTextColor());
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.leixing_text).getVisibility());

        assertEquals(List.of("标题AR1", "文章", "陈华", "扬州市第一人民医院", "#流感", "#预防", "2026年12月01日", "5", "分享 ", "2"),
                StartApp.shownTexts(rows.get(0)));
        // A liked article's count is orange, an unliked one's dark.
        assertEquals(Color.parseColor("#FE7F40"), text(rows.get(0), R.id.dianzanshuliang).getCurrentTextColor());
        assertEquals(Color.parseColor("#242424"), text(rows.get(1), R.id.dianzanshuliang).getCurrentTextColor());
        // The thumbnail shows only with a non-empty cover, and a row without tags has an empty
        // flow layout.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.iv_wenzhangsuolvetu).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.iv_wenzhangsuolvetu).getVisibility());
        assertEquals(0, ((ViewGroup) rows.get(1).findViewById(R.id.id_flowlayout)).getChildCount());
        ArticlesBean untagged = article("AR4", "COMMON", false, "", "");
        untagged.setTagList(null); // the tagged first row, bound again, keeps none of its tags
        assertEquals(0, ((ViewGroup) show(untagged).get(0).findViewById(R.id.id_flowlayout)).getChildCount());
    }

    @Test
    public void aTapOpensTheArticleAndOnlyAnUnlikedRowIsLiked() {
        open();
        List<View> rows = show(article("AR1", "COMMON", true, "", "https://h5.example/article/AR1", "流感"),
                article("AR2", "COMMON", false, "", "https://h5.example/article/AR2", "饮食"));
        // A row tap starts the web view with the article's share url.
        rows.get(1).performClick();
        assertEquals("https://h5.example/article/AR2", shadowOf(screen).getNextStartedActivity().getStringExtra(WebViewActivity.URL_PATH));

        // The tap on the liked row sends nothing. On the unliked row the count goes from 5 to 6
        // and turns orange, and its one tag survives the rebind.
        rows.get(0).findViewById(R.id.dianzanrongqi).performClick();
        rows.get(1).findViewById(R.id.dianzanrongqi).performClick();
        RecyclerView list = screen.findViewById(R.id.rv);
        await(() -> "6".equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.dianzanshuliang).getText().toString()));
        View liked = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Color.parseColor("#FE7F40"), text(liked, R.id.dianzanshuliang).getCurrentTextColor());
        assertEquals(1, ((ViewGroup) liked.findViewById(R.id.id_flowlayout)).getChildCount());
        // Exactly one likes request reached the server, which records user 1001 on the article.
        assertEquals(1, server.log.stream().filter(r -> r.path.startsWith("/hospital/api/patient/article/likes/")).count());
        assertEquals("[\"1001\"]", server.find("articles", a -> a.get("id").getAsString().equals("AR2")).get("likedBy").toString());
    }

    @Test
    public void theShareSheetSendsTheArticleOrSaysTheUrlIsInvalid() throws Exception {
        open();
        List<View> rows = show(article("AR1", "COMMON", false, "", "https://h5.example/article/AR1"),
                article("AR2", "COMMON", false, "", "pages/AR2"));
        rows.get(0).findViewById(R.id.fenxiang_rongqi).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The share sheet is a dialog with its own RecyclerView of targets; idling lays them out.
        RecyclerView targets = sheet.findViewById(R.id.rv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("微信", "微信好友"), List.of(text(targets.getChildAt(0), R.id.tv_share).getText().toString(),
                text(targets.getChildAt(1), R.id.tv_share).getText().toString()));
        // Without WeChat installed, a target tap closes the sheet and toasts.
        targets.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        // After installWeChat, each of the two targets sends the article's share url as the
        // webpage url.
        for (int target = 0; target < 2; target++) {
            rows.get(0).findViewById(R.id.fenxiang_rongqi).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            targets.getChildAt(target).performClick();
            assertEquals("https://h5.example/article/AR1", sentToWeChat().getString("_wxwebpageobject_webpageUrl"));
        }
        EventBus.getDefault().post("AddShareNum"); // WeChat answered the share
        RecyclerView list = screen.findViewById(R.id.rv);
        // The posted event adds one share: the row goes from the bean's 2 to 3, and the server's
        // stored count reaches 4.
        await(() -> "3".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.fenxiangshuliang).getText().toString()));
        assertEquals(4, server.find("articles", a -> a.get("id").getAsString().equals("AR1")).get("shares").getAsInt());
        for (int target = 0; target < 2; target++) {
            // Reset so each target's check reads a toast from its own round.
            ShadowToast.reset();
            rows.get(1).findViewById(R.id.fenxiang_rongqi).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The second row's share url has no scheme and is refused for both targets.
            targets.getChildAt(target).performClick();
            assertEquals("url不合法", ShadowToast.getTextOfLatestToast());
        }
        // Destroying the screen must also unregister it from EventBus.
        controller(screen).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen)); // a later share elsewhere is not the closed list's
    }
}
