/*
 * Shows one article passed in the intent: its text, counts and author, a pager of its slide
 * images, and its comment thread, which can be loaded, commented on and replied to through
 * ApiRequest. Network callbacks parse the reply with ApiRequest.parseResponse off the main thread
 * and hand view work back through AppUtils.runOnUiThread. The comments list is shared by the list
 * adapter, the item-click handler and loadComments, and loadComments only replaces its contents on
 * the UI thread. Posting a comment or reply calls loadComments once the server answers, so the
 * list is fetched again rather than patched locally. Like, buy and share clicks first send a
 * logged-out user to the login screen.
 */
package com.renlabex.shoprebate.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.adapter.LVCommentAdapter;
import com.renlabex.shoprebate.entity.ArticleEntity;
import com.renlabex.shoprebate.entity.CommentEntity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.util.LogUtils;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundDetailActivity extends RebateActivity {
	/**
	 * Pool that ImagePagerAdapter.instantiateItem pops from before it falls back to the prebuilt
	 * view for the position.
	 */
	private LinkedList<SimpleDraweeView> recycledViews = new LinkedList<SimpleDraweeView>();
	/**
	 * Replaced by the article's slide list in initViews; setupImagePager then edits that list in
	 * place, and the page counter uses its size.
	 */
	private ArrayList<String>			 slideUrls	   = new ArrayList<String>();
	private ArticleEntity				 article;
	private EditText					 replyEditText;
	private Dialog						 replyDialog;
	/**
	 * Set by the send click and read later by postComment and by its failure callback, which puts
	 * the text back into the input.
	 */
	private String						 commentText;
	/**
	 * Created on the first successful load by refreshCommentList, and after that only notified.
	 */
	private LVCommentAdapter			 commentAdapter;
	/**
	 * Backs the comment list adapter, and item-click positions index into it, so it is only
	 * changed on the UI thread next to the adapter notify.
	 */
	private List<CommentEntity>			 comments	   = new ArrayList<CommentEntity>();
	@BindView(R.id.fragment_found_top) TopBarLayout  mFragmentFoundTop;
	@BindView(R.id.article_vp_detail) ViewPager      mArticleVpDetail;
	@BindView(R.id.tv_vp_num) TextView               mTvVpNum;
	@BindView(R.id.article_rl_detail) RelativeLayout mArticleRlDetail;
	@BindView(R.id.iv_head) ImageView                mIvHead;
	@BindView(R.id.tv_user_name) TextView            mTvUserName;
	@BindView(R.id.tv_time) TextView                 mTvTime;
	@BindView(R.id.tv_tittle) TextView               mTvTittle;
	@BindView(R.id.tv_info) TextView                 mTvInfo;
	@BindView(R.id.iv_user) ImageView                mIvUser;
	@BindView(R.id.et_comment) EditText              mEtComment;
	@BindView(R.id.btn_send) Button                  mBtnSend;
	@BindView(R.id.ll_send_comment) LinearLayout     mLlSendComment;
	@BindView(R.id.lv_comments) MyListView           mLvComments;
	@BindView(R.id.v_grey) View                      mVGrey;
	@BindView(R.id.iv_zan) ImageView                 mIvZan;
	@BindView(R.id.tv_like_num) TextView             mTvLikeNum;
	@BindView(R.id.ll_like) LinearLayout             mLlLike;
	@BindView(R.id.ll_share) LinearLayout            mLlShare;
	@BindView(R.id.imageView) ImageView              mImageView;
	@BindView(R.id.tv_comment_num) TextView          mTvCommentNum;
	@BindView(R.id.ll_comment) LinearLayout          mLlComment;
	@BindView(R.id.btn_buy) TextView                 mBtnBuy;
	@BindView(R.id.ll_bottom) LinearLayout           mLlBottom;
	@BindView(R.id.rl_found_detail) RelativeLayout   mRlFoundDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_detail);
		// Must follow setContentView so the @BindView fields are found in the inflated layout;
		// initViews reads them right after.
		ButterKnife.bind(this);
		initViews();
		// Pan mode moves the window so the focused input stays visible, instead of resizing the
		// layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private void initViews() {

		// A missing extra leaves article null; the header, pager and comment loading are then
		// skipped, but the listeners below are still installed.
		article = (ArticleEntity) getIntent().getSerializableExtra("articleEntity");
		if (article != null) {
			slideUrls = article.getSlide();
			mTvTittle.setText(article.getComment());
			mTvInfo.setText(article.getContents());
			// Shows, for example, "1/3" for three slides; the page listener rewrites it on every
			// page change.
			mTvVpNum.setText("1/" + slideUrls.size());
			// Status 1 selects the filled like icon zan1; any other value selects zan2.
			if (article.getStatus() == 1) {
				mIvZan.setImageResource(R.drawable.zan1);
			} else {
				mIvZan.setImageResource(R.drawable.zan2);
			}
			// TextUtils.isEmpty is true for null as well as "", so an article without a buy URL
			// has no buy button and the buy branch of onViewClicked cannot be reached.
			if (TextUtils.isEmpty(article.getBuy_url())) {
				mBtnBuy.setVisibility(View.GONE);
			}
			mTvLikeNum.setText(article.getLikes());
			mTvCommentNum.setText(article.getLeaves());
			mTvTime.setText(article.getUtime());
			mTvUserName.setText(article.getUsername());
			ImageLoader.getInstance().displayImage(article.getNick(), mIvHead, ImageLoaderHelper.getHeadOptions());
			setupImagePager();
		}

		mFragmentFoundTop.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard opened for mEtComment before the activity closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
				finish();
			}
		});
		// The avatar path comes from the private "userinfo" preferences; a blank or
		// whitespace-only value leaves mIvUser with its layout image.
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		String iconpath = sp.getString("icon", "");
		if (!iconpath.trim().isEmpty()) {
			ImageLoader.getInstance().displayImage(iconpath, mIvUser, ImageLoaderHelper.getHeadOptions());
		}
		// 启动线程获取评论信息
		new Thread() {
			public void run() {
				try {
					// Without the article there are no comments to load or to post to, so the
					// send bar stays hidden.
					if (article == null) {
						return;
					}
					loadComments();
					// The pause runs on this worker thread; the send bar is then shown through the
					// UI thread, because views may only be touched there.
					sleep(500);
					AppUtils.runOnUiThread(() -> mLlSendComment.setVisibility(View.VISIBLE));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// 响应评论的点击事件,弹出回复对话框
		mLvComments.setOnItemClickListener((parent, view, position, id) -> showReplyDialog(comments.get(position)));

		// Empty text shows a toast instead of posting; a post reloads the list once it is answered.
		// In both cases the field is cleared and the keyboard-hiding touch listeners installed.
		mBtnSend.setOnClickListener(view -> {
			// Kept in the field because postComment and its failure callback read it after the
			// input is cleared below.
			commentText = mEtComment.getText().toString();
			if (!TextUtils.isEmpty(commentText)) {
				postComment();
			} else {
				Toast.makeText(FoundDetailActivity.this, "Comment cannot be empty!", Toast.LENGTH_SHORT)
						.show();
			}
			mEtComment.setText("");
			// Walks the whole screen tree on every send; running it again only replaces the same
			// touch listeners, because a view holds one touch listener.
			setupUI(findViewById(R.id.rl_found_detail));
		});
		mArticleVpDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Evaluated left to right, so position + 1 is added before the text is joined: the
				// second of four pages gives 1 + 1 = 2 and shows "2/4".
				mTvVpNum.setText(position + 1 + "/" + slideUrls.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Inflates a new dialog_comment view on each call but reuses the single Dialog, so
	 * replyEditText always points at the newest field; commentEntity gives the hint name and, on
	 * send, the ids for postReply.
	 */
	private void showReplyDialog(CommentEntity commentEntity) {
		if (replyDialog == null) {
			replyDialog = new Dialog(this, R.style.dialog);
		}
		View view = getLayoutInflater().inflate(R.layout.dialog_comment, null);
		RelativeLayout rl_bg = view.findViewById(R.id.rl_bg);
		replyEditText = view.findViewById(R.id.edt_comments);
		TextView btnSend = view.findViewById(R.id.btn_send);
		// 设置为可编辑状态
		replyEditText.setFocusable(true);
		replyEditText.setFocusableInTouchMode(true);
		replyEditText.requestFocus();
		replyEditText.setHint("Reply " + commentEntity.getNick());
		// After 200 ms on a Timer thread the soft keyboard is toggled; toggleSoftInput flips the
		// current state rather than forcing it open.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);

		replyDialog.setContentView(view);
		replyDialog.show();
		// Called after show() so the full-width, wrap-height size applies to the window that is
		// shown.
		replyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 清除标志以便对话框内可弹出软键盘
		replyDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Resize mode lets the dialog window shrink above the keyboard instead of being covered by
		// it.
		replyDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// A tap on the outer background layout closes the dialog without sending.
		rl_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				replyDialog.dismiss();
			}
		});
		// A blank reply only shows a toast. Otherwise the reply is posted, the dialog closed and the
		// field cleared; the comments reload once the post is answered.
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(replyEditText.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Reply can't be blank!", Toast.LENGTH_SHORT).show();
				} else {
					postReply(replyEditText.getText().toString(), commentEntity);
					replyDialog.dismiss();
					replyEditText.setText("");
				}
			}
		});

	}

	/**
	 * Posts replyText under the article id and comment id taken from comment. The only user
	 * feedback is a toast of the server's "msg", shown on the main thread.
	 */
	private void postReply(String replyText, CommentEntity comment) {
		String articleId = comment.getArticle_id();
		String commentsId = comment.getId();
		// Uses code 79 like postComment, with the comment id added after the article id; onFailure
		// is empty, so a failed reply shows nothing.
		new ApiRequest(this, className, 79, articleId, commentsId, replyText,
				new Callback() {

					@Override
					public void onFailure(Call call, final IOException e) {
					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						String resp;
						resp = response.body().string();
						LogUtils.logLong(resp);
						// A null parse result ends the callback with no reload and no toast.
						JSONObject json = ApiRequest.parseResponse(FoundDetailActivity.this, resp);
						if (json == null) {
							return;
						}
						// Reloaded once the post is answered, so the list holds it.
						loadComments();
						try {
							// A reply without "msg" still reloads the comments, but silently.
							if (json.has("msg")) {
								final String msg = json.getString("msg");
								AppUtils.runOnUiThread(() -> Toast
										.makeText(getApplicationContext(), "" + msg,
												Toast.LENGTH_SHORT)
										.show());

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Posts the text stored in commentText by the send click against this article's id. Its
	 * response is handled the same way as in postReply; a failure says so and gives the text back.
	 */
	private void postComment() {
		String articleId = article.getId();
		new ApiRequest(getBaseContext(), className, 79, articleId, commentText,
				new Callback() {

					@Override
					public void onFailure(Call call, final IOException e) {
						// The field was cleared at the tap, so the unsent comment goes back into it.
						AppUtils.runOnUiThread(() -> {
							Toast.makeText(FoundDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
							mEtComment.setText(commentText);
						});
					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						String resp = response.body().string();
						LogUtils.logLong(resp);
						JSONObject json = ApiRequest.parseResponse(FoundDetailActivity.this, resp);
						if (json == null) {
							return;
						}
						// Reloaded once the post is answered, so the list holds it.
						loadComments();
						try {
							if (json.has("msg")) {
								final String msg = json.getString("msg");
								AppUtils.runOnUiThread(() -> Toast.makeText(FoundDetailActivity.this, "" + msg,
										Toast.LENGTH_SHORT)
										.show());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 加载文章评论信息
	private void loadComments() {
		// Needs a non-null article; the loading thread in initViews checks this before its call,
		// and the post callbacks are only reached from a shown article.
		String articleId = article.getId();
		new ApiRequest(getBaseContext(), className, 80, articleId, new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				String resp = response.body().string();
				JSONObject json = ApiRequest.parseResponse(FoundDetailActivity.this, resp);
				if (json == null) {
					return;
				}
				try {
					// Without a "remark" array the list stays as it is; with one, the whole list
					// is replaced, so an empty array empties it.
					if (json.has("remark")) {
						// fastjson turns the array's JSON text into CommentEntity objects here on
						// the callback thread; only the swap and the notify go to the UI thread.
						List<CommentEntity> tempComments = JSON.parseArray(json.getJSONArray("remark").toString(),
								CommentEntity.class);
						// The list is changed on the UI thread, where its adapter is told.
						AppUtils.runOnUiThread(() -> {
							comments.clear();
							comments.addAll(tempComments);
							refreshCommentList();
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 数据更新后刷新评论列表
	private void refreshCommentList() {
		// The adapter is built once around the shared comments list, so later loads only change
		// that list and notify.
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		} else {
			commentAdapter = new LVCommentAdapter(this, comments);
			mLvComments.setAdapter(commentAdapter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause, so the analytics page time
		// covers the period the screen is resumed.
		MobclickAgent.onPageStart("FoundDetailActivity");
		MobclickAgent.onResume(this);
		// getClass().toString() gives "class " followed by the full class name; every ApiRequest
		// here passes className.
		className = getClass().toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FoundDetailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param activity
	 *            activity对象
	 */
	public void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() returns null when nothing has focus; the touch listener in setupUI
		// catches the exception that then follows.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Recurses through the view tree: every view except an EditText gets a listener that hides the
	 * keyboard and returns false, so the touch still goes on to the view's own handling; each
	 * ViewGroup then passes every child down.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						//隐藏软键盘
						hideKeyboard(FoundDetailActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}

	}

	@OnClick({ R.id.btn_buy, R.id.ll_like, R.id.ll_share })
	public void onViewClicked(View view) {
		// Login is checked before the switch, so a logged-out tap on buy, like or share only opens
		// LoginActivity.
		if (!MyApplication.isLoggedIn(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		switch (view.getId()) {
			case R.id.btn_buy: {
				Intent intent = new Intent(FoundDetailActivity.this, WebviewActivity.class);
				// The whole article goes to WebviewActivity under the same "articleEntity" key
				// that this screen reads.
				intent.putExtra("articleEntity", article);
				startActivity(intent);
			}
			break;
			case R.id.ll_like: {
				likeArticle();
			}
			break;
			case R.id.ll_share: {
				// Shares only the article's redirect URL, as plain text, through the system
				// chooser titled with the app name.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				String articleUrl = article.getRedirect_url();
				shareIntent.putExtra(Intent.EXTRA_TEXT, articleUrl);
				startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
			}
			break;
			default:
				break;
		}
	}

	private void likeArticle() {
		// The count is raised on screen before the server answers: a likes value of "12" shows 13.
		// Adding "" turns the int sum into text for setText.
		mTvLikeNum.setText(1 + Integer.valueOf(article.getLikes()) + "");
		mIvZan.setImageResource(R.drawable.zan1);
		// Code 41 with the "article_like" tag; only a parsed status of 1 plays the animation, and
		// on any other outcome the raised count stays shown.
		new ApiRequest(getBaseContext(), className, 41, article.getId(), "article_like",
				new Callback() {
					@Override
					public void onFailure(Call call, final IOException e) {
					}

					@Override
					public void onResponse(Call call, final Response response) throws IOException {
						try {
							String resp = response.body().string();
							JSONObject json = ApiRequest.parseResponse(FoundDetailActivity.this, resp);
							if (json != null && json.has("status") && json.getInt("status") == 1) {
								AppUtils.runOnUiThread(() -> showLikeAnimation());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Adds a copy of the filled icon at index 1 of the like row. Over 3 s it fades to 1% alpha,
	 * grows from 0 to 5 times its size around its centre and slides from half its height below to
	 * its place; fillAfter keeps the last frame, and the added view stays in the row.
	 */
	private void showLikeAnimation() {
		ImageView likeIv = new ImageView(this);
		likeIv.setImageResource(R.drawable.zan1);
		mLlLike.addView(likeIv, 1);
		AnimationSet animSet = new AnimationSet(false);
		Animation alphaAnim = new AlphaAnimation(1, 0.01f);
		animSet.addAnimation(alphaAnim);
		Animation scaleAnim = new ScaleAnimation(0, 5, 0, 5, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animSet.addAnimation(scaleAnim);
		Animation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
		animSet.addAnimation(transAnim);
		animSet.setDuration(3000);
		animSet.setFillAfter(true);
		likeIv.startAnimation(animSet);

	}

	/**
	 * Makes one view per remaining URL, so pager positions line up with slideUrls indexes and with
	 * imageUrls in the adapter.
	 */
	private void setupImagePager() {
		final List<SimpleDraweeView> imageViews = new ArrayList<SimpleDraweeView>();
		for (Iterator<String> iterator = slideUrls.iterator(); iterator.hasNext();) {
			String str = iterator.next();
			if ("".equals(str)) {
				// Iterator.remove drops blank entries during the loop without a
				// ConcurrentModificationException.
				iterator.remove();
			}
		}
		//slideUrls 大小为0的情况下
		if (slideUrls.size() == 0) {
			slideUrls.add("drawable://" + R.drawable.test);
		}
		for (int i = 0; i < slideUrls.size(); i++) {
			SimpleDraweeView iv = new SimpleDraweeView(FoundDetailActivity.this);
			imageViews.add(iv);
		}
		ImagePagerAdapter adapter = new ImagePagerAdapter(imageViews, slideUrls, FoundDetailActivity.this);
		mArticleVpDetail.setAdapter(adapter);
	}

	// 用于显示轮播图的View pager的适配器
	private class ImagePagerAdapter extends PagerAdapter {

		private List<SimpleDraweeView> views;
		private List<String>		   imageUrls;
		private Context				   context;

		/**
		 * Keeps the caller's list objects themselves, so views and imageUrls stay index-aligned
		 * with slideUrls.
		 */
		ImagePagerAdapter(List<SimpleDraweeView> viewList, List<String> urls, Context context) {
			views = viewList;
			imageUrls = urls;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Views are built one per URL, so this equals imageUrls.size().
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Identity match works because instantiateItem returns the page view itself as the
			// key.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A page that holds a live BitmapDrawable has its bitmap cleared before it is
			// detached; the view stays in views for later reuse.
			Drawable drawable = views.get(position).getDrawable();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
				if (bm != null && !bm.isRecycled()) {
					views.get(position).setImageBitmap(null);
				}
			}
			container.removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			SimpleDraweeView itemView;
			if (!recycledViews.isEmpty()) {
				itemView = recycledViews.pop();
			} else {
				// With the pool empty, the position's own view loads its URL through ImageLoader
				// and gets fit-centre scaling and full-size layout params before it is added.
				itemView = views.get(position);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				ImageLoader.getInstance().displayImage(imageUrls.get(position), itemView,
						ImageLoaderHelper.getLoadingOptions());
				itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				itemView.setLayoutParams(layoutParams);
			}

			// 点击图片进入下一层
			itemView.setOnClickListener(view -> {
				// Opens ArticleImgActivity with the URL for this position, which the final
				// parameter captures.
				Intent intent = new Intent(context, ArticleImgActivity.class);
				intent.putExtra("article_img", imageUrls.get(position));
				context.startActivity(intent);
			});
			container.addView(itemView);
			// The key is the view at position, which isViewFromObject compares by identity.
			return views.get(position);

		}

	}

}
