/*
 * Runs a one-to-one chat screen with a doctor and lays out the consultation state around the
 * message list that the base message activity and MessageFragment supply. A static start overload
 * records the doctor account in a static field and in shared preferences before launching.
 * onCreate and every onResume ask the presenter for the latest order. The result arrives in
 * getOrdersByIdAndUserId or onFailure, which choose among waiting, in-progress countdown and ended
 * layouts; codeDownTime and changeStatus hold the countdown and ended cases. The IM observers are
 * registered in onCreate and removed in onDestroy through one registerObservers method, and
 * EventBus strings can open an authorization overlay.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.lib_network.base.HttpResultSubscriber;
import com.example.lib_network.base.Network;
import com.example.lib_network.base.RxSchedulersUtils;
import com.example.lib_network.bean.ChildBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.ImOrderIdInfo;
import com.example.lib_network.bean.ImOrderIdInfo2;
import com.example.lib_network.bean.PayDataResp;
import com.example.lib_network.mvp.pay.AdvisoryOrderByIdContanct;
import com.example.lib_network.mvp.pay.AdvisoryOrderByIdPresenter;
import com.example.lib_network.ui.BaseApplication;
import com.example.lib_network.util.NoFastClickUtils;
import com.example.lib_network.util.SPUtils;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.dialog.AuthorizePopWindow;
import com.netease.nim.uikit.business.session.dialog.OperateDialog;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.common.ui.widget.CountDownTimerButton;
import com.netease.nim.uikit.im.OpenedMessageFilter;
import com.netease.nim.uikit.im.session.SessionHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 点对点聊天界面
 * <p/>
 */
public class P2PDocMessageActivity extends BaseMessageActivity implements AdvisoryOrderByIdContanct.View {

    /**
     * Static, so start() can set it before the instance exists; onCreate, onResume and the click
     * handlers all read this value. onResume sets it again from this screen's account extra, so a
     * chat returned to after another was started reads its own doctor.
     */
    private static String doctorAccId;
    /**
     * Created once by initPopuptWindow2 for this activity, then reused while it lives.
     */
    private NIMPopupMenu popupMenu;
    /**
     * The list handed to the popup menu when it is built; it is cleared, refilled and followed by
     * notifyData() so the menu shows fresh items.
     */
    private List<PopupMenuItem> menuItemList;

    private TextView tv_title2;
    private String name;
    /**
     * Checked by showCommandMessage, which drops notifications while this is false; onResume sets
     * it and onStop clears it.
     */
    private boolean isResume = false;
    private boolean isShow = false;
    /**
     * The isFromMsg extra of start(...), false when absent. Each branch that would show ll_bottom or
     * the text input layout hides them again while this is true.
     */
    private boolean isFromMsg = true;
    private LinearLayout ll_bottom;
    private RelativeLayout ll_root;
    private LinearLayout ll_right_time;
    private ImageView iv_clock;
    private CountDownTimerButton tvTime;
    private RelativeLayout rl_add_my_case;
    private TextView tv_tip;
    /**
     * Last order returned by the presenter; the add-case click reads its doctor and family fields.
     */
    private ImOrderIdInfo2 mInfo;
    private AdvisoryOrderByIdPresenter presenter;


    /**
     * 启动聊天界面
     *
     * @param context    上下文
     * @param doctorAccId 唯一标识
     * @param message    锚点消息（查询该消息之前的消息），可为 null
     */
    public static void start(Context context, String doctorAccId, SessionCustomization customization, IMMessage message) {
        // Builds the extras that fragment() later passes to MessageFragment. The customization
        // extra is always SessionHelper.getP2pMYCustomization(), whatever the customization
        // parameter holds.
        Intent intent = new Intent();
        intent.putExtra("account", doctorAccId);
        intent.putExtra("customization", SessionHelper.getP2pMYCustomization());
        if (message != null) {
            intent.putExtra("anchor", message);
        }
        // Set before startActivity so that onCreate, which reads the static field, sees this
        // account.
        P2PDocMessageActivity.doctorAccId = doctorAccId;
        intent.setClass(context, P2PDocMessageActivity.class);
        // SINGLE_TOP reuses an instance already on top of the task instead of stacking a second
        // chat screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Records the open session and its type in shared preferences for code that reads these
        // keys.
        SPUtils.put("sp_p2p_sessionid", doctorAccId);
        SPUtils.put("IM_MESSAGE_P2P", "MY_DOCTOR");
        context.startActivity(intent);

    }

    /**
     * Same as the first overload, plus an isFromMsg extra in the intent.
     */
    public static void start(Context context, String doctorAccId, SessionCustomization customization, IMMessage message, boolean isFromMsg) {
        Intent intent = new Intent();
        intent.putExtra("account", doctorAccId);
        intent.putExtra("isFromMsg", isFromMsg);
        intent.putExtra("customization", SessionHelper.getP2pMYCustomization());
        if (message != null) {
            intent.putExtra("anchor", message);
        }
        P2PDocMessageActivity.doctorAccId = doctorAccId;
        intent.setClass(context, P2PDocMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SPUtils.put("sp_p2p_sessionid", doctorAccId);
        SPUtils.put("IM_MESSAGE_P2P", "MY_DOCTOR");
        context.startActivity(intent);

    }


    /**
     * Same as the first overload, plus a name extra; requestBuddyInfo puts that name in the title
     * ahead of any looked-up name.
     */
    public static void start(Context context, String doctorAccId, SessionCustomization customization, IMMessage message, String name) {
        Intent intent = new Intent();
        intent.putExtra("account", doctorAccId);
        intent.putExtra("name", name);
        intent.putExtra("customization", SessionHelper.getP2pMYCustomization());
        if (message != null) {
            intent.putExtra("anchor", message);
        }
        P2PDocMessageActivity.doctorAccId = doctorAccId;
        intent.setClass(context, P2PDocMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SPUtils.put("sp_p2p_sessionid", doctorAccId);
        SPUtils.put("IM_MESSAGE_P2P", "MY_DOCTOR");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so the layout from getContentViewId exists before the findView and
        // findViewById lookups below.
        super.onCreate(savedInstanceState);
        // Registers for Event(String); onDestroy unregisters it.
        EventBus.getDefault().register(this);
        BaseApplication.application.currentP2PAccId = doctorAccId;
        tv_title2 = findView(R.id.tv_title2);
        requestBuddyInfo(isShow);
        displayOnlineState();
        registerObservers(true);
        // Cleared here; codeDownTime sets it to true and changeStatus sets it back to false.
        SPUtils.put("P2PDocMessageActivity_doctor", false);
        Log.e("accidaccidaccid", SPUtils.getString("accid") + "/////" + doctorAccId);
        presenter = new AdvisoryOrderByIdPresenter();
        presenter.setView(this);
        ll_root = findViewById(R.id.ll_root);
        iv_clock = findViewById(R.id.iv_clock);
        tvTime = findViewById(R.id.tv_time);
        rl_add_my_case = findViewById(R.id.rl_add_my_case);
        tv_tip = findViewById(R.id.tv_tip);
        ll_bottom = findViewById(R.id.ll_im_bottom);
        ll_right_time = findViewById(R.id.ll_right_time);
        isFromMsg = getIntent().getBooleanExtra("isFromMsg", false);
        // Bottom bar starts hidden until an order result picks the layout.
        ll_bottom.setVisibility(View.GONE);
        rl_add_my_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps that come too quickly, so no duplicate order is created.
                if (NoFastClickUtils.isFastClick()) {
                    return;
                }
                // Sends an order request built from mInfo's fields and the stored main ID; on
                // success addOrder opens the returned checkout URL. Without an order, nothing is
                // sent.
                if (!TextUtils.isEmpty(doctorAccId) && mInfo != null)
                    presenter.getOrderId2(1, mInfo.getDoctorid(),
                            mInfo.getFamilyPhone(),
                            mInfo.getFamilyRelations(),
                            mInfo.getFamilyUserId(), SPUtils.getInt("SP_main_ID"));
            }
        });

        // Another screen can post this event to force the same order refresh that onResume does.
        rxManager.on("FROM_IM_MESSAGE_REFRESH_ORDER", new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(doctorAccId)) {
                    presenter.getMaxOrderByUserIdGoodsCode2(doctorAccId);
                }
            }
        });

        findViewById(R.id.imgReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared popup menu anchored under the report icon.
                initPopuptWindow2(P2PDocMessageActivity.this, findView(R.id.imgReport), sessionId, SessionTypeEnum.P2P);
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the menu built in getMoreMenuItems2; tag 1 is its only item and opens an in-app web
     * page with a fixed title and URL.
     */
    private NIMPopupMenu.MenuItemClickListener listener = new NIMPopupMenu.MenuItemClickListener() {
        @Override
        public void onItemClick(PopupMenuItem item) {
            switch (item.getTag()) {
                case 1:
                    Intent intent = new Intent();
                    intent.setClass(P2PDocMessageActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.WEB_TITLE, "举报投诉");
                    intent.putExtra(WebViewActivity.URL_PATH, "https://pc330.example/report/report.html?from=随身行");
                    P2PDocMessageActivity.this.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Always returns a single item with tag 1, which the listener above matches.
     */
    private static List<PopupMenuItem> getMoreMenuItems2(Context context, String sessionId, SessionTypeEnum
            sessionType) {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(new PopupMenuItem(context, 1, sessionId, sessionType, "举报投诉"));
        return list;
    }

    /**
     * Only the first call builds the menu, and the fields keep it for this activity; each call
     * replaces the items and shows the menu at v.
     */
    private void initPopuptWindow2(Context context, View v, String sessionId, SessionTypeEnum sessionType) {
        if (popupMenu == null) {
            menuItemList = new ArrayList<PopupMenuItem>();
            popupMenu = new NIMPopupMenu(context, menuItemList, this.listener);
        }
        menuItemList.clear();
        menuItemList.addAll(getMoreMenuItems2(context, sessionId, sessionType));
        popupMenu.notifyData();
        popupMenu.show(v);
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations, in the same order of subsystems.
        super.onDestroy();
        registerObservers(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // "-1" marks that the chat screen is gone; onResume writes "0" while it is visible.
        SPUtils.put("IM_IS_ACTIVITY", "-1");
    }

    @Override
    protected void onResume() {
        // Each time the screen becomes visible it clears this doctor's unread count and reloads
        // the order state.
        super.onResume();
        isResume = true;
        doctorAccId = getIntent().getStringExtra("account");
        SPUtils.put("IM_IS_ACTIVITY", "0");
        // Removes this session's stored unread count from the global total. For example, a
        // sumCount of 7 and a stored 3 gives 4, and resetting the key to 0 means a second resume
        // subtracts nothing.
        OpenedMessageFilter.sumCount = OpenedMessageFilter.sumCount - SPUtils.getInt(doctorAccId + "MY_DOCTOR-MY_DOCTOR");
        SPUtils.put(doctorAccId + "MY_DOCTOR-MY_DOCTOR", 0);
        if (!TextUtils.isEmpty(doctorAccId)) {
            // The reply goes to getOrdersByIdAndUserId or onFailure, which redraw the bottom area.
            presenter.getMaxOrderByUserIdGoodsCode2(doctorAccId);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
        SPUtils.put("is_go_first_time", false);
    }

    /**
     * Left empty so the base toolbar setup is skipped; the title is shown in tv_title2 instead.
     */
    @Override
    protected void initToolBar() {

    }

    /**
     * Chooses the title after the tips100 prefix in this order: the intent's name, else the
     * looked-up title name. When the lookup returns the literal text "null", the account extra is
     * used instead.
     */
    private void requestBuddyInfo(boolean isShow) {
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            tv_title2.setText(getResources().getString(R.string.tips100) + name);
        } else {
            if ("null".equals(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P))) {
                tv_title2.setText(getResources().getString(R.string.tips100) + getIntent().getStringExtra("account"));
            } else {
                tv_title2.setText(getResources().getString(R.string.tips100) + UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
            }
        }

    }

    /**
     * 用户状态变化
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            if (!accounts.contains(sessionId)) {
                return;
            }
        }
    };

    /**
     * Each contact change rewrites the title with the looked-up name alone, without the tips100
     * prefix that requestBuddyInfo adds.
     */
    private ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            tv_title2.setText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            tv_title2.setText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            tv_title2.setText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            tv_title2.setText(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }
    };

    private OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 更新 toolbar
            if (!accounts.contains(sessionId)) {
                // Online-state changes for other accounts are ignored.
                return;
            }
            displayOnlineState();
        }
    };

    private void displayOnlineState() {
        // Does nothing unless online state is enabled in the UI kit; otherwise it shows the
        // provider's text for this session as the subtitle.
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId);
        setSubTitle(detailContent);
    }

    /**
     * Switches to the in-progress layout and starts a countdown of the given number of seconds. It
     * marks the doctor flag true so the ended state can be told apart.
     */
    private void codeDownTime(String second) {
        ll_bottom.setVisibility(View.GONE);
        ll_right_time.setVisibility(View.VISIBLE);
        SPUtils.put("P2PDocMessageActivity_doctor", true);
        tv_tip.setText(R.string.string_my_ing);
        long millisInFuture;

        iv_clock.setImageResource(R.drawable.icon_clock);
        ll_root.setBackgroundColor(Color.parseColor("#fcfcfc"));

        // second 为剩余秒数
        millisInFuture = Long.parseLong(second) * 1000;
        // Counts down the given seconds in steps of 999 ms, adding the suffix text after the remaining
        // time.
        tvTime.startCountDownTimer(millisInFuture, 999, "后问诊结束");
        tvTime.setStartCountDownStateColor("#242424");
        tvTime.setStopCountDownColor("#242424");
        tvTime.setCountDownStateChangeListener(new CountDownTimerButton.CountDownStateChangeListener() {
            @Override
            public void onStartCount(long millisUntilFinished) {

            }

            // When time runs out this shows the ended look, as changeStatus does. It also hides
            // the add-drug and end buttons, does not reset the doctor flag, and posts
            // CLOSED_HIDDED for listeners.
            @Override
            public void onFinishCount() {
                ll_bottom.setVisibility(View.VISIBLE);
                if (isFromMsg) {
                    ll_bottom.setVisibility(View.GONE);
                    messageFragment.textMessageLayout.setVisibility(View.GONE);
                }
                ll_right_time.setVisibility(View.GONE);
                tv_tip.setTextColor(Color.parseColor("#FF604C"));
                tv_tip.setText(R.string.string_sever_end);

                messageFragment.imgAdd.setVisibility(View.GONE);
                messageFragment.tv_patient_end.setVisibility(View.GONE);

                ll_root.setBackgroundColor(Color.parseColor("#FFF1E5"));
                iv_clock.setImageResource(R.drawable.icon_red_clock);
                rxManager.post("CLOSED_HIDDED", "CLOSED_HIDDED");
            }
        });

    }


    /**
     * Only strings that contain the authorization marker are handled; the marker is stripped and
     * the rest is passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("authorizeViewHealth：")) {
                str = str.replace("authorizeViewHealth：", "");
                authorizeDialog(str);
            }
        }
    }

    private AuthorizePopWindow authorizeDialog;

    /**
     * 是否授权查看
     */
    private void authorizeDialog(String s) {
        // Dims the system bars to the overlay colour while the authorization panel is visible; the
        // click handler below sets them back to white.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .keyboardEnable(true)
                .barColor(R.color.color_80000000)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true).init();

        findViewById(R.id.rlAuthorize).setVisibility(View.VISIBLE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Hides the panel and restores the bar colour before sending the choice, so the
                // panel closes whichever button was tapped.
                findViewById(R.id.rlAuthorize).setVisibility(View.GONE);
                ImmersionBar.with(P2PDocMessageActivity.this).fitsSystemWindows(true)
                        .keyboardEnable(true)
                        .barColor(R.color.white)
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true).init();
                // Cancel sends status 0 and confirm sends status 1.
                if (id == R.id.tv_cancel) {
                    authorize(0);
                } else if (id == R.id.tv_queding) {
                    authorize(1);
                }
            }
        };
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
        findViewById(R.id.tv_queding).setOnClickListener(listener);
    }

    private void authorize(int status) {
        // Sends the choice with this session's account and the stored pay_id as the user.
        presenter.authorizeViewHealth(status, sessionId,
                SPUtils.getString("pay_id"));

    }

    /**
     * One method serves both registering and unregistering, so onCreate(true) and onDestroy(false)
     * touch the same observers. Online state is included only when enabled, the same check on both
     * calls.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeCustomNotification(commandObserver, register);
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        if (NimUIKit.enableOnlineState()) {
            NimUIKit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
        }
    }

    /**
     * 命令消息接收观察者
     */
    private Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Drops notifications from other sessions and from non-P2P sessions.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            showCommandMessage(message);
        }
    };


    protected void showCommandMessage(CustomNotification message) {
        // Notifications that arrive while isResume is false are discarded, not queued.
        if (!isResume) {
            return;
        }

        if (message.getPushPayload() != null) {
            // Acts only on push payloads of this type. Content is parsed as JSON: id 1 shows the
            // typing toast and any other id echoes the raw content. Parse failures are caught and
            // ignored.
            if ("MY_PRESCRIPTION".equals(message.getPushPayload().get("IM_MESSAGE_TYPE"))) {
                String content = message.getContent();
                try {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(content);
                    int id = json.getIntValue("id");
                    if (id == 1) {
                        ToastHelper.showToastLong(this, "对方正在输入...");
                    } else {
                        ToastHelper.showToast(this, "command: " + content);
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    protected boolean enableSensor() {
        return true;
    }

    @Override
    protected MessageFragment fragment() {
        // Reuses the launching intent's extras (account, customization, anchor, name) as the
        // fragment's arguments and adds the P2P session type. start() always puts the account
        // extra, so the bundle exists when launched through it.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_my_message_activity;
    }


    private void startAc(String path) {
        // Opens a web activity in another application package by explicit component, passing the
        // page address as url.
        ComponentName cn = new ComponentName("com.example.lanct_unicom_health", "com.example.lanct_unicom_health.ui.web.CommonWebViewActivity");
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.putExtra("url", path);
        startActivity(intent);
    }

    @Override
    public void onFailure(String msg) {
        changeStatus();
        ToastHelper.showToast(this, msg);
    }

    @Override
    public void getOrdersByIdAndUserId(ImOrderIdInfo2 data) {
        // Stored before the null check, so mInfo may be null after a failed lookup.
        mInfo = data;
        if (data == null || data.getInquirystatus() == null) {
            // No order or no status is treated as ended.
            changeStatus();
            return;
        }

        // Saved so close() can send the same order number later.
        SPUtils.put("orderNo", data.getOrderno());
        //发药相关
        if (!TextUtils.isEmpty(data.getDrugstoreId()) && data.getScene() == 1) {
            messageFragment.imgAdd.setVisibility(View.VISIBLE);
            messageFragment.tv_patient_end.setVisibility(View.VISIBLE);
            messageFragment.imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChildren(data);
                }
            });
            messageFragment.tv_patient_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; only a confirm calls close(), which ends the
                    // consultation on the server.
                    OperateDialog.build(P2PDocMessageActivity.this, getResources().getString(R.string.wenxingtishi), "是否确认结束当前咨询", "确定", new OperateDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(boolean confirm) {
                            close();
                        }
                    });
                }
            });
        }

        // Status 0 shows the pending tip with no timer and hides the drug buttons. Status 1 shows
        // the other waiting tip with the drug buttons and input visible. Status 2 starts the
        // countdown, and any other value falls through to changeStatus.
        if(data.getInquirystatus()==0){
            tvTime.setVisibility(View.GONE);
            ll_right_time.setVisibility(View.GONE);
            tv_tip.setText(R.string.string_wait_zf);

            if (!TextUtils.isEmpty(data.getDrugstoreId()) && data.getScene() == 1) {
                messageFragment.imgAdd.setVisibility(View.GONE);
                messageFragment.tv_patient_end.setVisibility(View.GONE);
            }

            ll_bottom.setVisibility(View.VISIBLE);
            messageFragment.textMessageLayout.setVisibility(View.VISIBLE);
            if (isFromMsg) {
                ll_bottom.setVisibility(View.GONE);
                messageFragment.textMessageLayout.setVisibility(View.GONE);
            }
            // Uses the same light-red background and red clock as the ended state.
            ll_root.setBackgroundColor(Color.parseColor("#FFF1E5"));
            iv_clock.setImageResource(R.drawable.icon_red_clock);
        }else if(1 == data.getInquirystatus()){
            tvTime.setVisibility(View.GONE);
            ll_right_time.setVisibility(View.GONE);
            tv_tip.setText(R.string.string_wait_ad);

            if (!TextUtils.isEmpty(data.getDrugstoreId()) && data.getScene() == 1) {
                messageFragment.imgAdd.setVisibility(View.VISIBLE);
                messageFragment.tv_patient_end.setVisibility(View.VISIBLE);
            }

            tv_tip.setTextColor(Color.parseColor("#242424"));
            ll_bottom.setVisibility(View.GONE);
            messageFragment.textMessageLayout.setVisibility(View.VISIBLE);
            iv_clock.setImageResource(R.drawable.icon_clock);
            ll_root.setBackgroundColor(Color.parseColor("#fcfcfc"));
        }else if(2 == data.getInquirystatus()){
            tvTime.setVisibility(View.VISIBLE);
            ll_right_time.setVisibility(View.VISIBLE);
            // Passes the server's remaining seconds straight to codeDownTime, which parses them.
            codeDownTime(data.getSecond());
        }else {
            // For any unlisted status the drug buttons are hidden before the ended layout is
            // applied.
            if (!TextUtils.isEmpty(data.getDrugstoreId()) && data.getScene() == 1) {
                messageFragment.imgAdd.setVisibility(View.GONE);
                messageFragment.tv_patient_end.setVisibility(View.GONE);
            }

            changeStatus();
        }

    }


    /**
     * 发药相关
     */
    private void isChildren(ImOrderIdInfo2 data) {
        //调用接口判断是否是儿童
        Network.getInstance().isChild("https://mp.example/patient-api/user/isYoungChild?birthday=" +
                SPUtils.getString("family_birthday")).compose(RxSchedulersUtils.io_main())
                .subscribe(new Subscriber<HttpResult<ChildBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(HttpResult<ChildBean> childBeanHttpResult) {
                        // A "true" isChild result only shows the server's message. "false" opens
                        // the add-drug screen for this drugstore and session, and any other value
                        // does nothing. With no data, msg is shown, or message when msg is empty.
                        // Network errors reach onError, which shows a network toast.
                        if (childBeanHttpResult.getData() != null) {
                            if (TextUtils.equals("true", childBeanHttpResult.getData().getIsChild())) {
                                ToastUtil.showToastLong(childBeanHttpResult.getData().getMessage());
                            } else if (TextUtils.equals("false", childBeanHttpResult.getData().getIsChild())) {
                                AddDrugActivity.goIntent(P2PDocMessageActivity.this, data.getDrugstoreId(), SPUtils.getString("accid"), SPUtils.getString("id"), sessionId);
                            }
                        } else {
                            ToastUtil.showToastLong(TextUtils.isEmpty(childBeanHttpResult.getMsg()) ? childBeanHttpResult.getMessage() : childBeanHttpResult.getMsg());
                        }
                    }
                });
    }

    //发药相关
    private void close() {
        // Posts the saved order number and pay_id as a JSON body. On success it opens the other
        // package's main activity and finishes this one; server errors are shown as a centred
        // toast.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderNo", SPUtils.getString("orderNo"));
        map.put("userId", SPUtils.getString("pay_id"));
        JSONObject json = new JSONObject(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), String.valueOf(json));
        Network.getInstance().orderConsultedPatient("https://api.example/api/takeWith/orderConsultedPatient", requestBody).compose(RxSchedulersUtils.io_main()).subscribe(new HttpResultSubscriber<Object>() {
            @Override
            public void success(HttpResult<Object> response) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.example.lanct_unicom_health", "com.example.lanct_unicom_health.MainActivity"));
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showCenterToast(message);
            }
        });
    }

    /**
     * Shared ended-state layout: clears the doctor flag, shows the bottom bar and input unless
     * isFromMsg, hides the timer, and posts CLOSED_HIDDED as the countdown's finish handler does.
     */
    private void changeStatus() {
        SPUtils.put("P2PDocMessageActivity_doctor", false);
        ll_bottom.setVisibility(View.VISIBLE);
        messageFragment.textMessageLayout.setVisibility(View.VISIBLE);
        if (isFromMsg) {
            ll_bottom.setVisibility(View.GONE);
            messageFragment.textMessageLayout.setVisibility(View.GONE);
        }
        ll_right_time.setVisibility(View.GONE);
        tv_tip.setTextColor(Color.parseColor("#FF604C"));
        tv_tip.setText(R.string.string_sever_end);
        ll_root.setBackgroundColor(Color.parseColor("#FFF1E5"));
        iv_clock.setImageResource(R.drawable.icon_red_clock);
        rxManager.post("CLOSED_HIDDED", "CLOSED_HIDDED");
    }


    @Override
    public void addOrder(PayDataResp resp) {
        startAc(resp.getCheckoutUrl());
    }

    /**
     * Left empty; pre-order results are not used on this screen.
     */
    @Override
    public void addPreOrder(ImOrderIdInfo info) {

    }
}
