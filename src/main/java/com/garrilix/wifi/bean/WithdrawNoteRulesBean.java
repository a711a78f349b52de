package com.garrilix.wifi.bean;

/**
 * A withdraw option (server JSON). type "ltv" or "video"; is_nuser "1" = new-user option;
 * isVerifyPhone != 0 asks for phone verification; select is the local choice.
 */
public class WithdrawNoteRulesBean {

    public String money;
    public String withdraw_id;
    public String type;
    public boolean unlock;
    public int isVerifyPhone;
    public String desc_text;
    public String unlock_text;
    public String is_nuser;
    public boolean select;

    public String getMoney() {
        return money;
    }

    public String getWithdraw_id() {
        return withdraw_id;
    }

    public String getType() {
        return type;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public int getIsVerifyPhone() {
        return isVerifyPhone;
    }

    public String getDesc_text() {
        return desc_text;
    }

    public String getUnlock_text() {
        return unlock_text;
    }

    public String getIs_nuser() {
        return is_nuser;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
