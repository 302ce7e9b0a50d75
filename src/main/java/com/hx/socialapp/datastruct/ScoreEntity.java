/*
 * Carries three int counts, available, subtracted and total, as a serializable bean with getters,
 * setters and a toString; no count is computed from the others.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

public class ScoreEntity implements Serializable {
    private int availableScore;//可用合作币数
    private int subtractAmount;//减少数
    private int totalScore;//合作币表里合作币总数

    public ScoreEntity() {
    }

    /**
     * No relation between the three counts is checked, so a call such as (50, 20, 60) stores
     * exactly those values.
     */
    public ScoreEntity(int availableScore, int subtractAmount, int totalScore) {
        this.availableScore = availableScore;
        this.subtractAmount = subtractAmount;
        this.totalScore = totalScore;
    }

    public int getAvailableScore() {
        return availableScore;
    }

    public void setAvailableScore(int availableScore) {
        this.availableScore = availableScore;
    }

    public int getSubtractAmount() {
        return subtractAmount;
    }

    public void setSubtractAmount(int subtractAmount) {
        this.subtractAmount = subtractAmount;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    @Override
    public String toString() {
        return "ScoreEntity [availableScore=" + availableScore + ", subtractAmount=" + subtractAmount + ", totalScore="
                + totalScore + "]";
    }

}
