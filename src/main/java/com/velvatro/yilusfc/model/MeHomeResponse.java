/*
 * Models a nested reply: a top-level code and message wrap a DataBean, which in turn wraps a
 * UserInfoBean with the user's profile fields. Every class is a plain holder with getters and
 * setters and no checks, so a reader goes from the response to getData and then to getUser_info.
 * Any step can return null when that part was never set. Flags and counts are ints that read 0
 * when absent, while text values read null.
 */
package com.velvatro.yilusfc.model;

/**
 * Response of getHomepageInfo. Ranks and integrals are shown as text, so they are Strings.
 */
public class MeHomeResponse {

    /**
     * The class gives no value of this code any meaning, so callers decide which code counts as
     * success before they read data.
     */
    private int code;
    private String msg;
    /**
     * This is null until set, so callers check it before chaining into getData().getUser_info().
     */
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

    /**
     * Holds the payload of the reply; it is a nested static class, so it can be created without an
     * outer MeHomeResponse instance.
     */
    public static class DataBean {

        private UserInfoBean user_info;
        /**
         * The driver flag is an int, so a missing value reads as 0 and cannot be told apart from
         * an explicit 0.
         */
        private int driver_flag;
        private String person_monthly_rank;
        private String person_all_integral;
        private String person_monthly_integral;
        /**
         * The perfection degree is kept as an int, with no range check here.
         */
        private int perfection_degree;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public int getDriver_flag() {
            return driver_flag;
        }

        public void setDriver_flag(int driver_flag) {
            this.driver_flag = driver_flag;
        }

        public String getPerson_monthly_rank() {
            return person_monthly_rank;
        }

        public void setPerson_monthly_rank(String person_monthly_rank) {
            this.person_monthly_rank = person_monthly_rank;
        }

        public String getPerson_all_integral() {
            return person_all_integral;
        }

        public void setPerson_all_integral(String person_all_integral) {
            this.person_all_integral = person_all_integral;
        }

        public String getPerson_monthly_integral() {
            return person_monthly_integral;
        }

        public void setPerson_monthly_integral(String person_monthly_integral) {
            this.person_monthly_integral = person_monthly_integral;
        }

        public int getPerfection_degree() {
            return perfection_degree;
        }

        public void setPerfection_degree(int perfection_degree) {
            this.perfection_degree = perfection_degree;
        }

        /**
         * Holds the user's profile inside the payload; its String fields stay null when not
         * supplied, and a screen that shows them must allow for that.
         */
        public static class UserInfoBean {

            private String head_image_url;
            private String nick_name;
            /**
             * Gender is an int code, and this class defines no mapping from its values to labels.
             */
            private int gender;
            private String industry_code;
            private String profession_name;
            private String signature;
            /**
             * Both flags are ints that default to 0; this class gives no meaning to their values.
             */
            private int certification_flag;
            private int profession_flag;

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

            public String getIndustry_code() {
                return industry_code;
            }

            public void setIndustry_code(String industry_code) {
                this.industry_code = industry_code;
            }

            public String getProfession_name() {
                return profession_name;
            }

            public void setProfession_name(String profession_name) {
                this.profession_name = profession_name;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            public int getCertification_flag() {
                return certification_flag;
            }

            public void setCertification_flag(int certification_flag) {
                this.certification_flag = certification_flag;
            }

            public int getProfession_flag() {
                return profession_flag;
            }

            public void setProfession_flag(int profession_flag) {
                this.profession_flag = profession_flag;
            }
        }
    }
}
