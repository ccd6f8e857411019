/*
 * Shows a paged, auto-scrolling strip of banner images for one list item, with a row of dot
 * indicators under it. On the first bind the banner list is copied, AdvPagerAdapter builds one
 * page view per banner up front, initIndicator makes the dot count match the page count and links
 * page changes to the dots, and auto-scroll starts once. Later binds of the same item skip this
 * work once the pager and adapter exist. The selected index is static, so all instances share it
 * and it carries over to the next banner item bound. Tapping a page runs its destination URL when
 * URLCenter accepts it and records the tap.
 */
package com.xx.reader.virtualcharacter.ui.items;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.common.Init;
import com.qq.reader.common.imageloader.YWImageOptionUtil;
import com.qq.reader.common.qurl.URLCenter;
import com.qq.reader.common.stat.spider.AppStaticButtonStat;
import com.qq.reader.component.logger.Logger;
import com.qq.reader.pageframe.BaseCommonViewBindItem;
import com.qq.reader.pageframe.CommonViewHolder;
import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.StatisticsBinder;
import com.qq.reader.statistics.hook.view.HookImageView;
import com.xx.reader.virtualcharacter.R;
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.component.imageloader.YWImageLoader;
import com.ixlefen.component.imageloader.strategy.OnImageListener;
import com.ixlefen.dreamer.common.ui.widget.viewpager.HeadViewPager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VCSquareBannerItemView extends
    BaseCommonViewBindItem<List<CharacterSquareResponse.Banner>> {
    private AdvPagerAdapter adapter;
    /**
     * Own copy of the bound banners; bindBanners clears and refills it, so the caller's list can
     * change without touching it.
     */
    private List<CharacterSquareResponse.Banner> banners = new ArrayList<>();
    /**
     * Found in the holder on the first non-empty bind; stays null for an empty list, which keeps
     * startScroll and shouldSkip from acting.
     */
    public HeadViewPager viewPager;
    /**
     * Index of the selected dot, shared by every instance because it is static; initIndicator sets
     * it back to 0 when it is out of range for the current list.
     */
    private static int lastPosition = 0;
    /**
     * Set when startScroll starts auto-scroll, so that method starts it at most once per instance.
     */
    boolean started = false;
    /**
     * Set by bindBanners after the adapter and dots are in place; startScroll does nothing while
     * it is false.
     */
    private boolean ready = false;
    /**
     * When true, the next shouldSkip call clears it and lets that bind run again.
     */
    private boolean skipNext = false;

    public VCSquareBannerItemView(List<CharacterSquareResponse.Banner> data) {
        super(data);
    }

    /**
     * With isRefresh every dot is rebuilt; otherwise only the difference is removed or added, so
     * existing dots are reused. It then attaches the listener that moves the selection and shows
     * the page at lastPosition.
     */
    private void initIndicator(CommonViewHolder holder, @NonNull AdvPagerAdapter pagerAdapter,
                               boolean isRefresh) {
        final LinearLayout indicatorLayout = (LinearLayout) holder
            .getView(R.id.adv_feed_indicator);
        int indexChildCount = indicatorLayout.getChildCount();
        int itemCount = pagerAdapter.getCount();
        // One banner needs no dots: the row is emptied and neither the page listener nor the
        // current item is set.
        if (itemCount == 1) {
            indicatorLayout.removeAllViews();
            return;
        }
        if (isRefresh) {
            indicatorLayout.removeAllViews();
            ImageView child;
            int margin = Init.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.common_dp_4);
            for (int i = 0; i < itemCount; i++) {
                child = new HookImageView(Init.getAppContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = margin;
                child.setLayoutParams(layoutParams);
                child.setScaleType(ImageView.ScaleType.FIT_XY);
                child.setBackgroundResource(R.drawable.localstore_adv_viewpagerindicator_selector);
                indicatorLayout.addView(child);
            }
        } else if (indexChildCount > itemCount) { // 删除多余的child
            // Extra dots go from the front: 5 dots for 3 pages removes the dot at index 0 twice,
            // leaving 3.
            for (int i = 0; i < (indexChildCount - itemCount); i++) {
                indicatorLayout.removeViewAt(0);
            }
        } else { // 补齐缺少的child
            ImageView child;
            int margin = Init.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.common_dp_4);
            // Reached when there are no more dots than pages: 2 dots for 4 pages adds 2, styled as
            // in a full rebuild; equal counts add none.
            for (int i = 0; i < (itemCount - indexChildCount); i++) {
                child = new HookImageView(Init.getAppContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = margin;
                child.setLayoutParams(layoutParams);
                child.setScaleType(ImageView.ScaleType.FIT_XY);
                child.setBackgroundResource(R.drawable.localstore_adv_viewpagerindicator_selector);
                indicatorLayout.addView(child);
            }
        }
        // 指示器
        indexChildCount = indicatorLayout.getChildCount();
        for (int i = 0; i < indexChildCount; i++) {
            indicatorLayout.getChildAt(i).setSelected(false);
        }
        // Earlier listeners are dropped first so that running this method again does not stack
        // listeners that would each resize the dots.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View nav = indicatorLayout.getChildAt(i);
                    nav.setSelected(false);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nav
                        .getLayoutParams();
                    params.width = YWCommonUtil.dp2px(4);
                    nav.setLayoutParams(params);
                }
                // The modulo keeps the index inside the dot row, e.g. position 7 with 3 dots picks
                // dot 1; the result is stored for the next initIndicator.
                lastPosition = position % indicatorLayout.getChildCount();
                View selectedView = indicatorLayout.getChildAt(lastPosition);
                if (selectedView != null) {
                    selectedView.setSelected(true);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        selectedView.getLayoutParams();
                    params.width = YWCommonUtil.dp2px(10);
                    selectedView.setLayoutParams(params);
                }

                if (viewPager != null) {
                    viewPager.startAutoScroll();
                }
                checkAdapter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        // 位置超出范围时重置
        if (lastPosition >= indexChildCount || lastPosition >= itemCount) {
            lastPosition = 0;
        }

        Logger.d("TopBannerViewBindItem",
            "FeedBannerCard.initViewPagerIndicator() -> lastPosition=" + lastPosition);
        // The jump has no animation so the kept page shows at once; since lastPosition is below
        // both counts, the dot lookup below finds a child.
        viewPager.setCurrentItem(lastPosition, false);
        View selectedView = indicatorLayout.getChildAt(lastPosition);
        selectedView.setSelected(true);
        indicatorLayout.invalidate();
        checkAdapter();
    }

    /**
     * Returns true, meaning skip the bind, once an earlier bind made both the pager and the
     * adapter. A pending skipNext is used up here and allows one more bind.
     */
    private boolean shouldSkip() {
        if (skipNext) {
            skipNext = false;
            return false;
        }
        return viewPager != null && adapter != null;
    }

    private void checkAdapter() {
        if (viewPager.getAdapter() instanceof AdvPagerAdapter) {
        }
    }

    /**
     * A null or empty list does nothing and leaves any earlier pager as it was. Otherwise the
     * adapter must be on the pager before initIndicator reads the page count and moves to
     * lastPosition, and ready must be set before startScroll checks it.
     */
    private void bindBanners(List<CharacterSquareResponse.Banner> banners,
                             CommonViewHolder holder,
                             Activity activity) {
        if (banners != null && banners.size() > 0) {
            this.banners.clear();
            this.banners.addAll(banners);
            viewPager = (HeadViewPager) holder.getView(R.id.vp_banner_container);
            viewPager.setVisibility(View.VISIBLE);
            this.adapter = new AdvPagerAdapter(activity, this.banners);
            this.viewPager.setAdapter(adapter);
            this.adapter.notifyDataSetChanged();
            initIndicator(holder, this.adapter, false);
            setReady(true);
            startScroll();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.vc_view_holder_banner;
    }

    /**
     * Returns false only when there is no data; a skipped bind, a full bind and an empty list all
     * return true.
     */
    @Override
    public boolean bindViewHolder(@NonNull @NotNull CommonViewHolder holder,
                                  @NonNull @NotNull FragmentActivity activity) throws Exception {
        if (data == null) {
            return false;
        }
        if (shouldSkip()) {
            return true;
        }
        List<CharacterSquareResponse.Banner> dataList = data;
        bindBanners(dataList, holder, activity);
        return true;
    }

    public void setReady(boolean isReady) {
        if (this.ready != isReady) {
            this.ready = isReady;
        }
    }

    /**
     * Needs setReady(true) and a pager; after the first start, restarts come from onPageSelected
     * calling startAutoScroll directly.
     */
    public void startScroll() {
        if (!started && this.ready) {
            if (viewPager != null) {
                started = true;
                viewPager.startAutoScroll();
            }
        }
    }

    /**
     * Builds all page views at construction, one per banner, and hands the same views back from
     * instantiateItem instead of inflating on demand; each page's view is also its key.
     */
    private class AdvPagerAdapter extends PagerAdapter {
        private List<ViewHolder> holders = new ArrayList<>();
        private List<CharacterSquareResponse.Banner> banners;


        /**
         * Copies the list, so the pages and count stay as they were even if the caller's list
         * changes; banners starts null, so a new list sized to the input is made here.
         */
        AdvPagerAdapter(Activity act, @NonNull List<CharacterSquareResponse.Banner> banners) {
            int len = banners.size();
            if (this.banners == null) {
                this.banners = new ArrayList<>(len);
            }
            this.banners.clear();
            this.banners.addAll(banners);
            if (this.holders == null) {
                this.holders = new ArrayList<>(len);
            }
            this.holders.clear();
            for (int i = 0; i < len; i++) {
                addPage(act);
            }
        }

        /**
         * A null activity adds no page, leaving holders shorter than banners, and instantiateItem
         * then returns null for those positions. Pages fill the pager with 16dp padding on each
         * side.
         */
        private void addPage(Activity act) {
            if (act == null) {
                return;
            }
            View view = (LayoutInflater.from(act).inflate(this.getItemLayoutId(), null));
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setPadding(YWCommonUtil.dp2px(16), 0, YWCommonUtil.dp2px(16), 0);
            view.setLayoutParams(layoutParams);
            holders.add(new ViewHolder(view));
        }

        /**
         * Binds only when the holder found an ImageView: loads the banner's resource URL, sets the
         * click handler and attaches a stats tag with the ad id. A reused page gets a fresh
         * listener and image each time.
         */
        private void bindPage(View view, CharacterSquareResponse.Banner advItem, int position) {
            if (view instanceof ImageView) {
                YWImageLoader.displayImageWithListener(((ImageView) view), advItem.getResourceUrl(),
                        YWImageOptionUtil.getInstance().getDefaultConfig(), new OnImageListener() {
                            @Override
                            public void onSuccess(@NotNull Drawable drawable) {
                                checkAdapter();
                            }

                            @Override
                            public void onFail(@NotNull String s) {

                            }
                        });
                view.setOnClickListener(v -> onBannerClick(advItem, view, v) );
                StatisticsBinder.bind(view, new AppStaticButtonStat("banner", "{aid: " + advItem.getAdId() + "}"));
            }
        }

        private int getItemLayoutId() {
            return R.layout.xx_layout_feed_banner_item_normal;
        }


        @Override
        public int getCount() {
            return banners == null ? 0 : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions with no prebuilt page return null.
            if (position < holders.size() && holders.get(position) != null) {
                View view = holders.get(position).itemView;
                ImageView imgView = holders.get(position).image;
                if (position < banners.size() && banners.get(position) != null) {

                    bindPage(imgView, banners.get(position), position);
                }

                // A view still attached, including to this container since destroyItem leaves
                // pages in place, is detached first, because adding a view that already has a
                // parent throws IllegalStateException.
                if (view.getParent() == null) {
                    container.addView(view);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    container.addView(view);
                }
                return view;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * The destination opens only when URLCenter recognises it. The page was inflated from an
         * Activity, so its context is cast back to one, and any exception from the cast or the
         * jump is caught and printed. Both views are tracked whether or not the URL ran.
         */
        private void onBannerClick(CharacterSquareResponse.Banner banner, View view,
                                          View v) {
            String url = banner.getDestUrl();
            if (URLCenter.isMatchQURL(url)) {
                try {
                    URLCenter.excuteURL((Activity)view.getContext(), url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EventTrackAgent.trackView(view);
            EventTrackAgent.trackView(v);
        }

        /**
         * image is null when the inflated layout has no ivBanner, and bindPage then leaves the
         * page unbound.
         */
        class ViewHolder {
            View itemView;
            ImageView image;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                this.image = itemView.findViewById(R.id.ivBanner);
            }
        }
    }
}
