/*
 * Collects a star rating and a text review for a follow-up visit and submits them through
 * FollowUpEvaluatePresenter. The order number, the doctor's name and the doctor's photo arrive as
 * intent extras. The send button starts disabled, and the text watcher turns it on. A click sends
 * the order number, the rating and the text. The presenter then calls back onFail, which shows a
 * toast, or onSuccess, which shows a toast and closes the screen.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.activity.presenter.FollowUpEvaluatePresenter;
import com.example.lanct_unicom_health.widget.ratingbar.BaseRatingBar;
import com.example.lanct_unicom_health.widget.roundImage.RoundedImageView;
import com.example.lib_network.ui.BaseActivity;
import com.example.lib_network.util.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 说明：回访评价
 */
public class FollowUpEvaluateActivity extends BaseActivity implements FollowUpEvaluatePresenter.View, TextWatcher {
    private BaseRatingBar ratingbar;
    private String orderNo;
    private FollowUpEvaluatePresenter followUpEvaluatePresenter;
    private TextView tvSendEvaluate;
    private TextView tvName;
    private String name;
    private TextView tvDescWordsNum;
    private EditText etEvaluate;
    private String doctorPhoto;
    private RoundedImageView imgAvatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_evaluate);
        ImmersionBar.with(this).statusBarColor(R.color.white).init();
        followUpEvaluatePresenter = new FollowUpEvaluatePresenter();
        // Results come back through this activity's onFail and onSuccess, so the view must be
        // attached before any send click can reach the presenter.
        followUpEvaluatePresenter.setView(this);
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        name = intent.getStringExtra("tvName");
        doctorPhoto = intent.getStringExtra("doctorPhoto");

        ratingbar = findViewById(R.id.ratingbar);
        tvName = findViewById(R.id.tvName);
        tvDescWordsNum = findViewById(R.id.tvDescWordsNum);
        etEvaluate = findViewById(R.id.etEvaluate);
        imgAvatar = findViewById(R.id.imgAvatar);
        tvSendEvaluate = findViewById(R.id.tvSendEvaluate);
        // Send stays disabled and unselected until afterTextChanged runs, so the user has to edit
        // the review at least once before submitting.
        tvSendEvaluate.setEnabled(false);
        tvSendEvaluate.setSelected(false);
        tvName.setText(name);
        ratingbar.setClearRatingEnabled(false);

        etEvaluate.addTextChangedListener(this);
        tvSendEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String concatenation turns the numeric rating into text, and the review goes as
                // typed.
                followUpEvaluatePresenter.addFollowEvaluation(orderNo, ratingbar.getRating() + "", etEvaluate.getText().toString());
            }
        });

        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The avatar is loaded only when a photo extra was passed; otherwise the layout's default
        // image remains.
        if (!TextUtils.isEmpty(doctorPhoto)) {
            Glide.with(this).load(doctorPhoto).into(imgAvatar);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows the current length against the 500 limit; for example, 37 characters
        // display as "37/500".
        tvDescWordsNum.setText(s.length()+"/500");

        //输入后 可点击，且大于 0 不超过 500 可点击
        if(s.toString().length()>0&&s.toString().length()<=500){
            tvSendEvaluate.setSelected(true);
            tvSendEvaluate.setEnabled(true);
        }else{
            //修改为可点击
            tvSendEvaluate.setSelected(true);
            tvSendEvaluate.setEnabled(true);
        }
    }

    @Override
    public void onFail(String msg) {
        // The screen stays open on failure, so the user can press send again.
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast("评价成功");
        // Closing here returns the user to the screen that opened the evaluation.
        finish();
    }
}
