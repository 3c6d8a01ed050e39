/*
 * Supplies banner pages to a ViewPager from two parallel lists: prebuilt ImageViews and the banner
 * entries whose images and click targets they show. The pager calls instantiateItem to load a
 * banner's image into its view, attach a click handler and add the view to the container, and
 * calls destroyItem to remove it. isViewFromObject matches page and view because instantiateItem
 * returns the view itself. A type 3 banner opens a web page, and a type 4 banner picks a screen by
 * its cate value.
 */
package com.renlabex.shoprebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlabex.shoprebate.MyApplication;
import com.renlabex.shoprebate.activity.LotteryActivity;
import com.renlabex.shoprebate.activity.NewUserActivity;
import com.renlabex.shoprebate.activity.RegisterActivity;
import com.renlabex.shoprebate.activity.ShareActivity;
import com.renlabex.shoprebate.activity.SignInActivity;
import com.renlabex.shoprebate.activity.WebviewActivityNew;
import com.renlabex.shoprebate.entity.CashReduceEntity;
import com.renlabex.shoprebate.entity.ShoppeBannerEntity;
import com.renlabex.shoprebate.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> views;
	private ArrayList<ShoppeBannerEntity> banners;
	/**
	 * Forwarded with type 3 banner clicks, alongside the banner itself.
	 */
	private CashReduceEntity cashReduce;

	public BannerPagerAdapter(Context context, List<ImageView> views, ArrayList<ShoppeBannerEntity> banners, CashReduceEntity cashReduce) {
		this.context = context;
		this.views = views;
		this.banners = banners;
		this.cashReduce = cashReduce;
	}

	@Override
	public int getCount() {
		// Page count follows the views list, not banners, so positions past the last banner are
		// clamped in instantiateItem and destroyItem.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Same clamp as in instantiateItem, so the view removed is the one that was added for this
		// position.
		if (position >= banners.size())
			position = banners.size() - 1;
		container.removeView(views.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 5 views and 3 banners, position 4 becomes 2, so the last banner and its
		// view are reused. banners must hold at least one entry, or the index becomes -1.
		if (position >= banners.size())
			position = banners.size() - 1;

		final ImageView view = views.get(position);
		final ShoppeBannerEntity banner = banners.get(position);

		ImageLoader.getInstance().displayImage(banners.get(position).getImage(), view, ImageLoaderHelper.getLoadingOptions());
		view.setScaleType(ScaleType.FIT_XY);

		// Set on every instantiation, so a reused view always opens the banner it shows now.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(banner.getType()) {
				case 3:
					Intent intent = new Intent(context,WebviewActivityNew.class);
					intent.putExtra("bannerEntity", banner);
					intent.putExtra("cashReduce", cashReduce);
					context.startActivity(intent);
					break;
				case 4:
					// cate 1, 3 and 4 check login first and open RegisterActivity when logged out;
					// cate 2 opens NewUserActivity for anyone; other cate values and other banner
					// types do nothing.
					if (banner.getCate() == 1) {
						if (!MyApplication.isLoggedIn(context)) {
							Intent registerIntent = new Intent(context, RegisterActivity.class);
							context.startActivity(registerIntent);
						} else {
							Intent shareIntent = new Intent(context, ShareActivity.class);
							context.startActivity(shareIntent);
						}
					} else if (banner.getCate() == 2) {
						Intent newUserIntent = new Intent(context, NewUserActivity.class);
						context.startActivity(newUserIntent);
					} else if (banner.getCate() == 3) {
						if (!MyApplication.isLoggedIn(context)) {
							Intent registerIntent = new Intent(context, RegisterActivity.class);
							context.startActivity(registerIntent);
						} else {
							Intent lotteryIntent = new Intent(context, LotteryActivity.class);
							context.startActivity(lotteryIntent);
						}
					} else if (banner.getCate() == 4) {
						if (!MyApplication.isLoggedIn(context)) {
							Intent registerIntent = new Intent(context, RegisterActivity.class);
							context.startActivity(registerIntent);
						} else {
							Intent signInIntent = new Intent(context, SignInActivity.class);
							context.startActivity(signInIntent);
						}

					}
					break;
				}
			}
		});

		// A clamped position can hand back a view that is already in the container, and adding a
		// view that has a parent throws, so the view is added only when detached.
		if (view.getParent() == null)
			container.addView(view);
		return views.get(position);
	}
}
