/*
 * Request body for a check-in, carrying an image URL plus either a teacher id or a student id with
 * a mode; checkType, relationIds and hostingType stay null unless set. checkInType starts as "1"
 * and version as the installed app's version name, both filled when the object is created.
 */
package com.seldeLio.jinji.bean;

import com.blankj.utilcode.util.AppUtils;

public class CheckinBody {
    private String teacherId;
    private String studentId;
    private String imageUrl;
    private String checkType;
    /**
     * Sent as is unless setCheckInType replaces it.
     */
    private String checkInType = "1";
    /**
     * Read from the running app through AppUtils at construction, not passed in by the caller.
     */
    private String version = AppUtils.getAppVersionName();
    private String relationIds;
    private String mode;

    private String hostingType;

    /**
     * Teacher form: studentId and mode stay null.
     */
    public CheckinBody(String teacherId, String imageUrl) {
        this.teacherId = teacherId;
        this.imageUrl = imageUrl;
    }

    /**
     * Student form, told apart from the teacher form only by the extra mode argument; teacherId
     * stays null.
     */
    public CheckinBody(String studentId, String imageUrl, String mode) {
        this.studentId = studentId;
        this.imageUrl = imageUrl;
        this.mode = mode;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    public String getRelationIds() {
        return relationIds;
    }

    public void setRelationIds(String relationIds) {
        this.relationIds = relationIds;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHostingType() {
        return hostingType;
    }

    public void setHostingType(String hostingType) {
        this.hostingType = hostingType;
    }
}
