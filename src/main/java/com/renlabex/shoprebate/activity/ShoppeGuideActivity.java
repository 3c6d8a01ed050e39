/*
 * Shopping guide screen built from one API response: a header with a background and up to three
 * title images, a background color, a grid of cards, a list of banners and a grid of products.
 * requestGuideData parses the reply on OkHttp's background thread, copies each list on the main
 * thread into the list its adapter already holds, and calls refreshViews, which applies header and
 * color and creates each adapter once or notifies it. Tapping a card sends a request for that
 * card, shows the returned msg in a dialog and then reloads the whole guide.
 */
package com.renlabex.shoprebate.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.GVShoppeAdapter;
import com.renlabex.shoprebate.adapter.GVShoppeGuideAdapter;
import com.renlabex.shoprebate.adapter.LVShoppeGuideAdapter;
import com.renlabex.shoprebate.entity.CardEntity;
import com.renlabex.shoprebate.entity.GuideShoppeEntity;
import com.renlabex.shoprebate.entity.GuideShoppeTopEntity;
import com.renlabex.shoprebate.entity.ShoppeEntity;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.view.MyGridView;
import com.renlabex.shoprebate.view.MyListView;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：導購界面
 * <p>
 */
public class ShoppeGuideActivity extends AppCompatActivity
{
    @BindView(R.id.activity_shoppe_guide_top)
    TopBarLayout mActivityShoppeGuideTop;
    @BindView(R.id.iv_bg_top)
    SimpleDraweeView mIvBgTop;
    @BindView(R.id.iv_tittle1)
    SimpleDraweeView mIvTittle1;
    @BindView(R.id.iv_tittle2)
    SimpleDraweeView mIvTittle2;
    @BindView(R.id.iv_tittle3)
    SimpleDraweeView mIvTittle3;
    @BindView(R.id.gv_shoppe)
    MyGridView mGvShoppe;
    @BindView(R.id.lv_shoppe)
    MyListView mLvShoppe;
    @BindView(R.id.sv_info)
    ScrollView mSvInfo;
    @BindView(R.id.gv_shoppe_item)
    MyGridView mGvShoppeItem;

    private GuideShoppeTopEntity topEntity;
    /**
     * The three lists are created once and only cleared and refilled, never replaced, because the
     * adapters keep references to these same instances.
     */
    private List<CardEntity> cards = new ArrayList<>();

    private List<GuideShoppeEntity> banners = new ArrayList<>();
    private List<ShoppeEntity> products = new ArrayList<>();
    private LVShoppeGuideAdapter guideListAdapter;
    private GVShoppeGuideAdapter guideGridAdapter;
    private GVShoppeAdapter shoppeGridAdapter;
    /**
     * Holds the last message dialog so showMessage can dismiss it before showing a new one.
     */
    private AlertDialog dialog;
    private String bgColor;

    /**
     * Passed to every ApiRequest here; set in onResume and onPause to getClass().toString(), e.g.
     * "class com.renlabex.shoprebate.activity.ShoppeGuideActivity".
     */
    public String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppe_guide);
        ButterKnife.bind(this);

        setListeners();
        requestGuideData();

    }

    private void setListeners()
    {
        mActivityShoppeGuideTop.setOnClickListener(view -> finish());
        mGvShoppeItem.setOnItemClickListener((parent, view, position, id) ->
                onCardClicked(cards.get(position)));
    }

    private void onCardClicked(CardEntity data)
    {
        // Sends the tapped card's id with the extra argument 2; onFailure only logs, so a failed
        // request shows nothing.
        new ApiRequest(ShoppeGuideActivity.this, pageName, 86, data.getCardid(), 2, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    String jsonData = response.body().string();
                    JSONObject jsonObject = ApiRequest.parseResponse(ShoppeGuideActivity.this, jsonData);
                    // Only a reply carrying "msg" gives feedback; without it the tap has no
                    // visible effect and the guide is not reloaded.
                    if (jsonObject != null && jsonObject.has("msg"))
                    {
                        String msg = jsonObject.getString("msg");

                        AppUtils.runOnUiThread(() ->
                        {
                            showMessage(msg);
                            // The guide is reloaded after the message so all sections show the
                            // server's current data.
                            requestGuideData();
                        });
                    }
                }
                catch (Exception e)
                {
                    // Catches JSONException from getString as well as any failure while reading
                    // the body.
                    e.printStackTrace();
                }
            }
        });
    }

    public void showMessage(String msg)
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppeGuideActivity.this);
        // The lambda parameter is the dialog that was clicked; dismissing it leaves the dialog
        // field set, and the next showMessage dismisses it again.
        builder.setPositiveButton("ok", ((dialog1, which) -> dialog1.dismiss()));
        builder.setMessage(msg);
        // Not cancelable, so the message stays until ok is pressed.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 獲取導購信息
     */
    private void requestGuideData()
    {
        // Requests the guide data with the argument 1; a failure leaves the views as they were.
        new ApiRequest(getBaseContext(), pageName, 86, 1, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String jsonData = response.body().string();
                JSONObject responseJSON = ApiRequest.parseResponse(getBaseContext(), jsonData);
                if (responseJSON != null)
                {
                    try
                    {
                        // Each key is optional. A missing key keeps the data from the previous
                        // load. A list is changed on the UI thread, with the refresh that tells
                        // its adapter.
                        Gson gson = new Gson();

                        if (responseJSON.has("activeui"))
                        {
                            JSONObject activeUI = responseJSON.getJSONObject("activeui");
                            // topEntity and bgColor are assigned on the background thread before
                            // any refresh is posted, so the first posted refreshViews already sees
                            // them.
                            topEntity = gson.fromJson(activeUI.toString(), GuideShoppeTopEntity.class);
                        }
                        if (responseJSON.has("bgcolor"))
                        {
                            bgColor = responseJSON.getString("bgcolor");
                        }
                        if (responseJSON.has("card"))
                        {
                            JSONArray cardData = responseJSON.getJSONArray("card");
                            // The TypeToken keeps the element type at runtime so Gson builds
                            // CardEntity objects rather than generic maps.
                            List<CardEntity> cardList = gson.fromJson(cardData.toString(), new TypeToken<List<CardEntity>>() {}.getType());
                            AppUtils.runOnUiThread(() ->
                            {
                                // Clearing and refilling on the main thread keeps the adapter's
                                // list from changing while it is being drawn.
                                cards.clear();
                                cards.addAll(cardList);
                                refreshViews();
                            });
                        }
                        if (responseJSON.has("banner"))
                        {
                            JSONArray banner = responseJSON.getJSONArray("banner");
                            List<GuideShoppeEntity> guideList = gson.fromJson(banner.toString(), new TypeToken<List<GuideShoppeEntity>>() {}.getType());
                            AppUtils.runOnUiThread(() ->
                            {
                                banners.clear();
                                banners.addAll(guideList);
                                refreshViews();
                            });
                        }
                        if(responseJSON.has("product")){
                            JSONArray product = responseJSON.getJSONArray("product");
                            List<ShoppeEntity> shoppeList = gson.fromJson(product.toString(), new TypeToken<List<ShoppeEntity>>() {}.getType());
                            AppUtils.runOnUiThread(() ->
                            {
                                products.clear();
                                products.addAll(shoppeList);
                                refreshViews();
                            });
                        }
                        // This final refresh applies the header and color even when the reply has
                        // none of the list keys; with all three list keys present refreshViews
                        // runs four times.
                        AppUtils.runOnUiThread(() -> refreshViews());
                    }
                    catch (JSONException e)
                    {
                        // A JSONException stops parsing at the failing key; refreshes already
                        // posted for earlier keys still run.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Can run any number of times: header and color are reapplied, and each adapter is created on
     * the first call and only notified afterwards.
     */
    private void refreshViews(){
        if(!TextUtils.isEmpty(bgColor)){
            // bgColor must be in a form Color.parseColor accepts, such as "#RRGGBB"; other strings
            // make it throw IllegalArgumentException.
            mSvInfo.setBackgroundColor(Color.parseColor(bgColor));
        }
        if(topEntity!=null){
            mIvBgTop.setImageURI(topEntity.getBackground());
            mIvTittle1.setImageURI(topEntity.getSt1());
            mIvTittle2.setImageURI(topEntity.getSt2());
            mIvTittle3.setImageURI(topEntity.getSt3());
            // Each header image is hidden when its URL is empty or null and shown otherwise; e.g.
            // st2 "" hides mIvTittle2 while the other three stay visible if their URLs are set.
            if(TextUtils.isEmpty(topEntity.getBackground())){
                mIvBgTop.setVisibility(View.GONE);
            } else {
                mIvBgTop.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(topEntity.getSt1())){
                mIvTittle1.setVisibility(View.GONE);
            } else {
                mIvTittle1.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(topEntity.getSt2())){
                mIvTittle2.setVisibility(View.GONE);
            } else {
                mIvTittle2.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(topEntity.getSt3())){
                mIvTittle3.setVisibility(View.GONE);
            } else {
                mIvTittle3.setVisibility(View.VISIBLE);
            }
        }
        if(shoppeGridAdapter==null){
            shoppeGridAdapter = new GVShoppeAdapter(ShoppeGuideActivity.this, cards);
            mGvShoppeItem.setAdapter(shoppeGridAdapter);
        } else {
            shoppeGridAdapter.notifyDataSetChanged();
        }
        if (guideListAdapter == null)
        {
            guideListAdapter = new LVShoppeGuideAdapter(ShoppeGuideActivity.this, banners);
            mLvShoppe.setAdapter(guideListAdapter);
        }
        else
        {
            guideListAdapter.notifyDataSetChanged();
        }
        // The product grid adapter is created only once products exist because it also receives
        // topEntity; until then mGvShoppe has no adapter.
        if(products.size()!=0){
            if(guideGridAdapter==null){
                guideGridAdapter = new GVShoppeGuideAdapter(ShoppeGuideActivity.this, products, topEntity);
                mGvShoppe.setAdapter(guideGridAdapter);
            } else {
                guideGridAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        MobclickAgent.onPageStart("ShoppeGuideActivity");
        MobclickAgent.onResume(this);

        pageName = getClass().toString();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("ShoppeGuideActivity");
        MobclickAgent.onPause(this);

        pageName = getClass().toString();
    }

}
