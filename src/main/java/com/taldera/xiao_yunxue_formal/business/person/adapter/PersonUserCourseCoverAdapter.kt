/*
 * Loads one cover image per UserBuyCourseMyProduct row through GlideUtil into the row's ImageView
 * with rounded corners.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.user.UserBuyCourseMyProduct

/**
 * 我的课程 页面 内部 图片适配器
 */
class PersonUserCourseCoverAdapter(layoutId: Int, list: MutableList<UserBuyCourseMyProduct>) :
    BaseQuickAdapter<UserBuyCourseMyProduct, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder?, item: UserBuyCourseMyProduct?) {
        val imgView = helper?.getView<ImageView>(R.id.item_user_course_cover_iv_img)
        // The load is skipped when the holder is null. A null item still reaches
        // showFilletedCornerImg as a null image, and 4 is passed as the corner size.
        if (imgView != null) {
            GlideUtil.instance.
                showFilletedCornerImg(mContext, item?.image, imgView, 4)//第四个参数 是圆角大小
        }
    }
}
