/*
 * Declares the Retrofit endpoints the teacher app calls, each returning an RxJava Observable that
 * sends its request when subscribed. Paths are relative and resolve against the base URL set in
 * MyApplication.initHttpConfig, except getNews, whose leading slash resolves from the host root
 * and whose url_name header points to the ipUrl entry of the other-URL map. Every call except
 * getNews wraps its response in BaseRes, typed with the payload entity where one is read. Calls
 * that need a login pass the token and its type as Authorization and TokenType headers. List calls
 * page with pageNumber and pageSize, and submissions send either a HashMap or a prebuilt
 * RequestBody as the body.
 */
package com.syvilix.flyelephantteacher.api;

import com.syvilix.flyelephantteacher.main.entity.BannerEntity;
import com.syvilix.flyelephantteacher.main.entity.BaseRes;
import com.syvilix.flyelephantteacher.main.entity.LoginResEntity;
import com.syvilix.flyelephantteacher.main.entity.OssConfigEntity;
import com.syvilix.flyelephantteacher.main.entity.PhtotEntity;
import com.syvilix.flyelephantteacher.main.entity.UserInfoEntity;
import com.syvilix.flyelephantteacher.moment.entity.MomentDetailEntity;
import com.syvilix.flyelephantteacher.moment.entity.MomentListEntity;
import com.syvilix.flyelephantteacher.news.entity.NewsEntity;
import com.syvilix.flyelephantteacher.scholl.entity.AttendanceDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.AttendanceListEntity;
import com.syvilix.flyelephantteacher.scholl.entity.ContactsEntity;
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.HomeWorkEntity;
import com.syvilix.flyelephantteacher.scholl.entity.LiveToeknEntity;
import com.syvilix.flyelephantteacher.scholl.entity.LiveVideoEntity;
import com.syvilix.flyelephantteacher.scholl.entity.MomentMsgEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgDetailEntity;
import com.syvilix.flyelephantteacher.scholl.entity.WorkMsgEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation from these annotations in MyApplication.initHttpConfig, and
 * the one instance is kept in MyApplication.apiService. Boxed Integer query parameters, such as
 * classId and id in the attendance calls, are left out of the URL when null, while int parameters
 * are always sent. The getNews path carries fixed channel and appkey query values, and num and
 * start are added after them. The attendance calls take the date as a String that the caller
 * formats. Login, password change and moment comments send a HashMap body, and the other
 * submissions send a RequestBody.
 */
public interface ApiService {
    /**
     * 登录
     */
    @POST("teacher/login")
    Observable<BaseRes<LoginResEntity>> login(@Body HashMap<String, String> params);

    /**
     * 获取验证码
     */
    @GET("teacher/login/code")
    Observable<BaseRes> sendVerfyCode(@Query("account") String phone);

    /**
     * 修改密码获取验证码
     */
    @GET("teacher/update/code")
    Observable<BaseRes> sendVerfyCodePwd(@Query("account") String phone);

    /**
     * 获取用户信息
     */
    @GET("teacher/info")
    Observable<BaseRes<UserInfoEntity>> getUserInfo(@Header("Authorization") String token, @Header("TokenType") String TokenType);

    /**
     * 首页Banner
     */
    @GET("teacher/banner/list")
    Observable<BaseRes<ArrayList<BannerEntity>>> getBanner(@Header("Authorization") String token, @Header("TokenType") String TokenType);

    /**
     * 修改密码
     */
    @POST("teacher/update/password")
    Observable<BaseRes> changePwd(@Body HashMap<String, String> params);

    /**
     * 教育咨询
     */
    @Headers("url_name:ipUrl")
    @POST("/news/get?channel=\u6559\u80b2&appkey=YOUR_APP_KEY")
    Observable<NewsEntity> getNews(@Query("num") int num, @Query("start") int start);

    /**
     * 获取OSS配置
     */
    @GET("aliyun/oss/policy")
    Observable<BaseRes<OssConfigEntity>> getOssConfig();

    /**
     * 个人修改头像
     */
    @POST("teacher/update/portrait")
    Observable<BaseRes> updateAva(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("portrait") String portrait);

    /**
     * 通讯录
     */
    @GET("address/book")
    Observable<BaseRes<ContactsEntity>> getContacts(@Header("Authorization") String token, @Header("TokenType") String TokenType);

    /**
     * 动态列表
     */
    @GET("dynamic/list")
    Observable<BaseRes<MomentListEntity>> getMoments(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 发布动态评论
     */
    @POST("dynamic/submit/comments")
    Observable<BaseRes> publishMomentComment(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body HashMap<String, String> params);

    /**
     * 获取动态详情
     */
    @GET("dynamic/get/detail")
    Observable<BaseRes<MomentDetailEntity>> getMomentDetail(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("id") int dynamicId);

    /**
     * 发布动态
     */
    @POST("dynamic/submit")
    Observable<BaseRes> publishMoment(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body RequestBody params);

    /**
     * 获取学生作业详情
     */
    @GET("home/work/student/work/detail")
    Observable<BaseRes<WorkDetailEntity>> getWorkDetail(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("id") int classWorkId);

    /**
     * 提交作业批语
     */
    @POST("home/work/student/work/audit")
    Observable<BaseRes> setHomeWorkComment(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body RequestBody params);

    /**
     * 获取通知（申请）列表
     */
    @GET("apply/list")
    Observable<BaseRes<WorkMsgEntity>> getWorkAudit(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 获取通知（申请）详情
     */
    @GET("apply/detail")
    Observable<BaseRes<WorkMsgDetailEntity>> getWorkAuditDetail(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("id") int applyId);

    /**
     * 审核通知（申请）
     */
    @POST("apply/audit")
    Observable<BaseRes> setMsgAudit(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body RequestBody params);

    /**
     * 获取动态审核列表
     */
    @GET("dynamic/audit/list")
    Observable<BaseRes<MomentMsgEntity>> getMomentAudit(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 获取动态审核详情
     */
    @GET("dynamic/detail")
    Observable<BaseRes<MomentDetailEntity>> getMomentMsgDetail(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("id") int dynamicId);

    /**
     * 审核动态
     */
    @POST("dynamic/audit")
    Observable<BaseRes> setMomentAudit(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body RequestBody params);

    /**
     * 获取家庭作业列表
     */
    @GET("home/work/list")
    Observable<BaseRes<HomeWorkEntity>> getHomeWorks(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 获取家庭作业详情
     */
    @GET("home/work/work/detail")
    Observable<BaseRes<HomeWorkDetailEntity>> getHomeWorkDetail(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("id") int homeWorkId);

    /**
     * 查询考勤列表
     */
    @GET("clockIn/student")
    Observable<BaseRes<ArrayList<AttendanceListEntity>>> getAttendance(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("classId") Integer classId, @Query("date") String date);

    /**
     * 考勤详情
     */
    @GET("clockIn/student/detail")
    Observable<BaseRes<AttendanceDetailEntity>> getAttendanceData(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("id") Integer id, @Query("date") String date);

    /**
     * 获取班级相册列表
     */
    @GET("images/list")
    Observable<BaseRes<PhtotEntity>> getPhotos(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 发布相册
     */
    @POST("images/put")
    Observable<BaseRes> publishPhoto(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body RequestBody params);

    /**
     * 提交意见反馈
     */
    @POST("version/feedBack")
    Observable<BaseRes> submitFeedBack(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body RequestBody params);

    /**
     * 获取直播列表
     */
    @GET("live/list")
    Observable<BaseRes<LiveVideoEntity>> getLiveList(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    /**
     * 获取直播Token
     */
    @GET("live/token")
    Observable<BaseRes<LiveToeknEntity>> getLiveToken(@Header("Authorization") String token, @Header("TokenType") String TokenType);

    /**
     * 发布家庭作业
     */
    @POST("home/work/put")
    Observable<BaseRes> publishHomeWork(@Header("Authorization") String token, @Header("TokenType") String TokenType, @Body RequestBody params);

}
