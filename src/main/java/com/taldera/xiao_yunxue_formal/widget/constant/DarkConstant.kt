/*
 * Collects string keys shared between screens: extra keys, keys for user data such as token,
 * nickname and photo, source tags that mark where the user came from, and tags whose names begin
 * with EVENT_BUS for refresh and payment-result messages. A sender and its receiver must use the
 * same string, since only equal values match. All values here are distinct, so several can share
 * one Bundle or store without overwriting each other.
 */
package com.taldera.xiao_yunxue_formal.widget.constant

/**
 * 主要用于存放一些 bundle 的token 信息的内容
 */
class DarkConstant {
    /**
     * The constants are compile-time const members of the companion object, so they are read as
     * DarkConstant.NAME and inlined where used.
     */
    companion object {

        const val CHOSE_EXAM_CATE_ID = "CHOSE_EXAM_CATE_ID" //选择的考试分类 ID

        const val CHOSE_EXAM_SECOND_CATE_ID = "CHOSE_EXAM_SECOND_CATE_ID"

        /**
         * The value drops the PRIVATE part of the name, so code that matches the raw string must
         * use "CHOSE_EXAM_COURSE_CATE_ID".
         */
        const val CHOSE_EXAM_COURSE_PRIVATE_CATE_ID = "CHOSE_EXAM_COURSE_CATE_ID"

        /**
         * The value is "USER_SHOP_STATE_IS_CHANGED", not the constant's name, and a receiver
         * comparing against that literal still matches this constant.
         */
        const val EVENT_BUS_INTRODUCE_RELOAD = "USER_SHOP_STATE_IS_CHANGED"

        const val OLD_USER_SUBJECT_LIST = "OLD_USER_SUBJECT_LIST" //老用户的 科目存储

        /**
         * This tag, FROM_SECTION_EXERCISES, FROM_PERSON_MEMBER_CENTER and FROM_EXAM_PAGER hold
         * class-style strings such as "MemberCenterActivity" rather than their own names. Because
         * these are fixed literals, renaming a class does not change the tag.
         */
        const val FROM_HOME_MEMBER_CENTER = "MemberCenterActivity" //来源于首页会员中心

        const val FROM_MINE_COLLECT = "FromMineCollect" //来自我的收藏

        const val FROM_WRONG_TOPIC = "FromWrongTopic" //来自错题解析

        const val NOW_INTO_NAME = "NOW_INTO_NAME" //现在打开的 App 应用是谁

        const val FROM_SECTION_EXERCISES = "SectionChildExerciseFragment" //来自章节做题

        const val USER_CHOSE_EXAM_TITLE = "USER_CHOSE_EXAM_TITLE" //用户选择的考试地区

        const val USER_CHOSE_EXAM_CHILD_LIST = "USER_CHOSE_EXAM_CHILD_LIST" //use 主要用于存去用户选择的考试科目列表

        const val USER_IS_FROM_HOME = "USER_IS_FROM_HOME" //用户是否来自于科目信息选择界面

        const val FROM_SHOP_INTRODUCE_DETAILS = "FROM_SHOP_INTRODUCE_DETAILS" //需要跳转到商品介绍详情的标志

        const val FROM_COURSE_DETAILS = "FROM_COURSE_DETAILS" //标记用户从课程详情页面进入的注册

        const val FROM_PERSON_MEMBER_CENTER = "PersonMineMemberChildFragment" //标记用户从个人中心进入的注册

        const val FROM_ORDER_LIST = "FROM_ORDER_LIST" //标记用户从订单列表进入到课程详情的标志

        const val FROM_EXAM_PAGER = "ExamPaperActivity" //标记用户从考试页面进入课程详情的标志

        const val FROM_PUNCHCARD = "PunchCard" //标记用户从打卡界面进入到介绍界面的标志

        const val PUNCH_CARD_SHARE_POPUP_COUNT = "PUNCH_CARD_SHARE_POPUP_COUNT" //随机生成的弹出数目

        const val USER_CLICK_SHARE_BUTTON_COUNT = "USER_CLICK_SHARE_BUTTON_COUNT" //用户的点击分享按钮的数量

        const val IS_NEED_SHOW_SHARE_WINDOW = "IS_NEED_SHOW_SHARE_WINDOW" //是否需要弹出分享窗口

        const val USER_PHOTO = "USER_PHOTO" //用户的图像地址

        const val USER_NICK_NAME = "USER_NICK_NAME" //用户的昵称

        /**
         * The key is the lower camel case "userToken", unlike most keys here, which repeat the
         * constant name in upper case.
         */
        const val USER_TOKEN = "userToken" //用户的 token

        const val START_ACTIVITY_KEY = "acenBundle"

        const val PAY_DETAIL_ORDER_ID = "PAY_DETAIL_ORDER_ID" //标记订单详情的id信息

        /**
         * 用户的更新回调
         */
        const val EVENT_BUS_PERSON_MEMBER_REFRESH = "EVENT_BUS_PERSON_MEMBER_REFRESH"

        /**
         * 会员中心进来的刷新
         */
        const val EVENT_BUS_MEMBER_CENTER_REFRESH = "EVENT_BUS_MEMBER_CENTER_REFRESH"

        /**
         * 购买课程刷新的参数
         */
        const val COURSE_DETAILS_COURSE_ID = "COURSE_DETAILS_COURSE_ID"

        /**
         * 只有存在某个id的店铺id存在才会去刷新购买事件
         */
        const val COURSE_DETAILS_SHOP_ID = "COURSE_DETAILS_SHOP_ID"

        /**
         * 支付回调情况的更新
         */
        const val EVENT_BUS_COURSE_LIST_REFRESH = "EVENT_BUS_COURSE_LIST_REFRESH"

        /**
         * 课程详情界面的回调
         */
        const val EVENT_BUS_COURSE_DETAILS_REFRESH = "EVENT_BUS_COURSE_DETAILS_REFRESH"

        /**
         * 订单列表刷新的回调
         */
        const val EVENT_BUS_ORDER_LIST_REFRESH = "ORDER_LIST_NEED_REFRESH"

        const val SHOP_COURSE_SIMPLE_FLAG = "SHOP_COURSE_SIMPLE_FLAG"

        /**
         * 课程详情界面更改回放的状态的回调
         */
        const val EVENT_BUS_COURSE_DETAILS_CHANGE_PLAY_BACK = "EVENT_BUS_COURSE_CHANGE_PLAY_BACK"

        /**
         * 微信支付回调
         */
        const val EVENT_BUS_WE_CHAT_PAY_RESULT = "WX_PAY_SUCCESS"

        /**
         * 是否是笔记课程
         */
        const val EVENT_BUS_COURSE_DETAILS_USE_PROTOGENESIS = "EVENT_BUS_COURSE_DETAILS_USE_PROTOGENESIS"

        /**
         * 商品信息介绍的 url
         */
        const val SHOP_INTRODUCE_URL = "SHOP_INTRODUCE_URL"

        /**
         * 用户的确认支付的订单的详情信息，具体的格式是一个 jsonObject 格式的
         */
        const val ORDER_PAY_DETAIL_JSON_KEY = "ORDER_PAY_DETAIL_JSON_KEY"

    }
}
