/*
 * Shows a list of common questions loaded from the server. onCreate binds the views, starts the
 * request through loadQuestions and makes the top bar's left image close the screen. The OkHttp
 * callback parses the "rule" → "list" array with Gson off the UI thread, refills the shared
 * questions list in place, and then posts updateQuestionList to the UI thread. There the adapter
 * is created on the first load and only notified after that. onResume and onPause report page
 * start and end to the analytics agent.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVQuestionAdapter;
import com.renlabex.shoprebate.entity.QuestionEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreProblemActivity extends RebateActivity {

    @BindView(R.id.activity_score_problem_top)
    TopBarLayout mActivityScoreProblemTop;
    @BindView(R.id.lv_problem)
    ListView mLvProblem;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced; that way notifyDataSetChanged sees the new contents.
     */
    private List<QuestionEntity> questions = new ArrayList<>();
    private LVQuestionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_problem);
        // Binding must come before loadQuestions and initTopBar, because both end up using bound
        // fields (mActivityScoreProblemTop and mLvProblem).
        ButterKnife.bind(this);
        loadQuestions();
        initTopBar();
    }

    private void initTopBar() {
        mActivityScoreProblemTop.getLeftImg().setOnClickListener(view -> finish());
    }

    // 加载常见问题数据
    private void loadQuestions() {
        // 94 is passed as the request code. Callbacks run on an OkHttp worker thread, and a
        // network failure is ignored, so the list stays as it was (empty on a first load).
        new ApiRequest(this, className, 94,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        try {
                            // A null result, or a missing "rule" or "list" key, leaves the list
                            // and the view untouched.
                            JSONObject obj = ApiRequest.parseResponse(getBaseContext(),result);
                            if (obj != null && obj.has("rule")) {
                                JSONObject rule = obj.getJSONObject("rule");
                                if (rule.has("list")) {
                                    Gson gson = new Gson();
                                    ArrayList<QuestionEntity> tempQuestions = gson.fromJson(rule.getJSONArray("list").toString(), new TypeToken<ArrayList<QuestionEntity>>() {}.getType());
                                    // Clearing before addAll replaces the contents instead of
                                    // appending, so a repeated load does not duplicate questions.
                                    questions.clear();
                                    questions.addAll(tempQuestions);
                                    // The list view can only be touched on the UI thread, hence
                                    // the hop.
                                    AppUtils.runOnUiThread(() -> updateQuestionList());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void updateQuestionList() {
        // The first successful load builds the adapter over questions; later loads only notify it,
        // because the adapter already holds that same list.
        if (adapter == null) {
            adapter = new LVQuestionAdapter(getBaseContext(),questions);
            mLvProblem.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ScoreProblemActivity");
        MobclickAgent.onResume(ScoreProblemActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ScoreProblemActivity");
        MobclickAgent.onPause(this);
    }
}
