/*
 * Binds each list adapter in a real RecyclerView inside a bare BaseActivity and reads the laid-out
 * rows back. show() is the shared step: it attaches the adapter, makes the list the activity's
 * content and idles the main looper, so rows exist before any getChildAt call. assertMarked
 * compares a chosen row 0 with a plain row 1. The doctor test collects taps from two adapters into
 * one list. The tool rows read an unread count that must be put into SPUtils before the adapter
 * binds.
 */
package com.example.lanct_unicom_health.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.bean.City;
import com.example.lanct_unicom_health.bean.CommonCityData;
import com.example.lanct_unicom_health.bean.DepartData;
import com.example.lanct_unicom_health.bean.DepartList;
import com.example.lanct_unicom_health.bean.DoctorList;
import com.example.lanct_unicom_health.ui.activity.DoctorDescActivity;
import com.example.lib_network.bean.ArticleData;
import com.example.lib_network.bean.HomeToolsItemBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list components that no screen hosts, each bound with real rows in a RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class ListComponentsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity. Every show()
     * call on it replaces the previous list as the content view.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the pending layout pass; without it the RecyclerView has no child views yet and
        // getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @SafeVarargs
    private static <T> ArrayList<T> rows(T... items) {
        // Copies into a mutable ArrayList, the type the adapter constructors take; List.of rejects
        // a null item with a NullPointerException.
        return new ArrayList<>(List.of(items));
    }

    /** Row 0 is the chosen one, row 1 a plain one. */
    private void assertMarked(RecyclerView.Adapter<?> adapter, int name, int marker, String plain, String... names) {
        RecyclerView list = show(adapter);
        // Only the first two children are read, so each adapter passed here needs at least two
        // rows, with the chosen one first.
        for (int i = 0; i < 2; i++) {
            TextView label = list.getChildAt(i).findViewById(name);
            assertEquals(names[i], label.getText().toString());
            assertEquals(Color.parseColor(i == 0 ? "#00CECC" : plain), label.getCurrentTextColor());
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, list.getChildAt(i).findViewById(marker).getVisibility());
            assertEquals(Typeface.defaultFromStyle(i == 0 ? Typeface.BOLD : Typeface.NORMAL), label.getTypeface());
            // Only the left-column layouts, those with the iv_left_select marker, give the chosen
            // row a white background against the plain row's grey. The cast needs ll_root's
            // background to be a ColorDrawable.
            if (marker == R.id.iv_left_select) {
                assertEquals(Color.parseColor(i == 0 ? "#FFFFFF" : "#F5F5F5"),
                        ((ColorDrawable) list.getChildAt(i).findViewById(R.id.ll_root).getBackground()).getColor());
            }
        }
    }

    @Test
    public void cityAndDepartmentRowsMarkTheChosenOne() {
        // Each pair is built with the flag true, then false. That is what puts the marker, bold
        // teal text and, on the left, the white background on row 0.
        assertMarked(new CommonLeftAdapter(rows(new CommonCityData("江苏", true), new CommonCityData("贵州", false)), activity),
                R.id.tv_name, R.id.iv_left_select, "#666666", "江苏", "贵州");
        assertMarked(new CommonLeftDepartAdapter(rows(new DepartData("内科", true), new DepartData("外科", false)), activity),
                R.id.tv_name, R.id.iv_left_select, "#666666", "内科", "外科");
        assertMarked(new CommonRightAdapter(rows(new City("扬州", "321000", true), new City("黔南", "522700", false)), activity),
                R.id.tv_right_name, R.id.iv_right_select, "#242424", "扬州", "黔南");
        assertMarked(new CommonRightDepartAdapter(rows(new DepartList("心内科", true), new DepartList("呼吸科", false)), activity),
                R.id.tv_right_name, R.id.iv_right_select, "#242424", "心内科", "呼吸科");
    }

    @Test
    public void doctorRowsShowBadgeAndMarkerAndReportTaps() {
        ArrayList<DoctorList> doctors = rows(
                new DoctorList("陈华", "https://img.example/d11.png", "主任医师", "全科", "扬州市第一人民医院", "扬州", "慢病管理", 1, true),
                new DoctorList("刘洋", "https://img.example/d12.png", "副主任医师", "儿科", "扬州市第一人民医院", "扬州", "小儿呼吸", 0, false));
        List<DoctorList> tapped = new ArrayList<>();
        // Given the two-item layout, so the same view ids are looked up in the rows of both
        // adapters below.
        CommonBottomOneListAdapter one = new CommonBottomOneListAdapter(doctors, activity, "1", R.layout.home_common_bottom_two_item_layout);
        one.setOnClick(tapped::add);
        CommonBottomTwoListAdapter two = new CommonBottomTwoListAdapter(doctors, activity);
        two.setOnClick(tapped::add);
        // Each pass taps the second row's select icon once, so the shared tapped list ends with
        // that doctor twice.
        for (RecyclerView.Adapter<?> adapter : List.of(one, two)) {
            RecyclerView list = show(adapter);
            View first = list.getChildAt(0), second = list.getChildAt(1);
            assertEquals("陈华 主任医师 全科 扬州市第一人民医院 扬州 擅长：慢病管理", text(first, R.id.tvName) + " " + text(first, R.id.tvDoctorType) + " "
                    + text(first, R.id.tvDepartment) + " " + text(first, R.id.tvHospital) + " " + text(first, R.id.tvAddress) + " " + text(first, R.id.tvSpecialty));
            // The first doctor's 1 and true show the iv_zj badge and select the icon; the second
            // doctor's 0 and false do neither. isShown also needs the row to be attached.
            assertTrue(first.findViewById(R.id.iv_zj).isShown() && first.findViewById(R.id.imgSelect).isSelected());
            assertFalse(second.findViewById(R.id.iv_zj).isShown() || second.findViewById(R.id.imgSelect).isSelected());
            second.findViewById(R.id.imgSelect).performClick();
        }
        assertEquals(List.of(doctors.get(1), doctors.get(1)), tapped);
        // A fresh list for the second adapter. Tapping the first avatar starts the description
        // screen with that doctor under the doctorInfo extra.
        show(two).getChildAt(0).findViewById(R.id.avatar).performClick();
        Intent desc = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorDescActivity.class.getName(), desc.getComponent().getClassName());
        assertEquals(doctors.get(0), desc.getSerializableExtra("doctorInfo"));
    }

    @Test
    public void articleAndToolRows() {
        RecyclerView news = show(new HomeNewsSingleItemAdapter(rows(
                new ArticleData("AR1", "冬季如何预防流感", "健康科普", "2026-12-01", "https://img.example/a1.png", ""),
                new ArticleData("AR2", "高血压患者的饮食建议", "慢病管理", "2026-11-20", "", "")), activity));
        View first = news.getChildAt(0);
        assertEquals("冬季如何预防流感 健康科普 2026-12-01", text(first, R.id.tv_Left_title) + " " + text(first, R.id.tv_txt) + " " + text(first, R.id.tv_time));
        // The first article has a cover url and shows the right-hand image; the second article's
        // empty cover hides it.
        assertTrue(first.findViewById(R.id.iv_card_right).isShown());
        assertFalse(news.getChildAt(1).findViewById(R.id.iv_card_right).isShown());

        // The stored SP_Articles count, 5, is what the row tagged HELP_CENTER shows as unread,
        // while the CLOUD_DRUG row hides its badge. The @ in a tool name is shown as a line break.
        SPUtils.put("SP_Articles", 5);
        RecyclerView tools = show(new HomeToolsAdapter(rows(new HomeToolsItemBean("", "帮助@中心", "", "HELP_CENTER"),
                new HomeToolsItemBean("", "云药房", "", "CLOUD_DRUG")), activity));
        assertEquals("帮助\n中心 5", text(tools.getChildAt(0), R.id.home_tools_tv) + " " + text(tools.getChildAt(0), R.id.tvUnRead));
        assertTrue(tools.getChildAt(0).findViewById(R.id.tvUnRead).isShown());
        assertFalse(tools.getChildAt(1).findViewById(R.id.tvUnRead).isShown());
    }
}
