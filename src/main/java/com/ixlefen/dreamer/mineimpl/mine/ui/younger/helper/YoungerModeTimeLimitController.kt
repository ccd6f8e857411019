/*
 * A main-looper singleton that, while younger mode is active, runs three handler messages: an
 * immediate check that shows the full dialog outside the allowed daily window, a delayed normal
 * dialog once today's remaining allowance runs out, and a scope-change message at the next window
 * boundary that fetches the config again. start() queries the server config, and parseConfig
 * stores startTime, endTime and limitMinutes, resets today's allowance when the last fetch was on
 * another day, then restarts the timers. onActivityResume records the activity that handleMessage
 * shows dialogs on. onBackground saves the unused part of the normal countdown before clearing all
 * pending messages.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.qq.reader.component.logger.Logger
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.baseutil.WeakReferenceHandler
import com.ixlefen.dreamer.common.config.GlobalConfig
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.common.ui.dialog.BaseDialog
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.YoungerModeLimitTimeConfigTask
import com.ixlefen.dreamer.mineimpl.mine.ui.younger.dialog.YoungerModeTimeLimitDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * @desc 青少年模式时长限制控制器
 *
 */
class YoungerModeTimeLimitController private constructor():Handler.Callback {
    companion object {
        const val TAG = "YoungerModeTimeLimitController"

        const val MSG_TYPE_TIME_SCOPE_CHANGE = 1000//时间段切换,重新获取config
        const val MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL = 1001//尝试弹出普通限制弹窗
        const val MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL = 1002//尝试弹出实时限制弹窗

        /**
         * The private constructor makes this lazy property the way to get the controller, and
         * SYNCHRONIZED ensures it is built once even if first touched from several threads.
         */
        val instance: YoungerModeTimeLimitController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            YoungerModeTimeLimitController()
        }
    }

    /**
     * One reference per dialog kind is kept; hideDialog dismisses and nulls it, and showing a new
     * one replaces it.
     */
    private var fullDialog: YoungerModeTimeLimitDialog? = null//实时弹窗
    private var normalDialog: YoungerModeTimeLimitDialog? = null//普通弹窗

    /**
     * Set on every resume, including intercepted activities; handleMessage hosts dialogs on it and
     * isDialogShowing rejects dialogs attached to any other activity.
     */
    private var currentActivity: Activity? = null

    @SuppressLint("SimpleDateFormat")
    private var dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    @SuppressLint("SimpleDateFormat")
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private var handler = WeakReferenceHandler(Looper.getMainLooper(), this)
    /**
     * The allowed window as "HH:mm:ss", joined to today's date before parsing; times outside it
     * are the restricted scope. Server values replace these only when non-empty.
     */
    private var startTime: String = "08:00:00"
    private var endTime: String = "22:00:00"
    /**
     * Daily allowance in minutes, derived from the server's totalTime in seconds; multiplied by
     * 60000 to seed today's remaining milliseconds on a new day.
     */
    private var limitMinutes: Long = 40L//青少年模式累计限制时间
    /**
     * Both are recorded when the normal message is posted so onBackground can work out what is
     * left, e.g. delay 2,400,000 ms, backgrounded after 600,000 ms, leaves 1,800,000 ms.
     */
    private var normalTimerStartMillis: Long = 0L//普通弹窗计时开始时间
    private var normalTimerDelay: Long = 0L//普通弹窗计时时长

    private fun startTimerTask() {
        if (!YoungerModeUtil.isYoungerModeActive()) {
            //未开启 禁止定时器
            return
        }

        Logger.i(TAG, "======== startTimerTask() START========")
        //开启计时
        if (!handler.hasMessages(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL)) {
            val fullDelay = 0L
            Logger.d(TAG, "startTimerTask() MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL -> delay : $fullDelay")
            handler.sendEmptyMessage(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL)
        }
        if (!handler.hasMessages(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL)) {
            // Reads today's stored remaining time, with 2,400,000 ms (40 minutes) passed as the
            // fallback.
            val normalDelay = getNormalDelayTime()
            Logger.d(TAG, "startTimerTask() MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL ->  delay : $normalDelay")
            normalTimerStartMillis = System.currentTimeMillis()
            normalTimerDelay = normalDelay
            handler.sendEmptyMessageDelayed(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL, normalDelay)
        }

        if (!handler.hasMessages(MSG_TYPE_TIME_SCOPE_CHANGE)) {
            // When this fires, handleMessage calls start(), which refetches config and, through
            // parseConfig, restarts all timers for the new scope.
            val delayTime = getDelayTime()
            Logger.d(TAG, "startTimerTask() MSG_TYPE_TIME_SCOPE_CHANGE -> delay : $delayTime")
            handler.sendEmptyMessageDelayed(MSG_TYPE_TIME_SCOPE_CHANGE, delayTime)
        }
        Logger.d(TAG, "======== startTimerTask() END========")
    }

    /**
     * 尝试展示时长限制弹窗，[dialogType] 1=实时弹窗，2=普通弹窗
     */
    private fun showTimeLimitDialog(activity: Activity, dialogType: Int) {
        if (!YoungerModeUtil.isYoungerModeActive()) {
            //未开启
            return
        }
        if (needIntercept(activity)) {
            Logger.d(TAG, "======== showYoungerModeTimeLimitDialog($dialogType)  CANCEL")
            return
        }

        when (dialogType) {
            1 -> {
                Logger.d(TAG,
                    "======== showYoungerModeTimeLimitDialog() START | curAct: ${activity.javaClass.name} | dialogType : full========")
                // Outside the window a full dialog is (re)created after dismissing both kinds;
                // inside it a showing full dialog is removed. This check runs whenever
                // startTimerTask posts the full message, such as on resume or after a config
                // refresh.
                if (isMeetLimitTimeScope()) {//在限制时段
                    if (!isDialogShowing(fullDialog)) {
                        hideDialog(2)
                        hideDialog(1)
                        fullDialog = YoungerModeTimeLimitDialog(activity, dialogType)
                        fullDialog?.show()
                        blockOperation()
                        Logger.d(TAG, "showYoungerModeTimeLimitDialog() dialogType : full")
                    }
                } else {
                    if (isDialogShowing(fullDialog)) {
                        hideDialog(1)
                    }
                }
            }
            2 -> {
                Logger.d(TAG,
                    "======== showYoungerModeTimeLimitDialog() START | curAct: ${activity.javaClass.name} | dialogType : normal========")
                // The normal dialog is skipped if today's limit was unlocked, if the restricted
                // scope applies (the full dialog covers that case), or if one is already showing
                // on the current activity.
                if (!isUnlockTimeLimitToday() && !isMeetLimitTimeScope() && !isDialogShowing(normalDialog)) {
                    normalDialog = YoungerModeTimeLimitDialog(activity, dialogType).also {
                        it.show()
                    }
                    blockOperation()
                    // Stores 0 as today's remaining time once the allowance has run out.
                    setLefTimeToday(0, isConfigChange = false)
                    Logger.d(TAG, "showYoungerModeTimeLimitDialog() dialogType : normal")
                }
            }
            else -> {}
        }
        Logger.d(TAG, "======== showYoungerModeTimeLimitDialog() END ========")
    }

    /**
     * 拦截操作，目前只打印日志
     */
    private fun blockOperation() {
        Logger.d(TAG, "blockOperation()")
    }

    private fun formatDate(date: Long): String {
        return dateFormat.format(date)
    }

    /**
     * 获取结束时间。
     */
    private fun getEndTimeMillis(): Long {
        // parseTime yields 0 on failure, which callers treat as no valid data.
        return parseTime(buildEndTimeString())
    }

    /**
     * 构建今日结束时间字符串
     */
    private fun buildEndTimeString() = "${formatDate(System.currentTimeMillis())} $endTime"

    private fun getNormalDelayTime(): Long {
        // 默认 40 分钟
        return YoungerModeLocalConfig.getAvailableLeftTimeLimitTime(2400000L)
    }

    /**
     * 延迟时间
     */
    private fun getDelayTime(): Long {
        val startMills = getStartTimeMillis()
        val endMills = getEndTimeMillis()
        val nowMills = System.currentTimeMillis()
        Logger.d(TAG,
            "getDelayTime() : $startMills(start)${YWTimeUtil.getCalendarField(startMills, Calendar.HOUR_OF_DAY)}点 , " + "${endMills}(end)${
                YWTimeUtil.getCalendarField(endMills, Calendar.HOUR_OF_DAY)
            }点, ${nowMills}(now)${YWTimeUtil.getCalendarField(nowMills, Calendar.HOUR_OF_DAY)}点")
        // With 08:00 to 22:00: at 21:30 the delay is 30 min to the end; at 07:00 it is 60 min to
        // the start; at 23:00 it is start + 24 h − now, 9 h to tomorrow's start. The range is
        // inclusive, so exactly 22:00:00 gives 0.
        val delayTime = when {
            nowMills in startMills..endMills -> {
                //当前时间在开始与结束时间之间，延迟到结束时间
                endMills - nowMills
            }
            nowMills < startMills -> {
                //当前时间早于开始时间
                startMills - nowMills
            }
            else -> {
                //当前时间晚于结束时间，延迟到次日开始时间
                startMills + (24 * 60 * 60 * 1000) - nowMills
            }
        }

        // abs keeps the delay non-negative; if both times fail to parse to 0, the else branch
        // yields 86,400,000 − now, which abs turns positive.
        kotlin.math.abs(delayTime).let {
            Logger.d(TAG, "getDelayTime() : ${it}(delayTime)")
            return it
        }
    }

    /**
     * 获取开始时间。
     */
    private fun getStartTimeMillis(): Long {
        return parseTime(buildStartTimeString())
    }

    /**
     * 构建今日开始时间字符串
     */
    private fun buildStartTimeString() = "${formatDate(System.currentTimeMillis())} $startTime"

    /**
     * 解析时间，失败返回0。
     */
    private fun parseTime(str: String): Long {
        var time = 0L
        try {
            // Any exception, including a malformed startTime or endTime from the server, leaves
            // the result at 0.
            time = dateTimeFormat.parse(str).time
        } catch (e: Throwable) {
        }
        return time
    }

    /**
     * 隐藏Dialog
     */
    private fun hideDialog(dialogType: Int) {
        Logger.d(TAG, "hideYoungerModeTimeLimitDialog() dialogType $dialogType")
        when (dialogType) {
            1 -> {
                fullDialog?.dismiss()
                fullDialog = null
            }
            2 -> {
                normalDialog?.dismiss()
                normalDialog = null
            }
            else -> {}
        }
    }

    /**
     * 是否处于限制时段（开始时间与结束时间之外）
     */
    private fun isMeetLimitTimeScope(): Boolean {
        val nowMills = System.currentTimeMillis()
        Logger.d(TAG, "isMeetLimitTimeScope() : ${getStartTimeMillis()}(start) , ${getEndTimeMillis()}(end) , $nowMills(now)")
        // The end is exclusive here, unlike getDelayTime: at 22:00:00 this is already restricted.
        // A zero start or end means no restriction, e.g. 12:00 gives false and 07:59 gives true.
        val isMeet = when {
            getStartTimeMillis() <= 0 || getEndTimeMillis() <= 0 -> {//没有有效数据
                false
            }
            nowMills in getStartTimeMillis() until getEndTimeMillis() -> {
                false
            }
            else -> {
                true
            }
        }
        Logger.d(TAG, "isMeetLimitTimeScope() : $isMeet")
        return isMeet
    }

    /**
     * 今日是否解除了时长限制
     */
    private fun isUnlockTimeLimitToday(): Boolean {
        val unlockTimeLimitTime = YoungerModeLocalConfig.getUnlockTimeLimitTime()
        val now = System.currentTimeMillis()

        Logger.d(TAG, "isUnlockTimeLimitToday() : $unlockTimeLimitTime(lastShowTime) , $now(now) ")
        // True when the stored unlock timestamp falls on the same calendar day as now.
        val isSameDay = YWTimeUtil.isSameDay(unlockTimeLimitTime, now)
        Logger.d(TAG, "isUnlockTimeLimitToday() :  $isSameDay ")
        return isSameDay
    }

    /**
     * [dialog]是否显示中
     */
    private fun isDialogShowing(dialog: BaseDialog?): Boolean {
        val isShow = if (dialog == null) {
            false
        } else {
            // A dialog counts as showing only on the current activity; one left on an earlier
            // activity is dismissed so the caller creates a fresh one here.
            if (dialog.activity == currentActivity && dialog.isShowing) {
                true
            } else {
                //异常dialog 隐藏
                dialog.dismiss()
                false
            }
        }
        Logger.d(TAG, "limitDialogShowing(): $isShow")
        return isShow
    }

    /**
     * 是否需要拦截。
     * 拦截后不开启计时、不展示弹窗
     */
    private fun needIntercept(curActivity: Activity): Boolean {
        val cls = ReaderBaseActivity::class.java
        // Splash and login screens are matched by simple class name, and any activity not derived
        // from ReaderBaseActivity is also skipped.
        val intercept = curActivity.javaClass.simpleName == "SplashActivity"
                || curActivity.javaClass.simpleName == "XXLoginActivity"
                || !cls.isAssignableFrom(curActivity.javaClass)

        if (intercept) {
            Logger.d(TAG, "======== needIntercept curAct: ${curActivity.javaClass.name}", true)
        }

        return intercept
    }

    private fun parseConfig(result: String?) {
        Logger.d(TAG, "parseConfig() \n $result", true)
        // A null result comes from a connection error; it, a non-zero code or a parse failure
        // leaves the previous window and limit in place, but the reset and restart below still
        // run. A missing data object throws inside the try and is caught like other parse errors.
        if (result != null) {
            try {
                val data = JSONObject(result)
                if (data.optInt("code") == 0) {
                    val dataJson = data.optJSONObject("data")
                    val start = dataJson.optString("start")
                    setStartTime(start)
                    val end = dataJson.optString("end")
                    setEndTime(end)
                    val totalTime = dataJson.optLong("totalTime")//单位s
                    setLimitMinutes(totalTime)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Passing −1 resets today's allowance only if the previous config fetch was on another
        // day; the fetch time must be stamped after this check, or the same-day test would always
        // pass.
        setLefTimeToday(-1, false)
        YoungerModeLocalConfig.setConfigTimeLimitTime(System.currentTimeMillis())//更新配置获取时间
        //配置变更、重新计时
        stopTimerTask()
        startTimerTask()
    }

    /**
     * 查询配置
     */
    private fun queryConfig() {
        // Without younger mode or an accepted user agreement nothing is fetched, so this path
        // never reaches parseConfig or restarts the timers.
        if (!YoungerModeUtil.isYoungerModeActive()) {
            //未开启
            return
        }
        if (!GlobalConfig.isAcceptedUserAgreement()) {
            return
        }
        val task = YoungerModeLimitTimeConfigTask(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: java.lang.Exception?) {
                Logger.d(TAG, "queryConfig()$e")
                parseConfig(null)
            }

            override fun onConnectionRecieveData(task: ReaderProtocolTask?, result: String?, time: Long) {
                parseConfig(result)
            }

        })
        Logger.d(TAG, "queryConfig() url : ${task.url}")
        ReaderTaskHandler.getInstance().addTask(task)
    }

    private fun setStartTime(startTime: String) {
        if (startTime.isNotEmpty()) {
            this.startTime = startTime
        }
    }

    private fun setEndTime(endTime: String) {
        if (endTime.isNotEmpty()) {
            this.endTime = endTime
        }
    }

    fun getLimitMinutes(): Long {
        return limitMinutes
    }

    /**
     * [totalTime]单位s
     */
    fun setLimitMinutes(totalTime: Long) {
        // Zero or negative keeps the current limit; integer division truncates, e.g. 3600 s gives
        // 60 and 90 s gives 1.
        if (totalTime > 0) {
            this.limitMinutes = totalTime / 60 //分钟
        }
    }

    /**
     * 设置今天剩余时间
     * @param isConfigChange true表示config变更
     */
    private fun setLefTimeToday(normalDelay: Long, isConfigChange: Boolean) {
        Logger.d(TAG,
            "======== setYoungerModeLeftTimeToday() START time : $normalDelay  | fromNet : $isConfigChange========")
        // Three cases: a config change writes the value as given; a negative value triggers the
        // new-day reset to limitMinutes × 60000 (40 gives 2,400,000 ms); any other value is stored
        // as today's remaining time.
        if (isConfigChange) {
            //配置变更、以配置为准
            YoungerModeLocalConfig.setAvailableLeftTimeLimitTime(normalDelay)
        } else {
            if (normalDelay < 0) {
                //config 变更 时 判断下今天是否已经初始化了
                val lastConfigUpdate = YoungerModeLocalConfig.getConfigTimeLimitTime()
                val isSameDay = YWTimeUtil.isSameDay(lastConfigUpdate, System.currentTimeMillis())
                if (!isSameDay) {//不是同一天、刷新今日数据
                    Logger.d(TAG, "setYoungerModeLeftTimeToday() is not SameDay")
                    val initTime = limitMinutes * 60000L//毫秒
                    YoungerModeLocalConfig.setAvailableLeftTimeLimitTime(initTime)
                }
            } else {
                YoungerModeLocalConfig.setAvailableLeftTimeLimitTime(normalDelay)
            }
        }

        Logger.d(TAG, "======== setYoungerModeLeftTimeToday() END ========")
    }

    fun start() {
        // Does nothing when younger mode is off, so no config fetch or timer starts then.
        if (!YoungerModeUtil.isYoungerModeActive()) {
            return
        }
        Logger.d(TAG, "start()", true)
        queryConfig()
    }

    /**
     * Called after every save of the younger-mode status: fetches the config again and restarts
     * the timers.
     */
    fun refresh() {
        start()
    }

    public fun stopTimerTask() {
        if (!YoungerModeUtil.isYoungerModeActive()) {
            return
        }
        Logger.d(TAG, "======== stopTimerTask()")
        // Removes every pending message of all three kinds, so the next startTimerTask reposts
        // each one.
        handler.removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Dialog messages are dropped while no activity has resumed yet; unknown codes return
        // false so the handler may process them elsewhere.
        when (msg.what) {
            MSG_TYPE_TIME_SCOPE_CHANGE -> {//时间重置
                //重新拉取配置
                start()
            }
            MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL -> {
                currentActivity?.let { showTimeLimitDialog(it, 2) }
            }
            MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_FULL -> {
                currentActivity?.let { showTimeLimitDialog(it, 1) }
            }
            else -> {
                return false
            }
        }

        return true
    }

    /**
     * @param act 当前真正展示的
     */
    fun onActivityResume(act: Activity) {
        Logger.d(TAG, "onActivityResume()  act: ${act.javaClass.name} ｜ curAct: ${currentActivity?.javaClass?.name}")
        currentActivity = act
        // Intercepted activities are still stored as current, so showTimeLimitDialog repeats the
        // needIntercept check before showing anything.
        if (needIntercept(act)) {
            return
        }
        startTimerTask()
    }

    fun onBackground(act: Activity) {
        Logger.d(TAG, "onBackground()  act: ${act.javaClass.name}")
        //已退出到后台
        if (handler.hasMessages(MSG_TYPE_TRY_SHOW_LIMIT_TIME_DIALOG_NORMAL)) {
            val elapsed = System.currentTimeMillis() - normalTimerStartMillis
            setLefTimeToday(maxOf(0L, normalTimerDelay - elapsed), isConfigChange = false)
        }
        stopTimerTask()
    }

    fun onForeground(act: Activity) {
        Logger.d(TAG, "onForeground()  act: ${act.javaClass.name}")
    }
}
