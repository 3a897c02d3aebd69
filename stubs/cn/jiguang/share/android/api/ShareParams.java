// Stand-in for JShare's cn.jiguang.share.android.api.ShareParams: what to share.
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

public class ShareParams {
    private int shareType;
    private String imagePath;
    private Bitmap imageData;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
