// Stand-in for GDCompress's com.wgd.gdcp.gdcplibrary.GDConfig: which image file to compress.
package com.wgd.gdcp.gdcplibrary;

public class GDConfig {
    private String mPath;

    public GDConfig setmPath(String path) {
        mPath = path;
        return this;
    }

    public String getmPath() {
        return mPath;
    }
}
