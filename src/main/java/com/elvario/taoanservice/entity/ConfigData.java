/*
 * Groups four typed lists, of ServiceArea, SkillModel, ServiceTypeModel and WorkTypeModel entries,
 * each stored and returned through a plain getter and setter pair.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;

public class ConfigData {

    /**
     * Every list stays null until its setter runs, and each getter returns the stored list itself,
     * so a caller's edits change this object's contents.
     */
    private ArrayList<ServiceArea> applyServiceAreas;
    private ArrayList<SkillModel> applySkills;
    private ArrayList<ServiceTypeModel> applyServiceType;
    private ArrayList<WorkTypeModel> workType;

    public ArrayList<ServiceArea> getApplyServiceAreas() {
        return applyServiceAreas;
    }

    public void setApplyServiceAreas(ArrayList<ServiceArea> applyServiceAreas) {
        this.applyServiceAreas = applyServiceAreas;
    }

    public ArrayList<SkillModel> getApplySkills() {
        return applySkills;
    }

    public void setApplySkills(ArrayList<SkillModel> applySkills) {
        this.applySkills = applySkills;
    }

    public ArrayList<ServiceTypeModel> getApplyServiceType() {
        return applyServiceType;
    }

    public void setApplyServiceType(ArrayList<ServiceTypeModel> applyServiceType) {
        this.applyServiceType = applyServiceType;
    }

    public ArrayList<WorkTypeModel> getWorkType() {
        return workType;
    }

    public void setWorkType(ArrayList<WorkTypeModel> workType) {
        this.workType = workType;
    }
}
