/*
 * Shows a single-page poster of a role chat, captures its scrolling content as a bitmap and hands
 * it to a bottom bar that saves or shares it. onCreate reads a VcChatShareBean from the intent
 * extra that buildArguments writes. initView then wires RoleShareBottomView with the bean, a close
 * callback and a path callback, and setupViewPager installs a one-page adapter. When the pager
 * builds that page, it records the screenshot file path in shareParams and creates a
 * VcShareChatView. About 500 ms later the view is drawn into a bitmap, passed to the bottom bar
 * and written on an IO task under the same key, and the bottom bar reads that path back through
 * getSharePath.
 */
package com.xx.reader.share

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.StatisticsBinder
import com.qq.reader.statistics.data.DataSet
import com.qq.reader.statistics.hook.view.HookImageView
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.ugc.role.bean.VcChatShareBean
import com.ixlefen.baseutil.YWCommonUtil
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderIOTask
import com.ixlefen.dreamer.R
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import org.json.JSONException
import org.json.JSONObject

class RoleShareActivity : ReaderBaseActivity() {

    private var viewPager: ViewPager? = null
    private var indexLayout: LinearLayout? = null
    private var bottomView: RoleShareBottomView? = null
    /**
     * Page shown by the pager; it changes only when onPageSelected reports another page, and with
     * a single page it stays 0.
     */
    private var currentPage = 0
    private var shareBean: VcChatShareBean? = null
    /**
     * Maps the screenshot key to its file path. It is filled in instantiateItem and read by the
     * bottom bar's getSharePath callback, so the entry exists only once the pager has built its
     * page.
     */
    private val shareParams = mutableMapOf<String, String>()

    companion object{

        // Packs the bean under the same extra key that onCreate reads; a null bean is stored as
        // is, and onCreate then calls finish.
        fun buildArguments(shareBean: VcChatShareBean?): Bundle {
            val bundle = Bundle()
            bundle.putSerializable("vc_role_chat_share_bean",shareBean)
            return bundle
        }
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the default handling.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    private fun closeActivity(){
        finish()
    }

    /**
     * 获取两个点的距离,单位像素
     */
    private fun getDotMargin(): Int {
        // Converted through YWCommonUtil.dp2px so the gap scales with screen density; it is used
        // as the left margin of the second dot.
        return YWCommonUtil.dp2px(4f)
    }

    /**
     * ScrollView截屏，根据需要截屏的高度制定图片大小
     */
    private fun captureScrollView(scrollView: ScrollView): Bitmap? {
        // Sums the heights of the scroll view's children, which measures the whole scrolled
        // content rather than the visible window; a 1080-pixel-wide view with one 2400-pixel child
        // gives a 1080 x 2400 bitmap.
        var height = 0
        val childCount = scrollView.childCount
        for (i in 0 until childCount) {
            height += scrollView.getChildAt(i).height
        }
        // Bitmap.createBitmap rejects zero sizes, so a view that is not yet laid out yields null
        // instead.
        if (height <= 0 || scrollView.width <= 0) {
            return null
        }
        // RGB_565 uses two bytes per pixel and has no alpha, so the 1080 x 2400 example takes
        // about 5.2 MB.
        val bitmap = Bitmap.createBitmap(scrollView.width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * Builds the page for instantiateItem: it binds the bean, adds the view to the pager at full
     * size and schedules the screenshot.
     */
    private fun getVcChatShareView(container: ViewGroup): View {
        val context = this.context
        val shareChatView = VcShareChatView(context)
        shareChatView.data = shareBean
        container.addView(shareChatView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val scrollView = shareChatView.getScreenshotView()
        if (scrollView != null) {
            // The 500 ms delay gives the newly added view time to lay out and bind its content;
            // captured earlier, its size could still be zero and captureScrollView would return
            // null.
            scrollView.postDelayed(Runnable { this@RoleShareActivity.saveScreenshot(shareChatView) }, 500L)
        }
        return shareChatView
    }

    private fun saveScreenshot(shareView: VcShareChatView) {
        // Captures the chat view and gives the bitmap to the bottom bar. It then writes the bitmap
        // on a background IO task under the same key whose file path instantiateItem stored in
        // shareParams.
        val bitmap = captureScrollView(shareView.getScreenshotView()!!)
        bottomView?.bitmap = bitmap
        ReaderTaskHandler.getInstance().addTask(object : ReaderIOTask() {
            @SuppressLint("MissingSuperCall")
            override fun run() {
                RoleShareUtil.saveBitmap(bitmap, "xx_vc_chat_screenshot")
            }
        })
    }

    private fun initView() {
        val titleView: TextView = findViewById(R.id.profile_header_title)
        findViewById<View>(R.id.profile_header_left_back).visibility = View.GONE
        titleView.text = "生成海报"
        bottomView = findViewById(R.id.xx_poster_share_bottom_view)
        // Setting the bean rebuilds the bottom bar's channel row with statistics bound to this
        // character.
        this.bottomView?.vcChatShareBean = shareBean
        // Cancel and every share outcome in the bottom bar run this listener, which finishes the
        // activity.
        bottomView?.finishShareListener = Runnable { this.closeActivity() }
        this.bottomView?.onItemClickCallback = object : RoleShareBottomView.OnItemClickCallback {
            override fun getSharePath(): String {
                // Returns the path stored when the pager built its page; the bottom bar uses it as
                // the file to save and as the image path to share.
                return shareParams.get("xx_vc_chat_screenshot").toString()
            }
        }
        this.viewPager = findViewById(R.id.xx_role_poster_viewpager)
        this.indexLayout = findViewById(R.id.ll_role_poster_index)
        // The page indicator stays hidden because the adapter has a single page.
        indexLayout?.visibility = View.GONE
    }

    private fun setupViewPager() {
        if (getContext() == null) {
            return
        }
        // One-page adapter whose instantiateItem returns the page view itself, so isViewFromObject
        // compares by identity.
        val adapter: PagerAdapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            }

            override fun getCount(): Int {
                return 1
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Records the target file before building the view, so the delayed screenshot and
                // the bottom bar's path callback refer to the same file.
                val pagePath = RoleShareUtil.getShareFile("xx_vc_chat_screenshot").getPath()
                shareParams["xx_vc_chat_screenshot"] = pagePath
                return getVcChatShareView(container)
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }
        }
        val viewPager = this.viewPager
        if (viewPager != null) {
            viewPager.adapter = adapter
        }
        val viewPager2 = this.viewPager
        if (viewPager2 != null) {
            viewPager2.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Keeps currentPage and the dot highlight in step with the page the user lands on.
                override fun onPageSelected(position: Int) {
                    this@RoleShareActivity.currentPage = position
                    this@RoleShareActivity.updateIndexDots(position)
                }
            })
        }
        // The dots are built and highlighted even though the indicator is hidden; with currentPage
        // 0 the first dot is marked selected.
        setupIndexDots()
        updateIndexDots(currentPage)
        val viewPager3 = this.viewPager
        if (viewPager3 != null) {
            viewPager3.setCurrentItem(this.currentPage)
        }
    }

    /**
     * Adds page-level statistics: a fixed page id, x2 set to "0", and x5 holding the character id
     * and source as JSON.
     */
    private fun addStatisticsParams(dataSet: DataSet?) {
        if (dataSet != null) {
            dataSet.put2("pdid", "ai_memory_share_page")
        }
        if (dataSet != null) {
            dataSet.put2("x2", "0")
        }
        if (dataSet != null) {

            dataSet.put2("x5", buildX5Json(this.shareBean?.characterId,this.shareBean?.from))
        }
    }


    /**
     * org.json drops a key whose value is null, so a character id of "12" with a null from yields
     * {"character_id":"12"}. On a JSONException, whatever was put so far is still returned.
     */
    private fun buildX5Json(characterId: String?, from: String?): String {
        val x5Object = JSONObject()
        try {
            x5Object.put("character_id", characterId)
            x5Object.put("from", from)
        } catch (e: JSONException) {
            Logger.w("RoleShareActivity","buildX5Json failed.")
        }
        return x5Object.toString()
    }

    /**
     * Rebuilds the indicator with two unselected dots; the second gets a left margin of
     * getDotMargin so the pair sits apart.
     */
    private fun setupIndexDots() {
        if (this.indexLayout != null) {
            indexLayout?.removeAllViews()
            var i = 0
            while (i < 2) {
                if (i == 0) {
                    var imageView: ImageView = HookImageView(getContext())
                    var params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    imageView.setLayoutParams(params)
                    imageView.setBackgroundResource(getDotDrawable(false))
                    indexLayout?.addView(imageView)
                } else {
                    var imageView: ImageView = HookImageView(getContext())
                    var params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params.gravity = Gravity.CENTER_HORIZONTAL
                    params.leftMargin = getDotMargin()
                    imageView.setLayoutParams(params)
                    imageView.setBackgroundResource(getDotDrawable(false))
                    indexLayout?.addView(imageView)
                }
                i++
            }
        }
    }

    /**
     * Highlights the child at currentPage and resets all the others; for page 1 of two dots, the
     * first becomes unselected and the second selected. An index beyond the child count leaves
     * every dot unselected.
     */
    private fun updateIndexDots(currentPage: Int) {
        val group: ViewGroup = indexLayout as ViewGroup
        var i = 0
        val count: Int = group.childCount
        while (i < count) {
            val childView: View = group.getChildAt(i)
            if (i == currentPage) {
                val dotDrawable: Int = getDotDrawable(true)
                childView.setBackgroundResource(dotDrawable)
            } else {
                val dotDrawable: Int = getDotDrawable(false)
                childView.setBackgroundResource(dotDrawable)
            }
            i++
        }
    }

    /**
     * The selected and unselected dot images come from two different resource packages.
     */
    private fun getDotDrawable(selected: Boolean): Int {
        if (selected) {
            return com.xx.pay.R.drawable.icon_poster_select_dots
        }
        return R.drawable.icon_role_poster_unselect_dots
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xx_layout_role_share_activity_layout)
        // Reads the extra under the key that buildArguments writes; a missing or mismatched value
        // becomes null through the safe cast.
        val shareParam = intent.getSerializableExtra("vc_role_chat_share_bean")
        shareBean = shareParam as? VcChatShareBean
        if (shareBean == null) {
            finish()
        }
        // Registers the callback that fills page statistics; it reads shareBean whenever it is
        // invoked.
        StatisticsBinder.bindPage(this) { dataSet ->
            this@RoleShareActivity.addStatisticsParams(dataSet)
        }
        // initView must run before setupViewPager, because the pager and the bottom bar it feeds
        // are looked up there.
        initView()
        setupViewPager()
    }
}
