/*
 * Holds the register call's body: area code, phone, verification code, hashed password, nick name
 * and gender, as plain fields with getters and setters.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of register. user_pwd is the MD5 of the password; gender 1 male, 2 female.
 */
public class RegisterRequest {

    /**
     * Area code and phone are kept apart, so the phone string should hold no country prefix.
     */
    private String area_code;
    private String phone;
    private String verify_code;
    /**
     * Fill with Encrypt.string2MD5 of the typed password, which gives 32 lower-case hex digits;
     * the raw password is never stored here.
     */
    private String user_pwd;
    private String nick_name;
    /**
     * Primitive int, so an unset gender goes out as 0, which is neither 1 nor 2.
     */
    private int gender;

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getUser_pwd() {
        return user_pwd;
    }

    public void setUser_pwd(String user_pwd) {
        this.user_pwd = user_pwd;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
