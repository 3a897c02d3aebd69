package com.taldera.xiao_yunxue_formal.network

import android.content.Context
import android.net.ConnectivityManager

import com.taldera.base_common.widget.utils.LogUtil
import com.taldera.xiao_yunxue_formal.App
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.widget.uits.DarkStringCallBack
import com.taldera.xiao_yunxue_formal.widget.uits.SPUtils
import com.taldera.xiao_yunxue_formal.widget.uits.SystemUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * 网络请求：三个后台（Zq 用户/订单/资料/系统，Sl 题库，Lm 课程）的 POST 入口
 *
 * Every call is POST <base><url> with the JSON body and the headers "token" and "version" (the
 * app's version name, for the update check). The bases come from res/values/config.xml. A false
 * return means nothing was sent and no callback follows.
 */
object OkGoUtils {

    private val appVersion: String by lazy { SystemUtils.getAppVersionName() }

    /**
     * The token of this process. When it is empty, the one stored under "userToken" is used.
     */
    @JvmField
    var userToken: String = ""

    fun getUserToken(): String {
        return userToken.ifEmpty { SPUtils.getString("userToken") }
    }

    fun setUserToken(token: String) {
        userToken = token
    }

    fun postZqCommonData(url: String, callBack: StringCallback, chatDot: JSONObject? = null): Boolean {
        return postCommonData(R.string.backend_zq_url, url, callBack, chatDot)
    }

    // Same request; this form lets callers name the callback onData.
    fun postZqCommonData(url: String, onData: DarkStringCallBack, chatDot: JSONObject? = null): Boolean {
        return postCommonData(R.string.backend_zq_url, url, onData, chatDot)
    }

    fun postSlCommonData(url: String, callBack: StringCallback, chatDot: JSONObject? = null): Boolean {
        return postCommonData(R.string.backend_sl_url, url, callBack, chatDot)
    }

    fun postSlCommonData(url: String, onData: DarkStringCallBack, chatDot: JSONObject? = null): Boolean {
        return postCommonData(R.string.backend_sl_url, url, onData, chatDot)
    }

    fun postLmCommonData(url: String, callBack: StringCallback, chatDot: JSONObject? = null): Boolean {
        return postCommonData(R.string.backend_lm_url, url, callBack, chatDot)
    }

    /**
     * The request is tagged with tag (the url by default), so OkGo.cancelTag can stop it.
     */
    internal fun postCommonData(baseUrlId: Int, url: String, callBack: StringCallback,
                                chatDot: JSONObject?, tag: Any = url): Boolean {
        // An empty path is a page without an API yet, so nothing is sent.
        if (url.isBlank()) return false
        return try {
            val baseUrl = App.instance.getString(baseUrlId)
            if (baseUrl.isBlank() || !isNetworkConnected(App.instance)) return false
            var request = OkGo.post<String>("${baseUrl.trimEnd('/')}/${url.trimStart('/')}")
                    .tag(tag)
            val token = getUserToken()
            if (token.isNotEmpty()) request = request.headers("token", token)
            if (appVersion.isNotEmpty()) request = request.headers("version", appVersion)
            request.upJson(toJsonObject(chatDot ?: JSONObject()))
                    .execute(callBack)
            true
        } catch (e: Exception) {
            LogUtil.instance.logE(e.message, "OkGoUtils")
            false
        }
    }

    /**
     * Lists put into a JSONObject (e.g. the answers MutableList<Int>) would be written as their
     * toString(); they are turned into JSON arrays here, at any depth.
     */
    private fun toJsonObject(source: JSONObject): JSONObject {
        val result = JSONObject()
        source.keys().forEach { key -> result.put(key, toJsonValue(source.opt(key))) }
        return result
    }

    private fun toJsonValue(value: Any?): Any? {
        return when (value) {
            is JSONObject -> toJsonObject(value)
            is JSONArray -> JSONArray().also { array ->
                for (i in 0 until value.length()) array.put(toJsonValue(value.opt(i)))
            }
            is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
            is Array<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
            is IntArray -> JSONArray().also { array -> value.forEach { array.put(it) } }
            is Map<*, *> -> JSONObject().also { obj ->
                value.forEach { (k, v) -> obj.put(k.toString(), toJsonValue(v)) }
            }
            else -> value
        }
    }

    @Suppress("DEPRECATION")
    private fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return true
        return manager.activeNetworkInfo?.isConnected == true
    }
}
