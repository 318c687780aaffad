/*
 * Holds one user's profile as returned by getUserInfo, behind a status code and message: head
 * image URL, nick name, gender, age, signature, industry and hometown codes, company, profession
 * and a joined hobby string. Every field is a plain bean field with a getter and setter, and none
 * is parsed or checked here.
 */
package com.velvatro.yilusfc.model;

/**
 * Response of getUserInfo. Every text field may be null when not set.
 */
public class UserInfoGet {

    /**
     * Zero when the reply omits it, because it is a primitive.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Any of the String fields below can come back null, so text views should substitute an
         * empty value before display.
         */
        private String head_image_url;
        private String nick_name;
        /**
         * The only primitive in the profile, so it reads 0 when unset instead of null; that is
         * neither the 1 nor the 2 used for gender in RegisterRequest.
         */
        private int gender;
        /**
         * Age arrives as text and may be null, so parse it only after a null check.
         */
        private String age;
        private String signature;
        /**
         * Industry and hometown are codes, not display text, so showing them needs a lookup that
         * this class does not provide.
         */
        private String industry_code;
        private String company_name;
        private String profession_name;
        private String hometown_code;
        /**
         * Hobby labels joined with "|".
         */
        private String hobby_list;

        public String getHead_image_url() {
            return head_image_url;
        }

        public void setHead_image_url(String head_image_url) {
            this.head_image_url = head_image_url;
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

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getIndustry_code() {
            return industry_code;
        }

        public void setIndustry_code(String industry_code) {
            this.industry_code = industry_code;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getProfession_name() {
            return profession_name;
        }

        public void setProfession_name(String profession_name) {
            this.profession_name = profession_name;
        }

        public String getHometown_code() {
            return hometown_code;
        }

        public void setHometown_code(String hometown_code) {
            this.hometown_code = hometown_code;
        }

        public String getHobby_list() {
            return hobby_list;
        }

        public void setHobby_list(String hobby_list) {
            this.hobby_list = hobby_list;
        }
    }
}
