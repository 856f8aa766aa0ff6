/*
 * Checks UIUtil's pixel and screen measurements, and its number colouring and range text, on a
 * fixed 360 by 640 dp hdpi screen where one dp is 1.5 px.
 */
package com.example.lanct_unicom_health.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UIUtilTest {

    @Test
    public void sizesFollowTheScreenDensityAndDisplay() {
        // 3 dp is 4.5 px, which gives 5. -3 dp is -4.5 px, which gives -4, as adding a half and
        // truncating would.
        assertEquals(5, UIUtil.dp2px(3));
        assertEquals(-4, UIUtil.dp2px(-3));
        // 36 px is 24 dp at 1.5 px per dp.
        assertEquals(36, UIUtil.getStatusBarHeight());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The display is 360 × 1.5 = 540 px wide and 640 × 1.5 = 960 px high. With the real height
        // equal to that, no bottom bar is reported.
        assertEquals(540, UIUtil.getScreenWidth(a));
        assertEquals(960, UIUtil.getScreenHeight(a));
        assertEquals(0, UIUtil.getBottomStatusHeight(a));
        Display display = ((WindowManager) a.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        // Raising the real height to 1092 makes the bottom bar the difference: 1092 − 960 = 132.
        shadowOf(display).setRealHeight(1092);
        assertEquals(1092, UIUtil.getRealScreenHeight(a));
        assertEquals(132, UIUtil.getBottomStatusHeight(a));
    }

    @Test
    public void textIsColouredAndRangesUseWan() {
        // Each digit and the percent sign get their own one-character span in #FF4012. In 省20%元
        // these are positions 1, 2 and 3; the first and last characters stay uncoloured.
        SpannableStringBuilder s = UIUtil.setNumColor("省20%元");
        List<Integer> coloured = new ArrayList<>();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.parseColor("#FF4012"), span.getForegroundColor());
            assertEquals(s.getSpanStart(span) + 1, s.getSpanEnd(span));
            coloured.add(s.getSpanStart(span));
        }
        // getSpans gives no order, so the start positions are sorted before comparing.
        coloured.sort(null);
        assertEquals(List.of(1, 2, 3), coloured);

        // Bounds below 10000 print as they are. From 10000 up they are divided by 10000 with 万
        // appended, so 15000 becomes 1.5万 and 123456 becomes 12.35万 (12.3456 to two places), while
        // -5 stays plain.
        assertEquals("500~999", UIUtil.getWithWord(500, 999, null));
        assertEquals("1000~9999", UIUtil.getWithWord(1000, 9999, null));
        assertEquals("1万~1.5万", UIUtil.getWithWord(10000, 15000, null));
        assertEquals("-5~12.35万", UIUtil.getWithWord(-5, 123456, null));
    }
}
