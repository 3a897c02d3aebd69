/*
 * Shows each Drawable in the list as a square image in the row's ImageView, loaded through
 * GlideUtil with the adapter's context; a null holder or item throws.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R

class PersonFeedBackRvAdapter(layoutId: Int, list: MutableList<Drawable>)
    : BaseQuickAdapter<Drawable, BaseViewHolder>(layoutId, list) {


    override fun convert(helper: BaseViewHolder?, item: Drawable?) {
        val imageView = helper!!.getView<ImageView>(R.id.item_person_feed_back_iv)
        GlideUtil.getInstance().showSquareImg(mContext, item!!, imageView)
    }
}
