package com.taldera.xiao_yunxue_formal.widget.uits

import com.tencent.mmkv.MMKV

/**
 * 业务层面的 SP 工具类
 */
object SPUtils {

    /**
     * One store with ID "darkSPUtil", opened on first use.
     */
    private val mmkv: MMKV by lazy {
        MMKV.mmkvWithID(
                "darkSPUtil",
                0
        )
    }

    /**
     * 存储 数据
     */
    fun save(key: String, content: Any): Boolean {
        // Only String, Boolean, Int and Long are accepted. Any other type throws
        // IllegalStateException.
        return when (content) {
            is String -> mmkv.encode(key, content)
            is Boolean -> mmkv.encode(key, content)
            is Int -> mmkv.encode(key, content)
            is Long -> mmkv.encode(key, content)
            else ->
                throw IllegalStateException("Please check your data type(请检查你存储的类型)")
        }
    }

    fun getString(key: String): String {
        // Missing keys read as "", false, 0 or 0L. A stored default cannot be told apart from an
        // absent key. MMKV's decodeString is nullable.
        return mmkv.decodeString(key, "") ?: ""
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    fun getInt(key: String): Int {
        return mmkv.decodeInt(key, 0)
    }

    fun getLong(key: String): Long {
        return mmkv.decodeLong(key, 0L)
    }

    //根据key值删除存储的数据
    fun delete(key: String) {
        mmkv.removeValueForKey(key)
    }

    //删除全部数据
    fun deleteAll() {
        // Removes every key in this store, then drops the in-memory cache.
        mmkv.trim()
        mmkv.clearAll()
        mmkv.clearMemoryCache()
    }
}
