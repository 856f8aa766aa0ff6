/*
 * The medicines on a patient's list: name, specification, price and count. With buttons shown, +
 * and − step the count, a count typed and confirmed sets it, and remove takes the row off, each
 * reported through OnClick; without them the rows only show the count.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lib_network.bean.DrugBean;
import com.netease.nim.uikit.R;

public class DrugAdapter extends BaseQuickAdapter<DrugBean, BaseViewHolder> {
    private OnClick onClick;
    private boolean showBtn = true;

    public interface OnClick {
        /** A count typed for the row at position. */
        void modifyDrug(DrugBean drugBean, int count, int position);

        void add(DrugBean drugBean);

        void delete(DrugBean drugBean);

        void removeDrug(DrugBean drugBean);
    }

    public DrugAdapter() {
        super(R.layout.item_drug);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugBean item) {
        helper.setText(R.id.tvDrugName, item.getMedicineName())
                .setText(R.id.tvSpecification, item.getSpecification())
                .setText(R.id.tvPrice, item.getPrice() == null ? "" : "¥" + item.getPrice())
                .setGone(R.id.tvAdd, showBtn).setGone(R.id.tvDelete, showBtn).setGone(R.id.tvRemove, showBtn);
        EditText etCount = helper.getView(R.id.etCount);
        etCount.setText(String.valueOf(item.getCount()));
        etCount.setEnabled(showBtn);
        etCount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE || onClick == null) return false;
            try {
                int n = Integer.parseInt(v.getText().toString().trim());
                if (n > 0 && n != item.getCount()) onClick.modifyDrug(item, n, helper.getAdapterPosition());
            } catch (NumberFormatException ignored) {
            }
            return false;
        });
        helper.getView(R.id.tvAdd).setOnClickListener(v -> {
            if (onClick != null) onClick.add(item);
        });
        helper.getView(R.id.tvDelete).setOnClickListener(v -> {
            if (onClick != null) onClick.delete(item);
        });
        helper.getView(R.id.tvRemove).setOnClickListener(v -> {
            if (onClick != null) onClick.removeDrug(item);
        });
    }
}
