/*
 * Plain holder for the values needed to add a bank card: the user, the holder's identity and
 * phone, and the card's number, type, validity date and cvv. Each of its nine fields has a getter
 * and setter that store values as given, with no checks.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of preAddUserBankCard; card_type 101 debit, 102 credit.
 */
public class AddCardRequest {

    /**
     * Every String field starts null and nothing here fills it, so the caller must set each value
     * it needs.
     */
    private String user_id;
    private String id_card_type;
    /**
     * A primitive int, so it reads 0 when never set, which is neither 101 nor 102; callers must
     * set it explicitly.
     */
    private int card_type;
    private String card_no;
    private String card_holder;
    private String id_card;
    private String phone;
    private String valid_date;
    private String cvv;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId_card_type() {
        return id_card_type;
    }

    public void setId_card_type(String id_card_type) {
        this.id_card_type = id_card_type;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_holder() {
        return card_holder;
    }

    public void setCard_holder(String card_holder) {
        this.card_holder = card_holder;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getValid_date() {
        return valid_date;
    }

    public void setValid_date(String valid_date) {
        this.valid_date = valid_date;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }
}
