/*
 * Tag section for creating a character: it shows either a single add button or the chosen tags in
 * a flexbox. The edit and add buttons both open CreateCharacterTagDialogFragment, which reports
 * back through onTagListConfirmed into setTags. setTags replaces the stored tags, shows or hides
 * the edit button, fades the title, then rebuilds the flexbox through renderTags. characterId, set
 * by setCharacterId, is passed to the dialog and added to the edit button's stat once it is set.
 */
package com.xx.reader.virtualcharacter.ui.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.qq.reader.common.stat.spider.AppStaticButtonStat
import com.qq.reader.statistics.EventTrackAgent
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookConstraintLayout
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.ui.create.fragment.CreateCharacterTagDialogFragment
import com.xx.reader.virtualcharacter.ui.create.model.bean.TagInfo
import com.ixlefen.baseutil.YWDeviceUtil
import com.ixlefen.baseutil.getDimen
import com.ixlefen.baseutil.ext.getFragmentActivity
import kotlin.math.abs

class CreateTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HookConstraintLayout(context, attrs), CreateCharacterTagDialogFragment.CallBackTagListListener {
    private var titleView: TextView? = null
    private var editView: TextView? = null
    private var tagFlexbox: FlexboxLayout? = null
    /**
     * The only store of the current tags; tagList returns this same list, so later setTags calls
     * show through it.
     */
    private val tags = ArrayList<TagInfo>()
    private var characterId: Long? = null  // 角色ID
    /**
     * A third of the screen width left after two getDimen(16) and two getDimen(8); e.g. if they
     * give 48 and 24 on a 1080px screen, (1080 − 96 − 48) / 3 = 312px.
     */
    private val tagWidth = (YWDeviceUtil.getScreenWidth() - getDimen(16) * 2 - getDimen(8) * 2
            ) / 3

    init {
        View.inflate(context, R.layout.vc_create_tag, this)
        titleView = findViewById(R.id.tag_title_tv)
        editView = findViewById(R.id.edit_tag_tv)
        tagFlexbox = findViewById(R.id.tag_flex)

        // 设置编辑按钮点击事件
        editView?.let { view ->
            view.setOnClickListener {
                onEditClick(this@CreateTagView, it)
            }
        }
        // 设置统计信息
        StatisticsBinder.bind(editView, object : AppStaticButtonStat("edit_tag") {
            // character_id is added only after setCharacterId has run; until then the stat has
            // only the base fields.
            override fun collect(dataSet: DataSet?) {
                super.collect(dataSet)
                if (characterId != null && dataSet != null) {
                    dataSet.put2("character_id", characterId.toString())
                }
            }
        })

    }

    val tagList: List<TagInfo>
        get() = tags

    /**
     * 平滑地设置View的透明度
     * @param view 目标View
     * @param alpha 目标透明度
     * @param duration 动画持续时间（毫秒）
     */
    private fun setAlphaAnimated(view: View?, alpha: Float, duration: Long = 300) {
        view?.let { targetView ->
            // 如果当前透明度已经是目标值，不执行动画
            if (abs(targetView.alpha - alpha) <= 0.01f) return

            targetView.animate()
                .alpha(alpha)
                .setDuration(duration)
                .start()
        }
    }

    // 渲染标签
    private fun renderTags() {
        // 清空并重新生成标签
        tagFlexbox?.removeAllViews()
        // With no tags, the flexbox holds just one add button, tagWidth wide, that opens the same
        // dialog as edit.
        if (tags.isEmpty()) {
            val tagView = LayoutInflater.from(context).inflate(
                R.layout.vc_create_item_tag,
                tagFlexbox, false
            )
            (tagView as? TextView)?.let { view ->
                // 设置宽度为屏幕平均三等分（考虑padding和margin）
                view.layoutParams.width = tagWidth
                tagFlexbox?.addView(view)
                view.text = "+ 添加"
                view.setOnClickListener { onAddClick(this@CreateTagView, it) }
                StatisticsBinder.bind(view, AppStaticButtonStat("add_tag"))
            }
            return
        } else {
            // Tag views get no click listener; changes go through the edit button, which setTags
            // shows only when tags exist.
            tags.forEach { tag ->
                val tagView = LayoutInflater.from(context).inflate(
                    R.layout.vc_create_item_tag,
                    tagFlexbox, false
                )
                (tagView as? TextView)?.let { view ->
                    tagFlexbox?.addView(view)
                    view.text = tag.tagName
                }
            }
            return
        }
    }

    private fun onEditClick(
        createTagView: CreateTagView,
        view: View?
    ) {
        createTagView.showTagDialog()
        EventTrackAgent.trackView(view)

    }

    private fun onAddClick(
        createTagView: CreateTagView,
        view: View?
    ) {
        createTagView.showTagDialog()
        EventTrackAgent.trackView(view)
    }

    private fun showTagDialog() {
        // 查找父容器fragmentManager
        val fragmentActivity = getContext().getFragmentActivity()
        // Nothing opens if the context does not resolve to a FragmentActivity.
        if (fragmentActivity != null) {
            val fragmentManager = fragmentActivity.supportFragmentManager
            if (fragmentManager != null) {

                // 显示标签添加弹窗
                val dialog = CreateCharacterTagDialogFragment.newInstance(
                    this@CreateTagView,
                    characterId?.toString(),
                    tags
                )
                dialog.show(fragmentManager, "CreateCharacterTagDialog")
            }
        }
    }

    override fun onTagListConfirmed(tagList: List<TagInfo>) {
        setTags(tagList)
    }

    /**
     * 设置标签
     */
    fun setTags(list: List<TagInfo>? = null) {
        // Empty or null: the edit button is hidden and the title fades to 0.5; otherwise it shows
        // and the title fades to 0.7.
        if (list.isNullOrEmpty()) {
            editView?.visibility = GONE
            setAlphaAnimated(titleView, 0.5f, 300)
            tags.clear()
        } else {
            editView?.visibility = VISIBLE
            setAlphaAnimated(titleView, 0.7f, 300)
            // This skips the copy when list is tags itself, where clear would empty the source
            // before addAll, and also when its contents are already equal.
            if (tags != list) {
                // 清空并重新生成标签
                tags.clear()
                tags.addAll(list)
            }
        }
        // 清空旧标签
        renderTags()
    }


    /**
     * 设置角色ID
     * @param id 角色ID
     */
    fun setCharacterId(id: Long) {
        characterId = id

    }

    // 设置标签标题
    fun setTagTitle(maxCount: Int) {
        // maxCount only goes into the title text; this view does not enforce the limit.
        titleView?.text = "标签 (最多添加${maxCount}个)"
    }
}
