// Stand-in for the JPush SDK's tag result callback (push notification service, not served by the registry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
