package com.taldera.xiao_yunxue_formal.network

import android.app.Activity
import android.content.Context

import com.taldera.base_common.widget.utils.ToastUtils
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.GeneratePaperIdEntity
import com.taldera.xiao_yunxue_formal.entity.system.UploadCouldEntity
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.captureTransitionError
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject
import java.io.File
import java.io.InterruptedIOException

/**
 * 多个页面共用的网络请求
 */
object DarkCommonNetWork {

    private const val UPLOAD_IMAGE_TAG = "UPLOAD_IMAGE_TAG"
    private const val UPLOAD_TIMEOUT = "timeout"

    /**
     * 生成试卷：onSuccess receives the new paper id as decimal text, e.g. "12".
     * Failures are toasted and passed to onError.
     */
    fun generatePaperId(id: Int, url: String, callback: DarkCommonResultInterface) {
        val params = JSONObject().apply { put("typeId", id) }
        val sent = OkGoUtils.postSlCommonData(url, object : DarkStringCallBack(callback) {
            override fun onSuccess(response: Response<String>?) {
                val entity = response?.body()?.captureTransitionError(GeneratePaperIdEntity::class.java)
                val paperId = entity?.data?.id
                when {
                    entity == null -> onFailure(App.HTTP_REQUEST_TRANSITION_ERROR, callback)
                    entity.status != 200 -> onFailure(entity.msg, callback)
                    paperId == null -> onFailure(App.HTTP_REQUEST_TRANSITION_ERROR, callback)
                    else -> callback.onSuccess(paperId.toString())
                }
            }
        }, params)
        if (!sent) onFailure(App.instance.getString(R.string.app_toast_network_request_error), callback)
    }

    /**
     * 发现页 资料列表：onSuccess receives the raw response body, which the caller parses.
     * A null context (page already gone) sends nothing.
     */
    fun requestFoundInformationList(context: Context?, url: String, categoryId: Int, page: Int,
                                    callback: DarkCommonResultInterface) {
        if (context == null) return
        val params = JSONObject().apply {
            put("categoryId", categoryId)
            put("page", JSONObject().apply {
                put("pageIndex", page)
                put("pageItems", 10)
            })
        }
        val sent = OkGoUtils.postZqCommonData(url, object : DarkStringCallBack(callback) {
            override fun onSuccess(response: Response<String>?) {
                val body = response?.body()
                if (body.isNullOrEmpty()) {
                    onFailure(App.HTTP_REQUEST_TRANSITION_ERROR, callback)
                } else {
                    callback.onSuccess(body)
                }
            }
        }, params)
        if (!sent) onFailure(context.getString(R.string.app_toast_network_request_error), callback)
    }

    /**
     * 上传图片：first asks system/getUploadSign for a signature (count files), then posts the file
     * as multipart to the signature's rootUrl. onSuccess receives "<prefix>||<storage JSON>",
     * where prefix + url of the JSON is the file's address. A timeout gives onError("timeout").
     * Nothing is toasted here; both callers show the error themselves.
     */
    fun requestUploadCouldNeedData(activity: Activity, file: File, count: Int,
                                   callback: DarkCommonResultInterface) {
        val params = JSONObject().apply {
            put("count", count)
            put("fileName", file.name)
        }
        val sent = OkGoUtils.postCommonData(R.string.backend_zq_url, "system/getUploadSign",
                object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val entity = response?.body()?.captureTransitionError(UploadCouldEntity::class.java)
                        val sign = entity?.data?.upyunList?.firstOrNull { it != null }
                        when {
                            entity == null -> callback.onError(App.HTTP_REQUEST_TRANSITION_ERROR)
                            entity.status != 200 -> callback.onError(entity.msg)
                            sign == null -> callback.onError(App.HTTP_REQUEST_TRANSITION_ERROR)
                            activity.isFinishing -> return
                            else -> uploadFile(file, sign.rootUrl, sign.fileName, sign.policy,
                                    sign.signature, callback)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        callback.onError(errorText(response))
                    }
                }, params, UPLOAD_IMAGE_TAG)
        if (!sent) callback.onError(activity.getString(R.string.app_toast_network_request_error))
    }

    private fun uploadFile(file: File, rootUrl: String, saveKey: String, policy: String,
                           signature: String, callback: DarkCommonResultInterface) {
        OkGo.post<String>(rootUrl)
                .tag(UPLOAD_IMAGE_TAG)
                .params("save-key", saveKey)
                .params("policy", policy)
                .params("signature", signature)
                .params("file", file)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val body = response?.body()
                        if (body.isNullOrEmpty()) {
                            callback.onError(App.HTTP_REQUEST_TRANSITION_ERROR)
                        } else {
                            // The storage serves its files under the folder of the upload url.
                            callback.onSuccess("${rootUrl.substringBeforeLast('/')}||$body")
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        callback.onError(errorText(response))
                    }

                    override fun uploadProgress(currentSize: Long, totalSize: Long) {
                        if (totalSize > 0) callback.onProgress(currentSize * 100 / totalSize)
                    }
                })
    }

    /**
     * 取消请求：stops every request with this tag; a cancelled request calls back nothing.
     */
    fun cancelRequest(tag: String) {
        OkGo.getInstance().cancelTag(tag)
    }

    private fun errorText(response: Response<String>?): String? {
        // okhttp reports connect, read and call timeouts as InterruptedIOException subclasses.
        return if (response?.exception is InterruptedIOException) UPLOAD_TIMEOUT else response?.message()
    }

    private fun onFailure(msg: String?, callback: DarkCommonResultInterface) {
        ToastUtils.showToast(msg, App.instance)
        callback.onError(msg)
    }
}
