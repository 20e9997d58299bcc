/*
 * Binds a list of ReWard records to ListView rows, one inflated listitem_reward_reply layout per
 * row, reusing recycled rows through a Holder stored as the view tag. getView fills the avatar
 * from Constant.APP_PATH plus the record's portrait path, then the text fields, the two counters
 * and a gender icon. It shows the iv_shang icon only when the adapter was built with isSelf true.
 * Taps on iv_shang and iv_zan go to the onShangClick and onZanClick callbacks with the row
 * position, so both setters need to be called before a user can tap a row.
 */
package com.mirolin.adapter;

import com.mirolin.application.Constant;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolin.bean.ReWard;
import com.mirolin.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.xy360.R;

public class RewardReplyAdapter extends BaseAdapter {

    private Context context;
    private List<ReWard> list;
    /**
     * Fixed at construction; true makes the iv_shang icon visible on every row, and false hides it
     * while keeping its space.
     */
    private boolean isSelf;
    private onShangClick click;

    public RewardReplyAdapter(Context context,List<ReWard> plist,boolean isSelf) {
        this.context = context;
        this.list = plist;
        this.isSelf=isSelf;
    }


    @Override
    public int getCount() {
        // The list is the caller's own reference, not a copy, so adding to it and then calling
        // notifyDataSetChanged changes the row count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Child views are inflated and looked up only for a new row; a recycled row gets its
        // Holder back from the tag set below.
        if(convertView==null){
            holder=new Holder();
            convertView=View.inflate(context, R.layout.listitem_reward_reply, null);
            holder.avatar = (CircleImageView) convertView
                    .findViewById(R.id.avatar);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_time= (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.tv_far_counts= (TextView) convertView
                    .findViewById(R.id.tv_far_counts);
            holder.tv_dis_counts= (TextView) convertView
                    .findViewById(R.id.tv_dis_counts);
            holder.iv_gender = (ImageView) convertView
                    .findViewById(R.id.iv_gender);
            holder.iv_shang= (ImageView) convertView
                    .findViewById(R.id.iv_shang);
            holder.iv_zan= (ImageView) convertView
                    .findViewById(R.id.iv_zan);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        ReWard reWard=list.get(position);
        // 加载头像
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        imageLoader.displayImage(Constant.APP_PATH+reWard.getHead_portrait(), holder.avatar,
                options);
        holder.tv_name.setText(reWard.getNickname());
        holder.tv_content.setText(reWard.getContent());
        holder.tv_time.setText(reWard.getTime());
        // Counters are wrapped in parentheses, e.g. a favor number of 5 shows as (5), and a null
        // discuss count shows as (0).
        holder.tv_far_counts.setText("("+reWard.getFavor_number()+")");
        holder.tv_dis_counts.setText("("+(reWard.getDiscuss_count()==null?0:reWard.getDiscuss_count())+")");
        // Only this exact gender string selects the feman drawable; any other value gets the man
        // drawable.
        if(reWard.getGender().equals("女"))
            holder.iv_gender.setImageResource(R.drawable.feman);
        else
            holder.iv_gender.setImageResource(R.drawable.man);
        if(isSelf){
            holder.iv_shang.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the icon
            // shows.
            holder.iv_shang.setVisibility(View.INVISIBLE);
        }
        final int tempPos=position;
        // Listeners are reattached on every bind so that a recycled row reports its current
        // position, not the one it showed before.
        holder.iv_shang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click.onclick(tempPos);
            }
        });
        holder.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zclick.onclick(tempPos);
            }
        });
        return convertView;
    }

    public void setonShangClick(onShangClick click){
        this.click=click;
    }
    public interface onShangClick{
        public void onclick(int position);
    }

    private onZanClick zclick;
    public void setonZanClick(onZanClick click){
        this.zclick=click;
    }
    public interface onZanClick{
        public void onclick(int position);
    }

    class Holder {
        private CircleImageView avatar;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_far_counts;
        private TextView tv_dis_counts;
        private ImageView iv_gender;
        private ImageView iv_shang;
        private ImageView iv_zan;

    }
}
