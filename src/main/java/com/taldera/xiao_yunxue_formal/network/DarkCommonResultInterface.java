package com.taldera.xiao_yunxue_formal.network;

/**
 * Result of a request for the page. Java on purpose: implementors override onError with both
 * String and String? parameters, which only a platform type allows. Callbacks run on the main
 * thread.
 */
public interface DarkCommonResultInterface {

    /**
     * message is the server msg (DarkStringCallBack) or the payload DarkCommonNetWork describes.
     */
    void onSuccess(String message);

    /**
     * msg is the error text; uploads pass "timeout" when the connection timed out.
     */
    default void onError(String msg) {
    }

    /**
     * Upload progress in percent, 0 to 100.
     */
    default void onProgress(long progress) {
    }
}
