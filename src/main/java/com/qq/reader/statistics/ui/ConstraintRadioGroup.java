/*
 * Makes the RadioButtons referenced by a ConstraintHelper act as one exclusive group, even though
 * they sit directly in a ConstraintLayout rather than inside a RadioGroup. Before each layout the
 * helper collects the referenced buttons, copies its own visibility onto them, applies the current
 * selection and attaches an internal listener. A tap on a button reaches check. check unchecks the
 * old button, checks the new one, notifies the listener, and keeps the old id for
 * revertToPrevious.
 */
package com.qq.reader.statistics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.statistics.utils.LogUtil;

public class ConstraintRadioGroup extends ConstraintHelper {

    /**
     * Rebuilt from the referenced ids on every pre-layout pass and keyed by view id.
     */
    private SparseArray<RadioButton> radioButtons = new SparseArray<>();
    /**
     * -1 means nothing is selected.
     */
    private int checkedId = -1;
    private int previousCheckedId = -1;
    //选中项发生改变时会收到通知
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;
    /**
     * Set while check changes buttons itself, so the internal listener ignores those changes
     * instead of calling check again.
     */
    private boolean ignoreChange = false;

    public ConstraintRadioGroup(Context context) {
        super(context);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void check(@IdRes int radioButtonId) {
        // Checking the id that is already selected does nothing and sends no notification.
        if (checkedId == radioButtonId) return;
        ignoreChange = true;
        try {
            if (checkedId != -1) {
                RadioButton preCheckedView = radioButtons.get(checkedId);
                if (preCheckedView != null) {
                    preCheckedView.setChecked(false);
                }
            }
            RadioButton src = radioButtons.get(radioButtonId);
            if (src != null) {
                src.setChecked(true);
            }
            if (checkedChangeListener != null) {
                // The group argument is always null, since there is no RadioGroup. An id with no
                // matching button still becomes the selection and is reported.
                checkedChangeListener.onCheckedChanged(null, radioButtonId);
            }
            // The ids change only after the listener returns. If anything above throws, the error
            // is logged and the ids keep their old values, though the buttons may already have
            // changed.
            previousCheckedId = checkedId;
            checkedId = radioButtonId;
        } catch (Exception e) {
            LogUtil.logInfo("ConstraintRadioGroup", e.getMessage());
        } finally {
            ignoreChange = false;
        }
    }

    public void checkView(@NonNull View radioButton) {
        check(radioButton.getId());
    }

    public void revertToPrevious() {
        // Returns to the id held before the last change. For example, after selecting 5 then 7,
        // this selects 5 and makes 7 the previous id. With no earlier selection it passes -1,
        // which unchecks the current button.
        check(previousCheckedId);
    }

    public int getSelectedViewId() {
        return checkedId;
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        mUseViewMeasure = false;
    }

    public void setOnCheckedChangedListener(@NonNull RadioGroup.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) getLayoutParams();
        // Keeps the helper itself at zero size after each layout.
        lp.width = 0;
        lp.height = 0;
    }

    private CompoundButton.OnCheckedChangeListener internalListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button turning checked is acted on; unchecking is done by check itself.
            if (ignoreChange) return;
            if (isChecked) {
                checkView(buttonView);
            }
        }
    };

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        try {
            int visibility = getVisibility();
            radioButtons.clear();
            for (int i = 0; i < mCount; i++) {
                int id = mIds[i];
                // Ids that are not found or are not RadioButtons fail the instanceof test and are
                // skipped.
                View view = ViewHolder.getView(container, id);
                if (view instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) view;
                    radioButtons.put(id, radioButton);
                    //View may be checked yet.
                    if (checkedId == -1 && radioButton.isChecked()) {
                        checkedId = id;
                    }
                    //apply visibility of ConstraintRadioGroup on every RadioButton
                    radioButton.setVisibility(visibility);

                    //apply the current selected state
                    radioButton.setChecked(id == checkedId);
                    radioButton.setOnCheckedChangeListener(internalListener);
                }
            }
        } catch (Exception e) {
            LogUtil.logInfo("ConstraintRadioGroup", e.getMessage());
        }
    }
}
