/*
 * Holds a parsed server answer about one school: code and msg report the outcome, and data reuses
 * the school type nested in LoginBean, so both answers share one shape for a school.
 */
package com.seldeLio.jinji.bean;

/**
 * Response envelope of the school lookup used for the expiry check; data is a school as in LoginBean.
 */
public class SchoolInfoBean {

    private Integer code;
    private String msg;
    private LoginBean.DataDTO.SchoolsDTO data;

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

    public LoginBean.DataDTO.SchoolsDTO getData() {
        return data;
    }

    public void setData(LoginBean.DataDTO.SchoolsDTO data) {
        this.data = data;
    }
}
