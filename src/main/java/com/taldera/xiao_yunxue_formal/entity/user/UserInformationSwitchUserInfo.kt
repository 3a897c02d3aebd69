/*
 * Holds one user's account record as an immutable value, and the generated equals, hashCode and
 * copy cover every listed field.
 */
package com.taldera.xiao_yunxue_formal.entity.user

/**
 * Amounts such as now_money, brokerage_price, integral and exp are typed String, not numeric, so
 * arithmetic on them needs parsing first.
 */
data class UserInformationSwitchUserInfo(
    val add_time: Int,
    val addres: String,
    val adminid: Int,
    val avatar: String,
    val birthday: Int,
    val brokerage_price: String,
    val card_id: String,
    val exp: String,
    val group_id: Int,
    val integral: String,
    val is_promoter: Int,
    val last_time: Int,
    val level: Int,
    val login_type: String,
    val mark: String,
    val nickname: String,
    val now_money: String,
    val partner_id: Int,
    val pay_count: Int,
    val phone: String,
    val real_name: String,
    val sign_num: Int,
    val spread_count: Int,
    val spread_time: Int,
    val spread_uid: Int,
    val status: Int,
    val uid: Int,
    val user_type: String
)
