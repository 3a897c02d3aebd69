/*
 * Carries signed request parameters, all as non-null strings, including business content, notify
 * URL, timestamp, and the signature with its type.
 */
package com.taldera.xiao_yunxue_formal.entity.user.order

data class UserOrderZfbSignAlipaySign(
    val alipay_sdk: String,
    val app_id: String,
    val biz_content: String,
    val charset: String,
    val format: String,
    val method: String,
    val notify_url: String,
    val sign: String,
    val sign_type: String,
    val timestamp: String,
    val version: String
)
