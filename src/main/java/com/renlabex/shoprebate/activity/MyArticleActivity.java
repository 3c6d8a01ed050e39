/*
 * Lists the user's own articles in a grid and shows a placeholder when there are none. Loading
 * starts in onResume rather than onCreate, so the list reloads each time the screen comes back.
 * The network callback parses the "ret" array and posts a UI-thread step that replaces or extends
 * articles and calls refreshView. refreshView toggles the placeholder and creates the adapter once
 * over the same list, afterwards only notifying it.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.GVArticleAdapter;
import com.renlabex.shoprebate.entity.ArticleEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyArticleActivity extends RebateActivity {
    @BindView(R.id.activity_send_article_top)
    TopBarLayout mActivitySendArticleTop;
    @BindView(R.id.gv_my_article)
    GridView mGvMyArticle;
    @BindView(R.id.iv_add_article)
    ImageView mIvAddArticle;
    @BindView(R.id.ll_no_article)
    LinearLayout mLlNoArticle;
    @BindView(R.id.tv_write_article)
    TextView mTvWriteArticle;
    private GVArticleAdapter adapter;
    /**
     * Shared with the adapter, so it is only changed in place, inside the step posted to the UI
     * thread.
     */
    private ArrayList<ArticleEntity> articles = new ArrayList<>();
    /**
     * Reset to 1 in onResume; a "page" in the response overwrites it.
     */
    private int page = 1;
    private int pageSize = 12;
    private int startPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        ButterKnife.bind(this);

        setListeners();
    }

    private void setListeners() {
        mActivitySendArticleTop.getLeftImg().setOnClickListener(v -> finish());

        mGvMyArticle.setOnItemClickListener(((parent, view, position, id) -> {
            // position indexes articles, the list the grid's adapter was built over.
            ArticleEntity articleEntity = articles.get(position);
            Intent intent = new Intent(MyArticleActivity.this, ArticleDetailActivity.class);
            intent.putExtra("articleEntity", articleEntity);
            startActivity(intent);
        }));
        // The add icon and the write text both open RecommendShoppeActivity.
        mIvAddArticle.setOnClickListener(v -> startActivity(new Intent(this, RecommendShoppeActivity.class)));
        mTvWriteArticle.setOnClickListener(v -> startActivity(new Intent(this, RecommendShoppeActivity.class)));
    }


    private void loadArticles() {
        new ApiRequest(getBaseContext(), className, 47, "personal", new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On failure only the progress dialog is dismissed; the grid keeps its content.
                AppUtils.runOnUiThread(() -> ProgressDialogHelper.dismissProgressDialog());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject jso = ApiRequest.parseResponse(getBaseContext(), body);
                    if (jso != null) {
                        // The anonymous TypeToken subclass keeps the generic type
                        // List<ArticleEntity>, so Gson builds ArticleEntity items.
                        Type type = new TypeToken<List<ArticleEntity>>() {
                        }.getType();
                        // A response without a "ret" array throws JSONException, caught below, and
                        // nothing changes.
                        ArrayList<ArticleEntity> loadedArticles = new Gson().fromJson(jso.getJSONArray("ret").toString(), type);
                        // Taken before page is overwritten, so replacing or appending follows the
                        // page this load started with. Example: page is 1 and the response says
                        // "page": 2; firstPage stays true and the list is replaced.
                        boolean firstPage = page == 1;
                        if (jso.has("page")) {
                            page = jso.getInt("page");
                            // The lambda reads the field when it runs, so it scrolls to the top
                            // only if page equals 1 at that moment.
                            AppUtils.runOnUiThread(() -> {
                                if (page == 1) {
                                    mGvMyArticle.smoothScrollToPosition(0);
                                }
                            });
                        }

                        // The list is changed on the UI thread, where its adapter is told.
                        AppUtils.runOnUiThread(() -> {
                            if (firstPage) {
                                articles.clear();
                            }
                            articles.addAll(loadedArticles);
                            refreshView();
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshView() {
        // An empty list, such as a first-page load that returned no articles, shows the
        // placeholder.
        if (articles.size() == 0) {
            mLlNoArticle.setVisibility(View.VISIBLE);
        } else {
            mLlNoArticle.setVisibility(View.GONE);
        }
        if (adapter == null) {
            // The adapter gets the articles list itself, so later notifyDataSetChanged calls see
            // clears and additions.
            adapter = new GVArticleAdapter(getBaseContext(), articles);
            mGvMyArticle.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // className is set here, before loadArticles passes it to the request.
        className = getClass().toString();
        // The request asks for no page, so each load is the whole list and replaces it.
        page = 1;
        loadArticles();
        MobclickAgent.onPageStart("MyArticleActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyArticleActivity");
        MobclickAgent.onPause(this);
    }
}
