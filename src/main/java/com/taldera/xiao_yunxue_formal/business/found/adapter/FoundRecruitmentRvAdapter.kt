/*
 * Binds FoundRecruitmentArticle items into rows with a browse count, an HTML preview cut to 63
 * characters, and a title that may be split over two TextViews with label views beside it. convert
 * hands the title to initTitle, which branches on isNew. For isNew 1, initTitle estimates how many
 * characters fit across the screen with getLineMaxNumber and passes that count to judgeTitleState.
 * judgeTitleState then picks which of the first, second or third label shows and where the title
 * is cut. NUM shifts the cut point for long titles and sets the margin used to choose the third
 * label.
 */
package com.taldera.xiao_yunxue_formal.business.found.adapter

import android.text.Html
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.datum.FoundRecruitmentArticle
import com.taldera.xiao_yunxue_formal.widget.uits.ScreenUtils

//Adapter:招生简章
class FoundRecruitmentRvAdapter(layoutId: Int, list: List<FoundRecruitmentArticle>) : BaseQuickAdapter<FoundRecruitmentArticle, BaseViewHolder>(layoutId, list) {
    //分行时预留的字符数
    private val NUM = 8
    /**
     * The preview works as in the other adapters: introduce is parsed as HTML, then at most 63
     * characters are shown, followed by "..." when longer.
     */
    override fun convert(helper: BaseViewHolder?, item: FoundRecruitmentArticle?) {
        //文章阅读量
        helper!!.setText(R.id.item_found_recruitment_tv_browse_num, "浏览：" + item!!.statHit)
        //标题初始化与设置
        initTitle(helper, item)
        //简介
        if (item.introduce.isNotEmpty()) {
            val content = Html.fromHtml(item.introduce)
            if (content.length > 63)
                helper.setText(R.id.item_found_recruitment_tv_content, content.subSequence(0, 63).toString() + "...")
            else helper.setText(R.id.item_found_recruitment_tv_content, content.toString())
        } else {
            helper.setText(R.id.item_found_recruitment_tv_content, "")
        }
    }

    /**
     * 标题初始化
     * helper         BaseViewHolder
     * item           实体类
     */
    private fun initTitle(helper: BaseViewHolder, item: FoundRecruitmentArticle) {
        val tvFirstTitle = helper.getView<TextView>(R.id.item_found_recruitment_tv_first_title)
        val tvSecondLabel = helper.getView<TextView>(R.id.item_found_recruitment_tv_second_label)
        val tvThirdLabel = helper.getView<TextView>(R.id.item_found_recruitment_tv_third_label)
        // Only the values 0 and 1 change label visibility. Any other isNew value just sets the
        // first title and leaves the other views as a recycled holder last had them.
        when (item.isNew) {
            //isNew=0 隐藏第二、第三标签
            0 -> {
                tvSecondLabel.visibility = View.GONE
                tvThirdLabel.visibility = View.GONE
                helper.getView<TextView>(R.id.item_found_recruitment_tv_second_title).visibility = View.GONE
                helper.getView<TextView>(R.id.item_found_recruitment_tv_first_label).visibility = View.GONE
                tvFirstTitle.text = item.title
            }
            //isNew=1 根据标题长度决定标签与分行
            1 -> {
                val tvSecondTitle = helper.getView<TextView>(R.id.item_found_recruitment_tv_second_title)
                val tvFirstLabel = helper.getView<TextView>(R.id.item_found_recruitment_tv_first_label)
                //宽度padding的像素
                val paddingSpaceWidth = ScreenUtils.dipToPx(mContext, 40f)
                // The available width is the screen width minus the pixel value
                // ScreenUtils.dipToPx returns for 40dp. For example, if that is 120 on a
                // 1080px-wide screen, 960px remain.
                val screenWidth = mContext.resources.displayMetrics.widthPixels - paddingSpaceWidth
                val text = item.title
                val paint = tvFirstTitle.paint
                // Measuring uses the first title's paint, so the count reflects that TextView's
                // font and text size.
                val num = getLineMaxNumber(text, paint, screenWidth.toFloat())
                judgeTitleState(item, num, tvSecondLabel, tvSecondTitle, tvFirstLabel, tvFirstTitle, tvThirdLabel, helper)
            }
            //其他情况只设置标题
            else -> {
                tvFirstTitle.text = item.title
            }
        }
    }

    /**
     * 判断Title内容显示到第二队列还是第三队列
     */
    private fun judgeTitleState(item: FoundRecruitmentArticle, lineMaxNumber: Int, tvSecondLabel: TextView,
                                tvSecondTitle: TextView, tvFirstLabel: TextView, tvFirstTitle: TextView,
                                tvThirdLabel: TextView, helper: BaseViewHolder) {
        val length = item.title.length
        // A title shorter than one line, or a zero count (an empty title, or a width below one
        // average character), stays in the first title with the first label. A title exactly one
        // line long falls through to splitting.
        if ((1 <= length && lineMaxNumber > length) || lineMaxNumber == 0) {
            tvSecondLabel.visibility = View.GONE
            tvSecondTitle.visibility = View.GONE
            tvThirdLabel.visibility = View.GONE
            tvFirstLabel.visibility = View.VISIBLE
            tvFirstTitle.visibility = View.VISIBLE
            tvFirstTitle.text = item.title
        } else {
            tvFirstLabel.visibility = View.GONE
            tvSecondTitle.visibility = View.VISIBLE
            tvSecondLabel.visibility = View.VISIBLE
            //文字长度超出限制，需要分行显示
            val lineNumber = item.title.length / lineMaxNumber
            // This is true only when the title holds at least four full lines' worth of
            // characters.
            if (lineNumber - 1 > 2) {
                //计算分割位置
                val start = lineMaxNumber * (item.title.length / lineMaxNumber)
                //分割点前移NUM个字符
                val firstLineTitle = item.title.substring(0, start - NUM)
                val secondLineTitle = item.title.substring(start - NUM, item.title.length)
                tvFirstTitle.text = firstLineTitle
                tvSecondTitle.text = secondLineTitle
                helper.setText(R.id.item_found_recruitment_tv_second_title, secondLineTitle)
            } else {
                // Shorter titles are cut one character before the computed line width. A maximum
                // of 33 and a length of 40 give a 32-character first title and an 8-character
                // second title.
                val firstLineTitle = item.title.substring(0, lineMaxNumber - 1)
                val secondLineTitle = item.title.substring(lineMaxNumber - 1, item.title.length)
                tvFirstTitle.text = firstLineTitle
                tvSecondTitle.text = secondLineTitle
                //第二行文字加上NUM达到一行上限时，用第三标签代替第二标签
                if (secondLineTitle.length + NUM < lineMaxNumber) {
                    // The second label stays while the second title's length plus NUM is under
                    // lineMaxNumber. With a maximum of 33, an 8-character second title (8+8=16)
                    // keeps it, while a 60-character title leaves 28 characters (28+8=36), so the
                    // third label replaces it.
                    tvThirdLabel.visibility = View.GONE
                } else {
                    tvSecondLabel.visibility = View.GONE
                    tvThirdLabel.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 计算一行显示最大的文字个数（像素=换算单位px)
     * text           要显示的文字
     * paint          画笔Paint其实就是TextView的画笔
     * maxWidth       屏幕像素减去padding, text所分配的控件宽度（
     * 注意：是所有像素,=换算单位px）
     */
    private fun getLineMaxNumber(text: String, paint: TextPaint, maxWidth: Float): Int {
        // An empty title returns 0 before its length is used as a divisor, and judgeTitleState
        // treats that 0 as single-line.
        if (text.isEmpty()) {
            return 0
        }
        //文字的宽
        val textWidth = paint.measureText(text)
        //单个文字的平均宽度，用来计算一行能放多少个文字
        val singleWordWidth = textWidth / text.length
        // The count rests on this title's mean glyph width, so it is an estimate. For example,
        // 300px over 10 characters is 30px each, and 960px then fits 32.
        return (maxWidth / singleWordWidth).toInt()
    }
}
