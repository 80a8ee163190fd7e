/*
 * Holder for the version-check reply. DataDTO's version and force_update are ints, so a reply
 * missing them reads as 0, which leaves the update optional. url and describe are references and
 * read as null when absent.
 */
package com.seldeLio.jinji.bean;

/**
 * Response envelope of the version check. data describes the newest published apk.
 */
public class GetVersionBean {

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
        /**
         * Version code of the published apk, compared with the installed version code.
         */
        private int version;
        private String url;
        private String describe;
        /**
         * 1 makes the update mandatory; any other value leaves it optional.
         */
        private int force_update;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        /**
         * The getter and setter keep the underscore, so bean-style tools see a property named
         * force_update, matching the field.
         */
        public int getForce_update() {
            return force_update;
        }

        public void setForce_update(int force_update) {
            this.force_update = force_update;
        }
    }
}
