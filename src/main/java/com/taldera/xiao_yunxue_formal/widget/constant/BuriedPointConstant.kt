/*
 * Holds the event-name strings used for tracking, as compile-time constants grouped into page
 * entries, payment, register and login outcomes, control clicks, and answering steps. Every value
 * begins with "app_kxb_". Many click values, such as "app_kxb_Course_" or "app_kxb_Chapter_", end
 * with an underscore, while others with similar names, such as "app_kxb_Subject" or
 * "app_kxb_FreeInformation", do not. The only links between members are the two constants defined
 * as another constant's value.
 */
package com.taldera.xiao_yunxue_formal.widget.constant

/**
 * Because every member is a const in the companion object, Kotlin callers write
 * BuriedPointConstant.NAME, and each use is inlined as a literal, so changing a value needs its
 * callers recompiled. Values are not unique. CLICK_PERSON_MEMBER_ALONE_LIST_ITEMS and
 * CLICK_MINE_COURSE_ITEMS are defined as CLICK_COURSE_LIST_ITEMS.
 * CLICK_MINE_COLLECT_ITEMS_SECTIONS and CLICK_PRACTICE_SECTION_LIST_ITEMS both hold
 * "app_kxb_ExamSite_". Their values therefore cannot be told apart. "app_kxb_Subject" and
 * "app_kxb_Subject_" differ only by the trailing underscore, as do the two FreeInformation values.
 */
class BuriedPointConstant {

    //**************** 进入某个模块 *********************//

    companion object{
        /**
         * 进入精品课程的页面
         */
        const val INTO_COURSE_PAGE = "app_kxb_coursePage"

        /**
         * 进入我的课程界面
         */
        const val INTO_MINE_COURSE_PAGE = "app_kxb_MyCoursePage"

        /**
         * 进入发现页面
         */
        const val INTO_FOUND_PAGE = "app_kxb_FindPage"

        /**
         * 进入个人中心界面
         */
        const val INTO_PERSON_PAGE = "app_kxb_MinePage"

        /**
         * 进入登录页面
         */
        const val INTO_LOGIN_PAGE = "app_kxb_Login_and_register"

        /**
         * 进入课程详情界面
         */
        const val INTO_COURSE_DETAILS_PAGE = "app_kxb_CourseDetailsPage"

        /**
         * 进入确认订单界面
         */
        const val INTO_ORDER_PAY_PAGE = "app_kxb_ConfirmOrderPage"

        /**
         * 进入做题界面
         */
        const val INTO_EXERCISES_PAGE = "app_kxb_AnswerPage"

        /**
         * 进入答题页面
         */
        const val INTO_ANSWER_SHEET_PAGE = "app_kxb_AnswerSheetPage"

        /**
         * 进入做题报告界面
         */
        const val INTO_EXERCISES_REPORT_PAGE = "app_kxb_ReportPage"

        //**************** 状态判断 *********************//

        /**
         * 支付成功
         */
        const val STATUS_PAY_SUCCESS = "app_kxb_PaymentSuccess"

        /**
         * 支付失败
         */
        const val STATUS_PAY_FAILED = "app_kxb_PaymentFailed"

        /**
         * 注册成功
         */
        const val STATUS_REGISTER_SUCCESS = "app_kxb_Register_Success"

        /**
         * 登录成功
         */
        const val STATUS_LOGIN_SUCCESS = "app_kxb_SignIn_Success"

        //**************** 点击某个控件进入指定位置 *********************//

        /**
         * 精品课程的所有课程 列表项
         */
        const val CLICK_BEST_COURSE_LIST_ITEMS = "app_kxb_Featured_"

        /**
         * 课程界面的列表选项
         */
        const val CLICK_COURSE_LIST_ITEMS = "app_kxb_Course_"

        /**
         * 发现界面的干货列表
         */
        const val CLICK_FOUND_DRY_CARGO_LIST_ITEMS = "app_kxb_RealStuffEssay_"

        /**
         * 发现界面的报考资讯的列表
         */
        const val CLICK_FOUND_RECRUITMENT_LIST_ITEMS = "app_kxb_ExamInformationEssay_"

        /**
         * 发现界面的考试大纲的列表
         */
        const val CLICK_FOUND_OUTLINE_LIST_ITEMS = "app_kxb_ExamOutlineEssay_"

        /**
         * 个人页面的免费课程的列表项
         */
        const val CLICK_PERSON_DRY_CARGO_FREE_ITEMS = "app_kxb_FreeInformation_"

        /**
         * 个人中心的练习课程列表项
         */
        const val CLICK_PERSON_MEMBER_ALONE_LIST_ITEMS = CLICK_COURSE_LIST_ITEMS

        /**
         * 个人中心页面的最近学习列表项【课程列表项】
         */
        const val CLICK_MINE_COURSE_ITEMS = CLICK_COURSE_LIST_ITEMS

        /**
         * 我的收藏页面的按科目选项
         */
        const val CLICK_MINE_COLLECT_ITEMS_SUBJECT = "app_kxb_Subject"

        /**
         * 我的收藏页面的 按考点选项
         */
        const val CLICK_MINE_COLLECT_ITEMS_SECTIONS = "app_kxb_ExamSite_"

        /**
         * 我的错题界面的按科目选项
         */
        const val CLICK_MINE_WRONG_SUBJECT = "app_kxb_Subject_"

        /**
         * 我的错题界面的做题界面的按章节选项
         */
        const val CLICK_MINE_WRONG_SECTION = "app_kxb_Chapter_"

        /**
         * 我的资料报考资讯的 列表项
         */
        const val CLICK_MINE_DATUM_RECRUITMENT = "app_kxb_Tools_ExamInformation"

        /**
         * 我的资料考试大纲的 列表项
         */
        const val CLICK_MINE_DATUM_OUTLINE = "app_kxb_Tools_ExamOutline"

        /**
         * 我的资料干货资料 的 列表项
         */
        const val CLICK_MINE_DATUM_DRA_CARGO = "app_kxb_Tools_RealStuff"

        /**
         * 个人页面的登出按钮
         */
        const val CLICK_PERSON_INFORMATION_LOGOUT = "app_kxb_SignOut"

        /**
         * 个人页面的收货地址按钮
         */
        const val CLICK_PERSON_INFORMATION_MINE_SHIPPING_ADDRESS = "app_kxb_AddressClick"

        /**
         * 个人页面的修改手机号码按钮
         */
        const val CLICK_PERSON_INFORMATION_CHANGE_PHONE = "app_kxb_MobileClick"

        /**
         * 个人界面的 更换头像按钮
         */
        const val CLICK_PERSON_INFORMATION_CHANGE_PHOTO = "app_kxb_AvatarClick"

        /**
         * 个人界面的修改昵称功能
         */
        const val CLICK_PERSON_INFORMATION_CHANGE_NAME = "app_kxb_NickNameClick"

        /**
         * 个人页面的关于我们按钮
         */
        const val CLICK_PERSON_ABOUT_US = "app_kxb_AboutUs"

        /**
         * 个人页面的用户基本信息点击
         */
        const val CLICK_PERSON_USER_INFORMATION = "app_kxb_Mine"

        /**
         * 个人页面跳转到意见反馈界面
         */
        const val CLICK_PERSON_FEED_BACK = "app_kxb_FeedBack"

        /**
         * 根据个人界面会员中心进入的点击我的会员选项
         */
        const val CLICK_PERSON_MINE_MEMBER = "app_kxb_MyMembership"

        /**
         * 个人界面的购买会员按钮
         */
        const val CLICK_PERSON_MEMBER_OPEN_MEMBER = "app_kxb_ActivateNow_RenewalsNow"

        /**
         * 个人界面点击重新购买课程时的点击事件
         */
        const val CLICK_PERSON_MEMBER_BUY_COURSE = "app_kxb_PreferentialPurchase"

        /**
         * 个人界面的免费干货跳转事件
         */
        const val CLICK_PERSON_MEMBER_DRY_CARGO_FREE = "app_kxb_FreeInformation"

        /**
         * 个人界面点击更多学过课程
         */
        const val CLICK_PERSON_MEMBER_ALONE_MORE = "app_kxb_MoreExclusiveCoursesFor_Members"

        /**
         * 个人界面用户点击我的订单按钮
         */
        const val CLICK_PERSON_MINE_ORDER = "app_kxb_MyOrder"

        /**
         * 个人页面用户点击我的收藏按钮
         */
        const val CLICK_PERSON_TOOLS_MINE_COLLECT = "app_kxb_Tools_MyCollection"

        /**
         * 个人页面用户点击我的错题按钮
         */
        const val CLICK_PERSON_TOOLS_MINE_WRONG = "app_kxb_Tools_WrongTopic"

        /**
         * 个人页面用户点击我的做题历史按钮
         */
        const val CLICK_PERSON_TOOLS_MINE_PRACTICE_HISTORY = "app_kxb_Tools_PracticeHistory"

        /**
         * 个人页面点击我的资料按钮
         */
        const val CLICK_PERSON_TOOLS_MINE_DATUM = "app_kxb_Tools_NewsCenter"

        /**
         * 个人页面用户点击客服的按钮
         */
        const val CLICK_PERSON_TOOLS_MINE_SERVER = "app_kxb_Support"

        /**
         * 个人页面用户点击更多课程的按钮
         */
        const val CLICK_PERSON_MINE_COURSE_MORE = "app_kxb_AllMyCourses"

        /**
         * 在订单列表的取消订单的按钮
         */
        const val CLICK_MINE_ORDER_CANCEL = "app_kxb_CancelOrder"

        /**
         * 在订单列表的立即支付订单的按钮
         */
        const val CLICK_MINE_ORDER_TO_PAY = "app_kxb_tobepaid"

        /**
         * 在登录页面点击登录按钮跳转到个人页面
         */
        const val CLICK_LOGIN_TO_LOGIN = "app_kxb_SignIn"

        /**
         * 在个人反馈页面点击提交反馈按钮
         */
        const val CLICK_SYSTEM_FEED_BACK = "app_kxb_FeedBack_Submit"

        /**
         * 练习历史页面的做历史选项
         */
        const val CLICK_PRACTICE_HISTORY_SECTIONS = "app_kxb_Tools_Exercises"

        /**
         * 练习历史界面的考试历史界面
         */
        const val CLICK_PRACTICE_HISTORY_EXAMPAGER = "app_kxb_Tools_ExamPaper"

        /**
         * 练习历史界面的考试历史列表项跳转的课程
         */
        const val CLICK_PRACTICE_EXAM_PAGER_LIST_ITEMS = "app_kxb_ExamPaper_"

        /**
         * 练习历史界面点击章节到做题
         */
        const val CLICK_PRACTICE_SECTION_LIST_ITEMS = "app_kxb_ExamSite_"

        /**
         * 课程详情界面点击购买或者报名功能
         */
        const val CLICK_COURSE_DETAILS_BUY_OR_APPLY = "app_kxb_Buy_Registration"

        /**
         * 课程详情界面的讲义功能
         */
        const val CLICK_COURSE_DETAILS_HANDOUT = "app_kxb_LectureNotes"

        /**
         * 课程详情界面点击试看的功能
         */
        const val CLICK_COURSE_DETAILS_TRY_AND_SEE = "app_kxb_CourseTrial"

        /**
         * 课程详情界面的章节列表
         */
        const val CLICK_COURSE_DETAILS_SINGLE_OUTLINE = "app_kxb_CourseSyllabus_"

        /**
         * 订单支付确认页面点击确认购买按钮
         */
        const val CLICK_ORDER_PAY_CONFIRM_PAY = "app_kxb_ConfirmOrder_Buy"

        /**
         * 支付窗口的 点击支付宝和微信选项 切出事件
         */
        const val CLICK_PAY_WINDOW_CLOSE = "app_kxb_ChoosePaymentMethod"

        //**************** 点击进入做题界面 *********************//

        /**
         * 做题界面的点击“收藏”按钮埋点
         */
        const val CLICK_TOPIC_EXERCISES_COLLECT = "app_kxb_Collection"

        /**
         * 做题界面的点击字体大小修改按钮
         */
        const val CLICK_TOPIC_EXERCISES_FONT_SIZE = "app_kxb_Font"

        /**
         * 做题界面的点击答题卡按钮
         */
        const val CLICK_TOPIC_EXERCISES_INTO_ANSWER_SHEET = "app_kxb_AnswerSheet"

        /**
         * 答题卡页面的提交按钮
         */
        const val CLICK_ANSWER_SHEET_SUBMIT = "app_kxb_Submit"

        //**************** 用户答题的流程步骤 *********************//

        /**
         * 用户完成一部分习题的做题状态进入到做题报告页面
         */
        const val CLICK_EXERCISES_REPORT_ALL_ANALYSIS = "app_kxb_FullAnalysis"

        /**
         * 从做题历史界面进入到错题报告页面
         */
        const val CLICK_EXERCISES_REPORT_WRONG_ANALYSIS = "app_kxb_WrongTopicAnalysis"

        /**
         * 发现详情页面的收藏按钮
         */
        const val CLICK_FOUND_DETAILS_COLLECT = "app_kxb_Collect"

        /**
         * 发现详情界面的招聘选项
         */
        const val CLICK_FOUND_DETAILS_RECRUITMENT = "app_kxb_RelatedRealStuffEssay_"

        /**
         * 做题界面做某一道题时获得一遍中选择的答对或者错
         */
        const val STATUS_EXERCISES_COLLECT_SUCCESS = "app_kxb_Topic_"

    }

}
