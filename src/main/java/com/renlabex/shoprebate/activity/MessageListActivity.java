/*
 * Shows the user's messages in a list and pops up the first message's image when its time is newer
 * than the last one stored. onCreate binds the views, starts loadMessages and wires the clicks.
 * The network callback refills the shared messages list and posts refreshList. refreshList
 * compares the first message's time with a stored long, records that time, and then either builds
 * the adapter over that same list or notifies it. Message ids are added to a set kept in
 * SharedPrefsUtils, both on item clicks and for the first message on every load.
 */
package com.renlabex.shoprebate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVMessageAdapter;
import com.renlabex.shoprebate.entity.MessageEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.SharedPrefsUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends RebateActivity {

    @BindView(R.id.message_list_top)
    TopBarLayout mMessageListTop;
    @BindView(R.id.lv_message_list)
    ListView mLvMessageList;
    private LVMessageAdapter adapter;
    /**
     * Shared with the adapter, which is built over this same instance, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<MessageEntity> messages;
    /**
     * Held so a later push image can dismiss the earlier dialog and the image's click handler can
     * close it.
     */
    private Dialog pushDialog;

    {
        messages = new ArrayList<MessageEntity>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        ButterKnife.bind(this);
        loadMessages();

        setListeners();
    }

    private void setListeners() {
        mMessageListTop.getLeftImg().setOnClickListener(v -> finish());

        // A click adds the message id to the stored set and opens the detail screen with the
        // message as an extra. It then hides the row's red point through the ViewHolder kept in
        // the row's tag, without refreshing the list.
        mLvMessageList.setOnItemClickListener((parent, view, position, id) -> {
            // position is used as an index into messages, the list the adapter was built over.
            MessageEntity message = messages.get(position);
            Set<String> mids = SharedPrefsUtils.getMessages();
            mids.add(message.getId());
            SharedPrefsUtils.putMessages(mids);
            Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
            ((LVMessageAdapter.ViewHolder) view.getTag()).mRedpointOrder.setVisibility(View.GONE);
        });
    }

    private void loadMessages() {
        // onFailure does nothing, so on a network error the list stays as it was.
        new ApiRequest(getBaseContext(), className, 66, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                JSONObject jso = ApiRequest.parseResponse(MessageListActivity.this, res);
                // A response that parseResponse turns into null, or one without a "list" key,
                // leaves the current messages and views untouched.
                if (jso != null && jso.has("list")) {

                    try {
                        List<MessageEntity> list = JSON.parseArray(jso.getJSONArray("list").toString(), MessageEntity.class);
                        // The old entries are cleared before adding, so each load replaces the
                        // list instead of appending to it.
                        if (messages.size() > 0) {
                            messages.clear();
                        }

                        messages.addAll(list);
                        // Only the list is changed on the callback's thread; the view work in
                        // refreshList is posted to the UI thread.
                        AppUtils.runOnUiThread(() -> refreshList());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    private void refreshList() {
        // Example: stored "pushImage" is 100 and the first atime is "150", so the dialog shows and
        // 150 is stored. The next load with the same first message finds 150 not greater than 150
        // and shows nothing. The time is written whether or not the dialog showed.
        if (messages.size() > 0) {
            long pushtime = Long.parseLong(messages.get(0).getAtime());
            long localtime = SharedPrefsUtils.getLong("pushImage");
            if (pushtime > localtime) {//新的图片推送
                // Skips the dialog when the activity is already finishing.
                if (!isFinishing()) {
                    showPushImage(messages.get(0));
                }
            }
            SharedPrefsUtils.putLong("pushImage",pushtime);
            // The first message's id goes into the stored set as soon as a non-empty list loads.
            Set<String> mids = SharedPrefsUtils.getMessages();
            mids.add(messages.get(0).getId());
            SharedPrefsUtils.putMessages(mids);
        }

        // The adapter is made once over messages; later loads only notify it because the list
        // object stays the same.
        if (adapter == null) {
            adapter = new LVMessageAdapter(this, messages);
            mLvMessageList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showPushImage(MessageEntity message) {
        // Dismisses an earlier push dialog so at most one is shown at a time.
        if (pushDialog != null) {
            pushDialog.dismiss();
        }
        // The dialog is shown first and gets its content view at the end of this method.
        pushDialog = new Dialog(MessageListActivity.this, R.style.dialog);
        pushDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_push_image, null);
        SimpleDraweeView imageView = view.findViewById(R.id.iv_push_image);
        imageView.setImageURI(message.getPuimage());
        // Tapping the image opens the message's detail screen and closes the dialog.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
            if (pushDialog != null) {
                pushDialog.dismiss();
            }
        });
        pushDialog.setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageListActivity");
        MobclickAgent.onPause(this);
    }

}
