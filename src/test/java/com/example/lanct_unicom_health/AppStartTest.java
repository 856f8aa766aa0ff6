/*
 * Robolectric tests of signing in through StartApp against the test server. A registered phone
 * must store the server's token and show the home rows, and the doctor tab must then replace them
 * with the doctor list. An unregistered phone must show a toast and leave the login screen open
 * with nothing started.
 */
package com.example.lanct_unicom_health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.lanct_unicom_health.ui.activity.LoginAndRegisterActivity;
import com.example.lib_network.ServerTest;
import com.example.lib_network.util.SPUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start as StartApp runs it: sign-in, then the home and doctor tabs from the server. */
@Config(qualifiers = StartApp.SCREEN)
public class AppStartTest extends ServerTest {

    @Test
    public void signInShowsTheHomeRowsAndTheDoctors() {
        // Clearing the token first means the token checked after start can only come from this
        // sign-in.
        SPUtils.put("token", "");
        MainActivity main = StartApp.start("13800000001");
        assertEquals("tk-1001", SPUtils.getString("token"));
        List<String> home = StartApp.shownTexts(main.findViewById(R.id.fl_content));
        assertTrue(home.toString(), home.containsAll(List.of("扬州", "互联网医院", "家庭医生", "精彩推荐", "冬季如何预防流感")));
        main.findViewById(R.id.tv_tab_doctor).performClick();
        // The doctor tab loads its list after the click, so the test waits for one doctor's name
        // before reading the tab.
        await(() -> StartApp.shownTexts(main.findViewById(R.id.fl_content)).contains("陈华"));
        List<String> doctors = StartApp.shownTexts(main.findViewById(R.id.fl_content));
        assertTrue(doctors.toString(), doctors.containsAll(List.of("张明", "陈华", "刘洋", "赵静")));
        // The home tab's article title must be gone, which shows the content frame switched tabs
        // and did not add the doctor list under the home rows.
        assertFalse(doctors.contains("冬季如何预防流感"));
    }

    @Test
    public void anUnknownPhoneShowsAToastAndStays() {
        LoginAndRegisterActivity login = StartApp.signIn("13900000000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // Nothing started and the activity not finishing together show the failed sign-in keeps
        // the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
