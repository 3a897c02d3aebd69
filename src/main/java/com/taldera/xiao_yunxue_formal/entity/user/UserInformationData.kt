/*
 * Holds a user's profile, account and order-count values as one immutable record, with one nested
 * status-count object and a list of switch entries.
 */
package com.taldera.xiao_yunxue_formal.entity.user

/**
 * Every property is a non-null val with no default, so each of them must be passed on
 * construction. The generated equals, hashCode and copy cover all of them. Money and points such
 * as now_money, brokerage_price and integral are Strings, so callers must parse them before doing
 * arithmetic.
 */
data class UserInformationData(
  val add_time: Int,
  val addres: String,
  val adminid: Boolean,
  val avatar: String,
  val balance_func_status: Int,
  val birthday: Int,
  val broken_commission: String,
  val broken_day: Int,

  /** 佣金 */
  val brokerage_price: String,
  val card_id: String,
  val commissionCount: String,
  val couponCount: Int,
  val exp: String,
  val extractPrice: String,
  val extractTotalPrice: Int,
  val group_id: Int,

  /** 积分 */
  val integral: String,
  val is_complete: Int,
  val is_promoter: Int,
  val last_time: Int,

  /** 等级 */
  val level: Int,
  val like: Int,
  val login_type: String,
  val mark: String,

  /** 用户昵称 */
  val nickname: String,
  val notice: Int,

  /** 余额 */
  val now_money: String,
  val orderStatusNum: UserInformationOrderStatusNum,
  val orderStatusSum: Int,
  val partner_id: Int,
  val pay_count: Int,
  val phone: String,
  val real_name: String,
  val recharge: Int,
  val recharge_switch: Int,
  val sign_num: Int,
  val spread_count: Int,
  val spread_time: Int,
  val spread_uid: Int,
  val statu: Int,
  val status: Int,
  val switchUserInfo: List<UserInformationSwitchUserInfo>,

  /** 用户uid */
  val uid: Int,

  /** 用户类型 */
  val user_type: String,

  /** 是否为vip会员 */
  val vip: Boolean,

  /** 昨天新增 */
  val yesterDay: Int,
)
