/*
 * Bottom sheet showing a two-column grid of WeChat share targets above a cancel button. The
 * constructor calls the overridden setContentView, which inflates the layout and then builds the
 * grid and wires the cancel button from the window's decor view. A tapped grid item is passed on
 * by position to the registered menu listener, and cancel dismisses the sheet. Grid rows other
 * than the last are separated by a gap read from resources.
 */
package com.example.lanct_unicom_health.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.ShareAdapter;
import com.example.lanct_unicom_health.bean.ShareBean;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomDialog extends BottomSheetDialog implements View.OnClickListener {

    private Context context;
    private int spanCount = 2;
    private int rowGap;
    private int lastRowIndex;
    private RecyclerView recyclerView;
    private ShareAdapter shareAdapter;
    private OnMenuClickListener onMenuClickListener;

    public ShareBottomDialog(Context context) {
        super(context, R.style.CustomBottomSheetDialogTheme);
        this.context = context;
        // Must follow the context assignment, because the overridden setContentView builds the
        // grid and reads strings and dimensions through that field.
        setContentView(R.layout.fragment_share);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Searching the decor view covers the whole window, including the content just set.
        View decorView = getWindow().getDecorView();
        initWidget(decorView);
        setListener(decorView);
    }

    private void setListener(View decorView) {
        // The cancel view's id comes from the zxing library's resource class, and onClick compares
        // against the same id.
        decorView.findViewById(com.yzq.zxinglibrary.R.id.tv_cancel).setOnClickListener(this);
    }

    private void initWidget(View decorView) {
        rowGap = context.getResources().getDimensionPixelSize(R.dimen.share_row_gap);
        recyclerView = decorView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        List<ShareBean> list = new ArrayList<>();
        list.add(new ShareBean(context.getString(R.string.ssdk_wechat), R.drawable.icon_weixin));
        list.add(new ShareBean(context.getString(R.string.ssdk_wechat_alias), R.drawable.icon_friends));
        // Index of the first item in the last row; rows before it get a bottom gap
        lastRowIndex = (list.size() - 1) / spanCount * spanCount;
        shareAdapter = new ShareAdapter(R.layout.recyclerview_share_item, list);
        // Only positions below lastRowIndex get a bottom gap. With 2 items, 1 / 2 * 2 = 0, so the
        // single row gets no gap. With 3 items the index is 2, so item 2 sits alone in the last
        // row with no gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition < lastRowIndex) {
                    outRect.bottom = rowGap;
                }
            }
        });
        // A menu listener has to be set before any item is tapped, because the position is handed
        // to it unchecked.
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMenuClickListener.onMenuClick(position);
            }
        });
        recyclerView.setAdapter(shareAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so any other id is ignored.
        if (v.getId() == com.yzq.zxinglibrary.R.id.tv_cancel) {
            dismiss();
        }
    }
}
