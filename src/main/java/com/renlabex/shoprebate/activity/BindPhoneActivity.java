/*
 * Binds a phone number to the account with an SMS code. On creation it loads country entries,
 * splits each into a dialling prefix and a country name kept in two lists with matching indexes,
 * and shows the first country. The user can pick another country on a bottom wheel dialog, request
 * a code through ResendCodeListener, and submit. The full number is the selected country's prefix
 * followed by the typed digits. When the submit answer has code 1, the number is saved as "mobile"
 * in the "userinfo" preferences and the screen closes. An empty selectedCountry means no list has
 * loaded, and both actions reload it instead of sending.
 */
package com.renlabex.shoprebate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.renlabex.shoprebate.R;
import com.renlabex.shoprebate.RebateActivity;
import com.renlabex.shoprebate.api.ApiRequest;
import com.renlabex.shoprebate.adapter.CountryCodeWheelAdapter;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.ProgressDialogHelper;
import com.renlabex.shoprebate.view.TopBarLayout;
import com.renlabex.shoprebate.view.wheel.WheelView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindPhoneActivity extends RebateActivity {


    @BindView(R.id.register_top)
    TopBarLayout mRegisterTop;
    @BindView(R.id.register_tv_countryCode)
    TextView mRegisterTvCountryCode;
    @BindView(R.id.register_ll_countryCode)
    LinearLayout mRegisterLlCountryCode;
    @BindView(R.id.register_tv_getcode)
    TextView mRegisterTvGetcode;
    @BindView(R.id.register_et_phone)
    EditText mRegisterEtPhone;
    @BindView(R.id.register_et_code)
    EditText mRegisterEtCode;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * Raw entries from the server; each is split into countryNames and countryPrefixes when it
     * loads.
     */
    private ArrayList<String> countryCodes = new ArrayList<>();
    /**
     * Same index as countryPrefixes, so indexOf on a name gives the index of its prefix; a
     * repeated name resolves to its first occurrence.
     */
    private ArrayList<String> countryNames = new ArrayList<>();
    private ArrayList<String> countryPrefixes = new ArrayList<>();
    /**
     * Stays empty until a list loads whose first entry is long enough, which the actions use as
     * the "no country" signal.
     */
    private String selectedCountry = "";
    private String serverMessage;
    /**
     * Set by requestSmsCode and read in its onAnswer callback; a field absent from the answer
     * keeps its earlier value, starting at 0.
     */
    private int serverCode;
    /**
     * Written by CountdownThread and read by the UI runnables it posts.
     */
    private int countdownSeconds;
    private String fullPhone;
    private String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Must run before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        loadCountryCodes();
        initViews();
    }

    private void initViews() {
        mRegisterTop.getLeftImg().setOnClickListener(v -> finish());
        mTvSubmit.setOnClickListener(v -> {
            // An index of -1, as for an empty selection, leaves fullPhone at its previous value;
            // the empty-country check below stops the request in that case.
            int index = countryNames.indexOf(selectedCountry);
            if (index >= 0)
                fullPhone = countryPrefixes.get(index) + mRegisterEtPhone.getText().toString();
            smsCode = mRegisterEtCode.getText().toString();
            // Checks run in order country, phone, code, and only the first failing one shows a
            // toast; a missing country also starts a new list load.
            if (selectedCountry.isEmpty()) {
                loadCountryCodes();
                Toast.makeText(BindPhoneActivity.this, R.string.no_country_code, Toast.LENGTH_SHORT).show();
            } else if (mRegisterEtPhone.getText().toString().trim().isEmpty())
                Toast.makeText(BindPhoneActivity.this, R.string.no_phone, Toast.LENGTH_SHORT).show();
            else if (smsCode.trim().isEmpty())
                Toast.makeText(BindPhoneActivity.this, R.string.no_code, Toast.LENGTH_SHORT).show();
            else {
                submitPhoneBind(fullPhone, smsCode);
            }
        });
        mRegisterTvGetcode.setOnClickListener(new ResendCodeListener());
    }

    private void submitPhoneBind(String mobileToBind, String smsCode) {
        // Shown here and dismissed either in onFailure or in the finally block below.
        ProgressDialogHelper.showProgressDialog(BindPhoneActivity.this);
        // Request id 71 carries the full number and the typed code.
        new ApiRequest(BindPhoneActivity.this, className, 71, mobileToBind, smsCode, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(BindPhoneActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    ProgressDialogHelper.dismissProgressDialog();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseStr = response.body().string();
                    JSONObject responseObj = ApiRequest.parseResponse(BindPhoneActivity.this, responseStr);
                    // The finally block still runs after this return, so the progress dialog is
                    // dismissed.
                    if (responseObj == null) return;
                    // The server message is shown whatever the code.
                    if (responseObj.has("msg")) {
                        final String responseMsg = responseObj.getString("msg");
                        AppUtils.runOnUiThread(() -> Toast.makeText(BindPhoneActivity.this, responseMsg + "", Toast.LENGTH_SHORT).show());
                    }
                    // Only code 1 saves the number and closes the screen; any other code leaves it
                    // open after the toast.
                    if (responseObj.has("code") && responseObj.getInt("code") == 1) {
                        AppUtils.runOnUiThread(() -> {
                            SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            sharedPreferences.edit().putString("mobile", mobileToBind).apply();
                            BindPhoneActivity.this.finish();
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

    private void loadCountryCodes() {
        // Request id 0 fetches the country list; a failure is only logged, so selectedCountry
        // stays empty and both buttons keep reloading.
        new ApiRequest(BindPhoneActivity.this, className, 0, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseStr = response.body().string();
                    JSONObject responseObj = ApiRequest.parseResponse(BindPhoneActivity.this, responseStr);
                    if (responseObj == null) return;
                    Gson gson = new Gson();
                    JSONArray areaCodes = responseObj.getJSONArray("areacode");
                    // countryCodes is replaced, while the name and prefix lists below are appended
                    // to without being cleared.
                    countryCodes = gson.fromJson(areaCodes.toString(), new TypeToken<ArrayList<String>>() { }.getType());
                    AppUtils.runOnUiThread(() -> {
                        // each entry holds the dialling prefix first and the country name from index 4
                        if (countryCodes.size() > 0 && countryCodes.get(0).length() > 4)
                            for (String countryCode : countryCodes) {
                                // For a 10-character entry the name is characters 4 to 9 and the
                                // prefix characters 0 to 2, so character 3 is dropped; only the
                                // first entry's length is checked.
                                countryNames.add(countryCode.substring(4, countryCode.length()));
                                countryPrefixes.add(countryCode.substring(0, 3));
                            }
                        // The first country becomes the default, and the picker opens only when a
                        // usable list exists.
                        if (countryCodes.size() > 0 && countryCodes.get(0).length() > 4) {
                            mRegisterTvCountryCode.setText(countryCodes.get(0).substring(4, countryCodes.get(0).length()));
                            selectedCountry = countryCodes.get(0).substring(4, countryCodes.get(0).length());
                            mRegisterLlCountryCode.setOnClickListener(v -> showCountryPicker());
                        } else {
                            mRegisterTvCountryCode.setText("");
                            selectedCountry = "";
                            // With no usable list, the country row no longer reacts to taps.
                            mRegisterLlCountryCode.setOnClickListener(null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCountryPicker() {
        AlertDialog dialog = new AlertDialog.Builder(BindPhoneActivity.this).create();
        // The dialog is shown before its window is configured, so the custom layout set below
        // replaces the content the AlertDialog installs when shown.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.alpha = 1f;
        lp.dimAmount = 0.3f;
        // Full-width dialog at the bottom of the screen, with the background dimmed to 0.3.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(R.layout.login_country_wheel);
        WheelView country = window.findViewById(R.id.wheelView);
        country.setViewAdapter(new CountryCodeWheelAdapter(BindPhoneActivity.this, countryNames));
        // Takes the displayed country as the selection; a name not in the list gives -1 and the
        // wheel starts at item 0.
        selectedCountry = mRegisterTvCountryCode.getText().toString();
        int selectedIndex = countryNames.indexOf(selectedCountry);
        country.setCurrentItem(selectedIndex == -1 ? 0 : selectedIndex);
        country.setVisibleItems(3);
        country.setCyclic(true);
        country.setEnabled(true);
        country.setFocusable(true);
        country.addClickingListener((wheel, itemIndex) -> {
            // step one item towards the clicked one, then close the dialog after the scroll
            wheel.scroll(wheel.getCurrentItem() < itemIndex ? 1 : (wheel.getCurrentItem() > itemIndex ? -1 : 0), 500);
            // Sleeps 500 ms, the scroll's duration, then cancels the dialog; a click from item 2
            // on item 5 scrolls one step and keeps item 3.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                }

            };
            thread.start();
        });
        // Every cancel, including back or an outside tap, commits the wheel's current item as the
        // country.
        dialog.setOnCancelListener(dialog1 -> {
            mRegisterTvCountryCode.setText(countryNames.get(country.getCurrentItem()));
            selectedCountry = countryNames.get(country.getCurrentItem());
        });
    }

    private void requestSmsCode(String fullPhone, Runnable onAnswer) {
        // Records code and msg, then runs onAnswer on the UI thread, also after a failure. A field
        // missing from the answer keeps its value from an earlier request.
        new ApiRequest(BindPhoneActivity.this, className, 70, fullPhone, new Callback() {

            // After a failure onAnswer still runs, so with serverCode still 0 or an earlier value
            // other than -3 and -4 the countdown starts.
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(BindPhoneActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show());
                runOnUiThread(onAnswer);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseStr = response.body().string();
                    JSONObject responseObj = ApiRequest.parseResponse(BindPhoneActivity.this, responseStr);
                    // The finally block still runs onAnswer after this return.
                    if (responseObj == null) return;
                    if (responseObj.has("code"))
                        serverCode = responseObj.getInt("code");
                    if (responseObj.has("msg"))
                        serverMessage = responseObj.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(onAnswer);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the country and phone, then requests a code and, on its answer, starts a 120-second
     * countdown. The button has no listener while the request waits and during the countdown, so a
     * second request cannot be sent.
     */
    private class ResendCodeListener implements View.OnClickListener {
        /**
         * Runs on the UI thread for taps on the get-code button.
         */
        @Override
        public void onClick(View v) {
            if (selectedCountry.isEmpty()) {
                loadCountryCodes();
                Toast.makeText(BindPhoneActivity.this, R.string.no_country_code, Toast.LENGTH_SHORT).show();
            } else if (mRegisterEtPhone.getText().toString().trim().isEmpty())
                Toast.makeText(BindPhoneActivity.this, R.string.no_phone, Toast.LENGTH_SHORT).show();
            else {
                // selectedCountry is not empty here and comes from countryNames, so indexOf finds
                // the prefix at the same index.
                fullPhone = countryPrefixes.get(countryNames.indexOf(selectedCountry)) + mRegisterEtPhone.getText().toString();
                // Removed before the request so taps while it waits do nothing.
                mRegisterTvGetcode.setOnClickListener(null);
                requestSmsCode(fullPhone, () -> {
                    // On -3 or -4 the server message is shown, no countdown starts and the button
                    // takes taps again.
                    if (serverCode == -3 || serverCode == -4) {
                        Toast.makeText(BindPhoneActivity.this, serverMessage, Toast.LENGTH_LONG).show();
                        // Re-attaches this same listener so the user can try again.
                        mRegisterTvGetcode.setOnClickListener(this);
                        return;
                    }
                    // The label is the remaining seconds followed by the string resource, starting
                    // at 120.
                    countdownSeconds = 120;
                    mRegisterTvGetcode.setText(countdownSeconds + getResources().getString(R.string.code_cant_get));
                    mRegisterTvGetcode.setBackgroundResource(R.drawable.corners_stroke_grey);
                    mRegisterTvGetcode.setTextColor(getResources().getColor(R.color.colorGrey));
                    mRegisterTvGetcode.setOnClickListener(null);
                    mRegisterEtCode.setHint(R.string.code_none);
                    // Each accepted request starts a new thread that counts countdownSeconds down
                    // to 0.
                    new CountdownThread().start();
                });
            }
        }
    }

    /**
     * Sleeps one second per tick, decrements the shared counter and posts a UI update; after 120
     * ticks it restores the blue style and a fresh ResendCodeListener.
     */
    private class CountdownThread extends Thread {
        public void run() {
            // A counter that is already 0 ends the loop at once; a counter of 120 gives 120 ticks.
            while (countdownSeconds != 0) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                countdownSeconds--;
                if (countdownSeconds == 0) {
                    AppUtils.runOnUiThread(() -> {
                        mRegisterTvGetcode.setText(R.string.password_get);
                        mRegisterTvGetcode.setBackgroundResource(R.drawable.corners_stroke_blue);
                        mRegisterTvGetcode.setTextColor(getResources().getColor(R.color.colorBlue));
                        mRegisterTvGetcode.setOnClickListener(new ResendCodeListener());
                    });
                } else {
                    AppUtils.runOnUiThread(() -> {
                        mRegisterTvGetcode.setText(countdownSeconds + getResources().getString(R.string.code_cant_get));
                        mRegisterTvGetcode.setBackgroundResource(R.drawable.corners_stroke_grey);
                        mRegisterTvGetcode.setTextColor(getResources().getColor(R.color.colorGrey));
                        // Each tick keeps the button without a listener until the count reaches 0.
                        mRegisterTvGetcode.setOnClickListener(null);
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause for analytics.
        MobclickAgent.onPageStart("BindPhoneActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BindPhoneActivity");
        MobclickAgent.onPause(this);
    }
}
