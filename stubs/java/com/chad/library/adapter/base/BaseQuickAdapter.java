/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served by a registry): binds
 * a list to rows of a layout through convert, shows an empty view while the list is empty, reports
 * item and child clicks and, with a load-more listener and view, shows a footer that asks for the
 * next page when it comes into view.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x10000555, LOAD_MORE_VIEW = 0x10000222;
    protected Context mContext;
    private final int layoutResId;
    private List<T> data;
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    private int loadStatus = LoadMoreView.STATUS_DEFAULT;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    /** The list itself that setNewData was given (a new one for null). */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Takes this list as the data and arms load-more again. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (loadMoreListener != null) {
            loadMoreEnabled = true;
            loadStatus = LoadMoreView.STATUS_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        // Every data change in this stub refreshes the whole list with notifyDataSetChanged, where
        // the library's addData notifies only the inserted range, so no row animates in here.
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> items) {
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(int position, Collection<? extends T> items) {
        data.addAll(position, items);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnabled = true;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loadStatus = LoadMoreView.STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    /** This page has come: the footer may ask for the next one. */
    public void loadMoreComplete() {
        setLoadStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** No more pages: the footer shows its end view, or goes when gone is true. */
    public void loadMoreEnd(boolean gone) {
        if (gone) loadMoreEnabled = false;
        setLoadStatus(LoadMoreView.STATUS_END);
    }

    /** The page failed: the footer shows its failed view, a tap on which asks again. */
    public void loadMoreFail() {
        setLoadStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadStatus(int status) {
        loadStatus = status;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // Without setLoadMoreView this stub has no footer at all, so load-more is never asked for;
        // the library starts with a default footer view, so a listener alone is enough there.
        return loadMoreListener != null && loadMoreView != null && loadMoreEnabled && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (data.isEmpty() && emptyView != null) return 1;
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (data.isEmpty() && emptyView != null) return EMPTY_VIEW;
        return position == data.size() ? LOAD_MORE_VIEW : getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The row layout of this view type. */
    protected int getItemLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Unlike the library, this stub sets no span lookup for a GridLayoutManager, so in a grid
        // the empty view and the footer take one cell, not the whole row.
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (this.recyclerView == null) this.recyclerView = recyclerView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == EMPTY_VIEW) {
            view = new FrameLayout(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            int layout = viewType == LOAD_MORE_VIEW ? loadMoreView.getLayoutId() : getItemLayoutId(viewType);
            view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType != EMPTY_VIEW && viewType != LOAD_MORE_VIEW) {
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == EMPTY_VIEW) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            if (frame.getChildAt(0) != emptyView) {
                frame.removeAllViews();
                if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                frame.addView(emptyView);
            }
        } else if (type == LOAD_MORE_VIEW) {
            if (loadStatus == LoadMoreView.STATUS_DEFAULT) {
                loadStatus = LoadMoreView.STATUS_LOADING;
                recyclerView.post(loadMoreListener::onLoadMoreRequested);
            }
            loadMoreView.convert(holder, loadStatus, v -> setLoadStatus(LoadMoreView.STATUS_DEFAULT));
        } else {
            convert(holder, data.get(position));
        }
    }

    void onChildClick(View view, int position) {
        if (onItemChildClickListener != null) onItemChildClickListener.onItemChildClick(this, view, position);
    }
}
