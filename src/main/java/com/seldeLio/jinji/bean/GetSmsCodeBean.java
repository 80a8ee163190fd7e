/*
 * Plain holder with only the status code and message, each with a getter and setter; an absent msg
 * reads as null.
 */
package com.seldeLio.jinji.bean;

/**
 * Response envelope of the SMS code request. Only code and msg are read.
 */
public class GetSmsCodeBean {

    /**
     * Integer rather than int, so an absent code stays null.
     */
    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
