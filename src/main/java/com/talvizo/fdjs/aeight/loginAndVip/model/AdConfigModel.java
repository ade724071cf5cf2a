/*
 * Holds an ad-configuration response: a status code and message, a map of string settings in obj,
 * and two int fields, closeAd and vacation. The constants name 200 as success, 1 as an existing
 * user and 0 as an error. Nothing in this class checks code against them, and all accessors store
 * and return values unchanged.
 */
package com.talvizo.fdjs.aeight.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;

    private int closeAd;
    private int code;
    private String msg;
    private Map<String,String> obj;
    private int vacation;

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}
