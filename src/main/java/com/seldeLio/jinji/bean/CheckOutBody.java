/*
 * studentId, imageUrl and mode are fixed when the body is built and have no getters; only
 * relationIds can be read and replaced later.
 */
package com.seldeLio.jinji.bean;

import java.util.List;

/**
 * Request body of the class check-out. relationIds stays null until its setter runs.
 */
public class CheckOutBody {
    private String studentId;
    private String imageUrl;
    private String mode;
    /**
     * Ids of the classes to check out of, sent as a JSON array.
     */
    private List<String> relationIds;

    /**
     * There is no no-argument constructor, so the three fields must be known up front.
     */
    public CheckOutBody(String studentId, String imageUrl, String mode) {
        this.studentId = studentId;
        this.imageUrl = imageUrl;
        this.mode = mode;
    }

    public List<String> getRelationIds() {
        return relationIds;
    }

    public void setRelationIds(List<String> relationIds) {
        this.relationIds = relationIds;
    }
}
