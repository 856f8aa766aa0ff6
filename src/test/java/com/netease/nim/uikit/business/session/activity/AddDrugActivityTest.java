/*
 * Drives the medicine-list screen that the doctor chat opens, against the stub pharmacy server
 * from ServerTest, and checks both the screen and the server's stored rows after each action. Each
 * test starts from open(), which launches the list for patient p1001 at store S1 and waits until
 * its two seeded rows are bound. It then taps rows, dialogs, the scan button, the search screen or
 * the order form, and polls the server through stored() and requests(). The last test calls the
 * network client directly to show that the same three values are accepted in one order and refused
 * in another.
 */
package com.netease.nim.uikit.business.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lanct_unicom_health.MainActivity;
import com.example.lanct_unicom_health.StartApp;
import com.example.lib_network.ServerTest;
import com.example.lib_network.base.NetworkForDrug;
import com.example.lib_network.util.SPUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.R;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.common.Constant;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * ServerTest supplies the server fixture and the launch, await, host and controller helpers used
 * below; await is static, since the static tag helper calls it.
 */
public class AddDrugActivityTest extends ServerTest {
    /**
     * Full list URL with the store, patient account and card number as query parameters, used only
     * by the direct network call in the last test.
     */
    private static final String LIST = "https://rx.pharmacy.example/drugstore/storePatientMedicine/getPatientStoreMedicineList"
            + "?storeId=S1&patientAccId=p1001&patientCardNo=1001";

    /** The editable list of patient p1001 at store S1, as the chat's add-drug tap opens it. */
    private AddDrugActivity open() {
        // The four strings are the store, patient account, card number and doctor account, the
        // same extras the chat test reads back. The wait needs a bound holder at position 1 as
        // well as an adapter count of 2, because findViewHolderForAdapterPosition returns null
        // until layout has bound that row.
        AddDrugActivity a = launch(AddDrugActivity.class, () -> AddDrugActivity.goIntent(host(), "S1", "p1001", "1001", "d13"));
        await(() -> rows(a).getAdapter().getItemCount() == 2 && row(a, 1) != null);
        return a;
    }

    private static RecyclerView rows(AddDrugActivity a) {
        return a.findViewById(R.id.rvDrug);
    }

    private static View row(AddDrugActivity a, int position) {
        // Returns null for a position not yet laid out, so await conditions can poll on it without
        // throwing.
        RecyclerView.ViewHolder h = rows(a).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static String count(AddDrugActivity a, int position) {
        // Needs the row to be bound already; an unbound position makes row() return null and this
        // call throws.
        return ((TextView) row(a, position).findViewById(R.id.etCount)).getText().toString();
    }

    /** The patient's count of a medicine on the server (0 when not on the list). */
    private int stored(String medicineId) {
        // Matches on store, patient and medicine together, so a row for the same medicine at
        // another store is never counted. A missing row reads as 0, which is how removals and
        // clears are checked.
        JsonObject p = server.find("patientMedicines", x -> x.get("storeId").getAsString().equals("S1")
                && x.get("patientAccId").getAsString().equals("p1001") && x.get("medicineId").getAsString().equals(medicineId));
        return p == null ? 0 : p.get("count").getAsInt();
    }

    private long requests(String endpoint) {
        // Counts every logged request so far whose path ends with the endpoint, so callers either
        // take a snapshot before an action or compare with a total for the whole test.
        return server.log.stream().filter(r -> r.path.endsWith(endpoint)).count();
    }

    private static String text(AddDrugActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsItsCountAndPlusMinusAndTypedCountsSetIt() {
        AddDrugActivity a = open();
        // The sure button's label carries the number of distinct medicines, 2 for the seeded list.
        assertEquals("确定 (已选2种)", text(a, R.id.btSure));
        assertEquals("阿莫西林胶囊", ((TextView) row(a, 0).findViewById(R.id.tvDrugName)).getText().toString());
        assertEquals("2", count(a, 0));

        // Each + and − goes to the server, so the waits check both the stored count and the shown
        // text: 2 becomes 3, then goes back to 2.
        row(a, 0).findViewById(R.id.tvAdd).performClick();
        await(() -> stored("M101") == 3 && count(a, 0).equals("3"));
        row(a, 0).findViewById(R.id.tvDelete).performClick();
        await(() -> stored("M101") == 2 && count(a, 0).equals("2"));
        EditText typed = row(a, 0).findViewById(R.id.etCount);
        // The typed value is committed through the Done editor action, which takes M101 straight
        // from 2 to 7.
        typed.setText("7");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> stored("M101") == 7 && count(a, 0).equals("7"));

        // never below 1: − at 1 and a typed 0 send nothing; only the + after them is sent
        long sent = requests("addMedicine");
        // Row 1 holds M103 at count 1.
        row(a, 1).findViewById(R.id.tvDelete).performClick();
        typed = row(a, 1).findViewById(R.id.etCount);
        typed.setText("0");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        row(a, 1).findViewById(R.id.tvAdd).performClick();
        // Waiting for 2 shows the count was still 1 before the + tap. The sent + 1 check shows
        // that exactly one addMedicine request went out for the three actions.
        await(() -> stored("M103") == 2);
        assertEquals(sent + 1, requests("addMedicine"));
    }

    @Test
    @Config(qualifiers = StartApp.SCREEN)
    public void aScannedMedicineJoinsTheListAndAnUnknownOneShowsTheServersMessage() {
        // The scanner is started for result from MainActivity rather than from the list, so its
        // intents are read, and its results fed back, through the main activity's shadow.
        MainActivity main = StartApp.start("13800000001");
        AddDrugActivity a = open();
        // With camera permission granted, each add tap starts CaptureActivity, which the assert in
        // the loop checks on every pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // One known code, one code the store does not stock, and a cancelled scan (null).
        String[] scans = {"M104", "M999", null};
        for (String code : scans) {
            a.findViewById(R.id.llAdd).performClick();
            Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            // A null entry returns RESULT_CANCELED with no data; the others return RESULT_OK with
            // the code under Constant.CODED_CONTENT.
            shadowOf(main).receiveResult(scan, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    code == null ? null : new Intent().putExtra(Constant.CODED_CONTENT, code));
            // indexOf gives 0 for M104 and 1 for M999, so the waits expect 1 and then 2
            // addMedicine requests. The cancelled scan sends nothing, which the later total of 2
            // confirms.
            if (code != null) await(() -> requests("addMedicine") == Arrays.asList(scans).indexOf(code) + 1);
        }
        // The unknown code's request is still sent, and the server's refusal text comes back as
        // the latest toast.
        await(() -> "该药店没有此药品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored("M104"));
        assertEquals(2, requests("addMedicine"));
        // The pause and resume cycle reloads the list; afterwards it has 3 rows, with the scanned
        // medicine last at count 1.
        controller(a).pause().resume();
        await(() -> rows(a).getAdapter().getItemCount() == 3 && row(a, 2) != null);
        assertEquals("阿莫西林克拉维酸钾片 1", ((TextView) row(a, 2).findViewById(R.id.tvDrugName)).getText() + " " + count(a, 2));
    }

    @Test
    public void removeAndClearAllAskFirstAndAnEmptyListIsRefused() {
        AddDrugActivity a = open();
        // The first remove tap is cancelled, so the second tap must bring up the confirm dialog
        // again with its question.
        row(a, 1).findViewById(R.id.tvRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_cancel).performClick();
        row(a, 1).findViewById(R.id.tvRemove).performClick();
        assertEquals("确定删除该药品吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_question)).getText().toString());
        // Confirming deletes M103 on the server and shrinks the adapter to one row, while M101
        // keeps its count of 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_ok).performClick();
        await(() -> rows(a).getAdapter().getItemCount() == 1);
        assertEquals(0, stored("M103"));
        assertEquals(2, stored("M101"));

        // Clear all also asks first; after confirming, the adapter is empty and the label falls to
        // 0 kinds.
        a.findViewById(R.id.btClearAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_ok).performClick();
        await(() -> rows(a).getAdapter().getItemCount() == 0 && text(a, R.id.btSure).equals("确定 (已选0种)"));
        assertEquals(0, stored("M101"));
        assertEquals(1, server.table("patientMedicines").size()); // the list at the other store stays

        // With no rows left, the sure and clear-all buttons each answer with their own refusal
        // toast.
        a.findViewById(R.id.btSure).performClick();
        assertEquals("暂无药品，无法添加", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btClearAll).performClick();
        assertEquals("暂无药品，无法清空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchScreenFindsTheStoresMedicinesAndAddsOne() {
        AddDrugActivity a = open();
        // The search screen is launched by tapping the list's search row, and is returned once
        // started.
        SearchDrugActivity s = launch(SearchDrugActivity.class, () -> a.findViewById(R.id.llSearch).performClick());
        RecyclerView found = s.findViewById(R.id.rvResult);
        ((EditText) s.findViewById(R.id.etSearch)).setText("维生素");
        // A term with no match at this store gives the not-found toast; the second term then
        // matches two medicines.
        s.findViewById(R.id.btSearch).performClick();
        await(() -> "未找到相关药品".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) s.findViewById(R.id.etSearch)).setText("阿莫西林");
        s.findViewById(R.id.btSearch).performClick();
        await(() -> found.getAdapter().getItemCount() == 2 && found.findViewHolderForAdapterPosition(1) != null);
        // Tapping the second result adds M104 to the patient's list at count 1, shows the added
        // toast and finishes the search screen.
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> "已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.isFinishing());
        assertEquals(1, stored("M104"));
    }

    @Test
    public void theOrderFormCreatesAnOrderFromTheList() {
        // The name saved under sp_user_name is what the created order later reports as the patient
        // name.
        SPUtils.put("sp_user_name", "张明");
        AddDrugActivity a = open();
        // The list requests the family record on open; the wait makes sure that request has gone
        // out before the form is opened.
        await(() -> requests("getFamily") > 0);
        a.findViewById(R.id.btSure).performClick();
        // The order form is a popup window, so its views are found through the latest popup's
        // content view, not through the activity.
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView submit = form.findViewById(R.id.btSure);
        EditText symptoms = form.findViewById(R.id.etZhengZhuang), allergies = form.findViewById(R.id.etGuoMing);
        RecyclerView tags = form.findViewById(R.id.flow_layout);
        assertEquals("确定 (已选2种)", submit.getText().toString());
        symptoms.setText("咳嗽三天");
        // Symptoms alone leave submit disabled. Tapping a tag enables it, and tapping the same tag
        // again disables it, so an allergy choice is required.
        assertFalse(submit.isEnabled());
        tag(tags, 0).performClick();
        assertTrue(submit.isEnabled());
        tag(tags, 0).performClick();
        assertFalse(submit.isEnabled());
        // Typed allergy text counts as an allergy choice on its own.
        allergies.setText("芒果");
        assertTrue(submit.isEnabled());
        tag(tags, 2).performClick();
        tag(tags, 5).performClick(); // "无" clears the other tags and the text
        assertEquals("", allergies.getText().toString());
        assertTrue(submit.isEnabled());
        allergies.setText("花粉"); // and typing clears "无"
        // The final state is the typed text plus tag 1, which the order stores as the comma-joined
        // allergy history.
        tag(tags, 1).performClick();
        submit.performClick();
        // The table starts with one order, so a size of 2 means one was created; submitting also
        // finishes the list and empties the patient's stored list, so M101 reads 0.
        await(() -> server.table("medicineOrders").size() == 2 && a.isFinishing());
        JsonObject order = server.table("medicineOrders").get(1).getAsJsonObject();
        // One string checks the symptoms, the allergy text followed by the tag, the consult order
        // C0903 of doctor d13, and the patient's name and sex.
        assertEquals("咳嗽三天 花粉,头孢类 C0903 张明 男", order.get("appeal").getAsString() + " " + order.get("historyOfAllergies").getAsString()
                + " " + order.get("businessOrderId").getAsString() + " " + order.get("patientName").getAsString() + " " + order.get("patientSex").getAsString());
        assertEquals(2, order.getAsJsonArray("drugList").size());
        assertEquals(0, stored("M101"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    /** Fills the order form with symptoms and an allergy and submits it. */
    private static void submit(AddDrugActivity a) {
        // Unlike the full form test, this skips the tags; typed allergy text alone is enough to
        // enable submit.
        a.findViewById(R.id.btSure).performClick();
        View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) form.findViewById(R.id.etZhengZhuang)).setText("咳嗽三天");
        ((EditText) form.findViewById(R.id.etGuoMing)).setText("花粉");
        form.findViewById(R.id.btSure).performClick();
    }

    @Test
    public void anOrderLookupThatFailsAtSubmitIsReported() {
        AddDrugActivity a = open();
        // Stopping the server after the list has loaded makes the lookup at submit time fail, so
        // the list shows the network-error toast and stays open.
        server.stop();
        submit(a);
        await(() -> "网络异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFamilyFetchThatFailsAgainAtSubmitClosesTheProgress() {
        // Every getFamily request fails with 500, including the one made when the list opens.
        server.on("GET", "/patient-api/family/getFamily", r -> {
            throw new StubServer.Fail(500, "服务器错误");
        });
        AddDrugActivity a = open();
        submit(a);
        // Three getFamily requests are expected in total across opening and submitting, and the
        // progress dialog must be dismissed after them.
        await(() -> requests("getFamily") == 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.table("medicineOrders").size()); // no new order
    }

    private static View tag(RecyclerView tags, int position) {
        // The tags live in a RecyclerView, so each lookup waits until the holder at that position
        // is bound.
        await(() -> tags.findViewHolderForAdapterPosition(position) != null);
        return tags.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anOrderOpensReadOnly() {
        // The one-argument goIntent opens an existing order by its number; the title then counts
        // its medicines.
        AddDrugActivity a = launch(AddDrugActivity.class, () -> AddDrugActivity.goIntent(host(), "MO501"));
        await(() -> text(a, R.id.tvTitle).equals("已开药品(2种)") && row(a, 1) != null);
        // Read-only mode hides the sure bar, the tips and each row's + button, and disables
        // typing, while the counts still show.
        assertEquals(View.GONE, a.findViewById(R.id.flSure).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llTips).getVisibility());
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.tvAdd).getVisibility());
        assertFalse(row(a, 1).findViewById(R.id.etCount).isEnabled());
        assertEquals("2", count(a, 1));
    }

    @Test
    public void thePharmacyRefusesValuesSignedInAnotherOrder() {
        List<String> values = Arrays.asList("p1001", "1001", "S1");
        // toBlocking().first() waits for the single response; here code 0 is success and 403 is
        // refusal.
        assertEquals(0, NetworkForDrug.getInstance(values).getPatientStoreMedicineList(LIST).toBlocking().first().getCode());
        // The instance is reset before asking again with the same three values in another order.
        NetworkForDrug.resetNetWork();
        assertEquals(403, NetworkForDrug.getInstance(Arrays.asList("S1", "p1001", "1001")).getPatientStoreMedicineList(LIST)
                .toBlocking().first().getCode());
    }
}
