// Stand-in for the JPush SDK (push notification service, not served by the registry): the calls run and only keep the tags set.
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

    /**
     * The tags last set, as the push server would keep them for this device.
     */
    public static Set<String> tags;

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags;
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
