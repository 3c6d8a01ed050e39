/*
 * Lets a user file claims about rebate orders and read past ones, in tabs picked by a radio group:
 * a claim with order id, mall and pictures, a missing-cashback claim whose order can be chosen
 * from a dropdown, a free-text claim, and a list of earlier records. onCreate wires the views,
 * measures the screen and then fetches orders, records, malls, sample pictures and notices into
 * the shared lists and views. Pictures come from the gallery after a camera permission check and
 * are kept twice, as paths for one adapter shared by both upload grids and as Base64 JPEG text.
 * submitClaim sends the form, and on success the records tab opens, which fetches again.
 */
package com.renlabex.shoprebate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.ClaimRecordAdapter;
import com.renlabex.shoprebate.adapter.ImageGridAdapter;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ImageLoaderHelper;
import com.renlabex.shoprebate.util.ImageUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.util.ViewUtils;
import com.renlabex.shoprebate.entity.ClaimOrderEntity;
import com.renlabex.shoprebate.entity.ClaimRecordEntity;
import com.renlabex.shoprebate.view.RadioFlowGroup;
import com.renlabex.shoprebate.view.TopBarLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Claim Records
 *
 */
public class ClaimActivity extends RebateActivity {
	private ScrollView otherScrollView, noCashbackScrollView;
	private RadioGroup mallRadioGroup, typeRadioGroup;
	private TextView noCashbackNoticeView;

	/**
	 * Three quarters of the screen's width and height in pixels, set in initScreenMetrics.
	 * Enlarged pictures use them whole and sample thumbnails use half: on a 1080x1920 screen that
	 * is 810x1440 and 405x720.
	 */
	private int maxWidth;
	private int maxHeight;
	/**
	 * Problem records
	 */
	private ArrayList<ClaimRecordEntity> records = new ArrayList<ClaimRecordEntity>();
	private ScrollView claimScrollView;
	private LinearLayout recordLayout;
	private TextView noticeTextView;
	private GridLayout exampleGrid;
	private GridLayout noCashbackExampleGrid;
	private EditText orderIdEditText, otherEditText, noCashbackReasonEditText,
			otherReasonEditText;
	private ListView recordListView;
	/** Picture sample */
	private ArrayList<String> exampleImageUrls = new ArrayList<String>();
	/** Icon images */
	private ArrayList<String> iconUrls = new ArrayList<String>();

	/**
	 * The one dialog shared by record details and enlarged pictures; each opener dismisses the
	 * previous dialog before making a new one.
	 */
	private AlertDialog dialog;
	private View recordView;
	/**
	 * Mall names from the latest 'site' array; showSites reads them to build its buttons.
	 */
	private List<String> siteNames = new ArrayList<String>();
	private TextView noCashbackOrderView;
	private PopupWindow dropdownWindow;
	private LinearLayout flowLayout;

	/**
	 * Orders from the 'order_num' array. dropdownlist lists their ids in this same order, so a row
	 * position there is also an index here.
	 */
	private List<ClaimOrderEntity> orders = new ArrayList<ClaimOrderEntity>();
	private ClaimRecordAdapter recordAdapter;
	private RadioFlowGroup siteGroup;
	/**
	 * Path used in place of a gallery result when onActivityResult receives no data URI.
	 */
	public String cameraImagePath;

	/**
	 * Mall name sent with every submission. It is set by a mall button built in showSites or by
	 * picking an order in dropdownlist, whichever happened last.
	 */
	private String selectedSite;
	/**
	 * The same adapter serves both upload grids, so pictures picked on one tab also show on the
	 * other.
	 */
	private ImageGridAdapter uploadAdapter;
	/**
	 * Pictures joined for submission, each with a leading '#': two encoded pictures A and B give
	 * '#A#B'.
	 */
	public String imageList;
	/**
	 * Projection for the query run on a gallery result; the cursor is only tested for null.
	 */
	private String[] imageColumns = { Media.DATA };
	/**Picture for user selection Base64*/
	private ArrayList<String> encodedImages = new ArrayList<String>();
	/**Select picture path*/
	private LinkedList<String> pickedImages = new LinkedList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim);
		// Views come first so the listeners and the adapter exist before anything else. Screen
		// metrics are measured before the fetch because the thumbnails built from its response are
		// sized from maxWidth and maxHeight.
		initViews();
		initScreenMetrics();
		loadClaimData();
	}

	/**
	 * Finds the views and attaches every listener. It also seeds pickedImages with the null entry
	 * that the grids show as the add cell, then sets the shared adapter on both grids.
	 */
	private void initViews() {
		TopBarLayout topBar = findViewById(R.id.claim_top);
		topBar.getLeftImg().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		otherScrollView = findViewById(R.id.sv_other);
		Button noCashbackSubmitButton = findViewById(R.id.shoppe_claim_nocashback_btn_submit);
		// Image upload grids
		GridView uploadGridView = findViewById(R.id.gv_upload_pictures);
		GridView noOrderUploadGridView = findViewById(R.id.gv_upload_images_no_order);
		noCashbackScrollView = findViewById(R.id.sv_nocasback);
		noCashbackOrderView = findViewById(R.id.et_order_nocashback);

		claimScrollView = findViewById(R.id.shoppe_claim_sv);
		recordLayout = findViewById(R.id.shoppe_claim_record_ll);
		exampleGrid = findViewById(R.id.shoppe_claim_gl_example);

		orderIdEditText = findViewById(R.id.shoppe_claim_et_order_id);
		otherEditText = findViewById(R.id.shoppe_claim_et_other);
		noticeTextView = findViewById(R.id.shoppe_claim_tv_notice);
		recordListView = findViewById(R.id.shoppe_claim_record_lv);
		flowLayout = findViewById(R.id.ll_flow);
		Button otherSubmitButton = findViewById(R.id.shoppe_claim_other_btn_submit);
		noCashbackReasonEditText = findViewById(R.id.shoppe_claim_nocashback_et_other);

		mallRadioGroup = findViewById(R.id.shoppe_claim_rg_mall);
		otherReasonEditText = findViewById(R.id.shoppe_claim_other_et_other);
		noCashbackNoticeView = findViewById(R.id.shoppe_claim_tv_notice_nocashback);
		noCashbackExampleGrid = findViewById(R.id.shoppe_claim_gl_example_nocashback);
		typeRadioGroup = findViewById(R.id.shoppe_claim_rg);
		typeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each tab shows one of the three forms or the record list and hides the
						// rest. Choosing the records tab refetches every section, not only the
						// records, so notices, malls and orders refresh as well.
						if (checkedId == R.id.shoppe_claim_radio_btn1) {
							// No question radio button
							claimScrollView.setVisibility(View.VISIBLE);
							noCashbackScrollView.setVisibility(View.GONE);
							recordLayout.setVisibility(View.GONE);
							otherScrollView.setVisibility(View.GONE);
						} else if (checkedId == R.id.shoppe_claim_radio_btn2) {
							// Not returned
							noCashbackScrollView.setVisibility(View.VISIBLE);
							claimScrollView.setVisibility(View.GONE);
							recordLayout.setVisibility(View.GONE);
							otherScrollView.setVisibility(View.GONE);
						} else if (checkedId == R.id.shoppe_claim_radio_btn3) {
							// Problem records
							loadClaimData();
							claimScrollView.setVisibility(View.GONE);
							noCashbackScrollView.setVisibility(View.GONE);
							otherScrollView.setVisibility(View.GONE);
							recordLayout.setVisibility(View.VISIBLE);
						}

						// Switching tabs resets the picked list to the single placeholder entry,
						// which the add cell needs, and drops the pictures' encoded copies.
						if (pickedImages.size() != 0) {
							pickedImages.clear();
							pickedImages.addLast(null);
							encodedImages.clear();
							uploadAdapter.notifyDataSetChanged();
						}
					}
				});
		RadioGroup reasonGroup = findViewById(R.id.shoppe_claim_rg_reason);
		reasonGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The other-reason box shows only for the 'other' choice, but its text is
						// read and sent on submit whatever reason is checked.
						if (checkedId == R.id.shoppe_claim_rb_other) {
							otherEditText.setVisibility(View.VISIBLE);
						} else {
							otherEditText.setVisibility(View.GONE);
						}
					}
				});
		Button claimButton = findViewById(R.id.shoppe_claim_btn_submit);
		// Non-normal return
		claimButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order number
				if (TextUtils.isEmpty(orderIdEditText.getText().toString()
						.trim())) {
					Toast.makeText(ClaimActivity.this,
							R.string.activity_claim_no_order_id,
							Toast.LENGTH_SHORT).show();
					return;
				}
				String orderId = orderIdEditText.getText().toString();
				String otherReason = otherEditText.getText().toString();
				// No mall means no button in the site group was checked and no dropdown order was
				// picked on the other tab.
				if (TextUtils.isEmpty(selectedSite)) {
					Toast.makeText(ClaimActivity.this,
							R.string.activity_claim_no_mall,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Counts encoded copies rather than picked paths, because the paths list always
				// holds the add-cell placeholder and is never empty.
				if (encodedImages.size() == 0) {
					Toast.makeText(ClaimActivity.this,
							R.string.activity_send_upload_image,
							Toast.LENGTH_SHORT).show();
					return;
				}
				imageList = "";
				for (int i = 0; i < encodedImages.size(); i++) {
					String imageIcon = encodedImages.get(i);
					imageList += ("#" + imageIcon);
				}
				// Type 1 marks this form; the missing-cashback form sends 2 and the free-text form
				// sends 3.
				submitClaim(1, orderId, otherReason, imageList);
			}
		});
		// do not return
		noCashbackSubmitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order number
				if (TextUtils.isEmpty(noCashbackOrderView.getText().toString()
						.trim())) {
					Toast.makeText(ClaimActivity.this,
							R.string.activity_claim_no_order_id,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Here the order id is sent trimmed. The field can be filled from dropdownlist,
				// which also sets selectedSite, so this form has no separate mall check.
				String orderId = noCashbackOrderView.getText().toString()
						.trim();
				// reason
				if (TextUtils.isEmpty(noCashbackReasonEditText.getText()
						.toString().trim())) {
					Toast.makeText(ClaimActivity.this,
							R.string.activity_claim_no_reason,
							Toast.LENGTH_SHORT).show();
					return;
				}
				String otherReason = noCashbackReasonEditText.getText()
						.toString();

				if (encodedImages.size() == 0) {
					Toast.makeText(ClaimActivity.this,
							R.string.activity_send_upload_image,
							Toast.LENGTH_SHORT).show();
					return;
				}
				imageList = "";
				for (int i = 0; i < encodedImages.size(); i++) {
					String imageIcon = encodedImages.get(i);
					imageList += ("#" + imageIcon);
				}
				submitClaim(2, orderId, otherReason, imageList);
			}
		});
		// others
		otherSubmitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// reason
				if (TextUtils.isEmpty(otherReasonEditText.getText().toString()
						.trim())) {
					Toast.makeText(ClaimActivity.this,
							R.string.activity_claim_no_reason,
							Toast.LENGTH_SHORT).show();
					return;
				}
				String otherReason = otherReasonEditText.getText().toString();
				// The free-text form sends an empty order id and no pictures, yet selectedSite
				// still goes along as last set.
				submitClaim(3, "", otherReason, "");
			}
		});
		// Item click event  Pop-up dialog show problem details
		recordListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes records directly, the same list the record adapter was
						// built on.
						ClaimRecordEntity record = records.get(position);
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = new AlertDialog.Builder(ClaimActivity.this)
								.create();
						// show() comes before setContentView because AlertDialog installs its own
						// layout when first shown; content set afterwards replaces it. The empty
						// ColorDrawable removes the default frame.
						dialog.show();
						recordView = LayoutInflater.from(ClaimActivity.this)
								.inflate(R.layout.item_claim_record, null);
						dialog.setCancelable(true);
						dialog.getWindow().setContentView(recordView);
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable());
						TextView timeTextView = recordView
								.findViewById(R.id.tv_date);
						TextView orderIdTextView = recordView
								.findViewById(R.id.tv_order);
						TextView replyTextView = recordView
								.findViewById(R.id.tv_reply);
						timeTextView.setText(record.getTime());
						orderIdTextView.setText(record.getOrder_id());
						replyTextView.setText(record.getReply());
					}
				});
		// Select local photo item click listener
		uploadGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only the null placeholder, the add cell, starts picking; taps on
						// pictures already chosen do nothing.
						if (parent.getItemAtPosition(position) == null) {
							// true means a permission request was just sent;
							// onRequestPermissionsResult then opens the picker once the permission
							// is granted.
							boolean result = checkCameraPermission();
							if (!result)
								showPickDialog();
						}
					}
				});

		// Long click removes a selected photo
		uploadGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long i) {
						if (parent.getItemAtPosition(position) != null) {
							// Its encoded copy goes too; those hold the pictures alone, in picking
							// order, so a leading add cell is not counted.
							encodedImages.remove(pickedImages.indexOf(null) == 0
									? position - 1 : position);
							// Removal is by value, so if one path was picked twice, its first
							// occurrence is the one removed.
							pickedImages
									.remove(parent.getItemAtPosition(position));
							uploadAdapter.updatePaths(pickedImages);
						}
						// Returning true consumes the long press, so no item click follows it.
						return true;
					}
				});

		noOrderUploadGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (parent.getItemAtPosition(position) == null) {
							boolean result = checkCameraPermission();
							if (!result)
								showPickDialog();
						}
					}
				});

		// Long click removes a selected photo
		noOrderUploadGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long i) {
						if (parent.getItemAtPosition(position) != null) {
							// Same index shift as in the first grid: with pickedImages [null, a,
							// b], a long press on b at position 2 removes encoded entry 1.
							encodedImages.remove(pickedImages.indexOf(null) == 0
									? position - 1 : position);
							pickedImages
									.remove(parent.getItemAtPosition(position));
							uploadAdapter.updatePaths(pickedImages);
						}
						return true;
					}
				});
		// The null entry is the add cell. Picked paths are appended after it, so the list reads
		// [null, a, b, …] and the add cell stays first.
		pickedImages.addLast(null);
		// Select Photo Adapter
		if (uploadAdapter == null)
			uploadAdapter = new ImageGridAdapter(this, pickedImages, 2);
		else
			uploadAdapter.notifyDataSetChanged();
		uploadGridView.setAdapter(uploadAdapter);
		noOrderUploadGridView.setAdapter(uploadAdapter);
	}

	private void initScreenMetrics() {
		// Get screen resolution
		WindowManager wm = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);// Get screen resolution
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		maxWidth = (int) (screenWidth * 0.75);
		maxHeight = (int) (screenHeight * 0.75);
	}

	/** Dynamically display pictures of the sample */
	private void showExampleImages() {
		// Clears earlier thumbnails so that a refetch replaces the samples instead of appending to
		// them.
		if (exampleGrid.getChildCount() > 0) {
			exampleGrid.removeAllViews();
		}
		for (int i = 0; i < exampleImageUrls.size(); i++) {
			final String imgUrl = exampleImageUrls.get(i);

			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			// Each thumbnail opens a full-size copy in showImageDialog when tapped.
			ImageLoader.getInstance().displayImage(imgUrl, iv,
					ImageLoaderHelper.getDefaultOptions());
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageDialog(imgUrl);
				}
			});
			// Cells are half of maxWidth by maxHeight, which is 37.5% of the screen in each
			// direction.
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) (maxWidth * 0.5),
							(int) (maxHeight * 0.5)));
			exampleGrid.addView(iv, params);
		}
	}

	/** Show picture dialog */
	private void showImageDialog(String url) {
		// Reuses the shared dialog field; tapping the picture closes the dialog again.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_img, null);
		dialog.setCancelable(true);
		dialog.getWindow().setContentView(v);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		ImageView iv = v.findViewById(R.id.dialog_iv1);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv.setScaleType(ScaleType.FIT_XY);
		// The picture is stretched by FIT_XY to exactly maxWidth by maxHeight and centred in the
		// dialog layout.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				maxWidth, maxHeight);
		params.gravity = Gravity.CENTER;
		iv.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(url, iv);
	}

	/**
	 * Load problem data
	 */
	private void loadClaimData() {
		// Sends request 17 under this activity's className. OkHttp runs the callback off the UI
		// thread, so every view change below is posted with runOnUiThread.
		new ApiRequest(this, className, 17, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ClaimActivity.this, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response)
					{
				try {
					// Each key below is optional and updates only its own list or view. The first
					// exception, such as a key holding the wrong type, ends parsing, and every key
					// after it is skipped.
					String responseBody = response.body().string();

					JSONObject jsonObject = ApiRequest.parseResponse(
							ClaimActivity.this, responseBody);
					if (jsonObject != null) {
						Gson gson = new Gson();
						if (jsonObject.has("order_num")) {
							// order_num
							ArrayList<ClaimOrderEntity> newOrders = gson
									.fromJson(
											jsonObject.getJSONArray("order_num")
													.toString(),
											new TypeToken<List<ClaimOrderEntity>>() {
											}.getType());
							// orders is refilled on this callback thread; dropdownlist reads it
							// the next time the dropdown opens.
							orders.clear();
							orders.addAll(newOrders);
						}
						// appeal
						if (jsonObject.has("appeal")) {
							final ArrayList<ClaimRecordEntity> newRecords = gson
									.fromJson(
											jsonObject.getJSONArray("appeal")
													.toString(),
											new TypeToken<List<ClaimRecordEntity>>() {
											}.getType());
							// An empty 'appeal' array keeps the old records; only a non-empty one
							// replaces them. The 'image' and 'icon' arrays follow the same rule.
							if (newRecords.size() > 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										records.clear();
										records.addAll(newRecords);
										// The adapter is created on the first non-empty result and
										// only notified afterwards, since it was built on this
										// same records list.
										if (recordAdapter == null) {
											recordAdapter = new ClaimRecordAdapter(
													ClaimActivity.this, records);
											recordListView
													.setAdapter(recordAdapter);
										} else {
											recordAdapter
													.notifyDataSetChanged();
										}
									}
								});
							}
						}
						// site
						if (jsonObject.has("site")) {
							String siteJson = jsonObject.getJSONArray("site")
									.toString();
							List<String> newSites = JSON.parseArray(siteJson,
									String.class);
							// siteNames is refilled before showSites is posted, but showSites
							// builds buttons from it only on its first call.
							siteNames.clear();
							siteNames.addAll(newSites);
							AppUtils.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showSites();
								}
							});
						}
						// image
						if (jsonObject.has("image")) {
							ArrayList<String> newExampleImageUrls = gson
									.fromJson(
											jsonObject.getJSONArray("image")
													.toString(),
											new TypeToken<List<String>>() {
											}.getType());
							if (newExampleImageUrls.size() > 0) {
								exampleImageUrls.clear();
								exampleImageUrls.addAll(newExampleImageUrls);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showExampleImages();
									}
								});
							}
						}
						// Notes
						if (jsonObject.has("notice")) {
							// 'notice' sets the first form's note text; 'sign' below sets the
							// missing-cashback form's note text.
							final String notice = jsonObject.getString("notice");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									noticeTextView.setText(notice);
								}
							});
						}
						// icon
						if (jsonObject.has("icon")) {
							ArrayList<String> newIconUrls = gson.fromJson(
									jsonObject.getJSONArray("icon").toString(),
									new TypeToken<List<String>>() {
									}.getType());
							if (newIconUrls.size() > 0) {
								iconUrls.clear();
								iconUrls.addAll(newIconUrls);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showIconImages();
									}
								});
							}
						}
						// sign
						if (jsonObject.has("sign")) {
							final String sign = jsonObject.getString("sign");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									noCashbackNoticeView.setText(sign);
								}
							});
						}
					}
				} catch (Exception e) {
					// Errors are only logged. Sections applied before the error stay in place, and
					// the loading state is not touched.
					e.printStackTrace();
				}
			}
		});
	}

	/** Dynamically display the icon images */
	private void showIconImages() {
		// Works the same way as showExampleImages, with the 'icon' URLs and the missing-cashback
		// form's grid.
		if (noCashbackExampleGrid.getChildCount() > 0) {
			noCashbackExampleGrid.removeAllViews();
		}
		for (int i = 0; i < iconUrls.size(); i++) {
			final String imgUrl = iconUrls.get(i);
			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(imgUrl, iv,
					ImageLoaderHelper.getDefaultOptions());
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageDialog(imgUrl);
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(
					new ViewGroup.LayoutParams((int) (maxWidth * 0.5),
							(int) (maxHeight * 0.5)));
			noCashbackExampleGrid.addView(iv, params);
		}
	}

	/**
	 * Lazy loading of small mall
	 */
	private void showSites() {
		// The static mall group is hidden; the buttons built from siteNames take its place inside
		// flowLayout.
		mallRadioGroup.setVisibility(View.GONE);
		// Buttons are built only on the first call; later calls keep that first set even if siteNames
		// changed, and only re-attach the listener.
		if (siteGroup == null) {
			siteGroup = new RadioFlowGroup(AppUtils.getAppContext());
			for (String site : siteNames) {
				RadioButton rb = new RadioButton(AppUtils.getAppContext());
				rb.setText(site);
				rb.setGravity(Gravity.CENTER);
				int padding = AppUtils.pxToDp(this, 5);
				rb.setTextSize(14);
				rb.setTextColor(createColorStateList(
						AppUtils.getColorRes(R.color.colorWhite),
						AppUtils.getColorRes(R.color.colorBlack)));
				rb.setPadding(padding, padding, padding, padding);
				// Eliminate the button icon
				rb.setButtonDrawable(getResources().getDrawable(
						android.R.color.transparent));
				rb.setBackgroundResource(R.drawable.selector_radio_btn_left);// Set
																				// the
																				// background
				rb.setClickable(true);
				siteGroup.addView(rb);
			}
			flowLayout.addView(siteGroup);
		}
		// The listener is attached again on every call. It takes the checked button's text as the
		// mall name.
		siteGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The group reports the checked button's id, and this lookup through the
						// activity finds that button by the id.
						RadioButton rb = ClaimActivity.this
								.findViewById(checkedId);
						selectedSite = rb.getText().toString();
					}
				});
	}

	/**
	 * Order matters: a ColorStateList uses the first state set that matches, and the empty set
	 * matches every state, so the checked entry must come first. Checked buttons get the first
	 * colour and all others the second, here white and black.
	 */
	private ColorStateList createColorStateList(int checked, int defaultColor) {
		int[] colors = new int[] { checked, defaultColor };
		int[][] states = new int[2][];
		states[0] = new int[] { android.R.attr.state_checked };
		states[1] = new int[] {};
		return new ColorStateList(states, colors);
	}

	/**
	 * Builds a new popup under the order field that lists the ids of the fetched orders. Picking
	 * one fills the field and sets selectedSite to that order's shop site. If no orders were
	 * fetched, the list is empty.
	 */
	public void dropdownlist(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.dropdown_view,
				null);
		ListView listView = view.findViewById(R.id.names_lv);
		final List<String> orderIds = new ArrayList<String>();
		for (ClaimOrderEntity order : orders) {
			orderIds.add(order.getOrder_id());
		}
		// With simple_list_item_2, each id goes into the layout's text2 view.
		listView.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_list_item_2, android.R.id.text2,
				orderIds));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				noCashbackOrderView.setText(orderIds.get(position));
				selectedSite = orders.get(position).getShop_site();
				dropdownWindow.dismiss();
			}
		});
		dropdownWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Outside-touchable, a background and focus together let a tap outside the popup close it,
		// and let the back key close it as well.
		dropdownWindow.setOutsideTouchable(true);
		dropdownWindow.setBackgroundDrawable(new ColorDrawable());
		dropdownWindow.setFocusable(true);
		dropdownWindow.showAsDropDown(noCashbackOrderView, 0, 0);// Right
																	// Below
																	// Division
	}
	/**
	 * Camera permissions detection
	 */
	@SuppressLint("WrongConstant")
	private boolean checkCameraPermission() {
		// Returns true only when a request was just sent. It returns false when the permission is
		// already held or the platform is below API 23, where permissions are granted at install.
		int cameraPermission = 0;
		// Check permissions if the SDK version is at least 23
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = new String[] { Manifest.permission.CAMERA };
			cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
			if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
				// Request code 1 is the case that onRequestPermissionsResult matches.
				ActivityCompat.requestPermissions(this, permissions, 1);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1: {
			// Only the first entry is read, since the request asks for the camera permission
			// alone.
			if (permissions[0].equals(Manifest.permission.CAMERA)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showPickDialog();
			} else {
				Toast.makeText(getApplicationContext(), "Can't load images!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Pop-up picture dialog
	 */
	public void showPickDialog() {
		// Offers two items. Only the first, which opens the gallery, does anything; the second
		// just closes the dialog, as any item tap does.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final String[] items = new String[]{getString(R.string.activity_send_pick_photo), getString(R.string.dialog_choose_photo_qx)};
		builder.setItems(items, (dialog, which) -> {
            switch (which) {
                // Select the album photos
                case 0:
                    openGallery();
                    break;
                default:
                    break;
            }
        });
		builder.create().show();
	}

	/**
	 * Open the photo album
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 200 is the value onActivityResult checks for.
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Image picker callback
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			String filePath = null;
			// With no data URI, the stored cameraImagePath is used as the picture's path.
			if (data == null || data.getData() == null) {
				filePath = cameraImagePath;
			} else {
				Uri selectedImageUri = data.getData();
				Cursor cursor = getContentResolver().query(selectedImageUri,
						imageColumns, null, null, null);
				// A null cursor means the resolver could not query the URI, so
				// ImageUtils.getImageUri derives another URI from the intent before the path is
				// resolved.
				if (cursor == null) {
					selectedImageUri = ImageUtils.getImageUri(ClaimActivity.this,
							data);
				}
				filePath = ImageUtils.getFilePathFromUri(ClaimActivity.this,
						selectedImageUri);
			}
			// The path is appended after the placeholder and shown in both grids at once; the
			// encoding happens afterwards.
			pickedImages.addLast(filePath);
			uploadAdapter.updatePaths(pickedImages);

			// And then converted to Base64
			Bitmap bm = ImageUtils.decodeScaledFile(filePath);
			// A null bitmap adds a path with no encoded copy.
			if (bm != null) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Compresses to JPEG at quality 60. Base64.DEFAULT breaks its output into
					// lines, and each string is later joined into imageList on submit.
					bm.compress(CompressFormat.JPEG, 60, baos);
					 // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
					 // the written bytes.
					 baos.close();
					byte[] byteArray = baos.toByteArray();
					String imageIcon = Base64.encodeToString(byteArray, 0,
							byteArray.length, Base64.DEFAULT);
					encodedImages.add(imageIcon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Submit a problem record
	 *
	 * @param type
	 *            problem types
	 * @param orderId
	 *            Order number
	 * @param otherReason
	 *            Cause
	 * @param image
	 *            Image set
	 */
	private void submitClaim(int type, String orderId, String otherReason,
			String image) {
		// The loading dialog is dismissed on every outcome: in onFailure, and in the finally block
		// after any response.
		ProgressDialogHelper.showLoadingDialog(ClaimActivity.this);
		// Request 16 carries the form type, order id, reason, selected mall and joined pictures.
		new ApiRequest(this, className, 16, type,
				orderId, otherReason, selectedSite, image, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ClaimActivity.this,
										R.string.network_error,
										Toast.LENGTH_SHORT).show();
								ProgressDialogHelper.dismissProgressDialog();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response)
							{
						try {
							String responseBody = response.body().string();
							JSONObject jsonObject = ApiRequest.parseResponse(
									ClaimActivity.this, responseBody);
							if (jsonObject != null) {
								// The server's msg is shown as sent. Checking the records tab
								// fires the tab listener, which refetches everything and resets
								// the picked pictures to the lone placeholder.
								final String msg = jsonObject.getString("msg");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ClaimActivity.this, msg,
												Toast.LENGTH_SHORT).show();
										typeRadioGroup
												.check(R.id.shoppe_claim_radio_btn3);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							ProgressDialogHelper.dismissProgressDialog();
						}
					}
				});
	}

	// Hide the keyboard when touching outside the focused view
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press, if the touch lands outside the focused view, that view loses focus and the
		// keyboard is hidden; normal dispatch then runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Get focused View
			View v = getCurrentFocus();
			if (ViewUtils.clearFocusOutside(v, ev)) {
				// Masks the keyboard
				v.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Event Distribution Success
		return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page start and end are paired here and in onPause under the same page
		// name.
		MobclickAgent.onPageStart("ClaimActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClaimActivity");
		MobclickAgent.onPause(this);
	}
}
