/*
 * Turns a view into a slash-separated path string by walking from the view up through its parents
 * and prepending one element per level. The walk stops at a view that PageCache maps to a page, a
 * view with a window binding tag, a given end view, or the top of the hierarchy. Each element is a
 * tag name with an optional bracketed id. The id is a manual id shown as "UIElement[id]", or else
 * a configured layout id, a resource entry name, or an MD5 of the descendant structure when style
 * generation is flagged. getViewAttribution sets that flag, builds the path and the page, and adds
 * the view's position within its parent.
 */
package com.qq.reader.statistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.statistics.analyze.entity.ViewAttributionInfo;
import com.qq.reader.statistics.cache.PageCache;
import com.qq.reader.statistics.utils.MD5Util;
import com.qq.reader.statistics.utils.Utility;
import com.qq.reader.statistics.utils.WindowPageUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * @name 路径工具类，用于View和Fragment转路径
 */
public class PathUtil {
    /**
     * Per-thread builder reused by getViewTreeHash; it is cleared before each use.
     */
    private static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal<>();
    private static Class<?> recyclerViewClass;
    /**
     * Loaded reflectively in the static block; a field left null makes isRecyclerView ignore that
     * class.
     */
    private static Class<?> recyclerViewCompatClass;

    static {
        try {
            recyclerViewClass = Class.forName("androidx.recyclerview.widget.RecyclerView");
            recyclerViewCompatClass = Class.forName("androidx.recyclerview.widget.RecyclerView");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void appendElement(@NonNull StringBuilder result, @NonNull PathElement element) {
        // Prepends "element/", so walking upward yields ancestors first. Example:
        // "TextView[title]/" followed by "LinearLayout/" gives "LinearLayout/TextView[title]/",
        // with a trailing slash.
        result.insert(0, "/").insert(0, element.toString());
    }

    private static PathElement buildViewElement(@NonNull Object obj) throws Exception {
        DebugTimingLogger logger = new DebugTimingLogger("PathUtil", "buildViewElement");
        // 标签名
        String tagName;
        // 元素id描述，为原始ID，无需转义(内部会转义)
        String idDesc;
        // 类型和布局文件优先级: 手动配置 > 通用配置器
        String id = UIElementIdentify.getElementId(obj);
        // A manual id always uses the tag name "UIElement", whatever the object's class.
        if (!TextUtils.isEmpty(id)) {
            idDesc = id;
            tagName = "UIElement";
        } else {
            String name = UIElementIdentify.getElementName(obj);
            if (TextUtils.isEmpty(name)) {
                name = getClassName(obj);
            }
            tagName = name;
            // Fragments, activities and other non-View objects get only their name, so their
            // element has no brackets.
            if (!(obj instanceof View)) { // Style是针对View的
                idDesc = null;
            } else { // 当id为null时，判断Style
                View view = (View) obj;
                String styleResId = TagBinder.getLayoutResId(view);
                String viewResourceId = getViewResourceId(view);
                if (!TextUtils.isEmpty(styleResId)) { // 优先使用用户自定义配置
                    idDesc = styleResId;
                } else if (!TagBinder.hasNeedGenerateStyle(view)) { // 没有设置需要生成Style，直接返回ResId
                    idDesc = viewResourceId;
                } else {
                    // Hashes the descendant structure. A view with no children produces an empty
                    // string, so the code falls back to the resource id or to no id at all.
                    String style = getViewTreeHash(view); // 再退一步使用布局结构
                    logger.addSplit("getViewStyle");
                    if (TextUtils.isEmpty(style)) {
                        // 布局的Style是空，说明布局中未获取到合适的Style，使用资源ID
                        idDesc = !TextUtils.isEmpty(viewResourceId) ? viewResourceId : null;
                    } else {
                        idDesc = style;
                    }
                }
            }
        }
        logger.dumpToLog();
        // Escaping keeps ids from breaking the path syntax; an empty id becomes null, which makes
        // PathElement omit the brackets.
        return new PathElement(tagName, escapePathName(idDesc));
    }

    /**
     * Pre-order walk that writes "ClassName-indices-resName|" for each descendant. Example: an
     * unnamed TextView that is child 0 of child 1 writes "TextView-1-0-null|", because appending a
     * null String writes "null".
     */
    private static void appendChildPaths(@NonNull StringBuilder builder,
                                         @NonNull LinkedList<Integer> indexs,
                                         @NonNull View view) throws Exception {
        if (!(view instanceof ViewGroup)) { // 不是容器
            return;
        }
        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = group.getChildAt(i);
            indexs.addLast(i);
            builder.append(getClassName(childView));
            builder.append(pathIndexSuffix(indexs));
            builder.append(getViewResourceId(childView));
            builder.append("|");
            appendChildPaths(builder, indexs, childView);
            // Pops this child's index so that the next sibling's suffix starts from the parent's
            // indices.
            indexs.removeLast();
        }
    }

    private static String escapePathName(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Example: "a/b[1]" becomes "a$b<1>".
        return name.replace("[", "<").replace("]", ">").replace("/", "$");
    }

    /**
     * Follows base contexts through ContextWrapper layers until it reaches an Activity; returns
     * null when the chain ends without one.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 生成View相对于Fragment或Activity的路径
     *
     * @param startObj Fragment或Activity
     * @param endObj   可为空，Fragment或Activity
     * @return 生成的路径
     */
    public static String generatePath(@NonNull Object startObj,
                                      @Nullable Object endObj) throws Exception {
        // Start and end are resolved to the fragment's view or the activity's content view. A
        // start object that resolves to no view throws from requireNonNull. An end object of
        // another type leaves endView null, so buildPath stops at the first cached page instead.
        View startView = null, endView = null;
        if (startObj instanceof Fragment) {
            startView = ((Fragment) startObj).getView();
        } else if (startObj instanceof Activity) {
            startView = ((Activity) startObj).findViewById(android.R.id.content);
        }
        if (endObj instanceof Fragment) {
            endView = ((Fragment) endObj).getView();
        } else if (endObj instanceof Activity) {
            endView = ((Activity) endObj).findViewById(android.R.id.content);
        }
        Objects.requireNonNull(startView, "startView is null");
        return (String) buildPath(startView, startObj, endView)[0];
    }

    public static ViewAttributionInfo getViewAttribution(@NonNull View view) throws Throwable {
        // The style-generation flag is set on this view only for the duration of this call and is
        // cleared in finally, even when path building throws.
        TagBinder.setNeedGenerateStyle(view);
        try {
            Object[] result = generateViewPath(view);
            String path = (String) result[0];
            Object page = result[1];
            int viewPosition = getViewPosition(view);
            return new ViewAttributionInfo(path, page, viewPosition);
        } finally {
            TagBinder.clearNeedGenerateStyle(view);
        }
    }

    /**
     * 生成View路径
     *
     * @param view 需要生成路径的View
     * @return object[2] path, page
     */
    @Size(2)
    private static Object[] generateViewPath(@NonNull View view) throws Exception {
        return buildPath(view, null, null);
    }

    /**
     * 构建路径
     *
     * @param start    起始View
     * @param startObj 拼接路径，可为空，容器的对象
     * @param end      结束View，可为空
     * @return 返回两个值[路径, 容器]
     */
    @Size(2)
    private static Object[] buildPath(@NonNull View start, @Nullable Object startObj,
                                           @Nullable View end) throws Exception {
        // Returns [path, page]. Each pass adds the current view's element and then moves to its
        // parent, until one of the stop conditions below ends the walk.
        DebugTimingLogger logger = new DebugTimingLogger("PathUtil", "generateViewToViewPath");
        // path, page
        Object[] result = new Object[2];
        StringBuilder builder = new StringBuilder();
        View nextView = start;
        Object page = null;
        while (null != nextView) {
            // Without an end view, the page check comes before the element is added, so the page's
            // own view is left out of the path and the page becomes result[1].
            if (end == null) { // 循环找到第一个可以记为看点的页面(view/page)
                // 当前view/page已被记录为看点
                page = PageCache.getInstance().getPageByView(nextView);
                if (page != null) { // 已被记录的看点，不需要在组合路径了
                    break;
                }
            } else if (nextView == end) {
                // 到达endView，结束
                break;
            }
            PathElement viewElement = PathUtil.buildViewElement(nextView);
            PathUtil.appendElement(builder, viewElement);
            logger.addSplit("addViewElement");
            // The page element is inserted directly above the start view. Example: start S with
            // page P and parent A gives "A/P/S/".
            if (nextView == start && startObj != null) {
                PathUtil.appendElement(builder, PathUtil.buildViewElement(startObj));
                logger.addSplit("addPageElement");
            }
            ViewParent nextParent = nextView.getParent();
            // A bound view is itself included in the path, then the walk ends and the page is
            // recorded as "window_flag".
            if (WindowPageUtil.hasBindingTag(nextView)) { // 已绑定过
                page = "window_flag";
                nextView = null;
            } else {
                // A parent that is not a View (the window's root) ends the walk.
                nextView = (nextParent instanceof View) ? (View) nextParent : null;
            }
        }
        // Reached when an end view was given but the walk ran out before meeting it.
        if (end != null && nextView != end) { // 因为是path，所以不应该不包含啊
            throw new Exception("endView {" + end + "} not contains startView {" + start + "}");
        }
        // Covers end == start: the loop breaks before adding anything, so the start view and page
        // element are added here, giving "P/S/".
        if (nextView == start && startObj != null) {
            // 起始View即为终点时，仍拼接起始View和页面元素
            PathElement viewElement = PathUtil.buildViewElement(nextView);
            PathUtil.appendElement(builder, viewElement);
            logger.addSplit("addViewElement");
            PathUtil.appendElement(builder, PathUtil.buildViewElement(startObj));
            logger.addSplit("addPageElement");
        }
        logger.dumpToLog();
        result[0] = builder.toString();
        // "detach_flag" means the walk reached the top without finding a cached page or a binding
        // tag.
        result[1] = page == null ? "detach_flag" : page;
        return result;
    }

    public static View getDialogRootView(Dialog dialog) {
        return WindowPageUtil.findContentView(dialog);
    }

    private static String getResourceName(Context context, int resId) {
        // 0 is never a valid resource id. Ids with no resource entry make the lookup throw, which
        // also yields null.
        if (resId == 0x0) {
            return null;
        }
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getClassName(Object obj) {
        // Anonymous and local classes have no canonical name, so the binary name such as "Outer$1"
        // is used instead. Only android.widget classes are shortened, for example
        // "android.widget.TextView" becomes "TextView".
        String className = obj.getClass().getCanonicalName();
        if (TextUtils.isEmpty(className)) {
            className = obj.getClass().getName();
        }
        if (className.startsWith("android.widget")) {
            // 默认使用简短名称
            className = obj.getClass().getSimpleName();
        }
        return className;
    }

    /**
     * 从可视View缓存列表中查找
     *
     * @param index    item位置
     * @param listView ListView
     * @return 返回View
     */
    public static View getListItemView(int index, ListView listView) {
        // Visible positions run from first to last. Example: first = 10 with 5 children gives
        // 10..14, so index 12 maps to child 2. Positions outside that range get a new view built
        // by the adapter with no recycled view.
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        View goodView;
        // 如果是可见的Item校验
        if (index >= first && index <= last) {
            goodView = listView.getChildAt(index - first);
        } else {
            goodView = listView.getAdapter().getView(index, null, listView);
        }
        return goodView;
    }

    public static String getViewResourceId(View view) {
        int id = view.getId();
        // -1 is View.NO_ID, meaning the view has no id.
        return (-1 == id) ? null : getResourceName(view.getContext(), id);
    }

    /**
     * 获取item在父容器中的位置
     *
     * @param child item view
     * @return 返回当前item所在的列表位置(错误值，-10086)
     */
    public static int getViewPosition(View child) throws Exception {
        int itemAdapterCareableItemPosition = -10086;
        // Uses the adapter position and falls back to the layout position when the adapter reports
        // a negative one, as it does for a pending update.
        if (isRecyclerView(child.getParent())) { // 父容器是recycler
            RecyclerView parent = ((RecyclerView) child.getParent());
            itemAdapterCareableItemPosition = parent.getChildAdapterPosition(child);
            if (itemAdapterCareableItemPosition < 0) {
                itemAdapterCareableItemPosition = parent.getChildPosition(child);
            }
        } else if (child.getParent() instanceof AdapterView) { // 其它情况按照ListView处理
            AdapterView<?> parent = (AdapterView<?>) child.getParent();
            // getPositionForView returns a negative value when the view is not found, which is
            // mapped to the sentinel below.
            itemAdapterCareableItemPosition = parent.getPositionForView(child);
        } else if (child.getParent() instanceof ViewGroup) { // 其它ViewGroup类型布局
            ViewGroup parent = ((ViewGroup) child.getParent());
            int count = parent.getChildCount();
            // A plain layout: the index among its children, matched by identity.
            for (int i = 0; i < count; i++) {
                if (parent.getChildAt(i) == child) {
                    itemAdapterCareableItemPosition = i;
                    break;
                }
            }
        }
        // Any negative position collapses to the -10086 sentinel; a view with no ViewGroup parent
        // also gets it.
        return itemAdapterCareableItemPosition >= 0 ? itemAdapterCareableItemPosition : -10086;
    }

    /**
     * @param view 需要获取Style的视图树
     * @return 返回View树的Style特征值
     */
    @SuppressWarnings("ConstantConditions")
    private static String getViewTreeHash(@NonNull View view) throws Exception {
        StringBuilder builder = builderCache.get();
        if (builder == null) {
            builderCache.set(builder = new StringBuilder());
        }
        Utility.clear(builder);
        appendChildPaths(builder, new LinkedList<>(), view);
        // An empty structure string yields null instead of a hash.
        return !TextUtils.isEmpty(builder) ? MD5Util.md5(builder.toString(), "") : null;
    }

    /**
     * Example: indices [1, 0] give "-1-0-"; an empty list gives "-".
     */
    private static String pathIndexSuffix(@NonNull List<Integer> indexs) {
        StringBuilder builder = new StringBuilder();
        for (Integer index : indexs) {
            builder.append("-").append(index);
        }
        return builder.append("-").toString();
    }

    private static boolean isRecyclerView(Object obj) {
        boolean firstIs = recyclerViewClass != null && recyclerViewClass.isInstance(obj);
        // True when obj is an instance of either loaded class; false when both are null.
        return recyclerViewCompatClass == null
                || !recyclerViewCompatClass.isInstance(obj) ? firstIs : true;
    }

    /**
     * 路径节点
     */
    private static class PathElement {
        private StringBuilder builder;
        private String tagName;
        private String attributeValue;

        /**
         * 构造函数，直接组装为元素
         *
         * @param tagName        标签名
         * @param attributeValue 属性值
         */
        public PathElement(String tagName, String attributeValue) {
            this.tagName = tagName;
            this.attributeValue = attributeValue;
            builder = new StringBuilder();
        }

        /**
         * 若属性为空，则只拼接tag-name，否则添加元素完整形式，具体形式like：tag-name[attr-value]
         *
         * @return 返回元素内容
         */
        @Override
        @NonNull
        public String toString() {
            // Rebuilds the text on every call into the same builder; the returned String is
            // independent of it.
            Utility.clear(builder);
            builder.append(tagName);
            if (!TextUtils.isEmpty(attributeValue)) {
                builder.append("[").append(attributeValue).append("]");
            }
            return builder.toString();
        }
    }


}
