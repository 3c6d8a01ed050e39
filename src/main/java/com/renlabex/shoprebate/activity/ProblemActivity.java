/*
 * Shows a FAQ screen of twelve question rows. Tapping a row shows or hides the answer text tied to
 * it. All rows share this activity as their click listener and are told apart by view id in
 * onClick. onCreate also starts request 77, whose callback stores an image URL and a video URL,
 * puts the image into the thumbnail on the UI thread, and lets a thumbnail tap open the video URL.
 */
package com.renlabex.shoprebate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 常见问题界面
 */
public class ProblemActivity extends RebateActivity implements View.OnClickListener {
	/**
	 * Each layout is a clickable question row; the TextView with the same suffix below is the
	 * answer it toggles.
	 */
	private RelativeLayout recommend1Layout;
	private RelativeLayout extra1Layout;
	private RelativeLayout extra2Layout;
	private RelativeLayout share1Layout;
	private RelativeLayout redeem1Layout;
	private RelativeLayout redeem2Layout;
	private RelativeLayout redeem3Layout;
	private RelativeLayout account1Layout;
	private RelativeLayout recommend2Layout;
	private RelativeLayout active1Layout;
	private RelativeLayout ques9Layout;
	private RelativeLayout ques10Layout;
	
	private TextView recommend1Text;
	private TextView extra1Text;
	private TextView extra2Text;
	private TextView share1Text;
	private TextView redeem1Text;
	private TextView redeem2Text;
	private TextView redeem3Text;
	private TextView account1Text;
	private TextView recommend2Text;
	private TextView active1Text;
	private TextView ques9Answer;
	private TextView ques10Answer;
	private SimpleDraweeView videoThumb;
	/**
	 * Both URLs stay null until request 77 succeeds, and they are written from the network
	 * callback thread.
	 */
	private String imageUrl;
	private String videoUrl;
	private TopBarLayout topBar;

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		topBar = findViewById(R.id.message_list_top);
		ques9Layout = findViewById(R.id.problem_rl_ques9);
		ques10Layout = findViewById(R.id.problem_rl_ques10);

		recommend1Layout = findViewById(R.id.problem_rl_recommend1);
		recommend2Layout = findViewById(R.id.problem_rl_recommend2);
		extra1Layout = findViewById(R.id.problem_rl_extra1);
		extra2Layout = findViewById(R.id.problem_rl_extra2);
		share1Layout = findViewById(R.id.problem_rl_share1);
		redeem1Layout = findViewById(R.id.problem_rl_redeem1);
		redeem2Layout = findViewById(R.id.problem_rl_redeem2);
		redeem3Layout = findViewById(R.id.problem_rl_redeem3);
		account1Layout = findViewById(R.id.problem_rl_account1);
		active1Layout = findViewById(R.id.problem_rl_active1);
		
		recommend1Text = findViewById(R.id.problem_tv_recommend1);
		recommend2Text = findViewById(R.id.problem_tv_recommend2);
		extra1Text = findViewById(R.id.problem_tv_extra1);
		extra2Text = findViewById(R.id.problem_tv_extra2);
		share1Text = findViewById(R.id.problem_tv_share1);
		redeem1Text = findViewById(R.id.problem_tv_redeem1);
		redeem2Text = findViewById(R.id.problem_tv_redeem2);
		redeem3Text = findViewById(R.id.problem_tv_redeem3);
		account1Text = findViewById(R.id.problem_tv_account1);
		active1Text = findViewById(R.id.problem_tv_active1);
		ques9Answer = findViewById(R.id.problem_tv_asw9);
		ques10Answer = findViewById(R.id.problem_tv_asw10);
		videoThumb=findViewById(R.id.iv_video);
		// The top bar's left image closes the screen.
		topBar.getLeftImg().setOnClickListener(view -> finish());
		
		recommend1Layout.setOnClickListener(this);
		recommend2Layout.setOnClickListener(this);
		extra1Layout.setOnClickListener(this);
		extra2Layout.setOnClickListener(this);
		share1Layout.setOnClickListener(this);
		redeem1Layout.setOnClickListener(this);
		redeem2Layout.setOnClickListener(this);
		redeem3Layout.setOnClickListener(this);
		account1Layout.setOnClickListener(this);
		active1Layout.setOnClickListener(this);
		ques9Layout.setOnClickListener(this);
		ques10Layout.setOnClickListener(this);
		// The request is asynchronous. A thumbnail tap before it finishes sees an empty videoUrl
		// and does nothing.
		loadContent();
		videoThumb.setOnClickListener(view -> {
				if(!TextUtils.isEmpty(videoUrl)){
					Uri uri = Uri.parse(videoUrl);
					// ACTION_VIEW with the parsed URI lets the system choose which app opens the
					// video.
					Intent intent=new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
		});
	}
	private void loadContent(){

		// Request 77 carries no extra arguments. onFailure is empty, so a failed request leaves
		// the thumbnail unset and its tap inactive.
		new ApiRequest(ProblemActivity.this, className, 77,
				new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {

					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// The body is read outside the try, so an IOException goes back to the
						// caller of onResponse; only JSONException is caught.
						final String responseData = response.body().string();
						try {
							JSONObject ret = ApiRequest
									.parseResponse(getBaseContext(), responseData);
							if (ret != null) {
								// getString throws when a key is missing. With no "imageurl",
								// neither field changes. With "imageurl" but no "videourl",
								// imageUrl is stored but the thumbnail is not updated.
								imageUrl=ret.getString("imageurl");
								videoUrl=ret.getString("videourl");
								// The callback runs off the main thread, so the image update is
								// posted to the UI thread.
								AppUtils.runOnUiThread(() -> videoThumb.setImageURI(imageUrl));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.problem_rl_recommend1:
			if (recommend1Text.getVisibility() == View.VISIBLE) {
				recommend1Text.setVisibility(View.GONE);
			} else {
				recommend1Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_recommend2:
			if (recommend2Text.getVisibility() == View.VISIBLE) {
				recommend2Text.setVisibility(View.GONE);
			} else {
				recommend2Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_extra1:
			if (extra1Text.getVisibility() == View.VISIBLE) {
				extra1Text.setVisibility(View.GONE);
			} else {
				extra1Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_extra2:
			if (extra2Text.getVisibility() == View.VISIBLE) {
				extra2Text.setVisibility(View.GONE);
			} else {
				extra2Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_share1:
			if (share1Text.getVisibility() == View.VISIBLE) {
				share1Text.setVisibility(View.GONE);
			} else {
				share1Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_redeem1:
			if (redeem1Text.getVisibility() == View.VISIBLE) {
				redeem1Text.setVisibility(View.GONE);
			} else {
				redeem1Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_redeem2:
			if (redeem2Text.getVisibility() == View.VISIBLE) {
				redeem2Text.setVisibility(View.GONE);
			} else {
				redeem2Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_redeem3:
			if (redeem3Text.getVisibility() == View.VISIBLE) {
				redeem3Text.setVisibility(View.GONE);
			} else {
				redeem3Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_account1:
			if (account1Text.getVisibility() == View.VISIBLE) {
				account1Text.setVisibility(View.GONE);
			} else {
				account1Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_active1:
			if (active1Text.getVisibility() == View.VISIBLE) {
				active1Text.setVisibility(View.GONE);
			} else {
				active1Text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_ques9:
			if (ques9Answer.getVisibility() == View.VISIBLE) {
				ques9Answer.setVisibility(View.GONE);
			} else {
				ques9Answer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.problem_rl_ques10:
			if (ques10Answer.getVisibility() == View.VISIBLE) {
				ques10Answer.setVisibility(View.GONE);
			} else {
				ques10Answer.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the "ProblemActivity" analytics page, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("ProblemActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProblemActivity");
		MobclickAgent.onPause(this);
	}
}
