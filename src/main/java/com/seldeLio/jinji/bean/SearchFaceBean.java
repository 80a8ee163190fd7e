/*
 * Holds a parsed face search answer in three nested levels: the envelope with code and msg,
 * DataDTO holding the list, and ResultsDTO for each matched person. A caller reads
 * getData().getResults(). No field is given a default, so each level stays null whenever the
 * answer omits that part.
 */
package com.seldeLio.jinji.bean;

import java.util.List;

/**
 * Response envelope of the face library search. data.results lists the matches, best first.
 */
public class SearchFaceBean {

    /**
     * Integer rather than int, so an absent code stays null. Comparing it with an int unboxes it.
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

    /**
     * Wraps the result list so that the JSON shape data.results maps onto nested objects.
     */
    public static class DataDTO {
        private List<ResultsDTO> results;

        public List<ResultsDTO> getResults() {
            return results;
        }

        public void setResults(List<ResultsDTO> results) {
            this.results = results;
        }

        /**
         * Static, so an instance exists without any enclosing DataDTO or SearchFaceBean.
         */
        public static class ResultsDTO {
            /**
             * Id of the matched student or teacher.
             */
            private String targetId;
            private String nickName;
            /**
             * "student" or "teacher".
             */
            private String category;

            public String getTargetId() {
                return targetId;
            }

            public void setTargetId(String targetId) {
                this.targetId = targetId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }
        }
    }
}
