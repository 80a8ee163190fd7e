/*
 * Two reply shapes share this class. A finished login fills data with the token, user and schools,
 * while a phone number with several roles fills users, each role with its own school list.
 * checkedIndex records the pick made from users. SchoolsDTOX extends DataDTO.SchoolsDTO, and the
 * copy constructor turns a role's school into the plain type, so later code handles one school
 * class. No serialVersionUID is declared, so each class gets a default one computed from its
 * structure, and that value changes when the fields change.
 */
package com.seldeLio.jinji.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope of login, logout and school switch. Travels in a Bundle, so it and every
 * nested class are Serializable. A login that needs a role choice leaves data null and fills
 * users instead.
 */
public class LoginBean implements Serializable {

    /**
     * Integer rather than int, so an absent code stays null. Unboxing it throws
     * NullPointerException.
     */
    private Integer code;
    private String msg;
    private DataDTO data;
    /**
     * Null after a one-role login, which fills data instead.
     */
    private List<UsersDTO> users;
    /**
     * Not sent by the server: the index into users picked in the role popup.
     */
    private int checkedIndex;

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

    public List<UsersDTO> getUsers() {
        return users;
    }

    public void setUsers(List<UsersDTO> users) {
        this.users = users;
    }

    /**
     * Starts at 0, the first role, until setCheckedIndex runs.
     */
    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    /**
     * Also the data type of ChooseUserBean, so changing a field here changes both replies.
     */
    public static class DataDTO implements Serializable {
        private String token;
        private UserDTO user;
        private List<SchoolsDTO> schools;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserDTO getUser() {
            return user;
        }

        public void setUser(UserDTO user) {
            this.user = user;
        }

        public List<SchoolsDTO> getSchools() {
            return schools;
        }

        public void setSchools(List<SchoolsDTO> schools) {
            this.schools = schools;
        }

        public static class UserDTO implements Serializable {
            /**
             * A string id; stored as "userId" and sent as the userId header of searchFace.
             */
            private String userId;
            private String nickName;
            /**
             * "01" headmaster, "03" teacher.
             */
            private String userType;
            /**
             * An int, stored and read back with getInt("schoolId").
             */
            private int schoolId;
            private String schoolName;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }
        }

        /**
         * Base class of UsersDTO.SchoolsDTOX, so its fields, getters and setters serve both school
         * lists.
         */
        public static class SchoolsDTO implements Serializable {
            /**
             * An int, so a school without an id reads as 0.
             */
            private int schoolId;
            private String schoolName;
            /**
             * Days of service left, as text. Blank or negative means expired.
             */
            private String limitDays;

            /**
             * Needed because the copy constructor removes the implicit no-argument constructor.
             * SchoolsDTOX's implicit constructor calls this one and would not compile without it.
             */
            public SchoolsDTO() {
            }

            /**
             * Copies a school of a role entry, so campus selection handles one list type.
             */
            public SchoolsDTO(UsersDTO.SchoolsDTOX schoolsDTOX) {
                // Copies the three values through the getters that SchoolsDTOX inherits; a null
                // argument throws NullPointerException here.
                this.schoolId = schoolsDTOX.getSchoolId();
                this.schoolName = schoolsDTOX.getSchoolName();
                this.limitDays = schoolsDTOX.getLimitDays();
            }

            public int getSchoolId() {
                return schoolId;
            }

            public void setSchoolId(int schoolId) {
                this.schoolId = schoolId;
            }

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

    /**
     * One role of the phone number. uid is passed to chooseUser to finish the login as this role.
     */
    public static class UsersDTO implements Serializable {
        private String uid;
        private String userType;
        /**
         * Each entry is already a SchoolsDTO, but because Java generics are invariant, this list
         * cannot be used as a List<SchoolsDTO>. The copy constructor builds plain entries for such
         * a list.
         */
        private List<SchoolsDTOX> schools;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public List<SchoolsDTOX> getSchools() {
            return schools;
        }

        public void setSchools(List<SchoolsDTOX> schools) {
            this.schools = schools;
        }

        /**
         * A school of this role: the fields of DataDTO.SchoolsDTO, copied into one by its constructor.
         */
        public static class SchoolsDTOX extends DataDTO.SchoolsDTO {
        }
    }
}
