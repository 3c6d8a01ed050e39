/*
 * Shows the details of one order record, passed in the launching Intent under "entity". It draws a
 * three-step progress bar coloured by the record's status, the time of each step, and the product
 * and order fields. onCreate inflates the layout, initViews looks up every view and wires the back
 * button, and then bindData fills those views from the entity. That order is required, because
 * bindData writes through fields that only initViews assigns. onResume and onPause report the page
 * to analytics under the same page name, so each start has a matching end.
 */
package com.renlabex.shoprebate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.entity.OrderRecordEntity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.view.TopBarLayout;

/**
 * @description: 流水详情
 */
public class RecordDetailActivity extends RebateActivity {

    /**
     * Three step labels with their times, joined by two connector lines; bindData colours each
     * label and line green when its step is reached and grey when it is not.
     */
    private TextView stateText1, stateText2, stateText3;
    private TextView timeText1, timeText2, timeText3;
    private View lineView1, lineView2;

    /**
     * Product and order fields; each except the product name is shown as a localized label, ": "
     * and the value.
     */
    private ImageView productIcon;
    private TextView productName, mallName;
    private TextView orderId, orderTime;
    private TextView orderMoney;

    private TextView refundText;

    /**
     * initViews must run before bindData; swapped, the view fields would still be null and the
     * first setText would throw a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);

        initViews();
        bindData();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The top bar's left image acts as back and just finishes this screen.
        TopBarLayout topBarLayout = findViewById(R.id.order_record_detail_top);
        topBarLayout.getLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stateText1 = findViewById(R.id.shoppe_record_state_1);
        stateText2 = findViewById(R.id.shoppe_record_state_2);
        stateText3 = findViewById(R.id.shoppe_record_state_3);
        timeText1 = findViewById(R.id.shoppe_record_time_1);
        timeText2 = findViewById(R.id.shoppe_record_time_2);
        timeText3 = findViewById(R.id.shoppe_record_time_3);
        lineView1 = findViewById(R.id.shoppe_record_view_1);
        lineView2 = findViewById(R.id.shoppe_record_view_2);

        productIcon = findViewById(R.id.record_detail_iv_icon);
        productName = findViewById(R.id.record_detail_tv_name);
        mallName = findViewById(R.id.record_detail_tv_mall);
        orderId = findViewById(R.id.record_detail_tv_id);
        orderTime = findViewById(R.id.record_detail_tv_time);
        orderMoney = findViewById(R.id.record_detail_tv_money);

        refundText = findViewById(R.id.record_detail_tv_refund);
    }

    /**
     * 加载数据
     */
    private void bindData() {
        // The launching Intent must carry an OrderRecordEntity under "entity"; every later line
        // reads from it.
        final OrderRecordEntity entity = (OrderRecordEntity) getIntent().getSerializableExtra("entity");
        switch (entity.getStatus()) {
            case 1:
                stateText3.setText(R.string.order_record_state_3);
                stateText1.setBackgroundResource(R.drawable.corners_dark_green);
                stateText2.setBackgroundResource(R.drawable.corners_grey);
                stateText3.setBackgroundResource(R.drawable.corners_grey);
                lineView1.setBackgroundResource(R.color.color_grey);
                lineView2.setBackgroundResource(R.color.color_grey);
                break;
            case 2:
                stateText3.setText(R.string.order_record_state_3);
                stateText1.setBackgroundResource(R.drawable.corners_dark_green);
                stateText2.setBackgroundResource(R.drawable.corners_dark_green);
                stateText3.setBackgroundResource(R.drawable.corners_grey);
                lineView1.setBackgroundResource(R.color.color_green);
                lineView2.setBackgroundResource(R.color.color_grey);
                break;
            case 3:
                stateText3.setText(R.string.order_record_state_3);
                stateText1.setBackgroundResource(R.drawable.corners_dark_green);
                stateText2.setBackgroundResource(R.drawable.corners_dark_green);
                stateText3.setBackgroundResource(R.drawable.corners_dark_green);
                lineView1.setBackgroundResource(R.color.color_green);
                lineView2.setBackgroundResource(R.color.color_green);
                break;
            // Status 4 reuses the status 2 colouring; only the third label's text differs from
            // cases 1 to 3.
            case 4:
                stateText3.setText(R.string.order_record_state_4);
                stateText1.setBackgroundResource(R.drawable.corners_dark_green);
                stateText2.setBackgroundResource(R.drawable.corners_dark_green);
                stateText3.setBackgroundResource(R.drawable.corners_grey);
                lineView1.setBackgroundResource(R.color.color_green);
                lineView2.setBackgroundResource(R.color.color_grey);
                break;
        }

        // Steps may be null, in which case the time labels keep their layout text. Each step goes
        // to the time label matching its status 1, 2 or 3, and other statuses are ignored. If two
        // steps share a status, the later one overwrites the earlier.
        if (entity.getStep() != null) {
            for (int i = 0; i < entity.getStep().size(); i++) {
                if (entity.getStep().get(i).getStatus() == 1) {
                    timeText1.setText(entity.getStep().get(i).getTime());
                }

                if (entity.getStep().get(i).getStatus() == 2) {
                    timeText2.setText(entity.getStep().get(i).getTime());
                }

                if (entity.getStep().get(i).getStatus() == 3) {
                    timeText3.setText(entity.getStep().get(i).getTime());
                }
            }
        }

        // Java string concatenation turns a null value into the text "null", so a missing field
        // shows that way instead of failing.
        refundText.setText(getResources().getString(R.string.order_record_detail_money ) + ": "+entity.getRebate_amount());

        // Universal Image Loader fetches the icon in the background and shows the shared loading
        // options' placeholder until it arrives.
        ImageLoader.getInstance().displayImage(entity.getProduct_icon(), productIcon, ImageLoaderHelper.getLoadingOptions());
        productName.setText(entity.getProduct_name());
        mallName.setText(getResources().getString(R.string.order_record_detail_mall_name ) + ": "+entity.getSite_name());
        orderId.setText(getResources().getString(R.string.order_record_detail_id) + ": "+entity.getOrder_id());
        orderTime.setText(getResources().getString(R.string.order_record_detail_time) + ": "+entity.getDate_time());
        orderMoney.setText(getResources().getString(R.string.order_record_detail_order_money) + ": "+entity.getSale_amount());
    }

    /**
     * Ends the page before pausing the session, the reverse of the order in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecordDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecordDetailActivity");
        MobclickAgent.onResume(this);
    }
}
