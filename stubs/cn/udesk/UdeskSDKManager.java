// Stand-in for the Udesk customer service SDK's manager (cn.udesk, UdeskSDKUI); the Udesk SDK module
// is not served. No Udesk service is there: entering a chat opens none and tells the user, in a
// toast, that customer service can't be reached.
package cn.udesk;

import android.content.Context;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        Toast.makeText(context, "客服连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
