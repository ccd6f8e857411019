/*
 * Binds the vc_dialog_puchase_decorate layout to typed fields. inflate builds the view tree
 * detached, attaches it to the parent only when asked, and passes the root to bind. bind looks up
 * each required child by id in a fixed order and constructs the binding only if every lookup
 * succeeds. The first id that cannot be found ends binding with a NullPointerException that names
 * that resource.
 */
package com.ixlefen.dreamer.propimpl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;
import com.ixlefen.dreamer.propimpl.R;

public final class VcDialogPuchaseDecorateBinding implements ViewBinding {
    /**
     * Root returned by getRoot. bind casts the view it receives to RelativeLayout, so a root of
     * another class fails with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each child field is non-null once construction succeeds, because bind never constructs the
     * binding with a lookup missing.
     */
    @NonNull
    public final LinearLayout clContent;

    @NonNull
    public final TextView decorateBalance;

    @NonNull
    public final TextView decorateDesc;

    @NonNull
    public final TextView decorateLeft;

    @NonNull
    public final TextView decorateName;

    @NonNull
    public final TextView decoratePeriod;

    @NonNull
    public final AppCompatTextView decorateRight;

    @NonNull
    public final TextView decorateTotalPrice;

    @NonNull
    public final ViewPager2 decorateVp;

    @NonNull
    public final View divider1;

    @NonNull
    public final LinearLayout llIndicator;

    @NonNull
    public final LoadingForTextView rightLoading;

    @NonNull
    public final CommonEmptyView vcPurchaseDecorateEmptyView;

    @NonNull
    public final LottieAnimationView vcPurchaseDecorateLoading;

    /**
     * Private, so instances come only from bind, which has already confirmed that every view
     * passed here exists.
     */
    private VcDialogPuchaseDecorateBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout clContent, @NonNull TextView decorateBalance,
            @NonNull TextView decorateDesc, @NonNull TextView decorateLeft,
            @NonNull TextView decorateName, @NonNull TextView decoratePeriod,
            @NonNull AppCompatTextView decorateRight, @NonNull TextView decorateTotalPrice,
            @NonNull ViewPager2 decorateVp, @NonNull View divider1,
            @NonNull LinearLayout llBottom, @NonNull LinearLayout llIndicator,
            @NonNull LoadingForTextView rightLoading,
            @NonNull CommonEmptyView vcPurchaseDecorateEmptyView,
            @NonNull LottieAnimationView vcPurchaseDecorateLoading) {
        this.rootView = rootView;
        this.clContent = clContent;
        this.decorateBalance = decorateBalance;
        this.decorateDesc = decorateDesc;
        this.decorateLeft = decorateLeft;
        this.decorateName = decorateName;
        this.decoratePeriod = decoratePeriod;
        this.decorateRight = decorateRight;
        this.decorateTotalPrice = decorateTotalPrice;
        this.decorateVp = decorateVp;
        this.divider1 = divider1;
        this.llIndicator = llIndicator;
        this.rightLoading = rightLoading;
        this.vcPurchaseDecorateEmptyView = vcPurchaseDecorateEmptyView;
        this.vcPurchaseDecorateLoading = vcPurchaseDecorateLoading;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VcDialogPuchaseDecorateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root instead of parent, which is
        // what bind needs; attaching is then done by hand.
        View root = inflater.inflate(R.layout.vc_dialog_puchase_decorate, parent, false);
        // When attachToParent is true, parent must be non-null for the view to be added.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VcDialogPuchaseDecorateBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names exactly the view that
        // was missing.
        int id;
        // Labeled block: any failed lookup breaks out to the error path below, which skips
        // construction.
        missingId: {
            id = R.id.cl_content;
            // findChildViewById returns null when no view with this id is found under the root.
            // Lookups run in this order, so if several views are missing, the error names the
            // earliest one.
            LinearLayout clContent = ViewBindings.findChildViewById(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.decorate_balance;
            TextView decorateBalance = ViewBindings.findChildViewById(rootView, id);
            if (decorateBalance == null) {
                break missingId;
            }

            id = R.id.decorate_desc;
            TextView decorateDesc = ViewBindings.findChildViewById(rootView, id);
            if (decorateDesc == null) {
                break missingId;
            }

            id = R.id.decorate_left;
            TextView decorateLeft = ViewBindings.findChildViewById(rootView, id);
            if (decorateLeft == null) {
                break missingId;
            }

            id = R.id.decorate_name;
            TextView decorateName = ViewBindings.findChildViewById(rootView, id);
            if (decorateName == null) {
                break missingId;
            }

            id = R.id.decorate_period;
            TextView decoratePeriod = ViewBindings.findChildViewById(rootView, id);
            if (decoratePeriod == null) {
                break missingId;
            }

            id = R.id.decorate_right;
            // The lookup's result type follows the variable, so a view of another class under this
            // id fails with ClassCastException rather than the missing-view error.
            AppCompatTextView decorateRight = ViewBindings.findChildViewById(rootView, id);
            if (decorateRight == null) {
                break missingId;
            }

            id = R.id.decorate_total_price;
            TextView decorateTotalPrice = ViewBindings.findChildViewById(rootView, id);
            if (decorateTotalPrice == null) {
                break missingId;
            }

            id = R.id.decorate_vp;
            ViewPager2 decorateVp = ViewBindings.findChildViewById(rootView, id);
            if (decorateVp == null) {
                break missingId;
            }

            id = R.id.divider1;
            View divider1 = ViewBindings.findChildViewById(rootView, id);
            if (divider1 == null) {
                break missingId;
            }

            // ll_bottom is checked like every other view, so its absence fails bind too.
            id = R.id.ll_bottom;
            LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.ll_indicator;
            LinearLayout llIndicator = ViewBindings.findChildViewById(rootView, id);
            if (llIndicator == null) {
                break missingId;
            }

            id = R.id.right_loading;
            LoadingForTextView rightLoading = ViewBindings.findChildViewById(rootView, id);
            if (rightLoading == null) {
                break missingId;
            }

            id = R.id.vc_purchase_decorate_empty_view;
            CommonEmptyView vcPurchaseDecorateEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (vcPurchaseDecorateEmptyView == null) {
                break missingId;
            }

            id = R.id.vc_purchase_decorate_loading;
            LottieAnimationView vcPurchaseDecorateLoading = ViewBindings.findChildViewById(rootView, id);
            if (vcPurchaseDecorateLoading == null) {
                break missingId;
            }

            // Reached only after all fifteen lookups have returned a view.
            return new VcDialogPuchaseDecorateBinding((RelativeLayout) rootView, clContent,
                    decorateBalance, decorateDesc, decorateLeft, decorateName, decoratePeriod,
                    decorateRight, decorateTotalPrice, decorateVp, divider1, llBottom, llIndicator,
                    rightLoading, vcPurchaseDecorateEmptyView, vcPurchaseDecorateLoading);
        }
        // getResourceName turns the numeric id into its resource name for the message. Example: if
        // only decorate_vp is absent, every earlier lookup passes and the message names
        // decorate_vp.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported at once as NullPointerException instead of leaving a null
        // field behind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
