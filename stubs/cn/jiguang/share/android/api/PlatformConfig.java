// Stand-in for JShare's cn.jiguang.share.android.api.PlatformConfig: the app keys handed to JShareInterface.init.
package cn.jiguang.share.android.api;

public class PlatformConfig {
    private String qqAppId;
    private String qqAppKey;
    private String wechatAppId;
    private String wechatAppSecret;

    public PlatformConfig setQQ(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
        return this;
    }

    public PlatformConfig setWechat(String appId, String appSecret) {
        wechatAppId = appId;
        wechatAppSecret = appSecret;
        return this;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }
}
