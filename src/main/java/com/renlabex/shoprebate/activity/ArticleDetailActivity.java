/*
 * Shows one article, with its author, its text and a paged slide show of its images, and below
 * them a list of comments that can be replied to. initViews fills the header from the Serializable
 * article passed in the intent and builds the ViewPager through initSlides and ImagePagerAdapter.
 * It also starts a worker thread that loads comments after a one-second pause. Each network call
 * goes through ApiRequest with an OkHttp Callback; loadComments and sendReply parse the answer off
 * the UI thread, then hand the list update and any toast to the UI thread. The comments list is
 * shared with LVCommentAdapter, so it is refilled in place rather than replaced.
 */
package com.renlabex.shoprebate.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.LVCommentAdapter;
import com.renlabex.shoprebate.entity.ArticleEntity;
import com.renlabex.shoprebate.entity.CommentEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 文章详情页面
 */
public class ArticleDetailActivity extends RebateActivity {

    @BindView(R.id.fragment_found_top)
    TopBarLayout mFragmentFoundTop;
    @BindView(R.id.article_vp_detail)
    ViewPager mArticleVpDetail;
    @BindView(R.id.tv_vp_num)
    TextView mTvVpNum;
    @BindView(R.id.article_rl_detail)
    RelativeLayout mArticleRlDetail;
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_tittle)
    TextView mTvTittle;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.iv_user)
    ImageView mIvUser;
    @BindView(R.id.et_comment)
    EditText mEtComment;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.ll_send_comment)
    LinearLayout mLlSendComment;
    @BindView(R.id.lv_comments)
    MyListView mLvComments;
    @BindView(R.id.v_grey)
    View mVGrey;
    @BindView(R.id.rl_activity_detail)
    RelativeLayout mRlActivityDetail;

    /**
     * Read from the intent extra "articleEntity" in initViews. When it is null, the header, the
     * slides and the delayed comment load are all skipped.
     */
    private ArticleEntity article;
    private String articleId;
    private LinkedList<SimpleDraweeView> recycledViews = new LinkedList<>();
    /**
     * Image URLs for the pager. initViews replaces this with the article's own list, which
     * initSlides then edits by dropping blanks or adding a placeholder.
     */
    private ArrayList<String> slides = new ArrayList<>();
    /**
     * Once commentAdapter exists it reads this same list, so the list may only be changed on the
     * UI thread, and each change must be followed by refreshComments.
     */
    private List<CommentEntity> comments = new ArrayList<>();
    /**
     * Created on the first reply and reused after that; each showReplyDialog call gives it a new
     * content view.
     */
    private Dialog replyDialog;
    /**
     * Points at the edit box in the most recent dialog content, which the send button reads and
     * clears.
     */
    private EditText replyEdit;
    private LVCommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // just set.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        mFragmentFoundTop.getRightImg().setOnClickListener(view -> showEditMenu());
        article = (ArticleEntity) getIntent().getSerializableExtra("articleEntity");
        // Back hides any keyboard opened for mEtComment before closing the screen.
        mFragmentFoundTop.getLeftImg().setOnClickListener(view -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
            finish();
        });
        // The signed-in user's avatar sits next to the comment box. A blank or missing "icon"
        // value leaves the image view as the layout set it.
        SharedPreferences share = getSharedPreferences("userinfo", MODE_PRIVATE);
        String userIconUrl = share.getString("icon", "");
        if (!userIconUrl.trim().isEmpty())
            ImageLoader.getInstance().displayImage(userIconUrl, mIvUser, ImageLoaderHelper.getHeadOptions());
        if (article != null) {
            slides = article.getSlide();
            mTvTittle.setText(article.getComment());
            mTvInfo.setText(article.getContents());
            mTvVpNum.setText("1/" + slides.size());
            mTvTime.setText(article.getUtime());
            mTvUserName.setText(article.getUsername());
            // The header image URL comes from getNick, while getComment supplies the title text.
            ImageLoader.getInstance().displayImage(article.getNick(), mIvHead, ImageLoaderHelper.getHeadOptions());
            initSlides();
        }
        //延迟加载评论
        new Thread() {
            @Override
            public void run() {
                try {
                    // This sleep runs on the worker thread, not the UI thread. If the thread is
                    // interrupted, this delayed load is skipped, as it is without the article.
                    Thread.sleep(1000);
                    // article is checked again here because loadComments dereferences it.
                    if (article != null) {
                        loadComments();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // position indexes comments directly, which lines up with the rows because the adapter
        // shows that same list.
        mLvComments.setOnItemClickListener((parent, view, position, id) -> {
            showReplyDialog(comments.get(position));
        });
        mArticleVpDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so with 5 slides the third page shows "3/5".
                mTvVpNum.setText((position + 1) + "/" + slides.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * One Dialog is reused, but fresh content is inflated on every call, so each reply gets its
     * own edit box and send button bound to the comment that was tapped. Tapping the background
     * layout only closes the dialog, and text typed there is dropped along with that content view.
     */
    private void showReplyDialog(CommentEntity comment) {
        if (replyDialog == null) {
            replyDialog = new Dialog(this, R.style.dialog);
        }
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_comment, null);
        replyEdit = dialogView.findViewById(R.id.edt_comments);
        TextView btnSend = dialogView.findViewById(R.id.btn_send);
        RelativeLayout layoutbg = dialogView.findViewById(R.id.rl_bg);
        replyEdit.setHint("Reply " + comment.getNick());

        replyDialog.setContentView(dialogView);
        replyDialog.show();
        layoutbg.setOnClickListener((view) -> {
            replyDialog.dismiss();
        });
        btnSend.setOnClickListener((view) -> {
            // TextUtils.isEmpty rejects only zero-length text, so a reply made only of spaces is
            // still sent.
            if (TextUtils.isEmpty(replyEdit.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Reply can't be blank!",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The text is read before the field is cleared a few lines below. The comments
                // reload once the reply is answered.
                sendReply(replyEdit.getText().toString(), comment);
                replyDialog.dismiss();
                replyEdit.setText("");
            }
        });
    }

    /**
     * Builds a new popup on every tap of the top bar's right icon, offering edit and delete for
     * this article.
     */
    private void showEditMenu() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.item_edit_my_article, null);
        TextView tv_edit = popupWindowView.findViewById(R.id.tv_edit);
        TextView tv_delete = popupWindowView.findViewById(R.id.tv_delete);
        // The last argument makes the popup focusable, so it takes focus while it is shown.
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false leaves every touch to the popup's normal handling.
        popupWindow.setTouchInterceptor((v, event) -> false);

        // Half-transparent black ARGB background behind the two menu entries.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // Anchored below the right icon and shifted 70 pixels left of that icon's left edge.
        popupWindow.showAsDropDown(mFragmentFoundTop.getRightImg(), -70, 0);
        tv_edit.setOnClickListener((view) -> {
            // The article goes to SendArticleActivity under "articleDetail", and this screen then
            // closes.
            Intent intent = new Intent(ArticleDetailActivity.this, SendArticleActivity.class);
            intent.putExtra("articleDetail", article);
            startActivity(intent);
            popupWindow.dismiss();
            finish();
        });
        tv_delete.setOnClickListener((view) -> {
            // Starts the delete request and closes the screen without waiting for its answer.
            deleteArticle();
            finish();
            popupWindow.dismiss();
        });
    }

    /**
     * Sends request code 51 with the article id; nothing is done with the answer.
     */
    private void deleteArticle() {
        String articleId = article.getId();
        new ApiRequest(getBaseContext(), className, 51, articleId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Posts the reply text with the article id and the id of the comment being answered. The
     * callback runs off the UI thread, so the toast is posted back to it, and loadComments starts
     * a request of its own.
     */
    private void sendReply(String reply, CommentEntity comment) {
        new ApiRequest(this, className, 79, comment.getArticle_id(), comment.getId(), reply, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so it is kept as a string for parsing.
                String str = response.body().string();
                // A null result skips both the reload and the toast.
                JSONObject jo = ApiRequest.parseResponse(ArticleDetailActivity.this, str);
                if (jo != null) {
                    // Reloaded once the reply is answered, so the list holds it.
                    loadComments();
                    try {
                        if (jo.has("msg")) {
                            String msg = jo.getString("msg");
                            AppUtils.runOnUiThread(() -> {
                                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /***
     * 请求评论信息
     */
    private void loadComments() {
        // Dereferences article, so article must be non-null whenever this is called.
        String articleId = article.getId();
        // Request code 80 fetches the comments for this article id, which the answer carries in
        // its "remark" array.
        new ApiRequest(getBaseContext(), className, 80, articleId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                JSONObject jo = ApiRequest.parseResponse(ArticleDetailActivity.this, str);
                if (jo != null) {
                    try {
                        if (jo.has("remark")) {
                            JSONArray array = jo.getJSONArray("remark");
                            // fastjson maps each array element to a CommentEntity. An answer
                            // without "remark" leaves the current list untouched.
                            List<CommentEntity> list = JSON.parseArray(array.toString(), CommentEntity.class);
                            // The list is refilled in place, not replaced, because the adapter
                            // holds this same list. A repeated load replaces the entries rather
                            // than appending duplicates. It is changed on the UI thread, where its
                            // adapter is told.
                            AppUtils.runOnUiThread(() -> {
                                comments.clear();
                                comments.addAll(list);
                                refreshComments();
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The first call creates the adapter over comments and attaches it to the list view; later
     * calls only notify it, because it already reads the same list. This must run on the UI
     * thread, and its caller posts it there.
     */
    private void refreshComments() {
        if (commentAdapter != null)
            commentAdapter.notifyDataSetChanged();
        else {
            commentAdapter = new LVCommentAdapter(this, comments);
            mLvComments.setAdapter(commentAdapter);
        }
    }

    //隐藏键盘
    public void hideSoftKeyboard(Activity activity) {
        // Uses the focused view's window token. With no focused view, getCurrentFocus returns null
        // and this throws, which the catch in setupUI absorbs.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    //触摸隐藏键盘
    public void setupUI(View view) {

        //点击非输入框区域，隐藏键盘
        if (!(view instanceof EditText)) {
            // Touching any view other than an edit box hides the keyboard. Returning false lets
            // the touch go on to the view's own handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        hideSoftKeyboard(ArticleDetailActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            });
        }

        //如果是容器，递归设置子view
        if (view instanceof ViewGroup) {
            // Recurses through every child, so the whole subtree under the given view gets the
            // listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start here is paired with the page end in onPause for analytics timing.
        MobclickAgent.onPageStart("ArticleDetailActivity");
        MobclickAgent.onResume(this);
        // Each ApiRequest in this class passes className, which is set here.
        className = getClass().toString();
        if (!TextUtils.isEmpty(articleId)) {
            loadComments();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化 slide
     */
    private void initSlides() {
        List<SimpleDraweeView> viewLists = new ArrayList<>();
        Iterator<String> iterator = slides.iterator();
        // Only entries exactly equal to "" are removed; whitespace-only URLs stay. Removing
        // through the iterator avoids the ConcurrentModificationException that list removal inside
        // this loop would raise.
        while (iterator.hasNext()) {
            //删除字符串数组中的空串数据
            if ("".equals(iterator.next())) {
                iterator.remove();
            }
        }
        // When nothing is left, one local drawable URI keeps the pager at one page instead of
        // none.
        if (slides.size() == 0) {
            slides.add("drawable://" + R.drawable.test);
        }
        // One view is made per remaining slide, so getCount equals the slide count. For example,
        // ["a", "", "b"] leaves two URLs and two views.
        for (int i = 0; i < slides.size(); i++) {
            viewLists.add(new SimpleDraweeView(this));
        }
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(viewLists, slides, this);

        mArticleVpDetail.setAdapter(pagerAdapter);
    }

    /**
     * Pages over a fixed list of image views, matched index by index with imageUrls. The page
     * object for each position is the view itself.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<SimpleDraweeView> views;
        private List<String> imageUrls;
        private Context context;

        ImagePagerAdapter(List<SimpleDraweeView> views, List<String> imageUrls, Context context) {
            this.views = views;
            this.imageUrls = imageUrls;
            this.context = context;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns a view as the page key, so identity is the test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //图片内存回收
            Drawable drawable = views.get(position).getDrawable();
            // The image is cleared only when the view holds a live Bitmap; the view is then
            // detached so the pager can instantiate that position again later.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    views.get(position).setImageBitmap(null);
                }
            }
            container.removeView(views.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps every page at its position when the data set is reported changed.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView itemView;
            if (!recycledViews.isEmpty()) {
                itemView = recycledViews.pop();
            } else {
                // Loads this position's URL into the view, fits it inside the page and sizes the
                // view to fill the container.
                itemView = views.get(position);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageLoader.getInstance().displayImage(imageUrls.get(position), itemView, ImageLoaderHelper.getLoadingOptions());
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                itemView.setLayoutParams(params);
            }
            // A listener is set on each instantiation. It captures position, so the full-image
            // screen opens with this page's URL under "article_img", the key ArticleImgActivity
            // reads.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ArticleImgActivity.class);
                    intent.putExtra("article_img", imageUrls.get(position));
                    context.startActivity(intent);
                }
            });
            container.addView(itemView);

            return views.get(position);
        }
    }
}
