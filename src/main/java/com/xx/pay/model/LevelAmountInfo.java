/*
 * Mutable value holder pairing a float amount with an int level and a long level ID, read and
 * written through its getters and setters.
 */
package com.xx.pay.model;

public class LevelAmountInfo {
    private float amount;
    private int level;
    private long levelId;

    public float getAmount() {
        return this.amount;
    }

    public int getLevel() {
        return this.level;
    }

    public long getLevelId() {
        return this.levelId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }
}
