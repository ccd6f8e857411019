/*
 * Binds the purchase dialog layout to typed view references. inflate builds the view tree
 * unattached, adds it to the parent if asked, then hands it to bind. bind looks up twenty-one
 * required children by id in a fixed order and passes them to the private constructor. If any
 * lookup finds nothing, bind stops at that view and throws. A caller therefore gets either a
 * binding whose fields are all set, or an exception. Callers then reach views through the public
 * final fields and getRoot.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;
import com.ixlefen.dreamer.propimpl.R;
import com.ixlefen.dreamer.propimpl.ui.view.NumberPlusView;

/**
 * Instances do not change once built: every field is final and is set once in the constructor from
 * the views bind found.
 */
public final class VcDialogPuchasePropBinding implements ViewBinding {
    /**
     * Top view of the layout. bind casts the passed view to RelativeLayout, so a layout whose root
     * is another type fails with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Bound to the view with id vc_purchase_prop_empty_view.
     */
    @NonNull
    public final CommonEmptyView emptyView;

    /**
     * Bound to id divider1.
     */
    @NonNull
    public final View singleGoodsDivider;

    /**
     * Bound to id vc_purchase_prop_loading.
     */
    @NonNull
    public final LottieAnimationView loadingAnimView;

    /**
     * Bound to id prop_balance.
     */
    @NonNull
    public final TextView balanceText;

    @NonNull
    public final TextView descText;

    /**
     * Bound to prop_discount_price, while originalPriceText holds prop_price. Field names and ids
     * do not line up one to one, so check the id in bind before changing either.
     */
    @NonNull
    public final TextView priceText;

    /**
     * Bound to prop_left.
     */
    @NonNull
    public final TextView cancelText;

    /**
     * Bound to prop_limit_des.
     */
    @NonNull
    public final TextView restrictedDescText;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final NumberPlusView numberPlusView;

    @NonNull
    public final TextView validityText;

    @NonNull
    public final TextView originalPriceText;

    /**
     * Bound to prop_right, which is a TextView, so any click handling is set on a plain text view.
     */
    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final RecyclerView goodsRecyclerView;

    /**
     * Bound to prop_single.
     */
    @NonNull
    public final RelativeLayout singleGoodsLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView totalPriceText;

    /**
     * Bound to right_loading.
     */
    @NonNull
    public final LoadingForTextView loadingTextView;

    /**
     * Bound to scroll_view.
     */
    @NonNull
    public final NestedScrollView goodsListContainer;

    /**
     * Private, so instances come only through bind, which has already checked that every argument
     * is non-null. Parameters are named after the layout ids and are assigned to differently named
     * fields.
     */
    private VcDialogPuchasePropBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout clContent,
            @NonNull View divider1, @NonNull LinearLayout llBottom, @NonNull TextView propBalance,
            @NonNull TextView propDesc, @NonNull TextView propDiscountPrice, @NonNull TextView propLeft,
            @NonNull TextView propLimitDes, @NonNull ImageView propLogo,
            @NonNull NumberPlusView propNumberPlusView, @NonNull TextView propPeriod,
            @NonNull TextView propPrice, @NonNull TextView propRight, @NonNull RecyclerView propRv,
            @NonNull RelativeLayout propSingle, @NonNull TextView propTitle,
            @NonNull TextView propTotalPrice, @NonNull LoadingForTextView rightLoading,
            @NonNull NestedScrollView scrollView, @NonNull CommonEmptyView emptyView,
            @NonNull LottieAnimationView loadingView) {
        this.rootView = rootView;
        this.contentLayout = clContent;
        this.singleGoodsDivider = divider1;
        this.balanceText = propBalance;
        this.descText = propDesc;
        this.priceText = propDiscountPrice;
        this.cancelText = propLeft;
        this.restrictedDescText = propLimitDes;
        this.logoImage = propLogo;
        this.numberPlusView = propNumberPlusView;
        this.validityText = propPeriod;
        this.originalPriceText = propPrice;
        this.confirmButton = propRight;
        this.goodsRecyclerView = propRv;
        this.singleGoodsLayout = propSingle;
        this.titleText = propTitle;
        this.totalPriceText = propTotalPrice;
        this.loadingTextView = rightLoading;
        this.goodsListContainer = scrollView;
        this.emptyView = emptyView;
        this.loadingAnimView = loadingView;
    }

    /**
     * Returns the RelativeLayout captured by bind, the same instance on every call.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it. attachToParent decides whether the new root is added to
     * parent.
     */
    @NonNull
    public static VcDialogPuchasePropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false so the inflater returns the layout root itself. With
        // true it would return parent, which bind would then try to cast and search as if it were
        // the layout root.
        View root = inflater.inflate(R.layout.vc_dialog_puchase_prop, parent, false);
        if (attachToParent) {
            // parent is marked Nullable, but it must be non-null whenever attachToParent is true,
            // or this call throws NullPointerException.
            parent.addView(root);
        }
        // The fresh root goes through bind, so the same missing-view check runs for inflated and
        // already existing views alike.
        return bind(root);
    }

    /**
     * Takes a view already inflated from this layout and returns a binding or throws; nothing is
     * inflated here.
     */
    @NonNull
    public static VcDialogPuchasePropBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        // The labeled block lets each failed lookup jump to the shared throw below. Only a pass
        // where all twenty-one lookups succeed reaches the return.
        missingId: {
            id = R.id.cl_content;
            // findChildViewById searches the views under rootView and is generic. A view with the
            // right id but a different class therefore fails with ClassCastException at this
            // assignment instead of yielding null.
            ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.divider1;
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            // ll_bottom must be present for bind to succeed, like every other id looked up here.
            LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.prop_balance;
            TextView propBalance = ViewBindings.findChildViewById(rootView, id);
            if (propBalance == null) {
                break missingId;
            }

            id = R.id.prop_desc;
            TextView propDesc = ViewBindings.findChildViewById(rootView, id);
            if (propDesc == null) {
                break missingId;
            }

            id = R.id.prop_discount_price;
            TextView propDiscountPrice = ViewBindings.findChildViewById(rootView, id);
            if (propDiscountPrice == null) {
                break missingId;
            }

            id = R.id.prop_left;
            TextView propLeft = ViewBindings.findChildViewById(rootView, id);
            if (propLeft == null) {
                break missingId;
            }

            id = R.id.prop_limit_des;
            TextView propLimitDes = ViewBindings.findChildViewById(rootView, id);
            if (propLimitDes == null) {
                break missingId;
            }

            id = R.id.prop_logo;
            ImageView propLogo = ViewBindings.findChildViewById(rootView, id);
            if (propLogo == null) {
                break missingId;
            }

            id = R.id.prop_number_plus_view;
            NumberPlusView propNumberPlusView = ViewBindings.findChildViewById(rootView, id);
            if (propNumberPlusView == null) {
                break missingId;
            }

            id = R.id.prop_period;
            TextView propPeriod = ViewBindings.findChildViewById(rootView, id);
            if (propPeriod == null) {
                break missingId;
            }

            id = R.id.prop_price;
            TextView propPrice = ViewBindings.findChildViewById(rootView, id);
            if (propPrice == null) {
                break missingId;
            }

            id = R.id.prop_right;
            TextView propRight = ViewBindings.findChildViewById(rootView, id);
            if (propRight == null) {
                break missingId;
            }

            id = R.id.prop_rv;
            RecyclerView propRv = ViewBindings.findChildViewById(rootView, id);
            if (propRv == null) {
                break missingId;
            }

            id = R.id.prop_single;
            RelativeLayout propSingle = ViewBindings.findChildViewById(rootView, id);
            if (propSingle == null) {
                break missingId;
            }

            id = R.id.prop_title;
            TextView propTitle = ViewBindings.findChildViewById(rootView, id);
            if (propTitle == null) {
                break missingId;
            }

            id = R.id.prop_total_price;
            TextView propTotalPrice = ViewBindings.findChildViewById(rootView, id);
            if (propTotalPrice == null) {
                break missingId;
            }

            id = R.id.right_loading;
            LoadingForTextView rightLoading = ViewBindings.findChildViewById(rootView, id);
            if (rightLoading == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.vc_purchase_prop_empty_view;
            CommonEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.vc_purchase_prop_loading;
            // Lookup order matters only when several views are missing: the first one missing is
            // the one reported.
            LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // The cast assumes the root is a RelativeLayout. A root of another type throws
            // ClassCastException here, after all children were already found.
            return new VcDialogPuchasePropBinding((RelativeLayout) rootView, clContent, divider1, llBottom,
                    propBalance, propDesc, propDiscountPrice, propLeft, propLimitDes, propLogo,
                    propNumberPlusView, propPeriod, propPrice, propRight, propRv, propSingle, propTitle,
                    propTotalPrice, rightLoading, scrollView, emptyView, loadingView);
        }
        // id still holds the resource id of the failed lookup. For example, when prop_rv is
        // absent, id was last set to R.id.prop_rv, so the message names that resource.
        // getResourceName throws Resources.NotFoundException for an id the resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers are not forced to catch it, and a layout mismatch surfaces as a
        // crash at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
