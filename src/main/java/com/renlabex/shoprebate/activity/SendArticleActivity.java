/*
 * Composes and submits an article: a title, content, up to six images and one of two labels. It
 * can start blank, be seeded from a recommended shoppe, or edit an existing article passed in the
 * intent. Images come from the camera or gallery through TakePhoto. takeSuccess adds each path to
 * the grid list and a Base64 JPEG to a parallel upload list. The send button checks all three
 * inputs, then submitArticle joins the encodings with '#' and sends everything with a request code
 * chosen by whether an article is being edited. On a successful reply it shows the server message,
 * closes, and posts ValueHolder(true) on EventBus.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.ImageGridAdapter;
import com.renlabex.shoprebate.entity.ArticleEntity;
import com.renlabex.shoprebate.entity.ArticleShoppeEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ImageUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ValueHolder;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SendArticleActivity extends TakePhotoActivity {

    @BindView(R.id.activity_send_article_top)
    TopBarLayout mActivitySendArticleTop;
    @BindView(R.id.et_tittle)
    EditText mEtTittle;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.gv_upload_pictures)
    GridView mGvUploadPictures;
    @BindView(R.id.tv_send)
    TextView mTvSend;
    @BindView(R.id.rb_label1)
    RadioButton mRbLabel1;
    @BindView(R.id.rb_label2)
    RadioButton mRbLabel2;


    private TakePhoto takePhoto;
    /**
     * Starts with one null entry added in initViews. Picked paths are appended after it, so the
     * null stays at index 0, and the long-click handler never removes it because it skips null
     * items.
     */
    private LinkedList<String> imagePaths = new LinkedList<>();
    private ImageGridAdapter imageAdapter;
    /**
     * Holds one Base64 JPEG per image that decoded successfully, in pick order, with no
     * placeholder entry.
     */
    private ArrayList<String> imageBase64List = new ArrayList<>();
    /**
     * Rebuilt from imageBase64List on every submit.
     */
    private String encodedImages = "";
    /**
     * Set in onResume to the class's string form and passed to ApiRequest as its tag.
     */
    private String requestTag;
    private ArticleShoppeEntity recommendedShoppe;
    private ArticleEntity articleDetail;
    /**
     * Stays empty for a blank new article. orderId stays null unless a recommended shoppe was
     * passed.
     */
    private String itemId = "";
    private String orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        // Results of camera or gallery picks come back through takeSuccess, takeFail and
        // takeCancel.
        takePhoto = getTakePhoto();

        // Checked labels show red text and unchecked labels black.
        mRbLabel1.setTextColor(createColorStateList(AppUtils.getColorRes(R.color.colorRed), AppUtils.getColorRes(R.color.colorBlack)));
        mRbLabel2.setTextColor(createColorStateList(AppUtils.getColorRes(R.color.colorRed), AppUtils.getColorRes(R.color.colorBlack)));
        // A transparent button drawable hides the radio circle, so only the background selector
        // shows which label is chosen.
        mRbLabel1.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
        mRbLabel2.setButtonDrawable(this.getResources().getDrawable(android.R.color.transparent));
        mRbLabel1.setBackgroundResource(R.drawable.selector_radio_btn_article_label);
        mRbLabel2.setBackgroundResource(R.drawable.selector_radio_btn_article_label);

        recommendedShoppe = (ArticleShoppeEntity) getIntent().getSerializableExtra("recommendShoppe");
        articleDetail = (ArticleEntity) getIntent().getSerializableExtra("articleDetail");
        // A recommended shoppe preselects label 1 and prefills the title; otherwise label 2 is
        // selected. If an article is also passed, its comment overwrites that title below, because
        // it is set afterwards.
        if (recommendedShoppe != null) {
            mEtTittle.setText(recommendedShoppe.getTitle());
            mRbLabel1.setChecked(true);
        } else {
            mRbLabel2.setChecked(true);
        }

        if (articleDetail != null) {
            mEtTittle.setText(articleDetail.getComment());
            mEtContent.setText(articleDetail.getContents());
        }

        mActivitySendArticleTop.getLeftImg().setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
            }
            finish();
        });

        // The placeholder is added exactly once. The adapter is given a limit of 6, the same as
        // the gallery pick count.
        imagePaths.addLast(null);
        imageAdapter = new ImageGridAdapter(SendArticleActivity.this, imagePaths, 6);
        mGvUploadPictures.setAdapter(imageAdapter);

        // 完成编辑按钮点击事件
        mActivitySendArticleTop.getRightImg().setOnClickListener(view -> {
            // The "done" image locks both fields by making them unfocusable, then hides itself.
            // Tapping a field restores focus and shows it again.
            mEtTittle.setFocusable(false);
            mEtContent.setFocusable(false);
            mActivitySendArticleTop.getRightImg().setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
            }
        });
        mEtContent.setOnClickListener(view -> {
            // setFocusable(false) also clears touch-mode focusability, so both flags must be set
            // again before requestFocus can succeed.
            mEtContent.setFocusable(true);
            mEtContent.setFocusableInTouchMode(true);
            mEtContent.requestFocus();
            mActivitySendArticleTop.getRightImg().setVisibility(View.VISIBLE);
        });

        mEtTittle.setOnClickListener(view -> {
            mEtTittle.setFocusable(true);
            mEtTittle.setFocusableInTouchMode(true);
            mEtTittle.requestFocus();
            mActivitySendArticleTop.getRightImg().setVisibility(View.VISIBLE);
        });

        // Any cell opens the chooser, image cells included.
        mGvUploadPictures.setOnItemClickListener((parent, view, position, id) -> {
            showPhotoChooser();
        });

        mGvUploadPictures.setOnItemLongClickListener((parent, view, position, id) -> {
            // Null cells are ignored. Returning true consumes the long-press so no click follows
            // it.
            if (parent.getItemAtPosition(position) != null) {
                // With the placeholder at index 0, every image sits one slot after its encoding.
                // Example: paths [null, a, b] and a long-press at position 2 → subList(0,2)
                // contains null → encoding index 1 (b's) is removed.
                imageBase64List.remove(imagePaths.subList(0, position).contains(null) ? position - 1 : position);
                imagePaths.remove(parent.getItemAtPosition(position));
                imageAdapter.updatePaths(imagePaths);
            }
            return true;
        });
        mTvSend.setOnClickListener(view -> {
            String tittle = mEtTittle.getText().toString();
            // Each missing input gets its own toast, so several can show at once; the article is
            // submitted only when all three are present.
            if (TextUtils.isEmpty(tittle)) {
                Toast.makeText(getApplicationContext(), R.string.activity_send_title, Toast.LENGTH_SHORT).show();
            }
            String content = mEtContent.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getApplicationContext(), R.string.activity_send_content, Toast.LENGTH_SHORT).show();
            }
            // This counts encodings, not paths, so an image whose decode failed does not satisfy
            // the check.
            if (imageBase64List.size() == 0) {
                Toast.makeText(getApplicationContext(), R.string.activity_send_upload_image, Toast.LENGTH_SHORT).show();
            }
            if (!TextUtils.isEmpty(tittle) && !TextUtils.isEmpty(content) && imageBase64List.size() != 0) {
                submitArticle(tittle, content);
            }
        });
    }

    //创建ColorStateList
    private ColorStateList createColorStateList(int checkedColor, int defaultColor) {
        // ColorStateList uses the first state set that matches. The empty set matches every state,
        // so it must come last as the fallback.
        int[] colors = new int[]{checkedColor, defaultColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};// 选中状态
        states[1] = new int[]{};// 默认状态
        return new ColorStateList(states, colors);
    }

    /**
     * 发表文章请求
     *
     * @param title   标题
     * @param content 内容
     */
    private void submitArticle(String title, String content) {
        // Label 1 checked sends 2; otherwise 1 is sent.
        int toLabel = 1;
        if (mRbLabel1.isChecked()) {
            toLabel = 2;
        }
        // Reset first so repeated sends do not accumulate. Every entry gets a leading '#': two
        // images A and B give "#A#B".
        encodedImages = "";
        for (int i = 0; i < imageBase64List.size(); i++) {
            String encodedImage = imageBase64List.get(i);
            encodedImages = encodedImages + "#" + encodedImage;
        }
        // 46 is the default. A recommended shoppe supplies the sku and order id, and an existing
        // article switches the code to 50 and replaces itemId with its own id.
        int apiCode = 46;
        if (recommendedShoppe != null) {
            itemId = recommendedShoppe.getSku();
            orderId = recommendedShoppe.getOrder_id();
        }
        if (articleDetail != null) {
            apiCode = 50;
            itemId = articleDetail.getId();
        }
        // Shown before the request starts; both the failure and the response paths dismiss it.
        ProgressDialogHelper.showLoadingDialog(SendArticleActivity.this);

        new ApiRequest(getBaseContext(), requestTag, apiCode, title, content, encodedImages, itemId, toLabel, orderId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run off the UI thread, so the dismissal is posted to it.
                AppUtils.runOnUiThread(() -> ProgressDialogHelper.dismissProgressDialog());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject obj = ApiRequest.parseResponse(SendArticleActivity.this, result);
                    if (obj != null) {
                        // getString throws if "msg" is absent; that lands in the catch, so there
                        // is no toast and the screen stays open.
                        String msg = obj.getString("msg");
                        AppUtils.runOnUiThread(() -> {
                            ProgressDialogHelper.dismissProgressDialog();
                            Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();
                            finish();
                            // The screen is closed first, then ValueHolder(true) is posted so any
                            // EventBus subscriber can react to the new article.
                            EventBus.getDefault().post(new ValueHolder(true));
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Every answer closes the loading dialog; parseResponse has shown a refusal's
                    // message.
                    ProgressDialogHelper.dismissProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SendArticleActivity");
        MobclickAgent.onResume(SendArticleActivity.this);
        // Set here, which is before the send button can be tapped, so submitArticle gets a
        // non-null tag.
        requestTag = getClass().toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendArticleActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * 显示图片选择弹出框
     */
    public void showPhotoChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SendArticleActivity.this);
        builder.setItems(new String[]{getString(R.string.activity_send_take_photos),
                getString(R.string.activity_send_pick_photo), getString(R.string.dialog_choose_photo_qx)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takePhotoFromCamera();
                        break;
                    case 1:
                        pickPhotosFromGallery();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 从Camera获取
     */
    private void takePhotoFromCamera() {
        // Capture goes to a timestamp-named JPEG in a temp folder on external storage; the folder
        // is created if it is absent.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        takePhoto.onPickFromCapture(imageUri);
    }

    /**
     * 从gallery获取
     */
    private void pickPhotosFromGallery() {
        // The gallery allows up to 6 picks at once, the same limit given to the grid adapter.
        takePhoto.onPickMultiple(6);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Every returned path is added to the grid. An encoding is added only when
        // decodeScaledFile returns a bitmap and compression succeeds.
        for (int i = 0; i < result.getImages().size(); i++) {
            String imagePath = result.getImages().get(i).getOriginalPath();
            imagePaths.add(imagePath);
            // 解码图片后压缩为JPEG
            Bitmap sourceBitmap = ImageUtils.decodeScaledFile(imagePath);
            if (sourceBitmap != null) {
                try {
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    // JPEG quality 60 reduces upload size. Base64.DEFAULT wraps its output with
                    // line breaks.
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bao);
                    bao.close();
                    byte[] compressedData = bao.toByteArray();
                    String base64 = Base64.encodeToString(compressedData, 0, compressedData.length, Base64.DEFAULT);
                    imageBase64List.add(base64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The grid is refreshed with the whole path list on the UI thread.
        AppUtils.runOnUiThread(() -> imageAdapter.updatePaths(imagePaths));
    }

}
