/*
 * Getter and setter holder for the check-out reply: code and msg on top, and a DataDTO naming the
 * school and the student. All fields are references that stay null until set. An absent data block
 * therefore reads as null, and an absent code must be null-checked before it is unboxed.
 */
package com.seldeLio.jinji.bean;

/**
 * Response envelope of the class check-out. A data block with a school name means success.
 */
public class CheckOutClassBean {

    private Integer code;
    private String msg;
    private DataDTO data;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private String schoolName;
        private String studentName;

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }
    }
}
