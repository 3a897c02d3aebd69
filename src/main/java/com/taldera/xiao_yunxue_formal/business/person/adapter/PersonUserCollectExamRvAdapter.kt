/*
 * Binds first-level PersonUserCollectExamData rows. Each row shows the item's name and a divider
 * that is hidden on the last position and visible elsewhere. It also shows an arrow only when the
 * item's next-level list has elements. The topic-count container is hidden on every row, so this
 * level never shows a count.
 */
package com.taldera.xiao_yunxue_formal.business.person.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.PersonUserCollectExamData

/**第一层rv适配器
 *个人中心 错题本 ，收藏夹  中的 第一级试题
 *
 * 放 考试 和 练题 用的
 */
class PersonUserCollectExamRvAdapter (layoutId: Int, private val list:List<PersonUserCollectExamData>):
  BaseQuickAdapter<PersonUserCollectExamData,BaseViewHolder>(layoutId,list) {

    override fun convert(helper: BaseViewHolder?, item: PersonUserCollectExamData?) {
        helper!!.setText(R.id.item_person_user_wrong_tv_title,item!!.name)//第一级标题  考研公共课

        val view = helper.getView<View>(R.id.item_person_user_wrong_view_line)
        // Both branches set the divider, so a reused holder always matches its current position.
        // With four items, only position 3 hides it.
        if (helper.layoutPosition == (list.size - 1)) {//如果是最后一条
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }


        val iv: ImageView = helper.getView<ImageView>(R.id.item_person_user_wrong_iv_arrow)
        // The arrow depends only on whether item.list has elements: two children show it, zero
        // hide it.
        if (item.list.isNotEmpty()) {//下一层不为空
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.GONE
        }
        val ll: LinearLayout = helper.getView<LinearLayout>(R.id.item_person_user_wrong_ll_topic_num_parent)
        ll.visibility = View.GONE//第一层不显示题目数量
    }
}
