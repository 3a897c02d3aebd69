/*
 * Shows a list of practice questions in a RecyclerView and picks one row layout per item view
 * type: single choice (1), multiple choice (2), three reading variants (5, 6, 7) that share one
 * layout, and writing (20). convert sends each item to an init method for its type. That method
 * resets option colours on a recycled holder, writes the "n/total" counter and a shortened paper
 * name, loads the question HTML and option texts, marks the user's earlier answer, applies a font
 * size, and registers child click ids that the base adapter reports to its listener. The six-entry
 * id lists built in init pair each letter view with its option text view by index 0 to 5, and the
 * reset, marking and sizing methods all index them the same way. Marking an answer also stores
 * option views back into the item (oldOptionTvContent, oldOptionTvLetter), so the item holds view
 * references between binds.
 */
package com.taldera.xiao_yunxue_formal.business.study.adapter

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.droidlover.xrichtext.XRichText

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taldera.base_common.widget.utils.GlideUtil
import com.taldera.xiao_yunxue_formal.R
import com.taldera.xiao_yunxue_formal.entity.question.CommonExercisesData
import com.taldera.xiao_yunxue_formal.entity.question.TopicOptionEntity
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

/**
 * list.size is the total shown in every "/total" counter. mActivity is the context used to inflate
 * and host the big-image dialog.
 */
class PunchCardExercisesRvAdapter(
    private var list: List<CommonExercisesData>,
    private var mActivity: Activity
) :
    BaseMultiItemQuickAdapter<CommonExercisesData, BaseViewHolder>(list) {
    /**
     * A single shared backing list for the inner option adapter. initOptionAdapter refills it for
     * whichever position is being bound.
     */
    private val mOptionList = mutableListOf<TopicOptionEntity>()
    /**
     * Created once by initOptionRv on the first initOptionAdapter call. After that,
     * initOptionAdapter only notifies it.
     */
    private var topicOptionRvAdapter: TopicOptionRvAdapter? = null
    /**
     * Maps a holder layout position to the option entries that were built the first time that
     * position was bound.
     */
    private val mOptionMap = mutableMapOf<Int, List<TopicOptionEntity>>()
    /**
     * Holds the same six ids, in the same order, as readTypeOptionLetterList.
     */
    private var readOptionLetterIdList:MutableList<Int>
    /**
     * The letter lists and content lists work in pairs. Index i of a type's letter list and index
     * i of its content list belong to the same option row. Callers index [0] through [5] directly,
     * so each list must keep six entries.
     */
    private var singleTypeOptionLetterList:MutableList<Int>//单选 选项 id
    private var singleTypeOptionContentList:MutableList<Int>
    private var moreTypeOptionLetterList:MutableList<Int>//多选 选项 id
    private var moreTypeOptionContentList:MutableList<Int>
    private var readTypeOptionLetterList:MutableList<Int>//阅读理解 选项 id
    private var readTypeOptionContentList:MutableList<Int>
    /**
     * Built lazily on the first image tap and reused for every later tap.
     */
    private var bigImageDialog: Dialog? = null//点击缩略图显示的dialog

    /**
     * These view type numbers must match the item types that CommonExercisesData reports. Types 5,
     * 6 and 7 share one layout, so the read methods branch on item.type or itemViewType to tell
     * them apart.
     */
    init {
        addItemType(1, R.layout.item_punch_card_exercise_single_layout)
        addItemType(2, R.layout.item_punch_card_exercise_more_choice_layout)
        addItemType(
            5,
            R.layout.item_punch_card_exercise_read_layout
        )
        addItemType(6, R.layout.item_punch_card_exercise_read_layout)
        addItemType(20, R.layout.item_punch_card_write_layout)
        addItemType(7, R.layout.item_punch_card_exercise_read_layout)
        // readOptionLetterIdList is filled here, but the shown methods read
        // readTypeOptionLetterList instead.
        readOptionLetterIdList = mutableListOf(R.id.item_punch_card_exercise_read_radio_btn_first_option,
            R.id.item_punch_card_exercise_read_radio_btn_second_option,
            R.id.item_punch_card_exercise_read_radio_btn_third_option,
            R.id.item_punch_card_exercise_read_radio_btn_fourth_option,
            R.id.item_punch_card_exercise_read_radio_btn_fifth_option,
            R.id.item_punch_card_exercise_read_radio_btn_sixth_option)
        singleTypeOptionLetterList = mutableListOf(R.id.item_punch_card_exercise_radio_btn_first_option, R.id.item_punch_card_exercise_radio_btn_second_option,
            R.id.item_punch_card_exercise_radio_btn_third_option,R.id.item_punch_card_exercise_radio_btn_fourth_option,
            R.id.item_punch_card_exercise_radio_btn_fifth_option,R.id.item_punch_card_exercise_radio_btn_sixth_option)
        singleTypeOptionContentList = mutableListOf(R.id.item_punch_card_exercise_tv_first_option,R.id.item_punch_card_exercise_tv_second_option,
            R.id.item_punch_card_exercise_tv_third_option,R.id.item_punch_card_exercise_tv_fourth_option,R.id.item_punch_card_exercise_tv_fifth_option,
            R.id.item_punch_card_exercise_tv_sixth_option)
        moreTypeOptionLetterList = mutableListOf(
            R.id.item_punch_card_exercise_more_choice_radio_btn_first_option,
            R.id.item_punch_card_exercise_more_choice_radio_btn_second_option,
            R.id.item_punch_card_exercise_more_choice_radio_btn_third_option,
            R.id.item_punch_card_exercise_more_choice_radio_btn_fourth_option,
            R.id.item_punch_card_exercise_more_choice_radio_btn_fifth_option,
            R.id.item_punch_card_exercise_more_choice_radio_btn_sixth_option
        )
        moreTypeOptionContentList = mutableListOf(
            R.id.item_punch_card_exercise_more_choice_tv_first_option,
            R.id.item_punch_card_exercise_more_choice_tv_second_option,
            R.id.item_punch_card_exercise_more_choice_tv_third_option,
            R.id.item_punch_card_exercise_more_choice_tv_fourth_option,
            R.id.item_punch_card_exercise_more_choice_tv_fifth_option,
            R.id.item_punch_card_exercise_more_choice_tv_sixth_option
        )
        readTypeOptionLetterList = mutableListOf(R.id.item_punch_card_exercise_read_radio_btn_first_option,
            R.id.item_punch_card_exercise_read_radio_btn_second_option,R.id.item_punch_card_exercise_read_radio_btn_third_option,
            R.id.item_punch_card_exercise_read_radio_btn_fourth_option,R.id.item_punch_card_exercise_read_radio_btn_fifth_option,
            R.id.item_punch_card_exercise_read_radio_btn_sixth_option)
        readTypeOptionContentList = mutableListOf(R.id.item_punch_card_exercise_read_tv_first_option,
            R.id.item_punch_card_exercise_read_tv_second_option,R.id.item_punch_card_exercise_read_tv_third_option,
            R.id.item_punch_card_exercise_read_tv_fourth_option,R.id.item_punch_card_exercise_read_tv_fifth_option,
            R.id.item_punch_card_exercise_read_tv_sixth_option)
    }

    /**
     * helper is asserted non-null, and item is asserted inside each branch. A view type not listed
     * here binds nothing, and the holder keeps its previous content.
     */
    override fun convert(helper: BaseViewHolder?, item: CommonExercisesData?) {
        when(helper!!.itemViewType){
            1 -> {
                initSingleChoiceLayout(helper, item!!)
            }
            2 -> {
                initMoreChoiceLayout(helper, item!!)
            }
            5 -> {
                initReadTopicLayout(helper, item!!)
            }
            6->{
                initReadTopicLayout(helper, item!!)
            }
            7-> {
                initReadTopicLayout(helper, item!!)
            }
            20-> {
                initWriteTopicLayout(helper, item!!)
            }
        }
    }

    /**
     * 单选题
     */
    private fun initSingleChoiceLayout(helper: BaseViewHolder, item: CommonExercisesData) {
        // The reset must run before initSingleOptions. The reset paints all six rows in the
        // neutral look, and initSingleOptions then paints the chosen row on top. In the reverse
        // order, the neutral look would overwrite the marking.
        resetSingleItemState(helper, item)
        initSingleOptions(helper.layoutPosition, item, helper)
        initSingleRichText(helper, item)
        initSingleChoiceTopText(item, helper)
        changeSingleTextSize(helper, item)
        // Only the six row containers are registered here, not the letter or text views. A tap
        // anywhere on a row reaches the owner's child click listener with that row's id.
        helper.addOnClickListener(R.id.item_punch_card_exercise_ll_first_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_ll_second_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_ll_third_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_ll_fourth_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_ll_fifth_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_ll_sixth_option)
    }

    /**
     * 多选题
     */
    private fun initMoreChoiceLayout(helper: BaseViewHolder, item: CommonExercisesData) {
        // Same order as the single-choice path: reset first, then mark and fill options, then
        // title, then font size.
        resetMoreItemState(helper, item)
        initMoreOptions(helper.layoutPosition, item, helper)
        initMoreChoiceTopText(item, helper)
        initMoreRichText(helper, item)
        changeMoreTextSize(helper, item)
        helper.addOnClickListener(R.id.item_punch_card_exercise_more_choice_ll_first_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_more_choice_ll_second_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_more_choice_ll_third_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_more_choice_ll_fourth_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_more_choice_ll_fifth_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_more_choice_ll_sixth_option)
        // The next button's click is reported the same way as a row click.
        helper.addOnClickListener(R.id.item_punch_card_exercise_more_choice_btn_next)
    }

    /**
     * 阅读理解
     */
    private fun initReadTopicLayout(helper: BaseViewHolder, item: CommonExercisesData) {
        // The three reading types all run this same sequence. Type-specific differences (the write
        // area for 7, the next button for 6) are decided inside initReadOptions.
        resetReadItemState(helper, item)
        initReadOptions(helper, item)
        initReadRichText(helper, item)
        initReadTopText(item, helper)
        changeReadTextSize(helper, item)
        helper.addOnClickListener(R.id.item_punch_card_exercise_read_ll_first_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_read_ll_second_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_read_ll_third_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_read_ll_fourth_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_read_ll_fifth_option)
        helper.addOnClickListener(R.id.item_punch_card_exercise_read_ll_sixth_option)
        // The listener is registered for every reading type. initReadOptions shows the button only
        // for type 6.
        helper.addOnClickListener(R.id.item_punch_card_exercise_read_more_btn_next)
    }

    /**
     * 写字
     */
    private fun initWriteTopicLayout(helper: BaseViewHolder, item: CommonExercisesData) {
        // Writing questions have no option rows. Only the counter, the paper name and the content
        // are bound.
        initWriteTopText(helper, item)
        initWriteRichText(helper,item)
    }

    private fun initWriteRichText(helper: BaseViewHolder, item: CommonExercisesData){
        // The content goes to the loader as it is, without the type prefix that getDisposeResult
        // adds for the choice types.
        initRichTextLoading(helper.getView(R.id.item_punch_card_exercise_write_topic_rich_text), item, item.content)
    }

    /**
     * 写字 上方标题 数量 卷合名称
     */
    private fun initWriteTopText(helper: BaseViewHolder, item: CommonExercisesData) {
        // layoutPosition is zero-based, hence the +1. With 10 items, the third row shows "3" and
        // "/10".
        helper.setText(
            R.id.item_punch_card_exercise_write_tv_num_first,
            (helper.layoutPosition + 1).toString()
        )
        helper.setText(R.id.item_punch_card_exercise_write_tv_num_second, "/${list.size}")
        // Section exercises keep the first 14 characters and wrap the result in "章节练习(...)". Other
        // papers keep 16 characters. The check is >=, so a name of exactly 14 characters in a
        // section exercise still gains "...". A 20-character name becomes its first 14 characters
        // plus "...".
        var parperName = item.examinationName
        if (item.isSectionExercises){
            if (parperName.length >= 14){
                parperName = "${parperName.substring(0, 14)}..."
            }
            helper.setText(R.id.item_punch_card_exercise_write_tv_paper_name, "章节练习($parperName)")
        }else{
            if (parperName.length >= 16){
                parperName = "${parperName.substring(0, 16)}..."
            }
            helper.setText(R.id.item_punch_card_exercise_write_tv_paper_name, parperName)
        }
    }

    /**
     * 重置阅读理解的状态
     */
    private fun resetReadItemState(helper: BaseViewHolder, item: CommonExercisesData) {
        // The reset runs only when the item shows no choice at all: isChosed is false and
        // userChoiceOptions is null. Otherwise the colours are left for initReadOptions to set.
        // resetTextState then picks the round look for types 5 and 7 and the square look for type
        // 6.
        if (!item.isChosed && item.userChoiceOptions==null) {
            val optionFirstContent = getTextView(helper, readTypeOptionContentList[0])
            val optionSecondContent = getTextView(helper, readTypeOptionContentList[1])
            val optionThirdContent = getTextView(helper, readTypeOptionContentList[2])
            val optionFourthContent = getTextView(helper, readTypeOptionContentList[3])
            val optionFifthContent = getTextView(helper, readTypeOptionContentList[4])
            val optionSixthContent = getTextView(helper, readTypeOptionContentList[5])
            val optionFirstLetter = getTextView(helper, readTypeOptionLetterList[0])
            val optionSecondLetter = getTextView(helper, readTypeOptionLetterList[1])
            val optionThirdLetter = getTextView(helper, readTypeOptionLetterList[2])
            val optionFourthLetter = getTextView(helper, readTypeOptionLetterList[3])
            val optionFifthLetter = getTextView(helper, readTypeOptionLetterList[4])
            val optionSixthLetter = getTextView(helper, readTypeOptionLetterList[5])
            resetTextState(helper, optionFirstContent, optionFirstLetter)
            resetTextState(helper, optionSecondContent, optionSecondLetter)
            resetTextState(helper, optionThirdContent, optionThirdLetter)
            resetTextState(helper, optionFourthContent, optionFourthLetter)
            resetTextState(helper, optionFifthContent, optionFifthLetter)
            resetTextState(helper, optionSixthContent, optionSixthLetter)
        }
    }

    /**
     * 重置多选题的状态
     */
    private fun resetMoreItemState(helper: BaseViewHolder, item: CommonExercisesData) {
        // answer is true only for a non-null, non-empty answer list. The reset is skipped when any
        // of three signals shows a choice: isChosed, userChoiceOptions, or a stored answer.
        val answer = item.userAnswer.answer != null && !item.userAnswer.answer!!.isEmpty()
        if (!item.isChosed && item.userChoiceOptions==null && !answer) {
            // These literal ids are the same ones held in moreTypeOptionContentList and
            // moreTypeOptionLetterList.
            val optionFirstContent = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_first_option)
            val optionSecondContent = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_second_option)
            val optionThirdContent = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_third_option)
            val optionFourthContent = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_fourth_option)
            val optionFifthContent = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_fifth_option)
            val optionSixthContent = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_sixth_option)
            val optionFirstLetter = getTextView(helper, R.id.item_punch_card_exercise_more_choice_radio_btn_first_option)
            val optionSecondLetter = getTextView(helper, R.id.item_punch_card_exercise_more_choice_radio_btn_second_option)
            val optionThirdLetter = getTextView(helper, R.id.item_punch_card_exercise_more_choice_radio_btn_third_option)
            val optionFourthLetter = getTextView(helper, R.id.item_punch_card_exercise_more_choice_radio_btn_fourth_option)
            val optionFifthLetter = getTextView(helper, R.id.item_punch_card_exercise_more_choice_radio_btn_fifth_option)
            val optionSixthLetter = getTextView(helper, R.id.item_punch_card_exercise_more_choice_radio_btn_sixth_option)
            // Multiple choice always uses the square look here. The view type is not consulted.
            resetMoreTextState(optionFirstContent, optionFirstLetter)
            resetMoreTextState(optionSecondContent, optionSecondLetter)
            resetMoreTextState(optionThirdContent, optionThirdLetter)
            resetMoreTextState(optionFourthContent, optionFourthLetter)
            resetMoreTextState(optionFifthContent, optionFifthLetter)
            resetMoreTextState(optionSixthContent, optionSixthLetter)
        }
    }

    /**
     * 重置单选题的状态
     */
    private fun resetSingleItemState(helper: BaseViewHolder, item: CommonExercisesData) {
        // Unlike the reading and multiple-choice resets, this one depends only on isChosed.
        if (!item.isChosed) {
            val optionFirstContent = getTextView(helper, singleTypeOptionContentList[0])
            val optionSecondContent = getTextView(helper, singleTypeOptionContentList[1])
            val optionThirdContent = getTextView(helper, singleTypeOptionContentList[2])
            val optionFourthContent = getTextView(helper, singleTypeOptionContentList[3])
            val optionFifthContent = getTextView(helper, singleTypeOptionContentList[4])
            val optionSixthContent = getTextView(helper, singleTypeOptionContentList[5])
            val optionFirstLetter = getTextView(helper, singleTypeOptionLetterList[0])
            val optionSecondLetter = getTextView(helper, singleTypeOptionLetterList[1])
            val optionThirdLetter = getTextView(helper, singleTypeOptionLetterList[2])
            val optionFourthLetter = getTextView(helper, singleTypeOptionLetterList[3])
            val optionFifthLetter = getTextView(helper, singleTypeOptionLetterList[4])
            val optionSixthLetter = getTextView(helper, singleTypeOptionLetterList[5])
            resetSingleTextState(optionFirstContent, optionFirstLetter)
            resetSingleTextState(optionSecondContent, optionSecondLetter)
            resetSingleTextState(optionThirdContent, optionThirdLetter)
            resetSingleTextState(optionFourthContent, optionFourthLetter)
            resetSingleTextState(optionFifthContent, optionFifthLetter)
            resetSingleTextState(optionSixthContent, optionSixthLetter)
        }
    }

    /**
     * This picks the round or square reset look by holder view type: round for 1, 5 and 7, square
     * for 2 and 6. For any other view type, the views are left as they are.
     */
    private fun resetTextState(
        helper: BaseViewHolder,
        optionContent: TextView?,
        optionLetter: TextView?
    ) {
        if (helper.itemViewType == 1 || helper.itemViewType == 5 || helper.itemViewType == 7) {
            resetSingleTextState(optionContent, optionLetter)
        } else if (helper.itemViewType == 2 || helper.itemViewType == 6) {
            resetMoreTextState(optionContent, optionLetter)
        }
    }

    /**
     * 重置单选题选项状态
     */
    private fun resetSingleTextState(optionContent: TextView?, optionLetter: TextView?) {
        // This neutral round look is the same one changeUserChosedState and setChosedState apply
        // to rows that are not chosen.
        optionContent?.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
        optionLetter?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
        optionLetter?.setBackgroundResource(R.drawable.shape_btn_blue_hollow_circle)
    }

    /**
     * 重置多选题选项状态
     */
    private fun resetMoreTextState(optionContent: TextView?, optionLetter: TextView?) {
        // This neutral square look matches the unchosen branch used for types 2 and 6 in the
        // marking methods.
        optionContent?.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
        optionLetter?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
        optionLetter?.setBackgroundResource(R.drawable.shape_square_solid_white_border_blue)
    }

    /**
     * 初始化阅读理解题的选项
     */
    private fun initReadOptions(helper: BaseViewHolder, item: CommonExercisesData) {
        // Same zero-based counter as the other layouts: position + 1, then "/" plus list.size.
        helper.setText(
            R.id.item_punch_card_exercise_read_tv_num_first,
            (helper.layoutPosition + 1).toString()
        )
        helper.setText(R.id.item_punch_card_exercise_read_tv_num_second, "/${list.size}")
        // Type 7 swaps the option area for the write area. Types 5 and 6 leave both containers as
        // the layout or a previous bind set them.
        if (item.type == 7) {
            val llChoiceLayout = helper.getView<LinearLayout>(R.id.item_punch_card_exercise_read_ll_option_layout)
            val llWriteLayout = helper.getView<LinearLayout>(R.id.item_punch_card_exercise_read_ll_write_layout)
            llChoiceLayout.visibility = View.GONE
            llWriteLayout.visibility = View.VISIBLE
        }
        val btnNext = helper.getView<Button>(R.id.item_punch_card_exercise_read_more_btn_next)
        // The next button is visible only for type 6 and hidden for types 5 and 7.
        if (item.type == 6) {
            btnNext.visibility = View.VISIBLE
        } else {
            btnNext.visibility = View.GONE
        }
        // With null or empty options, nothing below runs. The rows are neither marked nor filled
        // with text.
        if (item.options == null || item.options.isEmpty()) {
            return
        }
        // Here a non-null answer is enough, even an empty one. The loop value is unused; i walks 0
        // to 5 so that every row is painted either chosen or unchosen.
        if (item.userAnswer.answer!=null){
            var i = 0
            for (index in readTypeOptionLetterList) {
                changeUserChosedState(i, helper, item, readTypeOptionLetterList, readTypeOptionContentList)
                i++
            }
        }
        // Only rows three to six can be hidden. The first two rows are always part of the layout,
        // so a question needs at least two options.
        var optionsLayoutList = mutableListOf<Int>(
            R.id.item_punch_card_exercise_read_ll_third_option,
            R.id.item_punch_card_exercise_read_ll_fourth_option,
            R.id.item_punch_card_exercise_read_ll_fifth_option,
            R.id.item_punch_card_exercise_read_ll_sixth_option
        )
        // Marking changes colours and this call changes text and row visibility. The two steps
        // touch different properties of the same views.
        setOptionContent(helper, item.options, optionsLayoutList, readTypeOptionContentList)
    }

    /**
     * 初始化多选题的选项
     */
    private fun initMoreOptions(
        layoutPosition: Int,
        item: CommonExercisesData,
        helper: BaseViewHolder
    ) {
        // Writes the counter before the options check, so it is set even for a question without
        // options.
        helper.setText(R.id.item_punch_card_exercise_more_choice_tv_num_first, (layoutPosition + 1).toString())
        helper.setText(R.id.item_punch_card_exercise_more_choice_tv_num_second, "/${list.size}")
        if (item.options == null || item.options.isEmpty()) {
            return
        }
        // Unlike the reading path, an empty answer list skips the marking. This matters because
        // the type-2 branch of changeUserChosedState asserts the answer is non-null.
        if (item.userAnswer.answer!=null && !item.userAnswer.answer!!.isEmpty()){
            var i = 0
            for (index in moreTypeOptionLetterList) {
                changeUserChosedState(i, helper, item, moreTypeOptionLetterList, moreTypeOptionContentList)
                i++
            }
        }
        // Rows three to six, in order. Index 0 of this list is the third row.
        var optionsLayoutList = mutableListOf<Int>(
            R.id.item_punch_card_exercise_more_choice_ll_third_option,
            R.id.item_punch_card_exercise_more_choice_ll_fourth_option,
            R.id.item_punch_card_exercise_more_choice_ll_fifth_option,
            R.id.item_punch_card_exercise_more_choice_ll_sixth_option
        )
        setOptionContent(helper, item.options, optionsLayoutList, moreTypeOptionContentList)
    }

    /**
     * 初始化单选题的选项
     */
    private fun initSingleOptions(
        layoutPosition: Int,
        item: CommonExercisesData,
        helper: BaseViewHolder
    ) {
        // The counter is written before the options check, so it is set even when options are
        // missing.
        helper.setText(R.id.item_punch_card_exercise_tv_num_first, (layoutPosition + 1).toString())
        helper.setText(R.id.item_punch_card_exercise_tv_num_second, "/${list.size}")
        if (item.options == null || item.options.isEmpty()) {
            return
        }
        var optionsLayoutList = mutableListOf<Int>(R.id.item_punch_card_exercise_ll_third_option,
            R.id.item_punch_card_exercise_ll_fourth_option,R.id.item_punch_card_exercise_ll_fifth_option,R.id.item_punch_card_exercise_ll_sixth_option)
        // Here option text is filled before marking, the reverse of the reading and
        // multiple-choice paths.
        setOptionContent(helper,item.options, optionsLayoutList, singleTypeOptionContentList)
        // With no stored answer, the rows keep the look resetSingleItemState gave them.
        if (item.userAnswer.answer == null){
            return
        }
        // Walks i from 0 to 5. Only the row whose index equals the first answer element, and only
        // when isChosed is true, gets the filled look.
        var i = 0
        for (index in singleTypeOptionLetterList) {
            changeUserChosedState(i, helper, item, singleTypeOptionLetterList, singleTypeOptionContentList)
            i++
        }
    }

    /**
     * 阅读理解的 上方卷合名称
     */
    private fun initReadTopText(item: CommonExercisesData, helper: BaseViewHolder) {
        // Same truncation rule as the writing title: 14 characters plus the section wrapper, or 16
        // characters plain. Both conditions read examinationName, which still equals parperName at
        // that point.
        var parperName = item.examinationName
        if (item.isSectionExercises){
            if (item.examinationName.length >= 14){
                parperName = "${item.examinationName.substring(0, 14)}..."
            }
            helper.setText(R.id.item_punch_card_exercise_read_tv_paper_name, "章节练习($parperName)")
        }else{
            if (parperName.length >= 16){
                parperName = "${parperName.substring(0, 16)}..."
            }
            helper.setText(R.id.item_punch_card_exercise_read_tv_paper_name, parperName)
        }
    }

    /**
     * 多选题的 上方卷合名称
     */
    private fun initMoreChoiceTopText(item: CommonExercisesData, helper: BaseViewHolder) {
        var parperName = item.examinationName
        if (item.isSectionExercises){
            if (item.examinationName.length >= 14){
                parperName = "${item.examinationName.substring(0, 14)}..."
            }
            helper
                .setText(R.id.item_punch_card_exercise_more_choice_tv_paper_name, "章节练习($parperName)")
        }else{
            if (parperName.length >= 16){
                parperName = "${parperName.substring(0, 16)}..."
            }
            helper
                .setText(R.id.item_punch_card_exercise_more_choice_tv_paper_name, parperName)
        }
    }

    /**
     * 单选题的 上方卷合名称
     */
    private fun initSingleChoiceTopText(item: CommonExercisesData, helper: BaseViewHolder) {
        var parperName = item.examinationName
        if (item.isSectionExercises){
            if (item.examinationName.length >= 14){
                parperName = "${item.examinationName.substring(0, 14)}..."
            }
            helper.setText(R.id.item_punch_card_exercise_tv_paper_name, "章节练习($parperName)")
        }else{
            if (parperName.length >= 16){
                parperName = "${parperName.substring(0, 16)}..."
            }
            helper.setText(R.id.item_punch_card_exercise_tv_paper_name, parperName)
        }
    }

    /**
     * 阅读理解的 标题/材料提 字号
     */
    private fun changeReadTextSize(helper: BaseViewHolder, item: CommonExercisesData) {
        // The reading size list also covers the material view, which the other question types do
        // not have.
        val viewList = ArrayList<TextView>()
        val tvFirstNum = getTextView(helper, R.id.item_punch_card_exercise_read_tv_num_first)
        val tvSecondNum = getTextView(helper, R.id.item_punch_card_exercise_read_tv_num_second)
        val optionContentFirst = getTextView(helper, readTypeOptionContentList[0])
        val optionContentSecond = getTextView(helper, readTypeOptionContentList[1])
        val optionContentThird = getTextView(helper, readTypeOptionContentList[2])
        val optionContentFourth = getTextView(helper, readTypeOptionContentList[3])
        val optionContentFifth = getTextView(helper, readTypeOptionContentList[4])
        val optionContentSixth = getTextView(helper, readTypeOptionContentList[5])
        val topicRichText = getTextView(helper, R.id.item_punch_card_exercise_read_topic_rich_text)
        val materialRichText = getTextView(helper, R.id.item_punch_card_exercise_read_material_rich_text)
        viewList.add(tvFirstNum)
        viewList.add(tvSecondNum)
        viewList.add(optionContentFirst)
        viewList.add(optionContentSecond)
        viewList.add(optionContentThird)
        viewList.add(optionContentFourth)
        viewList.add(optionContentFifth)
        viewList.add(optionContentSixth)
        viewList.add(topicRichText)
        viewList.add(materialRichText)
        // 1, 2 and 3 map to 14, 16 and 20 scaled pixels (the unit the TextView textSize setter
        // uses). Any other value leaves every size as it was, including sizes left over from a
        // previous bind of the holder.
        val size = item.textSize
        when(size){
            1 -> for (index in viewList){
                index.textSize= 14f
            }
            2 -> for (index in viewList)  {
                index.textSize=16f
            }
            3 -> for (index in viewList)  {
                index.textSize = 20f
            }
        }
    }

    /**
     * 多选题的 标题字号
     */
    private fun changeMoreTextSize(helper: BaseViewHolder, item: CommonExercisesData) {
        // The same size mapping as the reading layout, applied to the counter, the six option
        // texts and the topic view.
        val viewList = ArrayList<TextView>()
        val tvFirstNum = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_num_first)
        val tvSecondNum = getTextView(helper, R.id.item_punch_card_exercise_more_choice_tv_num_second)
        val optionContentFirst = getTextView(helper, moreTypeOptionContentList[0])
        val optionContentSecond = getTextView(helper, moreTypeOptionContentList[1])
        val optionContentThird = getTextView(helper, moreTypeOptionContentList[2])
        val optionContentFourth = getTextView(helper, moreTypeOptionContentList[3])
        val optionContentFifth = getTextView(helper, moreTypeOptionContentList[4])
        val optionContentSixth = getTextView(helper, moreTypeOptionContentList[5])
        val topicRichText = getTextView(helper, R.id.item_punch_card_exercise_more_choice_topic_rich_text)
        viewList.add(tvFirstNum)
        viewList.add(tvSecondNum)
        viewList.add(optionContentFirst)
        viewList.add(optionContentSecond)
        viewList.add(optionContentThird)
        viewList.add(optionContentFourth)
        viewList.add(optionContentFifth)
        viewList.add(optionContentSixth)
        viewList.add(topicRichText)
        val size = item.textSize
        when(size){
            1 -> for (index in viewList){
                index.textSize= 14f
            }
            2 -> for (index in viewList)  {
                index.textSize=16f
            }
            3 -> for (index in viewList)  {
                index.textSize = 20f
            }
        }
    }

    /**
     * 单选题 标题字号
     */
    private fun changeSingleTextSize(helper: BaseViewHolder, item: CommonExercisesData) {
        // The list element type is nullable, so the loop below uses safe calls. The XRichText can
        // be added to this list because it is a TextView.
        val viewList = ArrayList<TextView?>()
        val tvFirstNum = getTextView(helper, R.id.item_punch_card_exercise_tv_num_first)
        val tvSecondNum = getTextView(helper, R.id.item_punch_card_exercise_tv_num_second)
        val optionContentFirst = getTextView(helper, singleTypeOptionContentList[0])
        val optionContentSecond = getTextView(helper, singleTypeOptionContentList[1])
        val optionContentThird = getTextView(helper, singleTypeOptionContentList[2])
        val optionContentFourth = getTextView(helper, singleTypeOptionContentList[3])
        val optionContentFifth = getTextView(helper, singleTypeOptionContentList[4])
        val optionContentSixth = getTextView(helper, singleTypeOptionContentList[5])
        val titleRichText = helper.getView<XRichText>(R.id.item_punch_card_exercise_title_rich_text)
        viewList.add(tvFirstNum)
        viewList.add(tvSecondNum)
        viewList.add(optionContentFirst)
        viewList.add(optionContentSecond)
        viewList.add(optionContentThird)
        viewList.add(optionContentFourth)
        viewList.add(optionContentFifth)
        viewList.add(optionContentSixth)
        viewList.add(titleRichText)
        val size = item.textSize
        when(size){
            1 -> for (index in viewList){
                index?.textSize= 14f
            }
            2 -> for (index in viewList)  {
                index?.textSize=16f
            }
            3 -> for (index in viewList)  {
                index?.textSize = 20f
            }
        }
    }

    /**
     * The result type is non-null, so every id passed in must exist in the bound layout. A missing
     * view makes this call throw instead of returning null.
     */
    private fun getTextView(helper: BaseViewHolder, id: Int): TextView {
        return helper.getView<TextView>(id)
    }

    /**
     * 根据用户答案改变选项状态
     */
    private fun changeUserChosedState(i:Int, helper: BaseViewHolder, item: CommonExercisesData,
                                      tvLetterList:MutableList<Int>, tvContentList:MutableList<Int>) {
        // i is an option index from 0 to 5 and selects the same position in both id lists. Example
        // for view types 1, 5 and 7: with answer [2] and isChosed true, the third row gets the
        // filled circle and white letter, and the other five get the hollow circle.
        val tvLetter = helper.getView<TextView>(tvLetterList.get(i))
        val tvOptionContent = helper.getView<TextView>(tvContentList.get(i))
        if (helper.itemViewType != 2 && helper.itemViewType != 6){
            val userAnswer = item.userAnswer.answer
            // Only the first element of the answer is compared, so single-answer types treat the
            // answer as one index. An empty or null answer leaves every row unchosen.
            val isUserAnswer = userAnswer != null && userAnswer.isNotEmpty() && i == userAnswer[0]
            if (item.isChosed && isUserAnswer){
                tvLetter?.setTextColor(Color.WHITE)
                tvOptionContent?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvLetter?.setBackgroundResource(R.drawable.shape_btn_blue_circle)
                //设置之前选择的选项
                if (item.oldOptionTvContent == null){
                    item.oldOptionTvContent = tvOptionContent
                }
                if (item.oldOptionTvLetter == null){
                    item.oldOptionTvLetter = tvLetter
                }
            }else{
                tvLetter?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvOptionContent?.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
                tvLetter?.setBackgroundResource(R.drawable.shape_btn_blue_hollow_circle)
            }
        }else{
            // Both callers that reach this branch have checked that the answer is non-null. A
            // multi-answer example: answer [0, 3] with isChosed true fills the first and fourth
            // squares.
            val boolean = item.userAnswer.answer!!.contains(i)
            if (item.isChosed && boolean){
                tvLetter?.setTextColor(Color.WHITE)
                tvOptionContent?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvLetter?.setBackgroundResource(R.drawable.shape_square_solid_blue)
            }else{
                tvLetter?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvOptionContent?.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
                tvLetter?.setBackgroundResource(R.drawable.shape_square_solid_white_border_blue)
            }
            //设置之前选择的选项
            if (item.oldOptionTvContent == null){
                item.oldOptionTvContent = tvOptionContent
            }
            if (item.oldOptionTvLetter == null){
                item.oldOptionTvLetter = tvLetter
            }
        }
    }

    /**
     * 设置用户选择状态
     */
    private fun setUserChosedState(
        i: Int,
        item: CommonExercisesData,
        helper: BaseViewHolder,
        optionLetterIdList: MutableList<Int>,
        optionContentList: MutableList<Int>
    ) {
        // Maps i from 0 to 5 onto the id pair at the same index. Any other i paints nothing.
        when (i) {
            0 -> {
                setChosedState(item, helper, optionLetterIdList[0], optionContentList[0])
            }
            1 -> {
                setChosedState(item, helper, optionLetterIdList[1], optionContentList[1])
            }
            2 -> {
                setChosedState(item, helper, optionLetterIdList[2], optionContentList[2])
            }
            3 -> {
                setChosedState(item, helper, optionLetterIdList[3], optionContentList[3])
            }
            4 -> {
                setChosedState(item, helper, optionLetterIdList[4],
                    optionContentList[4])
            }
            5 -> {
                setChosedState(item, helper, optionLetterIdList[5], optionContentList[5])
            }
        }
    }

    /**
     * 设置单个选项的选中状态
     */
    private fun setChosedState(
        item: CommonExercisesData,
        helper: BaseViewHolder,
        letterId: Int,
        optionId: Int
    ) {
        // The look depends only on the item's flags, not on which row this is, so every row passed
        // in gets the same look. View types 2 and 6 need both isChosed and a non-null
        // userChoiceOptions to look chosen. All other types need only isChosed.
        var tvLetterBtn = helper.getView<TextView>(letterId)
        var tvContent = helper.getView<TextView>(optionId)
        if (helper.itemViewType==2 || helper.itemViewType==6){
            if (item.isChosed && item.userChoiceOptions != null){
                tvLetterBtn?.setTextColor(Color.WHITE)
                tvContent?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvLetterBtn?.setBackgroundResource(R.drawable.shape_square_solid_blue)
            }else{
                tvLetterBtn?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvContent?.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
                tvLetterBtn?.setBackgroundResource(R.drawable.shape_square_solid_white_border_blue)
            }
        } else {
            if (item.isChosed){
                tvLetterBtn?.setTextColor(Color.WHITE)
                tvContent?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvLetterBtn?.setBackgroundResource(R.drawable.shape_btn_blue_circle)
            }else{
                tvLetterBtn?.setTextColor(mContext.resources.getColor(R.color.colorStandard))
                tvContent?.setTextColor(mContext.resources.getColor(R.color.colorTextBlack))
                tvLetterBtn?.setBackgroundResource(R.drawable.shape_btn_blue_hollow_circle)
            }
        }
        // As in changeUserChosedState, the item keeps the first views it is given and later calls
        // leave them alone.
        if (item.oldOptionTvContent == null){
            item.oldOptionTvContent = tvContent
        }
        if (item.oldOptionTvLetter == null){
            item.oldOptionTvLetter = tvLetterBtn
        }
    }

    /**
     * 设置选项内容 及选项 Layout显示
     */
    private fun setOptionContent(
        helper: BaseViewHolder,
        options: List<String>?,
        optionLayoutList: MutableList<Int>,
        optionContentList: MutableList<Int>
    ) {
        // This method never touches the first two option rows. optionLayoutList holds only the
        // third to sixth rows, so its index 0 is the third row. Each row is shown when its option
        // exists and hidden otherwise, so a recycled holder never keeps the rows of the question
        // it showed before. Any count outside 2 to 6 fills no text and changes no row.
        if (options!!.size in 2..6) {
            // Example: 5 options give options.size - 2 = 3. The third, fourth and fifth rows (i =
            // 0 to 2) are shown, and the sixth (i = 3) is hidden. With 2 options, all four rows
            // are hidden.
            for (i in optionLayoutList.indices) {
                helper.getView<LinearLayout>(optionLayoutList[i]).visibility =
                    if (i < options.size - 2) View.VISIBLE else View.GONE
            }
        }
        // Text is written only into as many content views as there are options. The remaining
        // views keep their old text, but their rows are hidden by the loop above. A size of 1, or
        // more than 6, matches no branch.
        when (options.size) {
            2 -> {
                judgeOptionContent(
                    helper,
                    optionContentList[0],
                    options!![0]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[1],
                    options!![1]
                )
                // Hides the third and fourth rows again, which matches what the loop already set
                // for two options.
                var llGone0 = helper.getView<LinearLayout>(optionLayoutList[0])
                llGone0.visibility = View.GONE
                var llGone1 = helper.getView<LinearLayout>(optionLayoutList[1])
                llGone1.visibility = View.GONE
            }
            3 -> {
                judgeOptionContent(
                    helper,
                    optionContentList[0],
                    options!![0]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[1],
                    options!![1]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[2],
                    options!![2]
                )
                // With three options, the fourth row is hidden here, again matching the loop. The
                // third row stays visible.
                val optionTwo = helper.getView<LinearLayout>(optionLayoutList[1])
                optionTwo.visibility = View.GONE
            }
            4 -> {
                judgeOptionContent(
                    helper,
                    optionContentList[0],
                    options!![0]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[1],
                    options!![1]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[2],
                    options!![2]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[3],
                    options!![3]
                )
            }
            5 -> {
                judgeOptionContent(
                    helper,
                    optionContentList[0],
                    options!![0]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[1],
                    options!![1]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[2],
                    options!![2]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[3],
                    options!![3]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[4],
                    options!![4]
                )
                // Shows the fifth row for five options. The loop has already hidden the sixth.
                val optionThree = helper.getView<LinearLayout>(optionLayoutList[2])
                optionThree.visibility = View.VISIBLE
            }
            6 -> {
                judgeOptionContent(
                    helper,
                    optionContentList[0],
                    options!![0]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[1],
                    options!![1]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[2],
                    options!![2]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[3],
                    options[3]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[4],
                    options[4]
                )
                judgeOptionContent(
                    helper,
                    optionContentList[5],
                    options[5]
                )
                // With six options, all four optional rows end up visible.
                helper.getView<LinearLayout>(optionLayoutList[2]).visibility = View.VISIBLE
                helper.getView<LinearLayout>(optionLayoutList[3]).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 判断是否是富文本
     */
    private fun judgeOptionContent(
        helper: BaseViewHolder,
        viewId: Int,
        content: String
    ) {
        var optionContent = helper.getView<TextView>(viewId)
        // HTML rendering is used only when both the opening and closing paragraph tags appear.
        // "<p>x</p>" goes through RichText without click handling, while a string such as "a<b" is
        // set as plain text.
        if (content.contains("<p>") && content.contains("</p>")) {
            RichText.fromHtml(content)
                .autoFix(false)
                .clickable(false)
                .into(optionContent)
        } else {
            optionContent.text = content
        }
    }

    /**
     * 初始化阅读理解的 题目标题内容
     */
    private fun initReadRichText(helper: BaseViewHolder, item: CommonExercisesData) {
        // The material view is filled only when material_content is non-null. Otherwise it keeps
        // its earlier content. The topic is always loaded, with the type prefix.
        val richTextViewMa = helper.getView<XRichText>(R.id.item_punch_card_exercise_read_material_rich_text)
        val richTextView = helper.getView<XRichText>(R.id.item_punch_card_exercise_read_topic_rich_text)
        if (item.material_content != null){
            initRichTextLoading(richTextViewMa, item, item.material_content)
        }
        initRichTextLoading(
            richTextView,
            item,
            getDisposeResult(item.content, item.type)
        )
    }

    /**
     * 初始化多选题的 题目标题内容
     */
    private fun initMoreRichText(helper: BaseViewHolder, item: CommonExercisesData) {
        // Multiple choice has only the topic view. Its content gets the multiple-choice prefix
        // through getDisposeResult.
        val richTextView = helper.getView<XRichText>(R.id.item_punch_card_exercise_more_choice_topic_rich_text)
        initRichTextLoading(
            richTextView,
            item,
            getDisposeResult(item.content, item.type)
        )
    }

    /**
     * 初始化单选题 题目标题内容
     */
    private fun initSingleRichText(helper: BaseViewHolder, item: CommonExercisesData) {
        val richTextView = helper.getView<XRichText>(R.id.item_punch_card_exercise_title_rich_text)
        // An empty content string skips loading entirely, so the title view keeps whatever it
        // showed before.
        if (item.content.isNotEmpty()) {
            initRichTextLoading(
                richTextView,
                item,
                getDisposeResult(item.content, item.type)
            )
        }
    }

    /**
     * 按题型给题目加上 单选题/多选题 前缀
     */
    private fun getDisposeResult(str: String, type: Int): String {
        // Every paragraph tag is removed, so the content can sit inside one span of a single
        // paragraph. Example: "<p>A</p><p>B</p>" with type 1 becomes one paragraph holding the
        // single-choice prefix span and "AB". Types other than 1, 2, 5 and 6 get the original
        // string back, tags included.
        val content = str.replace("<p>", "").replace("</p>", "")
        return when (type) {
            // The result always contains paragraph tags, so for these types initRichTextLoading
            // always takes the HTML path.
            1, 5 -> "<p><span style=\"color:#547DF3;\">（单选题）</span><span style=\"color:#282828;\">$content</span></p>"
            2, 6 -> "<p><span style=\"color:#547DF3;\">（多选题）</span><span style=\"color:#282828;\">$content</span></p>"
            else -> str
        }
    }

    /**
     * 加载xRichText
     */
    private fun initRichTextLoading(
        richTextView: XRichText,
        item: CommonExercisesData,
        contentStr: String
    ) {
        // Each image URL is appended after the content in its own paragraph. Any non-empty
        // formatImages therefore forces HTML mode. Example: plain content "abc" with one image
        // becomes "abc<p><img src='u'></p>", which contains both tags.
        val builder = StringBuilder()
        if (item.formatImages != null && !item.formatImages.isEmpty()) {
            for (imageUrl in item.formatImages) {
                builder.append("<p>")
                builder.append("<img src='" + imageUrl + "'>")
                builder.append("</p>")
            }
        }
        var html = contentStr + builder
        // The same test as judgeOptionContent: both the opening and closing paragraph tags must be
        // present.
        val isFormat = html.contains("<p>") && html.contains("</p>")
        if (isFormat) {
            RichText.fromHtml(html)
                .autoFix(false)
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(imageUrls: MutableList<String>, position: Int) {
                        // The position is checked against the list size before indexing, so an
                        // out-of-range callback opens nothing.
                        if (imageUrls.isNotEmpty() && position < imageUrls.size) {
                            val url = imageUrls[position]
                            showBigImage(url)
                        }
                    }
                }).into(richTextView as TextView)
        } else {
            // The plain path sets the raw string, so any image tags would not be rendered here.
            // But images always add paragraph tags, so they never reach this path.
            richTextView.setText(html)
        }
    }

    /**
     * 显示大图
     */
    private fun showBigImage(imageUrl:String) {
        // One dialog per adapter. Each tap inflates a new view and sets it as the content,
        // replacing the previous image view.
        if (bigImageDialog == null) {
            bigImageDialog = Dialog(mActivity)
        }
        val rootView = View.inflate(mActivity, R.layout.activity_found_details_big_image, null)
        val imageView = rootView.findViewById<ImageView>(R.id.actFoundDetailsBigImgIv)
        // GlideUtil receives the URL and the new ImageView. The dialog is shown right after,
        // whether or not loading has finished.
        GlideUtil.getInstance().showImg(mActivity, imageUrl, imageView, null, null)
        bigImageDialog?.setContentView(rootView)
        bigImageDialog?.show()
    }

    /**
     * Options are wrapped as TopicOptionEntity entries that start unchosen. A position already in
     * mOptionMap refills mOptionList from its stored entry. Otherwise the new entries are stored
     * under that position. Null or empty options return before any view lookup.
     */
    private fun initOptionAdapter(helper: BaseViewHolder, item: CommonExercisesData) {
        if (item.options == null || item.options.isEmpty()) return
        val optionsRv = helper.getView<RecyclerView>(R.id.item_punch_card_exercise_options_rv)
        if (mOptionMap.containsKey(helper.layoutPosition)) {
            if (mOptionList.isNotEmpty()) {
                mOptionList.clear()
            }
            mOptionList.addAll(mOptionMap[helper.layoutPosition]!!)
        } else {
            for (index in item.options) {
                mOptionList.add(TopicOptionEntity(index, false, 1))
            }
            mOptionMap[helper.layoutPosition] = mOptionList
        }
        // The first call builds the inner adapter on this holder's RecyclerView. Later calls only
        // notify the adapter that already exists.
        if (topicOptionRvAdapter == null) {
            initOptionRv(optionsRv)
        } else {
            topicOptionRvAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Fixed size is set and vertical scrolling is disabled, so the inner list does not scroll
     * inside the outer one. A tap sets isChosed on the tapped entry only and redraws the whole
     * list. Entries chosen earlier stay chosen.
     */
    private fun initOptionRv(optionsRv: RecyclerView) {
        topicOptionRvAdapter =
            TopicOptionRvAdapter(com.taldera.xiao_yunxue_formal.R.layout.item_topic_option_layout, mOptionList)
        optionsRv.setHasFixedSize(true)
        optionsRv.adapter = topicOptionRvAdapter
        val layoutManager = object : LinearLayoutManager(optionsRv.context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        optionsRv.layoutManager = layoutManager
        topicOptionRvAdapter?.setOnItemClickListener { adapter, view, position ->
            mOptionList[position].isChosed = true
            topicOptionRvAdapter?.notifyDataSetChanged()
        }
    }
}
