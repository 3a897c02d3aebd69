// Stand-in for GDCompress's com.wgd.gdcp.gdcplibrary.GDCompressImageListener (the library's capitalised names).
package com.wgd.gdcp.gdcplibrary;

public interface GDCompressImageListener {
    void OnSuccess(String path);

    void OnError(int code, String errorMsg);
}
