/*
 * Search screen. A typed query, the search icon or a tapped suggested keyword each opens
 * ShoppeListActivity with "search" and "title" extras. Suggested keywords are fetched once, from
 * initListeners during onCreate. The callback parses them on a worker thread, replaces the
 * keywords field, and posts updateKeywordList to the UI thread. onResume and onPause report page
 * start and end to analytics.
 */
package com.renlabex.shoprebate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVKeywordAdapter;
import com.renlabex.shoprebate.entity.KeywordEntity;
import com.renlabex.shoprebate.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends RebateActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.lv_keyword)
    ListView mLvKeyword;
    /**
     * Replaced (not refilled) by loadKeywords. Because that load runs once per onCreate, the
     * adapter and the item-click listener both end up indexing this same parsed list.
     */
    private List<KeywordEntity> keywords = new ArrayList<>();
    private LVKeywordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        initListeners();
    }

    private void initListeners() {
        mIvBack.setOnClickListener(view -> {
            // The keyboard is hidden before finishing, so it does not linger over the previous
            // screen.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
            finish();
        });

        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean ret = false;
            // Accepts both the IME search action and a hardware search key. event is null for
            // plain IME actions, so it is checked before reading the key code.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                // Focus is dropped and the keyboard hidden before leaving for the results screen.
                mEtSearch.clearFocus();
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (in != null) {
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                Intent intent = new Intent(this, ShoppeListActivity.class);
                // The text is sent exactly as typed, with no trimming; an empty field still opens
                // the list.
                intent.putExtra("search", mEtSearch.getText().toString());
                intent.putExtra("title", getString(R.string.shoppe_search));
                startActivity(intent);
                // true marks the action as consumed; any other action returns false so the default
                // editor handling still applies.
                ret = true;
            }
            return ret;
        });
        // Starts the asynchronous keyword fetch; the list view stays empty until the response
        // arrives.
        loadKeywords();
        mLvKeyword.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Intent in = new Intent(SearchActivity.this, ShoppeListActivity.class);
            // position indexes keywords, which is the list the adapter was built from, so the
            // tapped row and its keyword match.
            in.putExtra("search", keywords.get(position).getKeyword());
            in.putExtra("title", getString(R.string.shoppe_search));
            startActivity(in);
        });
        // Same launch as the IME search, but focus and keyboard are left as they are.
        mIvSearch.setOnClickListener((View v) -> {
            Intent intent = new Intent(this, ShoppeListActivity.class);
            intent.putExtra("search", mEtSearch.getText().toString());
            intent.putExtra("title", getString(R.string.shoppe_search));
            startActivity(intent);
        });
    }

    private void loadKeywords() {
        // Request code 44. A failed request is ignored, leaving no suggestions shown.
        new ApiRequest(getBaseContext(), className, 44, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject obj = ApiRequest.parseResponse(SearchActivity.this, result);
                if (obj != null && obj.has("keywords")) {
                    try {
                        JSONArray jsonArray = obj.getJSONArray("keywords");
                        // fastjson turns the org.json array's text into KeywordEntity objects, and
                        // the field is then pointed at this new list.
                        keywords = JSON.parseArray(jsonArray.toString(), KeywordEntity.class);
                        AppUtils.runOnUiThread(() -> updateKeywordList());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateKeywordList() {
        // The adapter is created on the first update with the current keywords list; later calls
        // only notify it.
        if (adapter == null) {
            adapter = new LVKeywordAdapter(SearchActivity.this, keywords);
            mLvKeyword.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(SearchActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
    }
}
