/*
 * Stand-in for the NIM UIKit's NIMPopupMenu: a drop-down list of the titles of its items, read anew
 * from the same list by notifyData; a tap closes it and reports the item.
 */
package com.netease.nim.uikit.common.ui.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class NIMPopupMenu {
    private final Context context;
    private final List<PopupMenuItem> items;
    private final MenuItemClickListener listener;
    private final LinearLayout list;
    private final PopupWindow window;

    public interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }

    public NIMPopupMenu(Context context, List<PopupMenuItem> items, MenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        notifyData();
    }

    public void notifyData() {
        list.removeAllViews();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (PopupMenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(Color.BLACK);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                window.dismiss();
                listener.onItemClick(item);
            });
            list.addView(row);
        }
    }

    public void show(android.view.View anchor) {
        window.showAsDropDown(anchor);
    }
}
