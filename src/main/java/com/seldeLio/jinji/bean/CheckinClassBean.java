/*
 * Holder for the reply to the check-in by class. It uses CheckinBean's nested StudentsDTO for its
 * list entries, so both check-in replies share one student shape and a change to that class
 * changes both.
 */
package com.seldeLio.jinji.bean;

import java.util.List;

/**
 * Response envelope of the check-in by class. data lists one entry per class recorded (the student,
 * as in CheckinBean); an empty list means nothing was recorded and msg says why.
 */
public class CheckinClassBean {

    private Integer code;
    private String msg;
    /**
     * Null when the reply has no data at all, which is not the same as an empty list.
     */
    private List<CheckinBean.DataDTO.StudentsDTO> data;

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

    public List<CheckinBean.DataDTO.StudentsDTO> getData() {
        return data;
    }

    public void setData(List<CheckinBean.DataDTO.StudentsDTO> data) {
        this.data = data;
    }
}
