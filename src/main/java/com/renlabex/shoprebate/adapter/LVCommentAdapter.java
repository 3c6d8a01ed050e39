package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.CommentEntity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list of the article screens. Each row shows the writer's head, nick, time and comment,
 * with the replies to it below, drawn by CommentReplyAdapter. The screens open the reply dialog
 * from the list's item click.
 */
public class LVCommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentEntity> comments = new ArrayList<>();

    public LVCommentAdapter(Context context, List<CommentEntity> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, null);
            holder = new CommentViewHolder();
            holder.head = convertView.findViewById(R.id.comment_iv_head);
            holder.nick = convertView.findViewById(R.id.comment_tv_nick);
            holder.time = convertView.findViewById(R.id.comment_tv_time);
            holder.text = convertView.findViewById(R.id.comment_tv_text);
            holder.replies = convertView.findViewById(R.id.comment_ll_replies);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        CommentEntity comment = comments.get(position);
        ImageLoader.getInstance().displayImage(comment.getIcon(), holder.head, ImageLoaderHelper.getHeadOptions());
        holder.nick.setText(comment.getNick());
        holder.time.setText(comment.getUtime());
        holder.text.setText(comment.getComment());

        // The replies are laid out as plain rows, not a nested list, so a tap anywhere on the
        // comment still reaches the list's item click.
        holder.replies.removeAllViews();
        if (comment.getReply() != null && comment.getReply().size() > 0) {
            CommentReplyAdapter replyAdapter = new CommentReplyAdapter(context, comment.getReply());
            for (int i = 0; i < replyAdapter.getCount(); i++) {
                holder.replies.addView(replyAdapter.getView(i, null, holder.replies));
            }
            holder.replies.setVisibility(View.VISIBLE);
        } else {
            holder.replies.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class CommentViewHolder {
        ImageView head;
        TextView nick;
        TextView time;
        TextView text;
        LinearLayout replies;
    }
}
