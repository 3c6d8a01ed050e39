/*
 * Lists replies to a comment. Each row shows the writer's nickname followed by a colon, the reply
 * text and a 1-based reply number. Rows are recycled through a ReplyViewHolder kept in the view's
 * tag.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.entity.CommentReplyEntity;

import java.util.ArrayList;

public class CommentReplyAdapter extends BaseAdapter {
	private ArrayList<CommentReplyEntity> replies = new ArrayList<>();
	private Context context;

	/**
	 * Package-private, so only code in this package can build it; it keeps the caller's list
	 * rather than the empty one from the field initializer.
	 */
	CommentReplyAdapter(Context context, ArrayList<CommentReplyEntity> replies) {
		this.replies = replies;
		this.context = context;
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, null);
			holder = new ReplyViewHolder();
			holder.text = convertView.findViewById(R.id.tv_comment_reply_text);
			holder.writer = convertView.findViewById(R.id.tv_comment_reply_writer);
			holder.position = convertView.findViewById(R.id.tv_comment_reply_position);
			convertView.setTag(holder);
		} else
			holder = (ReplyViewHolder) convertView.getTag();

		CommentReplyEntity reply = replies.get(position);
		holder.writer.setText(reply.getNick()+":");
		holder.text.setText(reply.getComment());
		// The number is 1-based, so position 0 shows "1". The empty-string prefix turns the int
		// into text, so setText is not handed an int that it would read as a resource id.
		holder.position.setText("" + (position + 1));

		return convertView;
	}

	public class ReplyViewHolder {
		private TextView writer;
		private TextView text;
		private TextView position;
	}
}
