/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at the index passed in the
 * intent. A "from" extra set to "net" hides the delete button, and set to "info" also hides the
 * page indicator. Deleting asks for confirmation, removes the current URL from the shared list and
 * records it. Every exit goes through onBackPressed, which returns the recorded URLs to the caller
 * as "mDeletedList". The adapter rebuilds its pages on each change so the pager always matches the
 * shrinking list.
 */
package com.example.lanct_unicom_health.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.ui.fragment.ImageDetailFragment;
import com.example.lanct_unicom_health.widget.ConfirmCancelAlertDialog;
import com.example.lanct_unicom_health.widget.HackyViewPager;
import com.example.lib_network.util.LocalManageUtil;
import com.gyf.immersionbar.ImmersionBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewAcitiviy extends FragmentActivity {

    /**
     * Intent keys callers use for the start index and the list of image URLs.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Bundle key that keeps the current page across activity recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    private int pagerPosition;

    private TextView indicator;

    private ArrayList<String> mDataList;

    private Button btn_back, btn_delete_pic;

    private String from;

    private Context mContext;

    /**
     * URLs removed in this session, in deletion order; returned to the caller on exit.
     */
    private ArrayList<String> mDeletedList = new ArrayList<>();

    /**
     * One handler serves both the back and delete buttons, switching on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_back:
                    // Back goes through onBackPressed so the deleted list is always set as the
                    // result.
                    PhotoViewAcitiviy.this.onBackPressed();
                    break;

                case R.id.btn_delete_pic:
                    ConfirmCancelAlertDialog confirmCancelAlertDialog = new ConfirmCancelAlertDialog(mContext) {
                        @Override
                        public void clickCallBack() {
                            // The URL is recorded before removal because remove() shifts later
                            // items down. For example, with [a,b,c] and page 1 showing, b is
                            // recorded, the list becomes [a,c], and after the rebuild page 1 shows
                            // c with indicator arguments 2 and 2.
                            if (mDataList.size() > 0) {
                                mDeletedList.add(mDataList.get(mPager.getCurrentItem()));
                                mDataList.remove(mPager.getCurrentItem());
                                mAdapter.notifyDataSetChanged();
                                if (mDataList.size() > 0) {
                                    String text = getString(R.string.viewpager_indicator, mPager.getCurrentItem() + 1, mPager.getAdapter().getCount());
                                    indicator.setText(text);
                                } else {
                                    // After the last image is deleted, the dialog is dismissed and
                                    // the screen closes, returning everything removed.
                                    this.cancel();
                                    PhotoViewAcitiviy.this.onBackPressed();
                                }
                            }
                        }
                    };
                    confirmCancelAlertDialog.show();
                    confirmCancelAlertDialog.setSureText(getResources().getString(R.string.sure));
                    confirmCancelAlertDialog.setInfoText(getResources().getString(R.string.delete_phone));
                    break;
            }
        }
    };

    /**
     * On API 21 and above this lets content draw behind the status bar with a stable layout;
     * onCreate calls it before super.onCreate.
     */
    protected void setSystemUIVisibility() {
        int systemUIVisibility = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            systemUIVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(systemUIVisibility);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSystemUIVisibility();
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.image_detail_pager);
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(true)
                .init();
        btn_back = findViewById(R.id.btn_back);
        btn_delete_pic = findViewById(R.id.btn_delete_pic);

        // Start page defaults to 0 when no index is passed; a saved state below overrides it.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mDataList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // After recreation the list left after deletions and the deleted URLs win over the intent.
        if (savedInstanceState != null) {
            mDataList = savedInstanceState.getStringArrayList(EXTRA_IMAGE_URLS);
            mDeletedList = savedInstanceState.getStringArrayList("mDeletedList");
        }
        from = getIntent().getStringExtra("from");
        // Visibility is set before the adapter exists, so every page built in getItem sees the
        // final state of the delete button.
        if (from != null && from.equals("net")) {
            btn_delete_pic.setVisibility(View.GONE);
        }
        if (from != null && from.equals("info")) {
            findViewById(R.id.indicator).setVisibility(View.GONE);
            btn_delete_pic.setVisibility(View.GONE);
        }
        mPager = findViewById(R.id.pager);
        // Keeps up to two pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(2);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mDataList);
        mPager.setAdapter(mAdapter);
        indicator = findViewById(R.id.indicator);
        // Always starts at page 1; when pagerPosition is non-zero, setCurrentItem below fires
        // onPageSelected, which corrects the text.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mDataList.size());
                indicator.setText(text);
            }

        });
        // After recreation the saved page wins over the index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);

        btn_back.setOnClickListener(mOnClickListener);
        btn_delete_pic.setOnClickListener(mOnClickListener);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        outState.putStringArrayList(EXTRA_IMAGE_URLS, mDataList);
        outState.putStringArrayList("mDeletedList", mDeletedList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, with an empty list when nothing was deleted.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("mDeletedList", mDeletedList);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Holds the same list object as mDataList, so deletions made in the dialog show up here
     * without copying.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The flag passed to each page is true exactly when the delete button is hidden, that
            // is for "net" or "info".
            return ImageDetailFragment.newInstance(fileList.get(position), btn_delete_pic.getVisibility() == View.GONE);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so the
            // page of a deleted URL is never reused.
            return POSITION_NONE;
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context first gets the locale applied by LocalManageUtil, then is wrapped by
        // ViewPump, which hooks view inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }
}
