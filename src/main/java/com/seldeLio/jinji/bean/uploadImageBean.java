/*
 * Holds the parsed answer to an image upload: code and msg report the outcome, and url stays null
 * whenever the answer carries none, since no field has a default.
 */
package com.seldeLio.jinji.bean;

/**
 * Answer of the image upload. url is the address of the stored image, passed on to searchFace and
 * addFace.
 */
public class uploadImageBean {

    private Integer code;
    private String msg;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
