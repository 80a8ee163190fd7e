/*
 * Getter and setter holders mirror the reply level by level: code and msg on top, then DataDTO,
 * BodyDTO and DataDTOX leading to faceId. Every field is a reference that stays null until set, so
 * reading faceId needs a null check at each of the three levels.
 */
package com.seldeLio.jinji.bean;

/**
 * Response envelope of adding a face to the library. The face id sits at data.body.data.faceId.
 */
public class AddFaceBean {

    /**
     * An absent code stays null, and unboxing a null Integer throws NullPointerException.
     */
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
        private BodyDTO body;

        public BodyDTO getBody() {
            return body;
        }

        public void setBody(BodyDTO body) {
            this.body = body;
        }

        public static class BodyDTO {
            private DataDTOX data;

            public DataDTOX getData() {
                return data;
            }

            public void setData(DataDTOX data) {
                this.data = data;
            }

            public static class DataDTOX {
                private String faceId;

                public String getFaceId() {
                    return faceId;
                }

                public void setFaceId(String faceId) {
                    this.faceId = faceId;
                }
            }
        }
    }
}
