/*
 * Builds the app's network requests. Each method wraps an ApiService call in an RxJava Observable
 * composed with RxSchedulers.io_main() and returns it to the caller. Most methods read the token
 * and token type from UserUtils when they are called and pass them ahead of the request data.
 * Request data is sent in one of three ways: plain parameters passed straight through, a form map
 * filled into the shared hashMap field, or an entity object that Gson serializes to JSON and
 * getRequestBodyJson wraps. Several methods reuse the one hashMap instance, so each of them clears
 * it before filling it.
 */
package com.syvilix.flyelephantteacher.api;

import com.google.gson.Gson;
import com.syvilix.flyelephantteacher.moment.entity.PublishMomentEntity;
import com.syvilix.flyelephantteacher.scholl.entity.PublishHomeWorkEntity;
import com.syvilix.flyelephantteacher.scholl.entity.PublishPhotoReqEntity;
import com.syvilix.flyelephantteacher.scholl.entity.SetHomeWorkCommentEntity;
import com.syvilix.flyelephantteacher.scholl.entity.SetMomentAuditEntity;
import com.syvilix.flyelephantteacher.usercenter.entity.FeedBackEntity;
import com.syvilix.flyelephantteacher.utils.UserUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AutoConfigDataRepository implements AutoConfigDataSource {
    /**
     * Service that performs each request; the constructor sets it once and no method replaces it.
     */
    private ApiService mAapiService;
    /**
     * Scratch map shared by login, changePwd and publishMomentComment. Each of them clears it
     * first, so after any of those calls it holds only that call's keys.
     */
    private HashMap<String, String> hashMap = new HashMap<>();


    public AutoConfigDataRepository(ApiService mAapiService) {
        this.mAapiService = mAapiService;
    }


    /**
     * Not a singleton: each call builds a new repository around the given service, with its own
     * empty hashMap.
     */
    public static AutoConfigDataSource getInstance(ApiService apiService) {
        return new AutoConfigDataRepository(apiService);
    }

    @Override
    public Observable login(String phoneNumber, String code, String pwd) {
        // Clearing drops keys left by changePwd or publishMomentComment, such as a stale
        // dynamicId, which would otherwise be sent along with the login.
        hashMap.clear();
        hashMap.put("account", phoneNumber);
        // A null code or password is sent as an empty string, so either one can be passed as null
        // and the map never holds a null value for these keys.
        hashMap.put("code", code == null ? "" : code);
        hashMap.put("passWord", pwd == null ? "" : pwd);
        return mAapiService.login(hashMap).compose(RxSchedulers.io_main());
    }


    @Override
    public Observable getUserInfo() {
        // The token and token type are read from UserUtils on each call, so a token stored after
        // login is used without rebuilding the repository.
        return mAapiService.getUserInfo(getToken(),getTokenType()).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable sendVerfyCode(String phoneNumber) {
        // Unlike the authenticated calls, this one sends only the phone number, with no token.
        return mAapiService.sendVerfyCode(phoneNumber).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable sendVerfyCodePwd(String phoneNumber) {
        return mAapiService.sendVerfyCodePwd(phoneNumber).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable changePwd(String phoneNumber, String code, String pwd) {
        // changePwd stores the password under "password", while login uses "passWord"; clearing
        // first keeps the two keys from being sent together.
        hashMap.clear();
        hashMap.put("account", phoneNumber);
        hashMap.put("code", code);
        hashMap.put("password", pwd);
        return mAapiService.changePwd(hashMap).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getBanner() {
        return mAapiService.getBanner(getToken(),getTokenType()).compose(RxSchedulers.io_main());
    }


    @Override
    public Observable getOssConfig() {
        // Sent without a token or token type.
        return mAapiService.getOssConfig().compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getPhotos(int pageNumber, int pageSize) {
        return mAapiService.getPhotos(getToken(),getTokenType(), pageNumber, pageSize).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable publishPhoto(int type, int classId, String thumbnail, String videoUrl, ArrayList<String> imgs, String createDate) {
        PublishPhotoReqEntity entity = new PublishPhotoReqEntity();
        // Only type 1 attaches a thumbnail and video URL; for any other type those fields keep the
        // entity's defaults. The images, class id, type and createDate are set for every type.
        if (type == 1) {
            entity.setThumbnail(thumbnail);
            entity.setVideoUrl(videoUrl);
        }
        entity.setCreateDate(createDate);
        entity.setType(type);
        entity.setClassId(classId);
        entity.setImgs(imgs);
        // Gson turns the entity into a JSON string, and getRequestBodyJson wraps it with the
        // application/json media type; by Gson's default, null fields are left out of the JSON.
        String stringJson = new Gson().toJson(entity);
        return mAapiService.publishPhoto(getToken(),getTokenType(), getRequestBodyJson(stringJson)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getMoments(int pageNumber, int pageSize) {
        return mAapiService.getMoments(getToken(),getTokenType(), pageNumber, pageSize).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable publishMoment(int type, int auditId, String thumbnail, String videoUrl, String content, ArrayList<String> pictures) {
        PublishMomentEntity entity = new PublishMomentEntity();
        // Same rule as publishPhoto: the thumbnail and video URL are attached only when type is 1.
        if (type == 1) {
            entity.setThumbnail(thumbnail);
            entity.setVideoUrl(videoUrl);
        }
        entity.setType(type);
        entity.setAuditId(auditId);
        entity.setContent(content);
        entity.setPictures(pictures);
        String stringJson = new Gson().toJson(entity);
        return mAapiService.publishMoment(getToken(),getTokenType(), getRequestBodyJson(stringJson)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable publishMomentComment(int dynamicId, String content) {
        hashMap.clear();
        // The id is turned into text because the shared map holds only strings; for example, 42
        // becomes "42".
        hashMap.put("dynamicId", dynamicId + "");
        hashMap.put("content", content);
        return mAapiService.publishMomentComment(getToken(),getTokenType(), hashMap).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable publishHomeWork(ArrayList<Integer> classIds, int isOnline, ArrayList<String> pictures, String workContent) {
        PublishHomeWorkEntity entity = new PublishHomeWorkEntity();
        entity.setClassIds(classIds);
        entity.setOnline(isOnline);
        entity.setPictures(pictures);
        entity.setWorkContent(workContent);
        String stringJson = new Gson().toJson(entity);
        return mAapiService.publishHomeWork(getToken(),getTokenType(), getRequestBodyJson(stringJson)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getHomeWorks(int pageNumber, int pageSize) {
        return mAapiService.getHomeWorks(getToken(),getTokenType(), pageNumber, pageSize).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getHomeWorkDetail(int workId) {
        return mAapiService.getHomeWorkDetail(getToken(),getTokenType(), workId).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getMomentMsgDetail(int id) {
        return mAapiService.getMomentMsgDetail(getToken(),getTokenType(), id).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getMomentDetail(int id) {
        return mAapiService.getMomentDetail(getToken(),getTokenType(), id).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getWorkAudit(int pageNumber, int pageSize) {
        return mAapiService.getWorkAudit(getToken(),getTokenType(), pageNumber, pageSize).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getWorkAuditDetail(int id) {
        return mAapiService.getWorkAuditDetail(getToken(),getTokenType(), id).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable setMomentAudit(int id, String result, int type) {
        // The result text is stored as the refusal and the type as the status; setMsgAudit builds
        // the same entity and differs only in the service method it calls.
        SetMomentAuditEntity entity = new SetMomentAuditEntity();
        entity.setId(id);
        entity.setRefuse(result);
        entity.setStatus(type);
        String jsonString = new Gson().toJson(entity);
        return mAapiService.setMomentAudit(getToken(),getTokenType(), getRequestBodyJson(jsonString)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable setMsgAudit(int id, String result, int type) {
        SetMomentAuditEntity entity = new SetMomentAuditEntity();
        entity.setId(id);
        entity.setRefuse(result);
        entity.setStatus(type);
        String jsonString = new Gson().toJson(entity);
        return mAapiService.setMsgAudit(getToken(),getTokenType(), getRequestBodyJson(jsonString)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getWorkDetail(int id) {
        return mAapiService.getWorkDetail(getToken(),getTokenType(), id).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable setHomeWorkComment(int id, int star, String content) {
        SetHomeWorkCommentEntity entity = new SetHomeWorkCommentEntity();
        entity.setId(id);
        entity.setStar(star);
        // The free-text comment goes into the entity's evaluation field, next to the star count.
        entity.setEvaluation(content);
        String jsonString = new Gson().toJson(entity);
        return mAapiService.setHomeWorkComment(getToken(),getTokenType(), getRequestBodyJson(jsonString)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable submitFeedBack(String content) {
        FeedBackEntity feedBackEntity = new FeedBackEntity();
        // The text goes in through setConcant, and the feedback type is fixed at 1 for every
        // submission from this method.
        feedBackEntity.setConcant(content);
        feedBackEntity.setType(1);
        String jsonString = new Gson().toJson(feedBackEntity);
        return mAapiService.submitFeedBack(getToken(),getTokenType(), getRequestBodyJson(jsonString)).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable updateAva(String url) {
        return mAapiService.updateAva(getToken(),getTokenType(), url).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getLiveList(int pageNumber, int pageSize) {
        return mAapiService.getLiveList(getToken(),getTokenType(), pageNumber, pageSize).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getMomentAudit(int pageNumber, int pageSize) {
        return mAapiService.getMomentAudit(getToken(),getTokenType(), pageNumber, pageSize).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getLiveToken() {
        return mAapiService.getLiveToken(getToken(),getTokenType()).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getContacts() {
        return mAapiService.getContacts(getToken(),getTokenType()).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getNews(int pageSize, int pageNumber) {
        // News is fetched without a token, and the arguments are passed in the order pageSize then
        // pageNumber, the reverse of the other paged calls.
        return mAapiService.getNews(pageSize, pageNumber).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getAttendance(int type, String date) {
        return mAapiService.getAttendance(getToken(),getTokenType(), type, date).compose(RxSchedulers.io_main());
    }

    @Override
    public Observable getAttendanceData(int classId, String date) {
        return mAapiService.getAttendanceData(getToken(),getTokenType(), classId, date).compose(RxSchedulers.io_main());
    }


    /**
     * Turns a map into a form body of key=value pairs joined by "&". For example, {a=1, b=2}
     * becomes "a=1&b=2&" in the loop and "a=1&b=2" after trimming. Pair order follows HashMap
     * iteration, not insertion order. A null value is appended as the text "null", and a null or
     * empty map gives an empty body.
     */
    public RequestBody getRequestBody(HashMap<String, String> item) {
        StringBuffer stringBuffer = new StringBuffer();
        if (item != null && item.size() > 0) {
            for (Map.Entry<String, String> entry : item.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(value);
                stringBuffer.append("&");
            }
        }
        // drop the trailing '&', if any
        String params = stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), params);
    }

    /**
     * Wraps an already serialized JSON string as a request body; each entity-based method in this
     * class sends its payload through here.
     */
    public RequestBody getRequestBodyJson(String jsonString) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonString);
    }
    /**
     * Both token helpers delegate to UserUtils with no caching here, so each request reads the
     * current values.
     */
    private String getTokenType(){
        return UserUtils.getTokenType();
    }
    private  String getToken(){
        return UserUtils.getUserToken();
    }

}
