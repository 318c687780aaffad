/*
 * Holds one list member's id, nickname, profession name, industry code, avatar image address and
 * gender, each with a plain getter and setter.
 */
package com.velvatro.yilusfc.model;

/**
 * One white or black list entry; id is what delRelationUser takes.
 */
public class BWlistDate {

    private String id;
    private String nick_name;
    private String profession_name;
    private String industry_code;
    /**
     * Stored as a string and not checked to be a well-formed address.
     */
    private String head_image_url;
    /**
     * Kept as a raw int; no meaning for its values is given here, and it reads 0 when never set.
     */
    private int gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getProfession_name() {
        return profession_name;
    }

    public void setProfession_name(String profession_name) {
        this.profession_name = profession_name;
    }

    public String getIndustry_code() {
        return industry_code;
    }

    public void setIndustry_code(String industry_code) {
        this.industry_code = industry_code;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
