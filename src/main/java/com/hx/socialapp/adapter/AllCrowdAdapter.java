/*
 * Binds a list of crowdfunding entries to list rows, choosing one of three row layouts from each
 * entry's appstatus code. getItemViewType returns that code unchanged, and getViewTypeCount
 * reserves 32 slots for it. getView switches on codes 12, 13, 14, 17 and 31: code 12 fills a
 * preheat row, codes 13, 14 and 17 fill the joining-list row with different status labels, and
 * code 31 fills the failure row. Each branch either inflates its layout and caches the child views
 * in a holder stored as the row's tag, or reads that holder back from a recycled row. It then
 * writes the entry's fields as text with unit suffixes and starts loading the entry's first image.
 */
package com.hx.socialapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.socialapp.R;
import com.hx.socialapp.base.BaseApplication;
import com.hx.socialapp.datastruct.CrowdEntity;
import com.hx.socialapp.util.Utils;

import java.util.List;

/**
 * 众筹全部数据适配器
 * 
 * @类名称 AllCrowdAdapter.java
 * 
 */

public class AllCrowdAdapter extends BaseAdapter
{
    /**
     * Holds the caller's list reference as passed, not a copy, and reads it again on every call,
     * so changes made by the caller show once the list view is told the data changed.
     */
    private List<CrowdEntity.DataBean> mList;
    private Context mContext;
    /**
     * Holder last bound for codes 13, 14 and 17. It is overwritten on every such getView call, so
     * it is only meaningful within a single call.
     */
    private HolderJoin hJoin;
    /**
     * Holder last bound for code 31, overwritten on each such call.
     */
    private HolderFial hFial;
    /**
     * Holder last bound for code 12, overwritten on each such call.
     */
    private HolderYure hYure;

    /**
     * Stores the list and context. The context is used for inflating row layouts and for reading
     * the status label strings.
     */
    public AllCrowdAdapter(List<CrowdEntity.DataBean> lists, Context context)
    {
        this.mList = lists;
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        // The row count follows the list size directly, so an empty list shows no rows.
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an entry's id changes when rows are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // ListView requires every value from getItemViewType to lie between 0 and this count minus
        // 1. Returning 32 keeps the highest handled code, 31, in range.
        return 32;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The row type is the raw appstatus code, so a recycled row is only handed back for an
        // entry with the same code. For example, a code 14 row is never reused for a code 13
        // entry, even though both inflate the same layout.
        return mList.get(position).getAppstatus();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The entry is read once and shared by whichever branch runs below.
        CrowdEntity.DataBean entity = mList.get(position);
        int type = getItemViewType(position);
        switch (type)
        {
            // Code 12, the preheat row: shows start and end dates and a follower count instead of
            // a progress bar.
            case 12:
                if (convertView == null)
                {
                    hYure = new HolderYure();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_crowd_yure_list, parent, false);
                    // Looking up every child view once here is what makes the tag-based reuse
                    // below pay off.
                    hYure.txt_crowd_id = (TextView) convertView
                            .findViewById(R.id.txt_crowd_id);
                    hYure.txt_crowd_profit = (TextView)
                            convertView.findViewById(R.id.txt_crowd_profit);
                    hYure.img_title = (ImageView) convertView
                            .findViewById(R.id.img_title);
                    hYure.txt_tips = (TextView) convertView
                            .findViewById(R.id.txt_tips);
                    hYure.txt_title = (TextView) convertView
                            .findViewById(R.id.txt_title);
                    // These holder fields do not match their view ids: txt_crowd_num holds the
                    // view with id txt_crowd_money, and txt_crowd_numed holds the view with id
                    // txt_crowd_sTime.
                    hYure.txt_crowd_num = (TextView) convertView
                            .findViewById(R.id.txt_crowd_money);
                    hYure.txt_crowd_numed = (TextView) convertView
                            .findViewById(R.id.txt_crowd_sTime);
                    hYure.txt_crowd_endtime = (TextView) convertView
                            .findViewById(R.id.txt_crowd_endtime);
                    hYure.txt_crowd_dayday = (TextView) convertView
                            .findViewById(R.id.txt_crowd_dayday);
                    hYure.txt_follow_people = (TextView) convertView
                            .findViewById(R.id.txt_follow_people);
                    // Storing the holder as the tag lets later calls that receive this recycled
                    // row skip all the findViewById lookups.
                    convertView.setTag(hYure);
                } else
                {
                    // The cast holds because a recycled row comes back only with its own view
                    // type, and code 12 rows are only ever tagged with a HolderYure.
                    hYure = (HolderYure) convertView.getTag();
                }

                // Values are written with suffixes appended directly. For example,
                // proportionbenefit 8 shows "8%", targetfund "50000" shows "50000元", and remaining
                // 3 shows "3天".
                hYure.txt_crowd_id.setText(entity.getItemno());
                hYure.txt_crowd_profit.setText(entity.getProportionbenefit()
                        + "%");
                hYure.txt_title.setText(entity.getItemname());
                hYure.txt_crowd_num.setText(entity.getTargetfund() + "元");
                // The status label comes from a string resource, so it follows the device locale.
                hYure.txt_tips.setText(mContext.getResources().getString(
                        R.string.str_Preheat));
                // The start and end dates are shown exactly as the entity's strings, with no
                // formatting.
                hYure.txt_crowd_numed.setText(entity.getCfstartdate());
                hYure.txt_crowd_endtime.setText(entity.getCfenddate());
                hYure.txt_crowd_dayday.setText(entity.getRemaining() + "天");
                hYure.txt_follow_people.setText(entity.getAttentioncount()
                        + "人");

                // The image field holds comma-separated paths, and only the first one is
                // displayed. For example, "a.jpg,b.jpg" loads a.jpg.
                String[] images = entity.getImage().split(",");
                if (images.length > 0)
                {
                    // The first path is appended straight onto a fixed URL prefix, with no
                    // separator added.
                    String yureImg = "https://media.example:" + images[0];
                    Log.i("yureImg", yureImg);
                    // Loading is handed to the application-wide image loader, which places the
                    // result into the holder's image view. The display options are built by
                    // Utils.setImageLoaderImg from two crowd drawables and the value 20.
                    BaseApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    yureImg,
                                    hYure.img_title,
                                    Utils.setImageLoaderImg(
                                            R.drawable.pic_crowd_fail,
                                            R.drawable.pic_crowd, 20));

                }

                break;
            // Code 13 uses the joining-list layout with the str_Crowding label and the entry's
            // live progress.
            case 13:
                // The target and raised amounts are read before the row is prepared and are used
                // only as text further down.
                String targetFund = entity.getTargetfund();
                String crowdFund = entity.getCrowdfund();

                if (convertView == null)
                {
                    hJoin = new HolderJoin();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_crowd_joining_list, parent, false);
                    hJoin.txt_crowd_id = (TextView) convertView
                            .findViewById(R.id.txt_crowd_id);
                    hJoin.txt_crowd_profit = (TextView)
                            convertView.findViewById(R.id.txt_crowd_profit);
                    hJoin.img_title = (ImageView) convertView
                            .findViewById(R.id.img_title);
                    hJoin.txt_tips = (TextView) convertView
                            .findViewById(R.id.txt_tips);
                    hJoin.txt_title = (TextView) convertView
                            .findViewById(R.id.txt_title);
                    hJoin.txt_crowd_amount = (TextView) convertView
                            .findViewById(R.id.txt_crowd_amount);
                    hJoin.txt_crowd_count = (TextView) convertView
                            .findViewById(R.id.txt_crowd_count);
                    hJoin.txt_crowd_money = (TextView) convertView
                            .findViewById(R.id.txt_crowd_money);
                    hJoin.mProgress = (ProgressBar) convertView
                            .findViewById(R.id.mProgress);
                    hJoin.txt_progress = (TextView) convertView
                            .findViewById(R.id.txt_progress);
                    hJoin.txt_crowd_day = (TextView) convertView
                            .findViewById(R.id.txt_crowd_day);
                    hJoin.txt_join_people = (TextView) convertView
                            .findViewById(R.id.txt_join_people);
                    convertView.setTag(hJoin);
                } else
                {
                    hJoin = (HolderJoin) convertView.getTag();
                }

                // Every field is rewritten on each bind, because a recycled row still shows the
                // previous entry's values.
                hJoin.txt_crowd_id.setText(entity.getItemno());
                hJoin.txt_crowd_profit.setText(entity.getProportionbenefit()
                        + "%");
                hJoin.txt_title.setText(entity.getItemname());
                hJoin.txt_crowd_amount.setText(targetFund + "元");
                hJoin.txt_tips.setText(mContext.getResources().getString(
                        R.string.str_Crowding));
                // Quantity and unit are joined with no space between them. For example, 200 and
                // "份" give "200份".
                hJoin.txt_crowd_count.setText(entity.getQuantity()
                        + entity.getUnit());
                hJoin.txt_crowd_money.setText(crowdFund + "元");
                hJoin.txt_crowd_day.setText(entity.getRemaining() + "天");
                hJoin.txt_join_people.setText(entity.getParticipationcount()
                        + "人");
                // Progress arrives as a decimal string. Parsing it and casting to int truncates
                // toward zero, so "67.8" sets the bar to 67. A null or non-numeric string makes
                // parseDouble throw, which ends getView.
                hJoin.mProgress
                        .setProgress((int) Double.parseDouble(entity
                                .getProgress()));
                // The same truncated value is shown as text, for example "进度：67%".
                hJoin.txt_progress.setText("进度："
                        + (int) Double.parseDouble(entity.getProgress()) + "%");

                // The same first-path rule as in the preheat branch applies: the text before the
                // first comma is loaded.
                String[] image = entity.getImage().split(",");
                if (image.length > 0)
                {
                    String joinImg = "https://media.example:" + image[0];
                    Log.i("yureImg", joinImg);
                    BaseApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    joinImg,
                                    hJoin.img_title,
                                    Utils.setImageLoaderImg(
                                            R.drawable.pic_crowd_fail,
                                            R.drawable.pic_crowd, 20));
                }

                break;
            // 众筹成功
            case 14:
                // Code 14 binds exactly as code 13 does, except for the str_Crowdsucc label. It
                // remains a separate view type because getItemViewType returns the raw code.
                String targetFundY = entity.getTargetfund();
                String crowdFundY = entity.getCrowdfund();

                if (convertView == null)
                {
                    hJoin = new HolderJoin();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_crowd_joining_list, parent, false);
                    hJoin.txt_crowd_id = (TextView) convertView
                            .findViewById(R.id.txt_crowd_id);
                    hJoin.txt_crowd_profit = (TextView)
                            convertView.findViewById(R.id.txt_crowd_profit);
                    hJoin.img_title = (ImageView) convertView
                            .findViewById(R.id.img_title);
                    hJoin.txt_tips = (TextView) convertView
                            .findViewById(R.id.txt_tips);
                    hJoin.txt_title = (TextView) convertView
                            .findViewById(R.id.txt_title);
                    hJoin.txt_crowd_amount = (TextView) convertView
                            .findViewById(R.id.txt_crowd_amount);
                    hJoin.txt_crowd_count = (TextView) convertView
                            .findViewById(R.id.txt_crowd_count);
                    hJoin.txt_crowd_money = (TextView) convertView
                            .findViewById(R.id.txt_crowd_money);
                    hJoin.mProgress = (ProgressBar) convertView
                            .findViewById(R.id.mProgress);
                    hJoin.txt_progress = (TextView) convertView
                            .findViewById(R.id.txt_progress);
                    hJoin.txt_crowd_day = (TextView) convertView
                            .findViewById(R.id.txt_crowd_day);
                    hJoin.txt_join_people = (TextView) convertView
                            .findViewById(R.id.txt_join_people);
                    convertView.setTag(hJoin);
                } else
                {
                    // The cast holds because code 14 rows are only ever tagged with a HolderJoin,
                    // here.
                    hJoin = (HolderJoin) convertView.getTag();
                }

                hJoin.txt_crowd_id.setText(entity.getItemno());
                hJoin.txt_crowd_profit.setText(entity.getProportionbenefit()
                        + "%");
                hJoin.txt_title.setText(entity.getItemname());
                hJoin.txt_crowd_amount.setText(targetFundY + "元");
                // This label is the only text in this branch that differs from code 13.
                hJoin.txt_tips.setText(mContext.getResources().getString(
                        R.string.str_Crowdsucc));
                hJoin.txt_crowd_count.setText(entity.getQuantity()
                        + entity.getUnit());
                hJoin.txt_crowd_money.setText(crowdFundY + "元");
                hJoin.txt_crowd_day.setText(entity.getRemaining() + "天");
                hJoin.txt_join_people.setText(entity.getParticipationcount()
                        + "人");
                // Progress is parsed and truncated as for code 13, so a malformed progress string
                // throws here as well.
                hJoin.mProgress
                        .setProgress((int) Double.parseDouble(entity
                                .getProgress()));
                hJoin.txt_progress.setText("进度："
                        + (int) Double.parseDouble(entity.getProgress()) + "%");

                String[] imageY = entity.getImage().split(",");
                if (imageY.length > 0)
                {
                    String joinImg = "https://media.example:" + imageY[0];
                    Log.i("yureImg", joinImg);
                    BaseApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    joinImg,
                                    hJoin.img_title,
                                    Utils.setImageLoaderImg(
                                            R.drawable.pic_crowd_fail,
                                            R.drawable.pic_crowd, 20));
                }

                break;
            // Code 17 reuses the joining-list layout but shows fixed values: "0天" remaining and a
            // bar set to 100. It never reads the progress field, and it does not write
            // txt_progress.
            case 17:
                if (convertView == null)
                {
                    hJoin = new HolderJoin();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_crowd_joining_list, parent, false);
                    hJoin.txt_crowd_id = (TextView) convertView
                            .findViewById(R.id.txt_crowd_id);
                    hJoin.txt_crowd_profit = (TextView)
                            convertView.findViewById(R.id.txt_crowd_profit);
                    hJoin.img_title = (ImageView) convertView
                            .findViewById(R.id.img_title);
                    hJoin.txt_tips = (TextView) convertView
                            .findViewById(R.id.txt_tips);
                    hJoin.txt_title = (TextView) convertView
                            .findViewById(R.id.txt_title);
                    hJoin.txt_crowd_amount = (TextView) convertView
                            .findViewById(R.id.txt_crowd_amount);
                    hJoin.txt_crowd_count = (TextView) convertView
                            .findViewById(R.id.txt_crowd_count);
                    hJoin.txt_crowd_money = (TextView) convertView
                            .findViewById(R.id.txt_crowd_money);
                    hJoin.mProgress = (ProgressBar) convertView
                            .findViewById(R.id.mProgress);
                    hJoin.txt_progress = (TextView) convertView
                            .findViewById(R.id.txt_progress);
                    hJoin.txt_crowd_day = (TextView) convertView
                            .findViewById(R.id.txt_crowd_day);
                    hJoin.txt_join_people = (TextView) convertView
                            .findViewById(R.id.txt_join_people);
                    convertView.setTag(hJoin);
                } else
                {
                    hJoin = (HolderJoin) convertView.getTag();
                }

                hJoin.txt_crowd_id.setText(entity.getItemno());
                hJoin.txt_crowd_profit.setText(entity.getProportionbenefit()
                        + "%");
                hJoin.txt_title.setText(entity.getItemname());
                // The str_Bonused label marks this status. The amounts are read inline here rather
                // than into locals beforehand.
                hJoin.txt_tips.setText(mContext.getResources().getString(
                        R.string.str_Bonused));
                hJoin.txt_crowd_amount.setText(entity.getTargetfund() + "元");
                hJoin.txt_crowd_count.setText(entity.getQuantity()
                        + entity.getUnit());
                hJoin.txt_crowd_money.setText(entity.getCrowdfund() + "元");
                hJoin.txt_crowd_day.setText(0 + "天");
                hJoin.txt_join_people.setText(entity.getParticipationcount()
                        + "人");
                // The bar is set to 100 without calling getProgress, so a malformed progress
                // string cannot throw in this branch.
                hJoin.mProgress.setProgress(100);

                String[] imageJ = entity.getImage().split(",");
                if (imageJ.length > 0)
                {
                    String joinImg = "https://media.example:" + imageJ[0];
                    Log.i("yureImg", joinImg);
                    BaseApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    joinImg,
                                    hJoin.img_title,
                                    Utils.setImageLoaderImg(
                                            R.drawable.pic_crowd_fail,
                                            R.drawable.pic_crowd, 20));
                }

                break;
            // Code 31, the failure row: like the joining row but without the quantity view, and
            // labelled str_Fial.
            case 31:
                String targetFundS = entity.getTargetfund();
                String crowdFundS = entity.getCrowdfund();

                if (convertView == null)
                {
                    // This branch uses its own holder type and layout, so code 31 rows never share
                    // a tag type with the other branches.
                    hFial = new HolderFial();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item_crowd_fail_list, parent, false);
                    hFial.txt_crowd_id = (TextView) convertView
                            .findViewById(R.id.txt_crowd_id);
                    hFial.txt_crowd_profit = (TextView)
                            convertView.findViewById(R.id.txt_crowd_profit);
                    hFial.img_title = (ImageView) convertView
                            .findViewById(R.id.img_title);
                    hFial.txt_tips = (TextView) convertView
                            .findViewById(R.id.txt_tips);
                    hFial.txt_title = (TextView) convertView
                            .findViewById(R.id.txt_title);
                    hFial.txt_crowd_amount = (TextView) convertView
                            .findViewById(R.id.txt_crowd_amount);
                    hFial.txt_crowd_money = (TextView) convertView
                            .findViewById(R.id.txt_crowd_money);
                    hFial.mProgress = (ProgressBar) convertView
                            .findViewById(R.id.mProgress);
                    hFial.txt_progress = (TextView) convertView
                            .findViewById(R.id.txt_progress);
                    hFial.txt_crowd_day = (TextView) convertView
                            .findViewById(R.id.txt_crowd_day);
                    hFial.txt_join_people = (TextView) convertView
                            .findViewById(R.id.txt_join_people);
                    convertView.setTag(hFial);
                } else
                {
                    // The cast holds because code 31 rows are only ever tagged with a HolderFial.
                    hFial = (HolderFial) convertView.getTag();
                }

                hFial.txt_crowd_id.setText(entity.getItemno());
                hFial.txt_crowd_profit.setText(entity.getProportionbenefit()
                        + "%");
                hFial.txt_title.setText(entity.getItemname());
                hFial.txt_tips.setText(mContext.getResources().getString(
                        R.string.str_Fial));
                hFial.txt_crowd_amount.setText(targetFundS + "元");
                hFial.txt_crowd_money.setText(crowdFundS + "元");
                hFial.txt_crowd_day.setText(entity.getRemaining() + "天");
                hFial.txt_join_people.setText(entity.getParticipationcount()
                        + "人");
                // Progress is parsed and truncated as in the joining branches. For example, "12.5"
                // sets 12, and non-numeric text throws.
                hFial.mProgress
                        .setProgress((int) Double.parseDouble(entity
                                .getProgress()));
                hFial.txt_progress.setText("进度："
                        + (int) Double.parseDouble(entity.getProgress()) + "%");

                // As in the other branches, only the path before the first comma is loaded.
                String[] imageS = entity.getImage().split(",");
                if (imageS.length > 0)
                {
                    String joinImg = "https://media.example:" + imageS[0];
                    Log.i("yureImg", joinImg);
                    BaseApplication
                            .getInstance()
                            .imageLoader
                            .displayImage(
                                    joinImg,
                                    hFial.img_title,
                                    Utils.setImageLoaderImg(
                                            R.drawable.pic_crowd_fail,
                                            R.drawable.pic_crowd, 20));
                }

                break;
        }

        // Returns the bound row. For an appstatus code outside the five handled ones, no branch
        // runs and convertView is returned unchanged.
        return convertView;
    }

    /** 已跟投 */
    class HolderJoin
    {
        /** ID */
        TextView txt_crowd_id;

        /** 利润 */
        TextView txt_crowd_profit;

        /** 主题图片 */
        ImageView img_title;

        /** 提示字段 */
        TextView txt_tips;

        /** 主题 */
        TextView txt_title;

        /** 计划筹款金额 */
        TextView txt_crowd_amount;

        /** 计划已筹数量项目 */
        TextView txt_crowd_count;

        /** 实际筹款金额 */
        TextView txt_crowd_money;

        /** 百分比 */
        ProgressBar mProgress;

        /** 百分比值 */
        TextView txt_progress;

        /** 已剩余天数 */
        TextView txt_crowd_day;

        /** 已有人跟投 */
        TextView txt_join_people;
    }

    /** 跟投失败 */
    class HolderFial
    {
        /** ID */
        TextView txt_crowd_id;

        /** 利润 */
        TextView txt_crowd_profit;

        /** 主题图片 */
        ImageView img_title;

        /** 提示字段 */
        TextView txt_tips;

        /** 主题 */
        TextView txt_title;

        /** 计划筹款金额 */
        TextView txt_crowd_amount;

        /** 实际筹款金额 */
        TextView txt_crowd_money;

        /** 百分比 */
        ProgressBar mProgress;

        /** 百分比值 */
        TextView txt_progress;

        /** 已剩余天数 */
        TextView txt_crowd_day;

        /** 已有人跟投 */
        TextView txt_join_people;
    }

    /** 正在预热 */
    class HolderYure
    {
        /** ID */
        TextView txt_crowd_id;

        /** 总收益 */
        TextView txt_crowd_profit;

        /** 图片 */
        ImageView img_title;

        /** 状态 */
        TextView txt_tips;

        /** 主题 */
        TextView txt_title;

        /** 目标筹款金额 */
        TextView txt_crowd_num;

        /** 计划开始时间 */
        TextView txt_crowd_numed;

        /** 计划结束时间 */
        TextView txt_crowd_endtime;

        /** 剩余天数 */
        TextView txt_crowd_dayday;

        /** 已有人关注 */
        TextView txt_follow_people;
    }
}
