/*
 * Shows the details of a view or page picked by SpiderSelector, lets the user name it and choose
 * how finely it is counted, then uploads the result. onCreate copies the selector's state, binds
 * the form, submits a query task and shows a spinner. The query result comes back through the
 * main-thread handler, which fills the form and reveals it. The save button validates the input
 * and builds upload beans. It asks for confirmation whenever the chosen granularity differs from
 * the flags the server returned (pdidKnown, didKnown, posKnown), then submits an upload task and
 * closes on success.
 */
package com.qq.reader.statistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.analyze.entity.ViewPathInfo;
import com.qq.reader.statistics.selector.R;
import com.qq.reader.statistics.task.BaseTask;
import com.qq.reader.statistics.task.BaseTaskListener;
import com.qq.reader.statistics.task.QueryBuriedInfoTask;
import com.qq.reader.statistics.task.TaskHandler;
import com.qq.reader.statistics.task.UploadBuriedInfoTask;
import com.qq.reader.statistics.task.UploadPageBuriedInfoTask;
import com.qq.reader.statistics.task.UploadViewBuriedInfoTask;
import com.qq.reader.statistics.ui.CollapseExpandTextView;
import com.qq.reader.statistics.ui.ConstraintRadioGroup;
import com.qq.reader.statistics.ui.TipPopupWindow;
import com.qq.reader.statistics.ui.ViewHolder;
import com.qq.reader.statistics.utils.LogUtil;
import com.qq.reader.statistics.utils.ToastUtil;
import com.qq.reader.statistics.utils.UIUtil;
import com.qq.reader.statistics.utils.Utility;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InfoInputActivity extends Activity {
    private static final String TAG = "InfoInputActivity";

    /**
     * Tip texts keyed by the id of each tip icon; filled in loadSpiderData and read by the tip
     * click listener, which ignores ids with no entry.
     */
    private SparseArray<String> tipTexts = new SparseArray<>(6);
    private View rootView;
    private ScrollView scrollView;
    private Button saveButton;
    private ImageView screenShotView;
    private EditText uiNameEdit;
    private EditText pageNameEdit;
    private EditText pdidNameEdit;
    private View loadingView;
    private CheckBox focusAbTestCheckBox;
    private ImageView similarPageTipIcon;
    private ImageView justContentTipIcon;
    private ImageView justPosTipIcon;
    private ImageView contentAndPosTipIcon;
    private ImageView similarViewTipIcon;
    private ImageView currentPageTipIcon;

    // region 路径相关的控件
    private CollapseExpandTextView pdidText;
    private CollapseExpandTextView clText;
    private CollapseExpandTextView dtText;
    private CollapseExpandTextView didText;
    private CollapseExpandTextView posText;
    private CollapseExpandTextView algIdText;
    private CollapseExpandTextView extraText;
    private CollapseExpandTextView viewPathText;
    private CollapseExpandTextView pagePathText;
    private CollapseExpandTextView locationPathText;
    private CollapseExpandTextView compressedViewPathText;
    private CollapseExpandTextView compressedPagePathText;
    private CollapseExpandTextView compressedLocationPathText;
    private TextView viewPathIntroText;
    private TextView pagePathIntroText;
    private TextView locationPathIntroText;
    private TextView compressedViewPathIntroText;
    private TextView compressedPagePathIntroText;
    private TextView compressedLocationPathIntroText;
    private Group pdidNameGroup;
    private Group clGroup;
    private Group dtGroup;
    private Group didGroup;
    private Group posGroup;
    private Group algIdGroup;
    private Group extraGroup;
    private Group viewPathGroup;
    private Group locationPathGroup;
    private Group compressedViewPathGroup;
    private Group compressedLocationPathGroup;
    // endregion

    // region 页面类型相关的控件
    private Group similarViewGroup;
    private Group contentAndPosViewGroup;
    private Group justPosViewGroup;
    private Group justContentViewGroup;
    private Group uiNameGroup;
    private Group pageTypeGroup;

    private ConstraintRadioGroup pageTypeRadioGroup; // 页面类型相关的单选按钮组
    private RadioButton similarPageRadio;
    private RadioButton currentPageRadio;

    private TextView viewTypeText;
    private ConstraintRadioGroup viewTypeRadioGroup; // 按钮类型相关的单选按钮组
    private RadioButton similarViewRadio;
    private RadioButton contentAndPosViewRadio;
    private RadioButton justPosViewRadio;
    private RadioButton justContentViewRadio;
    // endregion

    private AlertDialog.Builder dialogBuilder;
    /**
     * Private copy of the selector's bound parameters (keys such as pdid, cl, dt, did, pos, algid,
     * param); null until loadSpiderData succeeds.
     */
    private Map<String, String> paramMap;
    /**
     * Selection type taken from SpiderSelector; the value 1 means a whole page was picked, so
     * every button-related field and check is skipped.
     */
    private int pageType;
    /**
     * Granularity flags as last stored on the server, set by fillInfo; submit compares the user's
     * choice against them to decide whether to warn.
     */
    private boolean pdidKnown;
    private boolean didKnown;
    private boolean posKnown;
    private ViewPathInfo viewPathInfo;
    /**
     * Raw screenshot and a copy with the selected area drawn on it; each is uploaded only when its
     * matching upload flag below is true.
     */
    private Bitmap screenshotBitmap;
    private Bitmap markedBitmap;
    private TipPopupWindow tipPopupWindow;
    /**
     * True while the spinner is showing; radio changes made by fillInfo during this time must not
     * open confirmation dialogs.
     */
    private boolean loading;
    private String token;
    private String user;
    /**
     * Set just before a cancelled radio choice is reverted so the resulting change callback skips
     * the dialog; cleared after every callback.
     */
    private boolean ignoreRadioChange;
    /**
     * Whether the upload includes the screenshot and the marked screenshot; seeded from the query
     * result and forced on when a granularity change is confirmed.
     */
    private boolean uploadPagePicture;
    private boolean uploadEventPicture;

    // 路径信息生成完整
    private boolean isPathFull() {
        // For a page selection (pageType 1) only the page path has to be complete; any other
        // selection needs the whole path info, and a null path info is never full.
        return viewPathInfo != null && (pageType == 1
                ? viewPathInfo.isPagePathFull() : viewPathInfo.isFull());
    }

    /**
     * Both token and user must be non-empty; without them the save button is disabled and
     * submitInfo refuses to upload.
     */
    private boolean hasCredentials() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(user);
    }

    // 在截图上标出被圈选的区域
    private Bitmap drawHighlight(@NonNull Bitmap screenshot, @NonNull RectF bounds) {
        // Works on a mutable ARGB_8888 copy, so the original screenshot stays unmarked for the
        // page-picture upload. The rect is inset by half the stroke because a stroke is centered
        // on its path. With a 6 px stroke the rect shrinks 3 px per side, so the whole line stays
        // inside the selected bounds. The translucent fill is drawn afterward over the same
        // rounded rect.
        Bitmap copy = screenshot.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        RectF highlightBounds = new RectF(bounds);
        float strokeWidth = UIUtil.dp2px(this, 2.0F); // 描边宽度
        highlightBounds.inset(strokeWidth * 0.5f, strokeWidth * 0.5f); // 边界取线的中心线处

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(this, R.color.spd_selector_red));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        float radius = UIUtil.dp2px(this, 5.0F); // 圆角
        canvas.drawRoundRect(highlightBounds, radius, radius, paint);

        paint.setColor(ContextCompat.getColor(this, R.color.spd_selector_translucent_red));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(highlightBounds, radius, radius, paint);

        return copy;
    }

    // 构造信息提交对象
    private UploadPageBuriedInfoTask.InfoBean buildPageInfo() {
        // Only the page name and page granularity are set on the bean. pageDid is "1" for the
        // current-page radio and "0" for the similar-page radio. It is null when neither radio is
        // checked, which happens when there is no pdid and the page-type section stays hidden.
        UploadPageBuriedInfoTask.InfoBean info = new UploadPageBuriedInfoTask.InfoBean();

        String compressedPagePath = viewPathInfo.digestPagePath;
        String pagePath = viewPathInfo.pagePath;

        info.pageName = Utility.getTextOrDefault(pageNameEdit, null);

        String pdid = Utility.getOrDefault(paramMap, "pdid", null);
        String pdidName = Utility.getTextOrDefault(pdidNameEdit, null);

        // 判断是否有pdid，没有的话，无法判断是当前页面还是类似页面
        info.pageDid = pageTypeRadioGroup.getSelectedViewId() == View.NO_ID ? null
                : (pageTypeRadioGroup.getSelectedViewId() == R.id.rb_current_page ? "1" : "0");

        String source = Constants.HC_NAME; // 来源
        String dt = Constants.HC;
        return info;
    }

    // 构造信息提交对象
    private UploadViewBuriedInfoTask.InfoBean buildViewInfo() {
        // The button name comes from the edit box. The view-type radio decides two flags: deviceId
        // marks counting by content (did) and position marks counting by position (pos).
        UploadViewBuriedInfoTask.InfoBean info = new UploadViewBuriedInfoTask.InfoBean();

        String compressedViewPath = viewPathInfo.digestViewPath;
        String viewPath = viewPathInfo.viewPath;
        String compressedPagePath = viewPathInfo.digestPagePath;
        String pagePath = viewPathInfo.pagePath;

        info.uiName = Utility.getTextOrDefault(uiNameEdit, null);

        String pdid = Utility.getOrDefault(paramMap, "pdid", null);
        String pdidName = Utility.getTextOrDefault(pdidNameEdit, null);

        // 判断是否有pdid，没有的话，无法判断是当前页面还是类似页面
        String isCurrentPge = pageTypeRadioGroup.getSelectedViewId() == View.NO_ID ? null
                : (pageTypeRadioGroup.getSelectedViewId() == R.id.rb_current_page ? "1" : "0");

        // 根据不同的选择设置构造不同的Info对象
        int radioId = viewTypeRadioGroup.getSelectedViewId();
        // Mapping from radio to (deviceId, position): similar is 0/0, content and position is 1/1,
        // position only is 0/1, content only is 1/0. When no radio is checked, both fields keep
        // the bean's defaults.
        if (radioId == R.id.rb_similar_view) {
            info.deviceId = "0";
            info.position = "0";
        } else if (radioId == R.id.rb_content_and_pos_view) {
            info.deviceId = "1";
            info.position = "1";
        } else if (radioId == R.id.rb_just_pos_view) {
            info.deviceId = "0";
            info.position = "1";
        } else if (radioId == R.id.rb_just_content_view) {
            info.deviceId = "1";
            info.position = "0";
        }

        boolean forABTest = focusAbTestCheckBox.isChecked(); // ab test
        String clid = Utility.getOrDefault(paramMap, "cl", null);
        String dt = Utility.getOrDefault(paramMap, "dt", null);
        String did = Utility.getOrDefault(paramMap, "did", null);
        String pos = Utility.getOrDefault(paramMap, "pos", null);
        String algId = Utility.getOrDefault(paramMap, "algid", null);
        String params = Utility.getOrDefault(paramMap, "param", null);

        String source = Constants.HC_NAME; // 来源
        String dtDid = Constants.HC;
        return info;
    }

    /**
     * Bound to the main looper so task callbacks can hand results back to the UI thread. what 1000
     * carries the query result JSONObject; 1001 carries a toast string.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // For 1000 the form is filled before showContent clears the loading flag. This order
            // keeps the radio checks made in fillInfo from opening confirmation dialogs.
            switch (msg.what) {
                case 1000: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    fillInfo(jsonObject);
                    showContent();
                    break;
                }
                case 1001: {
                    try {
                        String text = (String) msg.obj;
                        ToastUtil.showToastAsync(InfoInputActivity.this, text, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        LogUtil.logError(TAG, e.getMessage());
                    }
                    break;
                }
            }
        }
    };

    /**
     * Clears the loading flag, so radio changes made after this point are treated as the user's
     * and trigger confirmation.
     */
    @MainThread
    private void showContent() {
        loading = false;
        scrollView.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Takes a snapshot of SpiderSelector's current selection, path info, screenshot and settings.
     * The parameter map is copied into a new HashMap, so later changes to the selector's map are
     * not seen here. Any exception is logged and the activity is asked to finish.
     */
    private void loadSpiderData() {
        try {
            pageType = SpiderSelector.getInstance().selectType;
            paramMap = new HashMap<>(SpiderSelector.getInstance().selectedParams);
            viewPathInfo = SpiderSelector.getInstance().pathInfo;
            screenshotBitmap = SpiderSelector.getInstance().screenshot; // 在截图上打标记
            markedBitmap = drawHighlight(SpiderSelector.getInstance().screenshot,
                    new RectF(SpiderSelector.getInstance().selectedBounds));

            token = Utility.getOrDefault(SpiderSelector.getInstance().settingParams,
                    "token", null);
            user = Utility.getOrDefault(SpiderSelector.getInstance().settingParams,
                    "user", null);

            // 缓存提示文本
            tipTexts.put(R.id.iv_similar_page_tip, "统计当前类型的页面信息。如：全部书的书籍详情页");
            // Each text describes what one granularity option counts and gives an example; the
            // keys must match the tip icon ids bound in bindInfoViews.
            tipTexts.put(R.id.iv_current_page_tip, "统计当前一个页面信息。如：某一本书的书籍详情页");
            tipTexts.put(R.id.iv_similar_view_tip, "统计当前类型的按钮信息。当按钮位置和文案发生改变时，不需要重新圈选。如：精选男生五入口按钮");
            tipTexts.put(R.id.iv_content_and_pos_view_tip, "统计当前圈中的按钮信息。当按钮文案或位置发生改变时，需要重新圈选。如：精选男生五入口第一个内容为【排行榜】的按钮");
            tipTexts.put(R.id.iv_just_pos_view_tip, "统计当前圈中位置的按钮信息。按钮文案发生改变不影响统计结果，按钮位置变化需要重新圈选。如：精选男生五入口第一个按钮");
            tipTexts.put(R.id.iv_just_content_view_tip, "统计当前圈中内容的按钮信息。按钮位置发生改变不影响统计结果，按钮文案变化需要重新圈选。如：精选男生五入口【排行榜】按钮");
        } catch (Exception e) {
            LogUtil.logError(TAG, e.getMessage());
            finish();
        }
    }

    /**
     * Looks up the name, page-type and view-type controls inside the scroll view. pageType must
     * already be loaded, because it decides which controls stay visible.
     */
    private void bindInfoViews(@NonNull ScrollView layout) {
        screenShotView = (ImageView) ViewHolder.getView(layout, R.id.iv_screen_shot);
        uiNameEdit = (EditText) ViewHolder.getView(layout, R.id.et_ui_name);
        uiNameGroup = (Group) ViewHolder.getView(layout, R.id.group_ui_name);
        pageNameEdit = (EditText) ViewHolder.getView(layout, R.id.et_page_name);
        Group pageNameGroup = (Group) ViewHolder.getView(layout, R.id.group_page_name);
        similarPageRadio = (RadioButton) ViewHolder.getView(layout, R.id.rb_similar_page);
        similarPageTipIcon = (ImageView) ViewHolder.getView(layout, R.id.iv_similar_page_tip);
        currentPageRadio = (RadioButton) ViewHolder.getView(layout, R.id.rb_current_page);
        currentPageTipIcon = (ImageView) ViewHolder.getView(layout, R.id.iv_current_page_tip);
        pageTypeRadioGroup = (ConstraintRadioGroup) ViewHolder.getView(layout, R.id.rg_page_type);
        pageTypeGroup = (Group) ViewHolder.getView(layout, R.id.group_page_type);
        pdidNameEdit = (EditText) ViewHolder.getView(layout, R.id.et_pdid_name);
        pdidNameGroup = (Group) ViewHolder.getView(layout, R.id.group_pdid_name);
        similarViewRadio = (RadioButton) ViewHolder.getView(layout, R.id.rb_similar_view);
        similarViewTipIcon = (ImageView) ViewHolder.getView(layout, R.id.iv_similar_view_tip);
        contentAndPosViewRadio = (RadioButton) ViewHolder.getView(layout, R.id.rb_content_and_pos_view);
        contentAndPosTipIcon = (ImageView) ViewHolder.getView(layout, R.id.iv_content_and_pos_view_tip);
        justPosViewRadio = (RadioButton) ViewHolder.getView(layout, R.id.rb_just_pos_view);
        justPosTipIcon = (ImageView) ViewHolder.getView(layout, R.id.iv_just_pos_view_tip);
        justContentViewRadio = (RadioButton) ViewHolder.getView(layout, R.id.rb_just_content_view);
        justContentTipIcon = (ImageView) ViewHolder.getView(layout, R.id.iv_just_content_view_tip);
        viewTypeRadioGroup = (ConstraintRadioGroup) ViewHolder.getView(layout, R.id.rg_view_type);
        viewTypeText = (TextView) ViewHolder.getView(layout, R.id.tv_view_type);
        similarViewGroup = (Group) ViewHolder.getView(layout, R.id.group_similar_view);
        contentAndPosViewGroup = (Group) ViewHolder.getView(layout, R.id.group_content_and_pos_view);
        justPosViewGroup = (Group) ViewHolder.getView(layout, R.id.group_just_pos_view);
        justContentViewGroup = (Group) ViewHolder.getView(layout, R.id.group_just_content_view);
        focusAbTestCheckBox = (CheckBox) ViewHolder.getView(layout, R.id.cb_focus_ab_test);

        // A page selection has no button, so the button name, view-type choices and A/B-test box
        // are hidden and buildViewInfo is never used.
        if (pageType == 1) { // 页面类型不显示按钮相关
            uiNameGroup.setVisibility(View.GONE);
            viewTypeText.setVisibility(View.GONE);
            similarViewGroup.setVisibility(View.GONE);
            contentAndPosViewGroup.setVisibility(View.GONE);
            justPosViewGroup.setVisibility(View.GONE);
            justContentViewGroup.setVisibility(View.GONE);
            focusAbTestCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the read-only parameter and path rows. Each row has a Group so its label and value can
     * be hidden together.
     */
    private void bindPathViews(@NonNull ScrollView layout) {
        pdidText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_pdid);
        Group pdidGroup = (Group) ViewHolder.getView(layout, R.id.group_pdid);
        clText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_cl);
        clGroup = (Group) ViewHolder.getView(layout, R.id.group_cl);
        dtText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_dt);
        dtGroup = (Group) ViewHolder.getView(layout, R.id.group_dt);
        didText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_did);
        didGroup = (Group) ViewHolder.getView(layout, R.id.group_did);
        posText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_pos);
        posGroup = (Group) ViewHolder.getView(layout, R.id.group_pos);
        algIdText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_alg_id);
        algIdGroup = (Group) ViewHolder.getView(layout, R.id.group_alg_id);
        extraText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_extra);
        extraGroup = (Group) ViewHolder.getView(layout, R.id.group_extra);
        viewPathIntroText = (TextView) ViewHolder.getView(layout, R.id.tv_view_path_intro);
        viewPathText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_view_path);
        viewPathGroup = (Group) ViewHolder.getView(layout, R.id.group_view_path);
        pagePathIntroText = (TextView) ViewHolder.getView(layout, R.id.tv_page_path_intro);
        pagePathText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_page_path);
        Group pagePathGroup = (Group) ViewHolder.getView(layout, R.id.group_page_path);
        locationPathIntroText = (TextView) ViewHolder.getView(layout, R.id.tv_location_path_intro);
        locationPathText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_location_path);
        locationPathGroup = (Group) ViewHolder.getView(layout, R.id.group_location_path);
        compressedViewPathIntroText = (TextView) ViewHolder.getView(layout, R.id.tv_compressed_view_path_intro);
        compressedViewPathText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_compressed_view_path);
        compressedViewPathGroup = (Group) ViewHolder.getView(layout, R.id.group_compressed_view_path);
        compressedPagePathIntroText = (TextView) ViewHolder.getView(layout, R.id.tv_compressed_page_path_intro);
        compressedPagePathText = (CollapseExpandTextView) ViewHolder.getView(layout, R.id.tv_compressed_page_path);
        Group compressedPagePathGroup = (Group) ViewHolder.getView(layout, R.id.group_compressed_page_path);
        compressedLocationPathIntroText = (TextView) ViewHolder.getView(layout, R.id.tv_compressed_location_path_intro);
        compressedLocationPathText = (CollapseExpandTextView) ViewHolder.getView(layout,
                R.id.tv_compressed_location_path);
        compressedLocationPathGroup = (Group) ViewHolder.getView(layout, R.id.group_compressed_location_path);

        // For a page selection only the screenshot, pdid and page and location paths remain;
        // column, data type, data id, position, algorithm, extra and view-path rows are hidden.
        if (pageType == 1) { // 页面类型只显示截屏和pdid和路径
            clGroup.setVisibility(View.GONE);
            dtGroup.setVisibility(View.GONE);
            didGroup.setVisibility(View.GONE);
            posGroup.setVisibility(View.GONE);
            algIdGroup.setVisibility(View.GONE);
            extraGroup.setVisibility(View.GONE);
            viewPathGroup.setVisibility(View.GONE);
            compressedViewPathGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Needs loadSpiderData to have run first, since both bind methods read pageType and the save
     * button depends on the stored credentials. The root view is stored here for later lookups of
     * the save button and loading layout.
     */
    private void initViews() {
        scrollView = (ScrollView) ViewHolder.getView(rootView = findViewById(R.id.activity_root), R.id.sv_info_list);
        bindInfoViews(scrollView);
        bindPathViews(scrollView);
        saveButton = (Button) ViewHolder.getView(rootView, R.id.btn_save);
        // The button stays disabled without credentials; submitInfo repeats the check as a second
        // guard.
        if (!hasCredentials()) {
            saveButton.setEnabled(false);
        }
        loadingView = ViewHolder.getView(rootView, R.id.layout_loading);
        tipPopupWindow = new TipPopupWindow(this);
        dialogBuilder = new AlertDialog.Builder(this);
    }

    /**
     * Checks the path, both bitmaps and the parameter map in that order, and stops with a toast at
     * the first one missing. Otherwise it submits a query task through TaskHandler.
     */
    private void queryBuriedInfo() {
        if (!isPathFull()) {
            showToast("路径不合法");
            return;
        }

        if (screenshotBitmap == null || markedBitmap == null) {
            showToast("获取图片失败");
            return;
        }
        QueryBuriedInfoTask.InfoBean info = new QueryBuriedInfoTask.InfoBean();

        String compressedViewPath = viewPathInfo.digestViewPath;
        String viewPath = viewPathInfo.viewPath;
        String compressedPagePath = viewPathInfo.digestPagePath;
        String pagePath = viewPathInfo.pagePath;

        // paramMap stays null if loadSpiderData threw before copying the selector's parameters.
        if (paramMap == null) {
            showToast("无法获取绑定的数据");
            return;
        }
        String pdid = Utility.getOrDefault(paramMap, "pdid", null);
        String clid = Utility.getOrDefault(paramMap, "cl", null);
        String dt = Utility.getOrDefault(paramMap, "dt", null);
        String did = Utility.getOrDefault(paramMap, "did", null);
        String pos = Utility.getOrDefault(paramMap, "pos", null);
        String source = Constants.HC_NAME; // 来源
        String dtDid = Constants.HC;

        // On error the message is shown and the activity finishes; on success the JSON is posted
        // to the handler as message 1000 for fillInfo on the main thread.
        BaseTask<String, JSONObject> task = new QueryBuriedInfoTask(info);
        task.setListener(new BaseTaskListener<JSONObject>() {
            @Override
            public void onError(BaseTask task, Exception e) {
                LogUtil.logError(TAG, e.getMessage());
                showToast(e.getMessage());
                finish();
            }

            @Override
            public void onSuccess(BaseTask task, JSONObject result) {
                Message message = handler.obtainMessage(1000);
                message.obj = result;
                message.sendToTarget();
            }
        });

        TaskHandler.getInstance().submit(task);
    }

    /**
     * Validation runs in this order: path complete, credentials present, button name for view
     * selections, then page name. The first failure shows a toast and stops the upload.
     */
    private void submitInfo() {
        if (!isPathFull()) {
            showToast("路径生成出错");
            return;
        }
        if (!hasCredentials()) {
            showToast("当前用户权限不足");
            return;
        }

        // A view bean is built only for non-page selections; a null info later picks the page-only
        // confirmation path.
        UploadViewBuriedInfoTask.InfoBean info = null;
        if (pageType != 1) {
            info = buildViewInfo();
        }
        UploadPageBuriedInfoTask.InfoBean pageInfo = buildPageInfo();

        // Only a view selection needs a button name; the page name is required for both kinds.
        if (info != null && TextUtils.isEmpty(info.uiName)) {
            showToast("请填写按钮名称");
            return;
        }
        if (TextUtils.isEmpty(pageInfo.pageName)) {
            showToast("请填写页面名称");
            return;
        }

        // Effectively final copies so the anonymous listener below can capture the beans.
        UploadViewBuriedInfoTask.InfoBean finalInfo = info;
        UploadPageBuriedInfoTask.InfoBean finalPageInfo = pageInfo;
        // Only confirmation is handled here; cancelling a dialog leaves the form open with no
        // upload. The picture flags are read when the listener runs, so values set by the confirm
        // methods apply.
        OnDialogActionListener listener = new OnDialogActionListener() {
            @Override
            void onConfirmed(int kind) {
                super.onConfirmed(kind);
                // Pictures are attached according to the flags from fillInfo and the confirm step.
                // The activity closes only when the upload succeeds; on error the message is
                // toasted and the form stays open.
                BaseTask<Boolean, Boolean> task = new UploadBuriedInfoTask(finalInfo, finalPageInfo,
                        uploadPagePicture ? screenshotBitmap : null, uploadEventPicture ? markedBitmap : null);
                task.setListener(new BaseTaskListener<Boolean>() {
                    @Override
                    public void onError(BaseTask task, Exception e) {
                        LogUtil.logError(TAG, e.getMessage());
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseTask task, Boolean result) {
                        finish();
                    }
                });
                TaskHandler.getInstance().submit(task);
            }
        };

        // "1".equals tolerates null fields, so an unchecked radio counts as false.
        if (info == null) { // 信息提交方式为页面提交
            confirmPageChange("1".equals(pageInfo.pageDid), listener);
        } else { // 信息提交方式为按钮和页面同时提交
            confirmPageAndViewChange("1".equals(pageInfo.pageDid), "1".equals(info.deviceId),
                    "1".equals(info.position), listener);
        }
    }

    /**
     * 确认页面信息是否发生了变化，以决定是否要重新打点
     *
     * @param current  当前提交的页面类型
     * @param listener 用户操作监听
     */
    private void confirmPageChange(boolean current, @NonNull OnDialogActionListener listener) {
        // A change means the chosen page granularity differs from the server's pdidKnown. For
        // example, pdidKnown true with the similar-page radio gives current false, so the page
        // picture is flagged and dialog kind 1 is shown. With no change the upload proceeds at
        // once with kind -1.
        boolean pageChange = current != pdidKnown;
        if (pageChange) {
            uploadPagePicture = true;
            showConfirmDialog(1,
                    "该页面下有多个点，修改页面粒度将会导致原来的点失效，确认要修改页面粒度？", listener);
        } else {
            listener.onConfirmed(-1);
        }
    }

    /**
     * 确认按钮和页面信息是否发生了变化，以决定是否要重新打点
     *
     * @param current 当前提交的页面类型
     * @param did     当前提交的是否根据did补点
     * @param pos     当前提交的是否根据pos补点
     * @param listener     用户操作监听
     */
    private void confirmPageAndViewChange(boolean current, boolean did, boolean pos, @NonNull OnDialogActionListener listener) {
        // The view changes when either the did or the pos flag differs from the stored one.
        boolean pageChange = current != pdidKnown;
        boolean viewChange = did != didKnown || pos != posKnown;
        // Kind 0 means both changed, 1 page only, 2 view only, and -1 means no dialog. Each
        // changed part forces its own picture into the upload before the dialog asks for
        // confirmation.
        if (pageChange && viewChange) {
            uploadPagePicture = true;
            uploadEventPicture = true;
            showConfirmDialog(0, "该页面和按钮粒度下有多个点，修改页面和按钮粒度将会导致原来的点失效，确认要修改页面和按钮粒度？", listener);
        } else if (pageChange) {
            uploadPagePicture = true;
            showConfirmDialog(1, "该页面下有多个点，修改页面粒度将会导致原来的点失效，确认要修改页面粒度？", listener);
        } else if (viewChange) {
            uploadEventPicture = true;
            showConfirmDialog(2, "该按钮粒度下有多个点，修改按钮粒度将会导致原来的点失效，确认要修改按钮粒度？", listener);
        } else {
            listener.onConfirmed(-1);
        }
    }

    /**
     * Base listener whose callbacks do nothing; callers override only the events they need. The
     * kind argument is the dialog kind passed to showConfirmDialog, or -1 when no dialog was
     * shown.
     */
    private class OnDialogActionListener {
        void onConfirmed(int kind) {
            // callback when user hit confirm button
        }

        void onCancelled(int kind) {
            // callback when user hit cancel button
        }

        void onShown(int kind) {
        }

        void onDismissed(int kind) {
        }
    }

    /**
     * Wires up the tip icons, both radio groups, the save button and the path labels. It must run
     * after initViews, because every listener works on the bound views.
     */
    private void setupListeners() {
        // Dismisses any open tip before showing the new one under the tapped icon, so at most one
        // tip popup shows at a time.
        View.OnClickListener tipsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = tipTexts.get(v.getId(), "");
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (tipPopupWindow.isShowing()) {
                    tipPopupWindow.dismiss();
                }
                tipPopupWindow.setTipText(text);
                tipPopupWindow.showAsDropDown(v);
            }
        };
        similarPageTipIcon.setOnClickListener(tipsClickListener);
        currentPageTipIcon.setOnClickListener(tipsClickListener);
        similarViewTipIcon.setOnClickListener(tipsClickListener);
        contentAndPosTipIcon.setOnClickListener(tipsClickListener);
        justPosTipIcon.setOnClickListener(tipsClickListener);
        justContentTipIcon.setOnClickListener(tipsClickListener);

        // On cancel, kind 1 reverts the page-type radio and kind 2 the view-type radio, setting
        // ignoreRadioChange first so the revert does not ask again.
        OnDialogActionListener radioResetListener = new OnDialogActionListener() {
            @Override
            void onCancelled(int kind) {
                super.onCancelled(kind);
                switch (kind) {
                    case 1: {
                        ignoreRadioChange = true;
                        pageTypeRadioGroup.revertToPrevious();
                        break;
                    }
                    case 2: {
                        ignoreRadioChange = true;
                        viewTypeRadioGroup.revertToPrevious();
                        break;
                    }
                }
            }
        };
        // One listener serves both radio groups; the checked id tells whether a page or a view
        // option changed.
        RadioGroup.OnCheckedChangeListener onCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changes made while loading (fillInfo preselecting radios) or by a revert are
                // applied silently. Only direct user changes ask for confirmation.
                if (!loading && !ignoreRadioChange) {
                    if (checkedId == R.id.rb_similar_page || checkedId == R.id.rb_current_page) {
                        showConfirmDialog(1,
                                "该页面下有多个点，修改页面粒度将会导致原来的点失效，确认要修改页面粒度？",
                                radioResetListener);
                    } else if (checkedId == R.id.rb_similar_view || checkedId == R.id.rb_content_and_pos_view
                            || checkedId == R.id.rb_just_pos_view || checkedId == R.id.rb_just_content_view) {
                        showConfirmDialog(2,
                                "该按钮粒度下有多个点，修改按钮粒度将会导致原来的点失效，确认要修改按钮粒度？",
                                radioResetListener);
                    }
                }
                // Cleared on every callback, so the flag suppresses only the single change it was
                // set for. The pdid name field is shown only for the current-page radio, since a
                // pdid name is tied to one page.
                ignoreRadioChange = false;
                if (checkedId == R.id.rb_similar_page) {
                    pdidNameGroup.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_current_page) {
                    pdidNameGroup.setVisibility(View.VISIBLE);
                }
            }
        };
        pageTypeRadioGroup.setOnCheckedChangedListener(onCheckedChangedListener);
        viewTypeRadioGroup.setOnCheckedChangedListener(onCheckedChangedListener);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });

        // Tapping a path label copies that path's full text to the clipboard and toasts the
        // label's own text as the path name.
        View.OnClickListener onPathIntroClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                String content = "";
                String pathName = "";
                if (id == R.id.tv_view_path_intro) {
                    content = viewPathText.getContentText();
                    pathName = String.valueOf(viewPathIntroText.getText());
                } else if (v.getId() == R.id.tv_page_path_intro) {
                    content = pagePathText.getContentText();
                    pathName = String.valueOf(pagePathIntroText.getText());
                } else if (v.getId() == R.id.tv_location_path_intro) {
                    content = locationPathText.getContentText();
                    pathName = String.valueOf(locationPathIntroText.getText());
                } else if (v.getId() == R.id.tv_compressed_view_path_intro) {
                    content = compressedViewPathText.getContentText();
                    pathName = String.valueOf(compressedViewPathIntroText.getText());
                } else if (v.getId() == R.id.tv_compressed_page_path_intro) {
                    content = compressedPagePathText.getContentText();
                    pathName = String.valueOf(compressedPagePathIntroText.getText());
                } else if (v.getId() == R.id.tv_compressed_location_path_intro) {
                    content = compressedLocationPathText.getContentText();
                    pathName = String.valueOf(compressedLocationPathIntroText.getText());
                }
                // Unknown ids leave content empty, and paths with no text are not copied, so
                // neither case shows a toast.
                if (content == null || TextUtils.isEmpty(content)) {
                    return;
                }
                Utility.copyToClipboard(InfoInputActivity.this, content);
                ToastUtil.showToastAsync(InfoInputActivity.this, "已复制" + pathName + "到剪贴板", Toast.LENGTH_SHORT);
            }
        };
        viewPathIntroText.setOnClickListener(onPathIntroClickListener);
        pagePathIntroText.setOnClickListener(onPathIntroClickListener);
        locationPathIntroText.setOnClickListener(onPathIntroClickListener);
        compressedViewPathIntroText.setOnClickListener(onPathIntroClickListener);
        compressedPagePathIntroText.setOnClickListener(onPathIntroClickListener);
        compressedLocationPathIntroText.setOnClickListener(onPathIntroClickListener);
    }

    /**
     * Hides the form and save button behind the loading layout and sets the flag that suppresses
     * radio-change dialogs.
     */
    @MainThread
    private void showLoading() {
        loading = true;
        scrollView.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the text as message 1001 rather than showing it at once, so task callbacks can use it
     * too.
     */
    @MainThread
    private void showToast(@NonNull String text) {
        // Removing pending 1001 messages drops toasts still queued, so a burst of calls shows only
        // the newest text.
        handler.removeMessages(1001);
        Message message = handler.obtainMessage(1001);
        message.obj = text;
        message.sendToTarget();
    }

    /**
     * The shared builder is reconfigured on every call, so the buttons and message always belong
     * to the current dialog. Confirm and cancel both call the listener with this kind before
     * dismissing.
     */
    private void showConfirmDialog(int kind, @NonNull String message, @NonNull OnDialogActionListener listener) {
        dialogBuilder.setTitle("温馨提示")
                .setMessage(message)
                .setCancelable(true);
        // The positive button confirms the change and the negative button cancels it, so a radio
        // change is reverted.
        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirmed(kind);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("我只是手抖", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancelled(kind);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onShown(kind);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed(kind);
            }
        });
        // Setting this after create overrides the builder's setCancelable(true). The back key then
        // cannot dismiss the dialog, and the user must choose a button, so a radio change is never
        // left unconfirmed.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fills the form from the query JSON and the local parameter map. Runs while loading is true,
     * so the radio checks below do not open dialogs.
     */
    @MainThread
    private void fillInfo(JSONObject jsonObj) {
        if (paramMap == null) {
            showToast("无法获取绑定的数据");
            return;
        }
        String compressedViewPath = viewPathInfo.digestViewPath;
        String viewPath = viewPathInfo.viewPath;
        String compressedPagePath = viewPathInfo.digestPagePath;
        String pagePath = viewPathInfo.pagePath;
        String compressedLocationPath = viewPathInfo.digestLocationPath;
        String locationPath = viewPathInfo.locationPath;

        // optString with a null fallback leaves the edit boxes empty when the server has no name
        // yet.
        String uiName = jsonObj.optString("uiname_name", null);
        String pageName = jsonObj.optString("pn_name", null);
        String pdid = Utility.getOrDefault(paramMap, "pdid", null);
        String pdidName = jsonObj.optString("pdid_name", "");
        // Each known flag is true only when the field equals 1; a missing field counts as 0.
        pdidKnown = jsonObj.optInt("pdid_k", 0) == 1;
        didKnown = jsonObj.optInt("did_k", 0) == 1;
        posKnown = jsonObj.optInt("pos_k", 0) == 1;
        boolean forABTest = jsonObj.optInt("abtest_k", 0) == 1;
        // The picture flags are inverted: a value of 0, or a missing field, means the picture is
        // uploaded. For example, page_picture 1 skips the screenshot unless a page-granularity
        // change is later confirmed.
        uploadPagePicture = jsonObj.optInt("page_picture", 0) == 0;
        uploadEventPicture = jsonObj.optInt("event_picture", 0) == 0;

        String clid = Utility.getOrDefault(paramMap, "cl", null);
        String dt = Utility.getOrDefault(paramMap, "dt", null);
        String did = Utility.getOrDefault(paramMap, "did", null);
        String pos = Utility.getOrDefault(paramMap, "pos", null);
        String algId = Utility.getOrDefault(paramMap, "algid", null);
        String params = Utility.getOrDefault(paramMap, "param", null);

        String creator = jsonObj.optString("creator", "");
        String reviser = jsonObj.optString("reviser", "");

        screenShotView.setImageBitmap(markedBitmap);
        uiNameEdit.setText(uiName);
        pageNameEdit.setText(pageName);
        // The page-type choice only makes sense with a pdid. With one, the radio mirrors pdidKnown
        // and the pdid name is shown for the current page; without one, the whole section is
        // hidden.
        if (!TextUtils.isEmpty(pdid)) {
            pdidNameEdit.setText(pdidName);
            pageTypeRadioGroup.checkView(pdidKnown ? currentPageRadio : similarPageRadio);
            pdidNameGroup.setVisibility(pdidKnown ? View.VISIBLE : View.GONE);
            pageTypeGroup.setVisibility(View.VISIBLE);
        } else {
            pdidNameGroup.setVisibility(View.GONE);
            pageTypeGroup.setVisibility(View.GONE);
        }

        // Options that need a missing value are hidden. With a did but no pos, for example, the
        // position-only and content-and-position options disappear, leaving similar and
        // content-only.
        boolean hasDid = !TextUtils.isEmpty(did);
        boolean hasPos = !TextUtils.isEmpty(pos);
        if (!hasDid && !hasPos) { // 两者都没有的话，两者都不适用
            viewTypeText.setVisibility(View.GONE);
            similarViewGroup.setVisibility(View.GONE);
            contentAndPosViewGroup.setVisibility(View.GONE);
            justPosViewGroup.setVisibility(View.GONE);
            justContentViewGroup.setVisibility(View.GONE);
        } else if (!hasDid) { // did 为空，后面两个选项无意义
            justContentViewGroup.setVisibility(View.GONE);
            contentAndPosViewGroup.setVisibility(View.GONE);
        } else if (!hasPos) { // pos 为空，后面两个选项无意义
            justPosViewGroup.setVisibility(View.GONE);
            contentAndPosViewGroup.setVisibility(View.GONE);
        }
        // Preselects the option matching the stored flags: both known gives content and position,
        // pos only gives position only, did only gives content only, and neither gives similar.
        if (didKnown && posKnown) {
            viewTypeRadioGroup.checkView(contentAndPosViewRadio);
        } else if (!didKnown && posKnown) {
            viewTypeRadioGroup.checkView(justPosViewRadio);
        } else if (didKnown && !posKnown) {
            viewTypeRadioGroup.checkView(justContentViewRadio);
        } else {
            viewTypeRadioGroup.checkView(similarViewRadio);
        }

        focusAbTestCheckBox.setChecked(forABTest);
        // Missing parameters show a placeholder label instead of an empty row.
        pdidText.setContentText(Utility.firstNonNull(pdid, "未绑定pdid"));
        clText.setContentText(Utility.firstNonNull(clid, "未绑定栏目id"));
        dtText.setContentText(Utility.firstNonNull(dt, "未绑定数据类型"));
        didText.setContentText(Utility.firstNonNull(did, "未绑定数据id"));
        posText.setContentText(Utility.firstNonNull(pos, "未绑定位置"));
        algIdText.setContentText(Utility.firstNonNull(algId, "未绑定算法"));
        extraText.setContentText(Utility.firstNonNull(params, "未绑定其他"));
        viewPathText.setContentText(viewPath);
        compressedViewPathText.setContentText(compressedViewPath);
        pagePathText.setContentText(pagePath);
        compressedPagePathText.setContentText(compressedPagePath);
        // Location paths are optional, so their rows are shown only when there is text and hidden
        // again otherwise.
        if (TextUtils.isEmpty(locationPath)) {
            locationPathGroup.setVisibility(View.GONE);
        } else {
            locationPathGroup.setVisibility(View.VISIBLE);
            locationPathText.setContentText(locationPath);
        }
        if (TextUtils.isEmpty(compressedLocationPath)) {
            compressedLocationPathGroup.setVisibility(View.GONE);
        } else {
            compressedLocationPathGroup.setVisibility(View.VISIBLE);
            compressedLocationPathText.setContentText(compressedLocationPath);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_input_v2);
        // Order matters: data must load before the views that read pageType, listeners need the
        // bound views, and the query runs last. showLoading runs before the task result can be
        // handled, because the result is posted to this same main thread and is processed only
        // after onCreate returns.
        loadSpiderData();
        initViews();
        setupListeners();
        queryBuriedInfo();
        showLoading();
    }

    /**
     * Reports each user interaction to SilentCallMonitor before the default handling.
     */
    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
