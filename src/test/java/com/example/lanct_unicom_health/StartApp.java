package com.example.lanct_unicom_health;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.lanct_unicom_health.ui.activity.LoginAndRegisterActivity;
import com.example.lib_network.ServerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -B test -Dtest=StartApp): the stand-in server, the launcher, sign-in with a
 * phone of the server's data, MainActivity with both tabs loaded; prints the texts on screen and
 * writes screenshots of both tabs to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.SCREEN)
public class StartApp extends ServerTest {
    /** A phone screen tall enough to show all the home rows. */
    public static final String SCREEN = "w360dp-h1000dp-xhdpi";

    /** The launcher with the phone typed in and the button tapped. */
    public static LoginAndRegisterActivity signIn(String phone) {
        LoginAndRegisterActivity login = keep(Robolectric.buildActivity(LoginAndRegisterActivity.class).setup()).get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Signs in with phone and opens the main screen it starts, with the home rows loaded. */
    public static MainActivity start(String phone) {
        LoginAndRegisterActivity login = signIn(phone);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        MainActivity activity = keep(Robolectric.buildActivity(MainActivity.class, main).setup()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the home tab's location request
        // without location the home tab resolves the stored or default city and loads its rows again
        long loads = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? 1 : 2;
        await(() -> server.log.stream().filter(r -> r.path.endsWith("/article/archive")).count() == loads
                && shownTexts(activity.findViewById(R.id.fl_content)).contains("冬季如何预防流感"));
        return activity;
    }

    /** The texts shown on screen under view, in tree order. */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static void shot(MainActivity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== " + name + " tab (target/screens/" + name + ".png)");
        for (String t : shownTexts(v)) System.out.println("  " + t.replace("\n", " / "));
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = start("13800000001");
        shot(activity, "home");
        activity.findViewById(R.id.tv_tab_doctor).performClick();
        await(() -> shownTexts(activity.findViewById(R.id.fl_content)).contains("陈华"));
        shot(activity, "doctor");
    }
}
