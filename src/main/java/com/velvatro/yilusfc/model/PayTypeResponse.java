/*
 * Models the payment options response: a code and msg envelope around a DataBean holding two
 * independent lists, one of payment methods and one of bank cards. Each list item is a small
 * holder with direct accessors and no checks, so keys, flags and card numbers reach callers
 * exactly as set.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

public class PayTypeResponse {

    private int code;
    private String msg;
    /**
     * Null until set, so getData() needs a null check before either list is read.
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

    public static class DataBean {
        /**
         * Null, not empty, until set. Getters return the stored list, so changes made through it
         * affect this object.
         */
        private List<PayTypeListBean> pay_type_list;
        /**
         * Kept separate from pay_type_list. Nothing here links a card to a payment method entry.
         */
        private List<BankCardListBean> bank_card_list;

        public List<PayTypeListBean> getPay_type_list() {
            return pay_type_list;
        }

        public void setPay_type_list(List<PayTypeListBean> pay_type_list) {
            this.pay_type_list = pay_type_list;
        }

        public List<BankCardListBean> getBank_card_list() {
            return bank_card_list;
        }

        public void setBank_card_list(List<BankCardListBean> bank_card_list) {
            this.bank_card_list = bank_card_list;
        }

        /**
         * One payment method: an int key, a display name and an icon URL.
         */
        public static class PayTypeListBean {

            /**
             * An int key that defaults to 0 when unset, so a missing key looks like a key of 0.
             */
            private int pay_type_key;
            private String pay_type_name;
            private String pay_type_image_url;

            public int getPay_type_key() {
                return pay_type_key;
            }

            public void setPay_type_key(int pay_type_key) {
                this.pay_type_key = pay_type_key;
            }

            public String getPay_type_name() {
                return pay_type_name;
            }

            public void setPay_type_name(String pay_type_name) {
                this.pay_type_name = pay_type_name;
            }

            public String getPay_type_image_url() {
                return pay_type_image_url;
            }

            public void setPay_type_image_url(String pay_type_image_url) {
                this.pay_type_image_url = pay_type_image_url;
            }
        }

        /**
         * One bank card as shown in a list, with its number, bank name, image and two int markers.
         */
        public static class BankCardListBean {

            /**
             * A String, so leading zeros and any separators or masking survive as given.
             */
            private String card_no;
            private String belong_bank_name;
            private String card_head_image_url;
            /**
             * The card type and is_default are ints. Nothing here ensures that only one card in
             * the list has is_default set.
             */
            private int card_type;
            private int is_default;

            public String getCard_no() {
                return card_no;
            }

            public void setCard_no(String card_no) {
                this.card_no = card_no;
            }

            public String getBelong_bank_name() {
                return belong_bank_name;
            }

            public void setBelong_bank_name(String belong_bank_name) {
                this.belong_bank_name = belong_bank_name;
            }

            public String getCard_head_image_url() {
                return card_head_image_url;
            }

            public void setCard_head_image_url(String card_head_image_url) {
                this.card_head_image_url = card_head_image_url;
            }

            public int getIs_default() {
                return is_default;
            }

            public void setIs_default(int is_default) {
                this.is_default = is_default;
            }

            public int getCard_type() {
                return card_type;
            }

            public void setCard_type(int card_type) {
                this.card_type = card_type;
            }
        }
    }
}
