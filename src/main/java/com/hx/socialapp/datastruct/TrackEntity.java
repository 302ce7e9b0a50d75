/*
 * Serializable tracking result that pairs a success flag and a failure reason with the list of
 * TracesEntity steps.
 */
package com.hx.socialapp.datastruct;

import java.io.Serializable;
import java.util.List;

/**
 * 快递鸟物流轨迹
 */
public class TrackEntity implements Serializable {
    private boolean success;//是否成功
    private String reason;//失败原因
    /**
     * Null until setTraces is called, so callers must check for null as well as for an empty list.
     */
    private List<TracesEntity> traces;//轨迹

    public TrackEntity() {
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<TracesEntity> getTraces() {
        return traces;
    }

    public void setTraces(List<TracesEntity> traces) {
        this.traces = traces;
    }

    /**
     * Prints the traces through the list's own toString, which calls TracesEntity.toString for
     * each step.
     */
    @Override
    public String toString() {
        return "TrackEntity [success=" + success + ", reason=" + reason + ", traces=" + traces + "]";
    }
}
