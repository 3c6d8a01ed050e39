/*
 * Turns a numeric code plus arguments into a posted JSON request and reads the answers back. The
 * static block maps each code to its split ACTIONS row. The constructor writes the arguments under
 * the name list whose length matches their count. It then adds the values kept in the "userinfo"
 * preferences and, when DeviceUtils allows, a device_id, and passes the body and callback to
 * ApiClient.postJson. parseResponse unwraps an answer body into its data object or null.
 */
package com.renlabex.shoprebate.api;

import android.content.Context;
import android.widget.Toast;

import com.renlabex.shoprebate.util.ApiClient;
import com.renlabex.shoprebate.util.AppUtils;
import com.renlabex.shoprebate.util.DeviceUtils;
import com.renlabex.shoprebate.util.UrlParamBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 * The app's one way to its server: a request code names a backend action, the caller's arguments
 * go into the JSON body under that action's names (one name list per arity), together with what
 * the "userinfo" preferences keep for the server. The request is sent at once; the last argument
 * is the caller's okhttp3.Callback, which gets the raw answer {"ret":0,"msg":"..","data":{..}}.
 */
public class ApiRequest {

    // "code action names-for-n-args names-for-m-args ..."
    private static final String[] ACTIONS = {
            "0 area_codes", "1 register_sms mobile", "3 login mobile,pwd", "4 relogin mobile,pwd",
            "5 forget_sms mobile", "6 reset_password mobile,pwd,pwd2,sms_code", "8 user_coin extra",
            "11 redeem_list type", "12 redeem card_id", "13 paypal_code money,account",
            "14 paypal_cash money,account,sms_code", "15 redeem_record",
            "16 claim_submit type,order_id,reason,site,images", "17 claim_info", "18 update",
            "19 order_record", "21 category_products cid1,cid2,page,locate", "23 search page,keyword",
            "25 income", "26 install", "27 paypal_info", "31 trumpet", "32 favourite product_id,op",
            "33 favourites page", "34 favourite_batch op,product_ids", "38 product_open id", "39 red_dot",
            "40 articles page,type", "41 article_like article_id,action", "42 register mobile,sms_code",
            "43 change_password pwd,pwd2", "44 hot_keywords", "45 main_start",
            "46 article_post title,content,images,item_id,label,order_id",
            "47 my_articles scope", "50 article_edit title,content,images,item_id,label,order_id",
            "51 article_delete article_id", "52 guide_start", "54 splash_ads", "55 stores", "56 mall_click mall",
            "59 truemoney_cash money,account,sms_code", "60 truemoney_code money,account",
            "61 invite_rank op", "64 card_pack", "65 facebook_page", "66 messages", "67 visit op,title op",
            "68 categoryid_products categoryid,page", "69 facebook_login graph", "70 bind_sms mobile",
            "71 bind_phone mobile,sms_code", "75 banner_label label", "76 invite_info", "77 faq_video",
            "79 comment article_id,content article_id,comment_id,content", "80 comments article_id",
            "82 popup_card", "83 control", "84 newuser_action action", "85 home",
            "86 activity op card_id,op", "87 lottery prize", "89 sign_state op", "90 score_list card_id",
            "91 score_exchange card_id,type", "93 score_record", "94 score_faq"};
    /**
     * Keyed by the numeric code. The value keeps the whole split row, so index 1 is the action
     * name and indexes 2 and up are the comma-separated name lists.
     */
    private static final Map<Integer, String[]> actions = new HashMap<>();
    // What the app stores in "userinfo" for the server.
    private static final String[] STORED = {"uid", "password", "sid", "pushid", "advertisingId", "timeZoneId", "channel"};

    static {
        for (String row : ACTIONS) {
            // Example: "3 login mobile,pwd" becomes ["3", "login", "mobile,pwd"] under key 3. A
            // row with no names, such as "0 area_codes", has only two parts and takes no
            // arguments.
            String[] parts = row.split(" ");
            actions.put(Integer.valueOf(parts[0]), parts);
        }
    }

    public ApiRequest(Context context, int code, Object... argsAndCallback) {
        this(context, null, code, argsAndCallback);
    }

    public ApiRequest(Context context, String tag, int code, Object... argsAndCallback) {
        // The code must be a key of ACTIONS and the last argument must be the Callback; count is
        // the number of real arguments before it.
        String[] action = actions.get(code);
        int count = argsAndCallback.length - 1;
        JSONObject json = new JSONObject();
        try {
            // A row's name lists are told apart only by their length. For "79 comment", two
            // arguments go under article_id,content and three go under
            // article_id,comment_id,content. If no list has exactly count names, no arguments are
            // written at all.
            for (int i = 2; i < action.length; i++) {
                String[] names = action[i].split(",");
                for (int j = 0; names.length == count && j < count; j++) {
                    json.put(names[j], argsAndCallback[j]);
                }
            }
            // Stored values are written after the arguments, so they win on a shared name.
            // org.json drops a key put with a null value, so preferences that were never stored
            // are left out of the body.
            Map<String, ?> stored = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getAll();
            for (String key : STORED) {
                json.put(key, stored.get(key));
            }
            if (DeviceUtils.isEnabled(context)) {
                json.put("device_id", DeviceUtils.getDeviceId(context));
            }
        } catch (JSONException e) {
            // After a JSONException the request is still sent with the fields put so far.
            e.printStackTrace();
        }
        ApiClient.postJson(new UrlParamBuilder("act", action[1]).build(), tag, json.toString(),
                (Callback) argsAndCallback[count]);
    }

    /**
     * Returns the answer's "data" object, or null when the request failed; the server's message
     * of a refusal is shown as a toast.
     */
    public static JSONObject parseResponse(Context context, String body) {
        try {
            JSONObject answer = new JSONObject(body);
            // Example: {"ret":0,"data":{..}} returns the data object. A ret of 0 without an object
            // under data throws inside the try and yields null, with no toast.
            if (answer.getInt("ret") == 0) {
                return answer.getJSONObject("data");
            }
            final String msg = answer.optString("msg");
            // An empty or missing msg shows no toast. For example, {"ret":2,"msg":"x"} shows "x"
            // and returns null.
            if (!msg.isEmpty()) {
                AppUtils.runOnUiThread(() -> Toast.makeText(AppUtils.getAppContext(), msg, Toast.LENGTH_SHORT).show());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
