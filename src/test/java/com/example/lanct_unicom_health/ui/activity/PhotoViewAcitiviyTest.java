/*
 * Drives the photo viewer screen under Robolectric by launching it with a url list, a zero-based
 * start index and a "from" tag, then checks the delete button, the position indicator, the
 * confirmation dialog and the deleted-url list in the result intent. Each test opens a fresh
 * screen from the host through the open helper. The indicator and delete-and-confirm helpers are
 * shared by both tests.
 */
package com.example.lanct_unicom_health.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.lanct_unicom_health.R;
import com.example.lib_network.ServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PhotoViewAcitiviyTest extends ServerTest {

    /**
     * Fills the three extras the screen reads; the index is zero-based, so open(1, null, "a", "b",
     * "c") shows "2/3".
     */
    PhotoViewAcitiviy open(int index, String from, String... urls) {
        Intent intent = new Intent(host(), PhotoViewAcitiviy.class);
        intent.putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(urls)));
        intent.putExtra("image_index", index);
        intent.putExtra("from", from);
        // The host starts the screen for a result with request code 0, so the tests can later read
        // its result code and intent.
        return launch(PhotoViewAcitiviy.class, () -> host().startActivityForResult(intent, 0));
    }

    static String indicator(Activity a) {
        return ((TextView) a.findViewById(R.id.indicator)).getText().toString();
    }

    /**
     * Two clicks are needed: the delete button only opens a dialog, and tv_sure in the latest
     * shown dialog confirms it.
     */
    static void deleteConfirmed(Activity a) {
        a.findViewById(R.id.btn_delete_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void deletingAsksThenDropsTheImageAndBackReturnsTheDeleted() {
        // With "from" set to "net" or "info" the delete button is hidden, and "info" also hides
        // the indicator.
        assertEquals(View.GONE, open(0, "net", "a").findViewById(R.id.btn_delete_pic).getVisibility());
        PhotoViewAcitiviy info = open(0, "info", "a");
        assertEquals(View.GONE, info.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.btn_delete_pic).getVisibility());

        // Trace: start at index 1 of a, b, c gives "2/3". Cancel keeps it. Confirming removes the
        // current "b", leaving a and c with the second one shown, so "2/2".
        PhotoViewAcitiviy a = open(1, null, "a", "b", "c");
        assertEquals("2/3", indicator(a));
        a.findViewById(R.id.btn_delete_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("2/3", indicator(a));
        deleteConfirmed(a);
        assertEquals("2/2", indicator(a));
        // Back finishes with RESULT_OK and lists the deleted urls under "mDeletedList", here only
        // "b".
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Collections.singletonList("b"), shadowOf(a).getResultIntent().getStringArrayListExtra("mDeletedList"));

        // Deleting the only image finishes the screen at once and still reports that url as
        // deleted.
        a = open(0, null, "a");
        deleteConfirmed(a);
        assertTrue(a.isFinishing());
        assertEquals(Collections.singletonList("a"), shadowOf(a).getResultIntent().getStringArrayListExtra("mDeletedList"));
    }

    @Test
    public void aDeletionOutlivesRecreation() {
        PhotoViewAcitiviy a = open(1, null, "a", "b", "c");
        deleteConfirmed(a);
        // The launch intent still lists three urls, so "2/2" and the deleted "b" after recreation
        // show that the remaining list and the deleted list are carried across it.
        a = (PhotoViewAcitiviy) controller(a).recreate().get();
        assertEquals("2/2", indicator(a));
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(Collections.singletonList("b"), shadowOf(a).getResultIntent().getStringArrayListExtra("mDeletedList"));
    }
}
