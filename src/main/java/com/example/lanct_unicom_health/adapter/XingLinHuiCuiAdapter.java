/*
 * Binds article entries to list rows: title, type badge, author and hospital, a formatted creation
 * time, like and share counts, an optional cover image and a one-line strip of "#"-prefixed tags.
 * Taps on the like, share and whole-item views are registered as child clicks through the base
 * adapter, so the host receives them through its item-child click listener. The type badge and the
 * like styling set text, color and background together on every bind, because recycled rows keep
 * earlier styling. Tag views come from the shared inflater field, which is refreshed on each bind
 * before the tag adapter reads it.
 */
package com.example.lanct_unicom_health.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.lanct_unicom_health.R;
import com.example.lanct_unicom_health.bean.XinLinHuiCuiWenZhangBean;
import com.example.lanct_unicom_health.util.StringUtil;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;

import java.util.ArrayList;
import java.util.List;

public class XingLinHuiCuiAdapter extends BaseQuickAdapter<XinLinHuiCuiWenZhangBean.ArticlesBean, BaseViewHolder> {
    /**
     * Callback receiving the tapped view and the article it belongs to.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, XinLinHuiCuiWenZhangBean.ArticlesBean itemBean);

    }
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    /**
     * Reassigned on every bind and read later, when the flow layout asks the tag adapter for
     * views.
     */
    private LayoutInflater mInflater;

    public XingLinHuiCuiAdapter(int layoutResId, List<XinLinHuiCuiWenZhangBean.ArticlesBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper,final XinLinHuiCuiWenZhangBean.ArticlesBean item) {
        String cnTitle = item.getCnTitle();
        helper.setText(R.id.tv_biaoti,TextUtils.isEmpty(cnTitle)?"":cnTitle);
        String type = item.getType();
        // Only the types COMMON and PAPER get a visible badge; a null, empty or other type hides
        // it. In setGone, true means visible.
        if (!TextUtils.isEmpty(type) && (type.equals("COMMON") || type.equals("PAPER"))){
            helper.setGone(R.id.leixing_text,true);
            if (type.equals("COMMON")){
                helper.setText(R.id.leixing_text,"文章");
                TextView textView = helper.getView(R.id.leixing_text);
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.gray_ebf6ff_round));
                helper.setTextColor(R.id.leixing_text,Color.parseColor("#0A95FF"));
            }else if (type.equals("PAPER")){
                helper.setText(R.id.leixing_text,"论文");
                helper.setTextColor(R.id.leixing_text,Color.parseColor("#00CC66"));
                TextView textView = helper.getView(R.id.leixing_text);
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.gray_ebfaf2_round));
            }
        }else {
            helper.setGone(R.id.leixing_text,false);
        }
        String doctorName = item.getDoctorName();
        helper.setText(R.id.xingming,TextUtils.isEmpty(doctorName)?"":doctorName);
        // Falls back to an empty hospital when the doctor object is absent or has no hospital
        // name.
        helper.setText(R.id.yiyuan,(item.getDoctor()!=null && !TextUtils.isEmpty(item.getDoctor().getHospitalName()))?item.getDoctor().getHospitalName():"");
        helper.setGone(R.id.dianzanfenxiangrongqi, true);

        helper.addOnClickListener(R.id.dianzanrongqi);
        helper.addOnClickListener(R.id.fenxiang_rongqi);
        helper.addOnClickListener(R.id.item_ll_xinlin);
        // With no creation time, the time view is left untouched rather than cleared.
        if (!TextUtils.isEmpty(item.getCreateTime())){
            String xinLingTimeString = StringUtil.getInstance().getXinLingTimeString(item.getCreateTime());
            helper.setText(R.id.shijian,xinLingTimeString);
        }
        // A liked article gets the pressed icon and an orange count; otherwise it gets the normal
        // icon and a dark count.
        if (item.isLike()){
            helper.setBackgroundRes(R.id.dianzan_icon,R.drawable.icon_articlelist_praise_pre);
            helper.setTextColor(R.id.dianzanshuliang,Color.parseColor("#FE7F40"));
        }else {
            helper.setBackgroundRes(R.id.dianzan_icon,R.drawable.icon_articlelist_praise_nor);
            helper.setTextColor(R.id.dianzanshuliang,Color.parseColor("#242424"));
        }
        int like = item.getLikes();
        helper.setText(R.id.fenxiangshuliang,item.getShares()+"");
        helper.setText(R.id.dianzanshuliang,like+"");
        // Without a cover URL the thumbnail is hidden. Otherwise it is center-cropped and drawn
        // with corners of radius 10.
        if (TextUtils.isEmpty(item.getCoverUrl())){
            helper.setGone(R.id.iv_wenzhangsuolvetu,false);
        }else{
            helper.setGone(R.id.iv_wenzhangsuolvetu,true);
            Glide.with(mContext).load(item.getCoverUrl()).
                    transform(new CenterCrop(), new RoundedCorners(10)).into((ImageView) helper.getView(R.id.iv_wenzhangsuolvetu));
        }
        mInflater = LayoutInflater.from(mContext);
        final AutoFlowLayout autoFlowLayout = helper.getView(R.id.id_flowlayout);
        List<String> tagList = new ArrayList<>();
        // Old tag views are cleared first, so a recycled row keeps none of its tags, even when
        // this article's tag list is missing (the NPE is caught below).
        autoFlowLayout.clearViews();
        try {
            // Only the name of each TagBean element is kept.
            for (int i = 0; i < item.getTagList().size(); i++) {
                tagList.add(item.getTagList().get(i).getName());
            }
            // The strip is limited to one line.
            autoFlowLayout.setMaxLines(1);
            autoFlowLayout.setAdapter(new FlowAdapter(tagList) {
                @Override
                public View getView(int i) {
                    // Inflated against the flow layout for its layout params but not attached,
                    // leaving the layout to add the view itself.
                    TextView view = (TextView) mInflater.inflate(R.layout.tv6, autoFlowLayout, false);
                    view.setText("#"+ tagList.get(i));
                    return view;
                }
            });
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
