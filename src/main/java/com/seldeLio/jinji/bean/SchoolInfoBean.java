package com.seldeLio.jinji.bean;

/**
 * Response envelope of the school lookup used for the expiry check.
 */
public class SchoolInfoBean {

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
        /**
         * Days of service left, as text. A negative number means the school has expired.
         */
        private String limitDays;

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getLimitDays() {
            return limitDays;
        }

        public void setLimitDays(String limitDays) {
            this.limitDays = limitDays;
        }
    }
}
