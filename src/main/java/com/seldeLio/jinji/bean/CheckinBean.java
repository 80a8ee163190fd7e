/*
 * One holder serves both check-in replies, and which DataDTO fields are filled depends on which
 * check-in answered. Readers must null-check the fields that the other reply leaves empty.
 * ClassesDTO mixes server fields with two fields the app sets itself. StudentsDTO is also the list
 * entry type of CheckinClassBean.
 */
package com.seldeLio.jinji.bean;

import java.util.List;

/**
 * Response envelope of the teacher and student check-ins. The teacher check-in fills nickName and
 * remark; the student check-in fills checkinCode, msg, students and classes.
 */
public class CheckinBean {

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

    public static class DataDTO {
        private String nickName;
        /**
         * "打卡无效" when the check-in falls outside the attendance hours.
         */
        private String remark;
        /**
         * 200 when the student check-in was recorded.
         */
        private Integer checkinCode;
        /**
         * A second message inside data, separate from the top-level msg of the envelope.
         */
        private String msg;
        /**
         * Left null when the reply carries no student list.
         */
        private List<StudentsDTO> students;
        /**
         * More than one entry means the student must pick the classes to check in to.
         */
        private List<ClassesDTO> classes;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Returns null when the reply has no checkinCode; comparing that value with 200 using ==
         * unboxes it and then throws.
         */
        public Integer getCheckinCode() {
            return checkinCode;
        }

        public void setCheckinCode(Integer checkinCode) {
            this.checkinCode = checkinCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<StudentsDTO> getStudents() {
            return students;
        }

        public void setStudents(List<StudentsDTO> students) {
            this.students = students;
        }

        /**
         * Returns the held list itself, not a copy, so checked flags and image URLs set on its
         * entries are seen by every holder of this bean.
         */
        public List<ClassesDTO> getClasses() {
            return classes;
        }

        public void setClasses(List<ClassesDTO> classes) {
            this.classes = classes;
        }

        public static class StudentsDTO {
            private String studentName;

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }
        }

        /**
         * One class of the student. imageUrl and checked are set on the app side: imageUrl by the
         * check-in for the class picker, checked by the picker.
         */
        public static class ClassesDTO {
            /**
             * id, className and studentId come from the reply; imageUrl and checked start as null
             * and false on every entry.
             */
            private String id;
            private String className;
            private String studentId;
            private String imageUrl;
            /**
             * A primitive, so it starts false and stays false when the reply does not carry it.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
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

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
