// Stand-in for the JPush SDK (push notification service, not served by the registry): the calls run and do nothing else.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * No registration with a push server takes place, so the id is empty, as the real SDK's is before registering.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
