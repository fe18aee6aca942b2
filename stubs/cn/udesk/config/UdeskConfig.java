// Stand-in for the Udesk customer service SDK's chat settings (cn.udesk.config); the Udesk SDK module
// is not served. It holds no setting.
package cn.udesk.config;

public class UdeskConfig {

    public static class Builder {

        public UdeskConfig build() {
            return new UdeskConfig();
        }
    }
}
