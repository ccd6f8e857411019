/*
 * Mutable serializable record of one prop entry. Optional values are nullable strings and boxed
 * Integers, while the primitive ints and booleans default to 0 and false when unset. Getters and
 * setters move data in and out. Four query methods derive flags from the stored fields without
 * changing them or caching anything, so each answer reflects whichever setters ran last.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class PropModel implements Serializable {
    @Nullable
    private String acqMethod;
    @Nullable
    private Integer allNum;
    @Nullable
    private String desc;
    @Nullable
    private String effectiveDesc;
    /**
     * Boxed so that an absent value stays distinct from any number; isInValid treats null here as
     * not matching.
     */
    @Nullable
    private Integer feeType;
    /**
     * Primitive, so an unset value reads as 0, which matches none of the values the checks below
     * test for (-1, 2 and 3).
     */
    private int goodsType;
    private boolean inUse;
    @Nullable
    private String largeLogo;
    @Nullable
    private String logo;
    /**
     * Primitive, unlike allNum and usedNum, so it cannot be absent and reads 0 before setNum runs.
     */
    private int num;
    @Nullable
    private String periodOfTime;
    @Nullable
    private String periodOfUse;
    private boolean periodTag;
    @Nullable
    private String propId;
    private int propType;
    @Nullable
    private String qurl;
    @Nullable
    private String timeLabel;
    @Nullable
    private String title;
    @Nullable
    private Integer usedNum;

    @Nullable
    public final String getAcqMethod() {
        return this.acqMethod;
    }

    @Nullable
    public final Integer getAllNum() {
        return this.allNum;
    }

    @Nullable
    public final String getDesc() {
        return this.desc;
    }

    @Nullable
    public final String getEffectiveDesc() {
        return this.effectiveDesc;
    }

    @Nullable
    public final Integer getFeeType() {
        return this.feeType;
    }

    public final int getGoodsType() {
        return this.goodsType;
    }

    public final boolean getInUse() {
        return this.inUse;
    }

    @Nullable
    public final String getLargeLogo() {
        return this.largeLogo;
    }

    @Nullable
    public final String getLogo() {
        return this.logo;
    }

    public final int getNum() {
        return this.num;
    }

    @Nullable
    public final String getPeriodOfTime() {
        return this.periodOfTime;
    }

    @Nullable
    public final String getPeriodOfUse() {
        return this.periodOfUse;
    }

    public final boolean getPeriodTag() {
        return this.periodTag;
    }

    @Nullable
    public final String getPropId() {
        return this.propId;
    }

    public final int getPropType() {
        return this.propType;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    @Nullable
    public final String getTimeLabel() {
        return this.timeLabel;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final Integer getUsedNum() {
        return this.usedNum;
    }

    /**
     * True only when goodsType is exactly -1; the default 0 of an unset goodsType gives false.
     */
    public final boolean isFreePackage() {
        return this.goodsType == -1;
    }

    /**
     * True only when feeType is 1 and usedNum is 0, and a null in either field gives false:
     * feeType 1 with usedNum null returns false, while feeType 1 with usedNum 0 returns true.
     */
    public final boolean isInValid() {
        // Each boxed field is read into a local and null-checked before intValue runs, because
        // unboxing a null would throw.
        Integer feeType = this.feeType;
        if (feeType != null && feeType.intValue() == 1) {
            Integer usedNum = this.usedNum;
            if (usedNum != null && usedNum.intValue() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when periodOfTime, effectiveDesc and periodOfUse are all null or zero-length. The
     * checks run in that order and stop at the first non-empty one, so an empty periodOfTime with
     * a non-empty effectiveDesc returns false without reading periodOfUse. Only length is tested,
     * so a whitespace-only string counts as non-empty.
     */
    public final boolean isNoLimitDate() {
        boolean periodOfTimeEmpty;
        boolean effectiveDescEmpty;
        boolean periodOfUseEmpty;
        CharSequence periodOfTime = this.periodOfTime;
        if (periodOfTime == null || periodOfTime.length() == 0) {
            periodOfTimeEmpty = true;
        } else {
            periodOfTimeEmpty = false;
        }
        if (periodOfTimeEmpty) {
            CharSequence effectiveDesc = this.effectiveDesc;
            if (effectiveDesc == null || effectiveDesc.length() == 0) {
                effectiveDescEmpty = true;
            } else {
                effectiveDescEmpty = false;
            }
            if (effectiveDescEmpty) {
                CharSequence periodOfUse = this.periodOfUse;
                if (periodOfUse == null || periodOfUse.length() == 0) {
                    periodOfUseEmpty = true;
                } else {
                    periodOfUseEmpty = false;
                }
                if (periodOfUseEmpty) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for goodsType 2 or 3 and false otherwise, including -1 and the unset 0, so
     * isFreePackage and isSetImage never both return true for the same object.
     */
    public final boolean isSetImage() {
        int goodsType = this.goodsType;
        if (goodsType != 2 && goodsType != 3) {
            return false;
        }
        return true;
    }

    public final void setAcqMethod(@Nullable String acqMethod) {
        this.acqMethod = acqMethod;
    }

    public final void setAllNum(@Nullable Integer allNum) {
        this.allNum = allNum;
    }

    public final void setDesc(@Nullable String desc) {
        this.desc = desc;
    }

    public final void setEffectiveDesc(@Nullable String effectiveDesc) {
        this.effectiveDesc = effectiveDesc;
    }

    /**
     * A new feeType takes effect on the next isInValid call, since nothing is cached.
     */
    public final void setFeeType(@Nullable Integer feeType) {
        this.feeType = feeType;
    }

    public final void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public final void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public final void setLargeLogo(@Nullable String largeLogo) {
        this.largeLogo = largeLogo;
    }

    public final void setLogo(@Nullable String logo) {
        this.logo = logo;
    }

    public final void setNum(int num) {
        this.num = num;
    }

    public final void setPeriodOfTime(@Nullable String periodOfTime) {
        this.periodOfTime = periodOfTime;
    }

    public final void setPeriodOfUse(@Nullable String periodOfUse) {
        this.periodOfUse = periodOfUse;
    }

    public final void setPeriodTag(boolean periodTag) {
        this.periodTag = periodTag;
    }

    public final void setPropId(@Nullable String propId) {
        this.propId = propId;
    }

    public final void setPropType(int propType) {
        this.propType = propType;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setTimeLabel(@Nullable String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * The same holds for usedNum: isInValid reads it fresh on each call.
     */
    public final void setUsedNum(@Nullable Integer usedNum) {
        this.usedNum = usedNum;
    }
}
