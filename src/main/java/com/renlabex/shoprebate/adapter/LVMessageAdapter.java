package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.MessageEntity;
import com.renlabex.shoprebate.util.DateUtils;
import com.renlabex.shoprebate.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Message list. Each row shows the icon, title, content and date of a message, and a red dot
 * while its id is not among the read ids in SharedPrefsUtils.getMessages(). The holder is the row
 * tag, so MessageListActivity hides the dot of a tapped row through it.
 */
public class LVMessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageEntity> messages = new ArrayList<>();

    public LVMessageAdapter(Context context, List<MessageEntity> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
            holder = new ViewHolder();
            holder.mIvIcon = convertView.findViewById(R.id.message_iv_icon);
            holder.mTvTitle = convertView.findViewById(R.id.message_tv_title);
            holder.mTvContent = convertView.findViewById(R.id.message_tv_content);
            holder.mTvTime = convertView.findViewById(R.id.message_tv_time);
            holder.mRedpointOrder = convertView.findViewById(R.id.redpoint_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageEntity message = messages.get(position);
        holder.mIvIcon.setImageURI(message.getIcon());
        holder.mTvTitle.setText(message.getTitle());
        holder.mTvContent.setText(message.getContent());
        // atime is in seconds, as a decimal string.
        holder.mTvTime.setText(DateUtils.formatDate(Long.parseLong(message.getAtime()) * 1000));
        Set<String> readIds = SharedPrefsUtils.getMessages();
        holder.mRedpointOrder.setVisibility(readIds.contains(message.getId()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        SimpleDraweeView mIvIcon;
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvTime;
        public View mRedpointOrder;
    }
}
