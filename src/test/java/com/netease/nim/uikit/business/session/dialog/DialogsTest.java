/*
 * Checks the dialog builder, the OperateDialog helpers and two popup windows on a bare Activity,
 * recording each callback value in got so that each test can assert the exact sequence. The
 * builder tests cover text, gravity, size, cancelability, listeners, the missing-layout error and
 * a finished activity. The OperateDialog test walks the build overloads in turn and tracks what
 * each button reports.
 */
package com.netease.nim.uikit.business.session.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.KaiFangWindow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own fresh resumed
     * activity and an empty got list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects callback values in order: strings from listeners and runnables, booleans from
     * OperateDialog.
     */
    private final List<Object> got = new ArrayList<>();

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static Dialog latest() {
        // Dialogs built by the static helpers are not returned, so they are reached as the most
        // recently shown dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theBuilderAssemblesAndShowsTheDialog() {
        // fromBottom sets BOTTOM gravity, and setCancelAble(false) makes the dialog neither
        // cancelable nor closable by an outside touch.
        ApplicationDialog d = new ApplicationDialog.Builder(activity).setContentView(R.layout.operate_dialog)
                .setText(R.id.title, "提示").setOnClickListener(R.id.confirm, v -> got.add("confirm"))
                .fromBottom(true).setCancelAble(false).setOnDismissListener(x -> got.add("dismiss")).show();
        assertTrue(d.isShowing());
        assertEquals("提示", text(d, R.id.title));
        assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
        assertFalse(shadowOf(d).isCancelable());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        d.findViewById(R.id.confirm).performClick();
        d.dismiss();
        // The main looper is idled before the check, so a dismiss callback posted there has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm", "dismiss"), got);

        // Showing without a content view throws; once the activity has finished, show returns a
        // dialog that is not showing.
        assertThrows(IllegalArgumentException.class, () -> new ApplicationDialog.Builder(activity).show());
        activity.finish();
        assertFalse(new ApplicationDialog.Builder(activity).setContentView(R.layout.operate_dialog).show().isShowing());
    }

    @Test
    public void theBuilderAppliesTheSizeItIsGiven() {
        Dialog d = new ApplicationDialog.Builder(activity).setContentView(R.layout.operate_dialog).fullScreenWidth().show();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, d.getWindow().getAttributes().width);
        d = new ApplicationDialog.Builder(activity).setContentView(R.layout.operate_dialog).setWidthAndHeight(300, 200).show();
        assertEquals("300x200", d.getWindow().getAttributes().width + "x" + d.getWindow().getAttributes().height);
    }

    @Test
    public void eachOperateDialogReportsItsButtons() {
        // The first cancel tap closes the dialog without adding anything; the confirm on the next
        // dialog adds true.
        OperateDialog.build(activity, "温馨提示", "是否确认结束当前咨询", "结束", got::add);
        Dialog d = latest();
        assertEquals("温馨提示 是否确认结束当前咨询 结束", text(d, R.id.title) + " " + text(d, R.id.desc) + " " + text(d, R.id.confirm));
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        OperateDialog.build(activity, "温馨提示", "说明", "确定", got::add);
        latest().findViewById(R.id.confirm).performClick();
        assertEquals(List.of(true), got);

        // With a cancel runnable, cancel runs it instead of reporting a boolean.
        OperateDialog.build(activity, "温馨提示", "说明", "确定", got::add, () -> got.add("cancel"));
        latest().findViewById(R.id.cancel).performClick();
        assertEquals(List.of(true, "cancel"), got);

        // This overload labels the buttons from string resources and is not cancelable, and its
        // cancel reports false; passing 0 as the cancel id hides the cancel button.
        OperateDialog.build(activity, "需要权限", R.string.cancel, R.string.sure, got::add);
        d = latest();
        assertEquals("需要权限 取消 确定", text(d, R.id.title) + " " + text(d, R.id.cancel) + " " + text(d, R.id.confirm));
        assertFalse(shadowOf(d).isCancelable());
        d.findViewById(R.id.cancel).performClick();
        assertEquals(List.of(true, "cancel", false), got);
        OperateDialog.build(activity, "需要权限", 0, R.string.sure, got::add);
        assertEquals(View.GONE, latest().findViewById(R.id.cancel).getVisibility());
        latest().findViewById(R.id.confirm).performClick();

        // the first overload shows a new dialog once the last one is gone
        d = latest();
        // The earlier confirm and this dialog's confirm each add true.
        OperateDialog.build(activity, R.string.wenxingtishi, got::add);
        assertNotSame(d, latest());
        assertEquals("温馨提示", text(latest(), R.id.title));
        assertTrue(latest().isShowing());
        latest().findViewById(R.id.confirm).performClick();
        assertEquals(List.of(true, "cancel", false, true, true), got);
    }

    @Test
    public void thePopupWindowsShowTheirLayouts() {
        // The authorize window's content is a single TextView holding the question, and the order
        // form's content contains the symptoms field.
        AuthorizePopWindow authorize = new AuthorizePopWindow(activity);
        authorize.showPopupWindow();
        assertTrue(authorize.isShowing());
        assertEquals("医生申请查看您的健康档案，是否授权？", ((TextView) authorize.getContentView()).getText().toString());
        KaiFangWindow form = new KaiFangWindow(activity);
        form.showPopupWindow();
        assertTrue(form.isShowing());
        assertNotNull(form.getContentView().findViewById(R.id.etZhengZhuang));
    }
}
