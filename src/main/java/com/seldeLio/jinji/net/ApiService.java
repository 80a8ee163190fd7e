/*
 * Declares the backend HTTP calls as a Retrofit interface. Each method maps to one endpoint and
 * returns an RxJava Observable that emits the response parsed into a bean, so nothing is sent
 * until a caller subscribes. Request data goes in as path segments, query parameters, a header, a
 * JSON body object, a raw RequestBody or a multipart file part. Paths that begin with a slash
 * resolve from the root of the base URL's host, and paths without one are appended to the base
 * URL's own path. One call uses a full URL that bypasses the base URL.
 */
package com.seldeLio.jinji.net;

import com.seldeLio.jinji.bean.AddFaceBean;
import com.seldeLio.jinji.bean.AddFaceBody;
import com.seldeLio.jinji.bean.CheckOutBody;
import com.seldeLio.jinji.bean.CheckOutClassBean;
import com.seldeLio.jinji.bean.CheckinBean;
import com.seldeLio.jinji.bean.CheckinBody;
import com.seldeLio.jinji.bean.CheckinClassBean;
import com.seldeLio.jinji.bean.ChooseUserBean;
import com.seldeLio.jinji.bean.GetCheckinSettingBean;
import com.seldeLio.jinji.bean.GetSmsCodeBean;
import com.seldeLio.jinji.bean.GetVersionBean;
import com.seldeLio.jinji.bean.LoginBean;
import com.seldeLio.jinji.bean.SchoolInfoBean;
import com.seldeLio.jinji.bean.SearchFaceBean;
import com.seldeLio.jinji.bean.uploadImageBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Multipart upload of a single file part. The part's form name and media type come from the
     * MultipartBody.Part that the caller builds.
     */
    @Multipart
    @POST("integration/facebody/uploadWithCompress")
    Observable<uploadImageBean> uploadImage(@Part MultipartBody.Part file);

    /**
     * 获取验证码
     */
    @GET("/integration/sms/code/66/{tel}")
    Observable<GetSmsCodeBean> getSmsCode(@Path("tel") String phone);

    /**
     * A full URL here replaces the configured base URL, so this call goes to a different host from
     * all the other calls.
     */
    @GET("https://backend.school-app.example/api/v1/app/version")
    Observable<GetVersionBean> getVersion();

    /**
     * 登录
     */
    @POST("app/applogin")
    Observable<LoginBean> login(@Body RequestBody loginBody);

    /**
     * 登录V2
     */
    @POST("app/applogin/v2")
    Observable<LoginBean> loginV2(@Body RequestBody loginBody);

    /**
     * The uid is inserted as one encoded path segment, and the leading slash makes the path start
     * at the host root rather than under the base path.
     */
    @GET("/app/chooseUser/{uid}")
    Observable<ChooseUserBean> chooseUser(@Path("uid") String uid);

    @GET("/app/p/member/school/{schoolId}")
    Observable<SchoolInfoBean> getSchoolInfo(@Path("schoolId") String schoolId);
    /**
     * 退出登录
     */
    @POST("app/logout")
    Observable<LoginBean> logout();

    /**
     * 切换学校
     */
    @PUT("app/switchSchool/{schoolId}")
    Observable<LoginBean> switchSchool(@Path("schoolId") String schoolId);

    /**
     * 老师签到
     */
    @POST("app/t/attendance/checkin/teacher")
    Observable<CheckinBean> teacherCheckin(@Body CheckinBody checkinBody);

    /**
     * 签到
     */
    @POST("/app/t/attendance/checkin/class/v4")
    Observable<CheckinClassBean> checkinClassV4(@Body CheckinBody checkinBody);

    /**
     * 签到
     */
    @POST("app/t/attendance/checkin/v4")
    Observable<CheckinBean> checkinV4(@Body CheckinBody checkinBody);

    /**
     * 签到
     */
    @POST("app/t/attendance/checkin/v3")
    Observable<CheckinBean> checkin(@Body CheckinBody checkinBody);

    /**
     * 添加人脸
     */
    @POST("app/t/workbench/faceLibrary/upload")
    Observable<AddFaceBean> addFace(@Body AddFaceBody addFaceBody);

    /**
     * 获取考勤设置
     */
    @GET("/app/p/school/getCheckinSetting")
    Observable<GetCheckinSettingBean> getCheckinSetting();



    /**
     * 班级签退
     */
    @POST("/app/t/attendance/checkout/class")
    Observable<CheckOutClassBean> checkOutClass(@Body CheckOutBody checkOutBody);

    /**
     * 搜索人脸
     */
    @GET("app/t/workbench/faceLibrary/search/v2")
    Observable<SearchFaceBean> searchFace(@Query("imageUrl") String imageUrl , @Query("hostingType") String hostingType ,@Header("userId") String userId);
}
