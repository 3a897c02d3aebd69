// Stand-in for JShare's cn.jiguang.share.weibo.SinaWeibo: the platform name.
package cn.jiguang.share.weibo;

public class SinaWeibo {
    public static final String Name = "SinaWeibo";
}
