/*
 * Reuses LoginBean.DataDTO for data, so code that reads a one-role login's token, user and schools
 * also reads this reply. Unlike LoginBean, this class is not Serializable.
 */
package com.seldeLio.jinji.bean;

/**
 * Response envelope of choosing a role after login: the session token, the chosen user and the
 * user's schools, in the same shape as a one-role login's data.
 */
public class ChooseUserBean {

    private Integer code;
    private String msg;
    private LoginBean.DataDTO data;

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

    public LoginBean.DataDTO getData() {
        return data;
    }

    public void setData(LoginBean.DataDTO data) {
        this.data = data;
    }
}
