/*
 * Declares the requests the data layer offers: login and password changes, banners, storage
 * config, albums, moments and their audits, homework, feedback, avatar, live streams, contacts,
 * news and attendance. Each method returns a raw Observable, so callers must cast the emitted
 * value themselves. AutoConfigDataRepository implements it. Paged methods take the page number
 * before the page size, except getNews, which takes them in the opposite order.
 */
package com.syvilix.flyelephantteacher.api;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface AutoConfigDataSource {

    /**
     * The repository sends a null code or pwd as an empty string, so a caller may pass null for
     * the one it does not use.
     */
    Observable login(String phoneNumber, String code, String pwd);

    Observable getUserInfo();

    Observable sendVerfyCode(String phoneNumber);    // 手机号登录验证码

    Observable sendVerfyCodePwd(String phoneNumber);   //修改密码验证码

    Observable changePwd(String phoneNumber, String code, String pwd);  //修改密码

    Observable getBanner();     //轮播图

    Observable getOssConfig();    //ossConfig

    Observable getPhotos(int pageNumber, int pageSize);   //相册列表

    Observable publishPhoto(int type, int classId, String thumbnail, String videoUrl, ArrayList<String> imgs, String createTime);   //相册发布

    Observable getMoments(int pageNumber, int pageSize);   //亲友圈列表

    Observable publishMoment(int type, int auditId, String thumbnail, String videoUrl, String content, ArrayList<String> pictures);   //亲友圈发布

    Observable publishMomentComment(int dynamicId, String content);   //亲友圈评论

    Observable publishHomeWork(ArrayList<Integer> classIds, int isOnline, ArrayList<String> pictures, String workContent);    //发布作业

    Observable getHomeWorks(int pageNumber, int pageSize);   //作业列表

    Observable getHomeWorkDetail(int workId);       //获取作业详情

    Observable getMomentMsgDetail(int id);      //获取亲交圈-通知跳转用户列表

    Observable getMomentDetail(int id);      //获取亲交圈-详情

    Observable getWorkAudit(int pageNumber, int pageSize);   //审核查询

    Observable getWorkAuditDetail(int id);  //审核详情

    Observable setMomentAudit(int id, String msg, int type);        //设置亲友圈审核结果

    Observable setMsgAudit(int id, String msg, int type);        //设置消息审核结果

    Observable getWorkDetail(int id);   //查询作业详情

    Observable setHomeWorkComment(int id, int star, String content);  //设置作业评语 星级

    Observable submitFeedBack(String content); //意见反馈

    Observable updateAva(String url);

    Observable getLiveList(int pageNumber, int pageSize);

    Observable getMomentAudit(int pageNumber, int pageSize);

    Observable getLiveToken();

    Observable getContacts();

    Observable getNews(int pageSize, int pageNumber);

    Observable getAttendance(int type, String date);

    /**
     * The first parameter is named type here, but AutoConfigDataRepository names it classId and
     * passes it in that position.
     */
    Observable getAttendanceData(int type, String date);

}
