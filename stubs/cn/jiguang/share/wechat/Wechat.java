// Stand-in for JShare's cn.jiguang.share.wechat.Wechat: the platform name.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
