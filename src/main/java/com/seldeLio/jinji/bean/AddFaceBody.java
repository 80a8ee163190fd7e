/*
 * Request body pairing a student's name and id with the URL of their face image.
 */
package com.seldeLio.jinji.bean;

public class AddFaceBody {
        private String studentName; // 姓名
        private String studentId; // 学生id
        private String imageUrl;

    public AddFaceBody(String studentName,String studentId,String imageUrl) {
        this.studentName = studentName;
        this.studentId = studentId;
        this.imageUrl = imageUrl;
    }
}
