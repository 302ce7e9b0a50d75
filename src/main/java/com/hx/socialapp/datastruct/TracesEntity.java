/*
 * Serializable record of one step in a shipment's tracking history: a description and the time it
 * happened, both as plain Strings.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;

/**
 * 物流轨迹节点
 */
public class TracesEntity implements Serializable {
    private String acceptStation;//描述
    /**
     * Kept as received with no parsing, so sorting or comparing steps means parsing this text
     * first.
     */
    private String acceptTime;//时间

    public TracesEntity() {
    }

    public String getAcceptStation() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    @Override
    public String toString() {
        return "TracesEntity [acceptStation=" + acceptStation + ", acceptTime=" + acceptTime + "]";
    }
}
