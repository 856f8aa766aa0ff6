/*
 * Shows a searchable, filterable list of articles with pull-to-refresh and paged load-more on a
 * BaseQuickAdapter. Each row can be liked, shared, or opened in WebViewActivity. A keystroke, a
 * swipe or a filter choice restarts from page 1 through prefetchDataFromNet. That method posts a
 * JSON body through the network layer, and its callbacks stop the progress indicators and mark a
 * failed load-more. Sharing goes through a bottom dialog created on first use and then
 * WeChatShareManager, using the fields captured from the last tapped row. The screen also listens
 * on EventBus for the "AddShareNum" string.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.adapter.XingLinHuiCuiAdapter;
import com.example.lanct_unicom_health.bean.XinLinHuiCuiWenZhangBean;
import com.example.lanct_unicom_health.dialog.ShareBottomDialog;
import com.example.lanct_unicom_health.ui.dialog.ShaiXuanPopupWindow;
import com.example.lanct_unicom_health.util.WeChatShareManager;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.SignDetailBean;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.netease.nim.uikit.business.session.activity.WebViewActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The activity is its own refresh, load-more, click and filter-popup listener, so all of those
 * callbacks arrive in the methods below.
 */
public class HleathTeachingActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ShaiXuanPopupWindow.WenZhangShaiXuanItemClickListener {


    private SwipeRefreshLayout swipeRefreshLayout;

    private XingLinHuiCuiAdapter xingLinHuiCuiAdapter;

    /**
     * The next page to request is reset to 1 on refresh and incremented in setData.
     */
    private int mNextRequestPage = 1;
    private int pageSize=10;
    private EditText editText;
    private View shaixuanrongqi;
    private ShaiXuanPopupWindow shaiXuanPopupWindow;
    private RecyclerView recyclerView;
    /**
     * This Handler is created on the main thread and re-enables a tapped row after the 500 ms
     * click block.
     */
    private Handler mHandler=new Handler();
    private ImageView shaixuan_img;
    private TextView shaixuan_tv;
    /**
     * Holds the filter chosen in the popup; it is 0 until the user picks one. Ids 1 and 2 get a
     * different header style from the others.
     */
    private int wenZhangShaiXuanId;
    private Bitmap bitmap;
    private ShareBottomDialog shareBottomDialog;
    /**
     * The share fields are overwritten from whichever row's child view was tapped last, so the
     * share actions always act on that row.
     */
    private String shareImage;
    private String articleUrl;
    private String shareTitle;
    private String wechatArticleUrl;
    private String shareArticleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hleath_teaching);
        // The registration lets onEvent receive String messages on the main thread.
        EventBus.getDefault().register(this);


        swipeRefreshLayout=findViewById(R.id.srl);
        recyclerView=findViewById(R.id.rv);
        swipeRefreshLayout.setOnRefreshListener(this);
        editText=findViewById(R.id.et_shuru);
        shaixuanrongqi=findViewById(R.id.shaixuanrongqi);
        shaixuan_img=findViewById(R.id.shaixuan_img);
        shaixuan_tv=findViewById(R.id.shaixuan_tv);
        // The text watcher installed here calls prefetchDataFromNet, which uses the adapter
        // created in processLogic, so both must run before any input arrives.
        setLisenter();

        processLogic();
    }

    protected void processLogic() {
        // The adapter starts with no rows; they arrive later through setNewData or addData.
        xingLinHuiCuiAdapter = new XingLinHuiCuiAdapter(R.layout.xinlinhuicui_item, null);
        // Load-more is bound to this RecyclerView, so onLoadMoreRequested fires when the user
        // scrolls to the footer.
        xingLinHuiCuiAdapter.setOnLoadMoreListener(this,recyclerView);
        // The custom footer supplies one layout that holds three state views for loading, failed
        // and ended.
        xingLinHuiCuiAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.quick_view_load_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });
        // Before branching on which child was tapped, every tap first copies the row's id,
        // position, cover, share URL and title into the share fields.
        xingLinHuiCuiAdapter.setOnItemChildClickListener((adapter, view, pos) -> {
            XinLinHuiCuiWenZhangBean.ArticlesBean bean = (XinLinHuiCuiWenZhangBean.ArticlesBean) adapter.getItem(pos);
            shareArticleId=bean.getId()+"";
            sharePos=pos;
            shareImage = bean.getCoverUrl();
            wechatArticleUrl = bean.getShareUrl();
            articleUrl = bean.getShareUrl();
            Log.e("articleUrl","articleUrl="+articleUrl);
            shareTitle = bean.getCnTitle();
            switch (view.getId()) {
                case R.id.dianzanrongqi:
                    // A like is sent only for an article not yet liked, so tapping an already
                    // liked row does nothing.
                    if(!bean.isLike()){
                        praiseArticle();
                    }
                    break;
                case R.id.fenxiang_rongqi:
                    showShare();
                    break;
                default:
                    // 短暂屏蔽重复点击
                    view.findViewById(R.id.item_ll_xinlin).setClickable(false);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.findViewById(R.id.item_ll_xinlin).setClickable(true);
                        }
                    },500);
                    // The article opens in WebViewActivity, with articleUrl passed under URL_PATH.
                    Intent intent = new Intent();
                    intent.putExtra(WebViewActivity.URL_PATH, articleUrl);
                    intent.setClass(HleathTeachingActivity.this, WebViewActivity.class);
                    startActivity(intent);
                    break;

            }
        });
        recyclerView.setAdapter(xingLinHuiCuiAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff00CECC"));
        // The spinner is turned on by hand because this first load does not come from a swipe. The
        // success and error callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        prefetchDataFromNet(true);

    }

    private void setLisenter() {
        swipeRefreshLayout.setOnRefreshListener(this);
        shaixuanrongqi.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts from page 1, so every keystroke sends a new request.
                prefetchDataFromNet(true);
            }
        });
    }

    private void showShare() {
        // The dialog is built once and reused. Its listener dismisses it first, then sends
        // position 0 to the mini-program share and position 1 to the friend share.
        if (shareBottomDialog == null) {
            shareBottomDialog = new ShareBottomDialog(this);
            shareBottomDialog.setOnMenuClickListener(new ShareBottomDialog.OnMenuClickListener() {
                @Override
                public void onMenuClick(int position) {
                    shareBottomDialog.dismiss();
                    switch (position) {
                        case 0:
                            //小程序分享
                            weChatminiProgram();
                            break;
                        case 1:
                            weChatFriendShare();
                            break;
                    }
                }
            });
        }
        // show is skipped while the dialog is already visible.
        if (!shareBottomDialog.isShowing()) {
            shareBottomDialog.show();
        }
    }

    private void weChatFriendShare() {
        // Only a URL starting with "http" is shared, with the app logo as the thumbnail. Anything
        // else shows a toast and shares nothing.
        if (!TextUtils.isEmpty(wechatArticleUrl)&&wechatArticleUrl.startsWith("http")) {
            WeChatShareManager.getInstance().shareWebPage(wechatArticleUrl, shareTitle,
                    "", BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo));
        }else {
            Toast.makeText(this, "url不合法", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void weChatminiProgram() {
        // This is the same check as the friend share, but on articleUrl, with the launcher icon as
        // the thumbnail.
        if (TextUtils.isEmpty(articleUrl) || !articleUrl.startsWith("http")) {
            Toast.makeText(this, "url不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        WeChatShareManager.getInstance().shareWebPage(articleUrl, shareTitle,
                "", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    }

    private void prefetchDataFromNet(boolean isRefresh) {
        // A refresh resets to page 1 and turns load-more off, so the footer cannot request another
        // page while page 1 is loading.
        if (isRefresh) {
            mNextRequestPage = 1;
            xingLinHuiCuiAdapter.setEnableLoadMore(false);
        }
        String keyword = editText.getText().toString();
        HashMap<String,String> hashMap=new HashMap<>();
        if(!TextUtils.isEmpty(keyword)){
            hashMap.put("keyword",keyword);
        }

        if(wenZhangShaiXuanId==1){
            hashMap.put("sort","NEW");
        }else if(wenZhangShaiXuanId==2){
            hashMap.put("sort","HOT");
        }else if(wenZhangShaiXuanId==3){
            hashMap.put("type","COMMON");
        }else if(wenZhangShaiXuanId==4){
            hashMap.put("type","PAPER");
        }


        // The body carries the keyword, the filter and the page, sent as application/json.
        hashMap.put("pageNum",mNextRequestPage+"");
        hashMap.put("pageSize",pageSize+"");
        JSONObject json = new JSONObject(hashMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json.toString());

        // io_main runs the call off the main thread and delivers the callbacks on it, so the UI
        // updates below are allowed.
        Network.getInstance().getArticles("https://gateway.example/hospital/api/patient/article/list", requestBody)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<XinLinHuiCuiWenZhangBean>() {
                    @Override
                    public void success(HttpResult<XinLinHuiCuiWenZhangBean> result) {
                        // hideProgressDialog closes the dialog opened by a filter choice, and the
                        // swipe spinner is stopped only if it is running.
                        hideProgressDialog();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A full page may have more after it; a shorter one is the last.
                        List<XinLinHuiCuiWenZhangBean.ArticlesBean> articles = result.getData().getArticles();
                        setData(isRefresh, articles, articles != null && articles.size() >= pageSize);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressDialog();
                        ToastUtil.showToast("网络异常，请稍后重试");
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Only a load-more failure marks the footer as failed; a failed refresh
                        // leaves the current rows in place.
                        if(!isRefresh){
                            xingLinHuiCuiAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideProgressDialog();
                        ToastUtil.showToast(msg);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if(!isRefresh){
                            xingLinHuiCuiAdapter.loadMoreFail();
                        }
                    }
                });

    }
    /**
     * Holds the adapter position of the row whose child view was tapped last.
     */
    private int sharePos;

    private void setData(boolean isRefresh, List<XinLinHuiCuiWenZhangBean.ArticlesBean> articlesList, boolean hasMore) {
        // The page advances for every applied response, including an empty one; for example, a
        // refresh leaves it at 2.
        mNextRequestPage++;
        // empty is a flag, 1 when the list is null or empty and 0 otherwise, while count is the
        // real count.
        final int empty = articlesList == null || articlesList.size() == 0 ? 1 : 0 ;
        int count = articlesList != null ? articlesList.size() : 0 ;
        if (isRefresh) {
            // An empty refresh clears the rows and picks an empty view. That is the plain "暂无文章"
            // layout when the search box is empty, or a message quoting the keyword when it is
            // not.
            if (empty == 1) {
                xingLinHuiCuiAdapter.setNewData(null);
                if(TextUtils.isEmpty(editText.getText())){
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.zanwuhuanzhe_item, null);
                    TextView zanwuwhat = emptyView.findViewById(R.id.zanwuwhat);
                    zanwuwhat.setText("暂无文章");
                    xingLinHuiCuiAdapter.setEmptyView(emptyView);
                }else{
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.zanwuhuanzhesousuo_item, null);
                    TextView tips = emptyView.findViewById(R.id.tips);
                    tips.setText("未找到\""+editText.getText()+"\"相关文章");
                    xingLinHuiCuiAdapter.setEmptyView(emptyView);
                }
            } else {
                xingLinHuiCuiAdapter.setNewData(articlesList);
            }
        } else {
            // Load-more appends only pages that have at least one article.
            if (count > 0) {
                xingLinHuiCuiAdapter.addData(articlesList);
            }
        }
        // When hasMore is false, loadMoreEnd(true) ends loading with the end view hidden. Otherwise
        // loadMoreComplete marks this page done, so the footer can request again.
        if (!hasMore) {
            xingLinHuiCuiAdapter.loadMoreEnd(true);
        } else {
            xingLinHuiCuiAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        prefetchDataFromNet(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more waits one second, then requests with isRefresh false, so the page is not reset
        // and a failure marks the footer.
        new Handler().postDelayed(() -> prefetchDataFromNet(false),1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.shaixuanrongqi:
                // The popup is created once. While it is open, the filter icon is set to its
                // default image, and onPopDiamiss restores it.
                if (shaiXuanPopupWindow == null) {
                    shaiXuanPopupWindow = new ShaiXuanPopupWindow(this);
                    shaiXuanPopupWindow.setListener(this);
                }
                shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
                shaiXuanPopupWindow.showAsDropDown(shaixuanrongqi);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only the "AddShareNum" message is handled; other strings are ignored.
        if(TextUtils.equals(msg,"AddShareNum")){
            addShareNumb();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void addShareNumb() {
        // The last shared row is counted on the server, then shown with one more share.
        XinLinHuiCuiWenZhangBean.ArticlesBean bean = xingLinHuiCuiAdapter.getItem(sharePos);
        Network.getInstance().shares("https://gateway.example/hospital/api/patient/article/shares/" + shareArticleId)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void success(HttpResult<Object> result) {
                        bean.setShares(bean.getShares() + 1);
                        xingLinHuiCuiAdapter.notifyItemChanged(sharePos);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    private void praiseArticle() {
        // The tapped row is liked on the server, then shown liked with one more like.
        XinLinHuiCuiWenZhangBean.ArticlesBean bean = xingLinHuiCuiAdapter.getItem(sharePos);
        Network.getInstance().likes("https://gateway.example/hospital/api/patient/article/likes/" + shareArticleId)
                .compose(RxSchedulersUtils.io_main())
                .subscribe(new HttpResultSubscriber<Object>() {
                    @Override
                    public void success(HttpResult<Object> result) {
                        bean.setLike(true);
                        bean.setLikes(bean.getLikes() + 1);
                        xingLinHuiCuiAdapter.notifyItemChanged(sharePos);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    @Override
    public void onShaiXuanItemClick(int id) {
        // The chosen filter is stored and the header restyled, with teal text and the default icon
        // for ids 1 and 2 and dark text with the filter icon otherwise. A progress dialog then
        // covers the reload from page 1.
        this.wenZhangShaiXuanId=id;
        if(id==1||id==2){
            shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
            shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));

        }else{
            shaixuan_tv.setTextColor(Color.parseColor("#242424"));
            shaixuan_img.setImageResource(R.drawable.wenzhangshaixuan_icon);
        }
        showProgressDialog();
        prefetchDataFromNet(true);
    }

    @Override
    public void onPopDiamiss() {
        // On dismiss the header is restored to match the stored filter, undoing the icon reset
        // made when the popup opened.
        if(wenZhangShaiXuanId==1||wenZhangShaiXuanId==2){
            shaixuan_img.setImageResource(R.drawable.icon_articlelist_screen_nor);
            shaixuan_tv.setTextColor(Color.parseColor("#00CECC"));

        }else{
            shaixuan_tv.setTextColor(Color.parseColor("#242424"));
            shaixuan_img.setImageResource(R.drawable.wenzhangshaixuan_icon);
        }
    }

}
