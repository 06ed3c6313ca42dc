/*
 * Holds one day's step record as plain fields, which StepDao reads and writes column by column
 * with no checks or conversion.
 */
package com.vest.database.entity;

/**
 * 一天的步数记录
 */
public class StepInfo {
    // 当日零点的毫秒值
    private long time;
    // 计步器步数
    private int stepNum;
    // 距离，公里数的字符串
    private String calories;
    // 已领取（转换成金豆）的步数
    private int addedSteps;
    // 已兑换的步数
    private int exchangedSteps;

    public long getTime() {
        return time;
    }

    /**
     * StepDao.update uses this value to find the row, so changing it before an update targets a
     * different day.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public String getCalories() {
        return calories;
    }

    /**
     * Null is allowed; it is kept as null and written as NULL to the calories column.
     */
    public void setCalories(String calories) {
        this.calories = calories;
    }

    public int getAddedSteps() {
        return addedSteps;
    }

    public void setAddedSteps(int addedSteps) {
        this.addedSteps = addedSteps;
    }

    public int getExchangedSteps() {
        return exchangedSteps;
    }

    public void setExchangedSteps(int exchangedSteps) {
        this.exchangedSteps = exchangedSteps;
    }
}
