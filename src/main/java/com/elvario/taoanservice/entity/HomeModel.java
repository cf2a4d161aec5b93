/*
 * Write-only model: every field has a setter and none has a getter, so values put in here can be
 * read back only through the fields themselves.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;

/**
 * Sample home page data built by TestTool.
 */
public class HomeModel {
    private String name;
    private String companyName;
    private String avataUrl;
    private String idCard;
    /**
     * age and workingYears are plain ints with no range check, and an unset one stays 0.
     */
    private int age;
    private int workingYears;
    /**
     * hasNewMessage stays false until it is set.
     */
    private boolean hasNewMessage;
    /**
     * The list setters keep the caller's list reference, not a copy, so later changes the caller
     * makes to that list also show here.
     */
    private ArrayList<String> skills;
    private ArrayList<String> serviceTypes;
    private ArrayList<BannerModel> bannerModels;
    private ArrayList<LinBaoModel> linBaoModels;

    public void setName(String name) {
        this.name = name;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setAvataUrl(String avataUrl) {
        this.avataUrl = avataUrl;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setWorkingYears(int workingYears) {
        this.workingYears = workingYears;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public void setSkills(ArrayList<String> skills) {
        this.skills = skills;
    }

    public void setServiceTypes(ArrayList<String> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public void setBannerModels(ArrayList<BannerModel> bannerModels) {
        this.bannerModels = bannerModels;
    }

    public void setLinBaoModels(ArrayList<LinBaoModel> linBaoModels) {
        this.linBaoModels = linBaoModels;
    }
}
