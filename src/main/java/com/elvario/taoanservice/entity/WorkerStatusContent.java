/*
 * Response envelope extending ErrorModel whose payload is a WorkerStatusModel.
 */
package com.elvario.taoanservice.entity;

public class WorkerStatusContent extends ErrorModel {

    private WorkerStatusModel data;

    public WorkerStatusModel getData() {
        return data;
    }

    public void setData(WorkerStatusModel data) {
        this.data = data;
    }
}
