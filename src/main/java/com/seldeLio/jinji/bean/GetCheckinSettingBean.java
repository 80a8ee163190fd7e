/*
 * Response model for check-in settings: a status code and message wrapping a DataDTO. DataDTO
 * holds a workTimes string, three work-time windows, a locationOn string and a list of locations
 * with coordinates and a checkinScope. Every value is a plain field set and read through accessors
 * with no validation, so any of them may be null when absent, and times and flags stay unparsed
 * strings.
 */
package com.seldeLio.jinji.bean;

import java.io.Serializable;
import java.util.List;

public class GetCheckinSettingBean {

    /**
     * Integer rather than int, so a missing code stays null; unboxing that null into an int throws
     * NullPointerException.
     */
    private Integer code;
    private String msg;
    /**
     * Null when the payload is absent, so callers must check it before reading any setting.
     */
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
     * Static nested class, so it can be created without an enclosing GetCheckinSettingBean
     * instance.
     */
    public static class DataDTO {

        /**
         * Kept as a String; nothing in this class ties its value to how many of workTime1 to
         * workTime3 are set.
         */
        private String workTimes;
        /**
         * The three windows use three separate types with identical fields, so a value of one type
         * cannot be stored in another window's field.
         */
        private WorkTime1DTO workTime1;
        private WorkTime2DTO workTime2;
        private WorkTime3DTO workTime3;
        /**
         * A string, not a boolean; no parsing happens here, so what counts as on is left to the
         * code reading it.
         */
        private String locationOn;
        /**
         * May be null or empty; setLocations stores the given list reference itself, so later
         * changes to that list show through getLocations.
         */
        private List<LocationsDTO> locations;

        public String getWorkTimes() {
            return workTimes;
        }

        public void setWorkTimes(String workTimes) {
            this.workTimes = workTimes;
        }

        public WorkTime1DTO getWorkTime1() {
            return workTime1;
        }

        public void setWorkTime1(WorkTime1DTO workTime1) {
            this.workTime1 = workTime1;
        }

        public WorkTime2DTO getWorkTime2() {
            return workTime2;
        }

        public void setWorkTime2(WorkTime2DTO workTime2) {
            this.workTime2 = workTime2;
        }

        public WorkTime3DTO getWorkTime3() {
            return workTime3;
        }

        public void setWorkTime3(WorkTime3DTO workTime3) {
            this.workTime3 = workTime3;
        }

        public String getLocationOn() {
            return locationOn;
        }

        public void setLocationOn(String locationOn) {
            this.locationOn = locationOn;
        }

        /**
         * Returns the stored list itself, not a copy, so edits made by the caller change this
         * object.
         */
        public List<LocationsDTO> getLocations() {
            return locations;
        }

        public void setLocations(List<LocationsDTO> locations) {
            this.locations = locations;
        }

        /**
         * Serializable, unlike DataDTO and LocationsDTO, so a single window can go through Java
         * serialization while its parent cannot; with no serialVersionUID declared, one is
         * computed from the class structure, so changing its fields changes that id.
         */
        public static class WorkTime1DTO implements Serializable {
            /**
             * Six time strings: a begin and an end time, each with first and last companions, all
             * kept as unparsed text.
             */
            private String beginWorkTime;
            private String firstBeginWorkTime;
            private String lastBeginWorkTime;
            private String endWorkTime;
            private String firstEndWorkTime;
            private String lastEndWorkTime;

            public String getBeginWorkTime() {
                return beginWorkTime;
            }

            /**
             * Setters accept any string, including null or text that is not a time; no format
             * check is made.
             */
            public void setBeginWorkTime(String beginWorkTime) {
                this.beginWorkTime = beginWorkTime;
            }

            public String getFirstBeginWorkTime() {
                return firstBeginWorkTime;
            }

            public void setFirstBeginWorkTime(String firstBeginWorkTime) {
                this.firstBeginWorkTime = firstBeginWorkTime;
            }

            public String getLastBeginWorkTime() {
                return lastBeginWorkTime;
            }

            public void setLastBeginWorkTime(String lastBeginWorkTime) {
                this.lastBeginWorkTime = lastBeginWorkTime;
            }

            public String getEndWorkTime() {
                return endWorkTime;
            }

            public void setEndWorkTime(String endWorkTime) {
                this.endWorkTime = endWorkTime;
            }

            public String getFirstEndWorkTime() {
                return firstEndWorkTime;
            }

            public void setFirstEndWorkTime(String firstEndWorkTime) {
                this.firstEndWorkTime = firstEndWorkTime;
            }

            public String getLastEndWorkTime() {
                return lastEndWorkTime;
            }

            public void setLastEndWorkTime(String lastEndWorkTime) {
                this.lastEndWorkTime = lastEndWorkTime;
            }
        }
        /**
         * Same six fields as WorkTime1DTO, but the types share no parent besides Object, so code
         * that handles windows generically must treat each type on its own.
         */
        public static class WorkTime2DTO implements Serializable {
            private String beginWorkTime;
            private String firstBeginWorkTime;
            private String lastBeginWorkTime;
            private String endWorkTime;
            private String firstEndWorkTime;
            private String lastEndWorkTime;

            public String getBeginWorkTime() {
                return beginWorkTime;
            }

            public void setBeginWorkTime(String beginWorkTime) {
                this.beginWorkTime = beginWorkTime;
            }

            public String getFirstBeginWorkTime() {
                return firstBeginWorkTime;
            }

            public void setFirstBeginWorkTime(String firstBeginWorkTime) {
                this.firstBeginWorkTime = firstBeginWorkTime;
            }

            public String getLastBeginWorkTime() {
                return lastBeginWorkTime;
            }

            public void setLastBeginWorkTime(String lastBeginWorkTime) {
                this.lastBeginWorkTime = lastBeginWorkTime;
            }

            public String getEndWorkTime() {
                return endWorkTime;
            }

            public void setEndWorkTime(String endWorkTime) {
                this.endWorkTime = endWorkTime;
            }

            public String getFirstEndWorkTime() {
                return firstEndWorkTime;
            }

            public void setFirstEndWorkTime(String firstEndWorkTime) {
                this.firstEndWorkTime = firstEndWorkTime;
            }

            public String getLastEndWorkTime() {
                return lastEndWorkTime;
            }

            public void setLastEndWorkTime(String lastEndWorkTime) {
                this.lastEndWorkTime = lastEndWorkTime;
            }
        }
        /**
         * Third copy of the same window shape, with the same serialization rule as the other two.
         */
        public static class WorkTime3DTO implements Serializable {
            private String beginWorkTime;
            private String firstBeginWorkTime;
            private String lastBeginWorkTime;
            private String endWorkTime;
            private String firstEndWorkTime;
            private String lastEndWorkTime;

            public String getBeginWorkTime() {
                return beginWorkTime;
            }

            public void setBeginWorkTime(String beginWorkTime) {
                this.beginWorkTime = beginWorkTime;
            }

            public String getFirstBeginWorkTime() {
                return firstBeginWorkTime;
            }

            public void setFirstBeginWorkTime(String firstBeginWorkTime) {
                this.firstBeginWorkTime = firstBeginWorkTime;
            }

            public String getLastBeginWorkTime() {
                return lastBeginWorkTime;
            }

            public void setLastBeginWorkTime(String lastBeginWorkTime) {
                this.lastBeginWorkTime = lastBeginWorkTime;
            }

            /**
             * Like the other accessors, this returns exactly what was set, so a missing end time
             * reads as null.
             */
            public String getEndWorkTime() {
                return endWorkTime;
            }

            public void setEndWorkTime(String endWorkTime) {
                this.endWorkTime = endWorkTime;
            }

            public String getFirstEndWorkTime() {
                return firstEndWorkTime;
            }

            public void setFirstEndWorkTime(String firstEndWorkTime) {
                this.firstEndWorkTime = firstEndWorkTime;
            }

            public String getLastEndWorkTime() {
                return lastEndWorkTime;
            }

            public void setLastEndWorkTime(String lastEndWorkTime) {
                this.lastEndWorkTime = lastEndWorkTime;
            }
        }

        /**
         * Not Serializable, so a list of these cannot go through Java serialization as it stands.
         */
        public static class LocationsDTO {

            private String name;
            /**
             * A message stored per location rather than at the response level, so each place can
             * carry its own text.
             */
            private String errMsg;
            private String address;
            /**
             * Double boxes, so an absent coordinate is null; arithmetic on it unboxes and throws
             * NullPointerException when it is null.
             */
            private Double latitude;
            private Double longitude;
            /**
             * Kept as a String, so any numeric distance must be parsed by the reader; no unit is
             * fixed here.
             */
            private String checkinScope;


            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getErrMsg() {
                return errMsg;
            }

            public void setErrMsg(String errMsg) {
                this.errMsg = errMsg;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            /**
             * Returns null when no latitude was set, never a default of zero.
             */
            public Double getLatitude() {
                return latitude;
            }

            public void setLatitude(Double latitude) {
                this.latitude = latitude;
            }

            /**
             * Same null rule as getLatitude, so both coordinates must be checked before use.
             */
            public Double getLongitude() {
                return longitude;
            }

            public void setLongitude(Double longitude) {
                this.longitude = longitude;
            }

            public String getCheckinScope() {
                return checkinScope;
            }

            /**
             * Accepts any string including null; the value is only stored, never parsed or checked
             * here.
             */
            public void setCheckinScope(String checkinScope) {
                this.checkinScope = checkinScope;
            }
        }
    }
}
