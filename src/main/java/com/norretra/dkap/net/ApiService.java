package com.norretra.dkap.net;

import com.norretra.dkap.bean.CourseAudioListInfo;
import com.norretra.dkap.bean.CourseCommentListInfo;
import com.norretra.dkap.bean.CourseDetailInfo;
import com.norretra.dkap.bean.CourseNoteInfo;
import com.norretra.dkap.bean.EmpResponse;
import com.norretra.dkap.bean.GetAppVersion;
import com.norretra.dkap.bean.GetAreaListInfo;
import com.norretra.dkap.bean.GetAudioListInfo;
import com.norretra.dkap.bean.GetBannerListInfo;
import com.norretra.dkap.bean.GetCourseBuyListInfo;
import com.norretra.dkap.bean.GetHomeListInfo;
import com.norretra.dkap.bean.GetIntegralHistoryInfo;
import com.norretra.dkap.bean.GetIntegralInfo;
import com.norretra.dkap.bean.GetIntegralRakingInfo;
import com.norretra.dkap.bean.GetMineListInfo;
import com.norretra.dkap.bean.GetPosterListInfo;
import com.norretra.dkap.bean.GetScoreInfo;
import com.norretra.dkap.bean.GetUserBalanceInfo;
import com.norretra.dkap.bean.GetUserInvatationInfo;
import com.norretra.dkap.bean.JoinClassInfo;
import com.norretra.dkap.bean.JoinVipInfo;
import com.norretra.dkap.bean.LoginResponse;
import com.norretra.dkap.bean.MinePractiseInfo;
import com.norretra.dkap.bean.OrderInfo;
import com.norretra.dkap.bean.PracticeReviewInfo;
import com.norretra.dkap.bean.PractiseSaveDataInfo;
import com.norretra.dkap.bean.PractiseSuccInfo;
import com.norretra.dkap.bean.RegiestResponse;
import com.norretra.dkap.bean.ReviewHistoryListInfo;
import com.norretra.dkap.bean.ShareInfo;
import com.norretra.dkap.bean.SubmitPractiseSuccInfo;
import com.norretra.dkap.bean.SureClassInfo;
import com.norretra.dkap.bean.WXorderInfos;
import com.norretra.dkap.bean.getAliYunSecuityInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The backend's endpoints. Java, so that the models can read a list result as List or MutableList
 * and the OSS credentials as the property {@code security}. RetrofitHelper adds version, client and
 * token (the login token) as query parameters to every request.
 */
public interface ApiService {

    /** Resets a forgotten password with an SMS code. */
    @FormUrlEncoded @POST("user/findPwd")
    Observable<DataResponse<LoginResponse>> findPwd(@Field("tel") String tel, @Field("code") String code, @Field("pwd") String pwd);

    /** Sends an SMS code to a phone (type 1 login, others register / reset). */
    @FormUrlEncoded @POST("sms/send")
    Observable<DataResponse<EmpResponse>> snedSms(@Field("tel") String tel, @Field("type") String type, @Field("token") String token, @Field("unionid") String unionid);

    /** Pages the user's orders: pay_type 1 recharges, otherwise spending. */
    @GET("order/list")
    Observable<DataResponse<List<OrderInfo>>> getUserOrderInfo(@Query("pay_type") String pay_type, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /** Lists a course's videos and chapter images. */
    @GET("course/videos")
    Observable<DataResponse<CourseAudioListInfo>> getCourseVideoList(@Query("courseId") String courseId);

    /** Gets a course's detail for the current user. */
    @GET("course/detail")
    Observable<DataResponse<CourseDetailInfo>> getCourseDetail(@Query("courseId") String courseId);

    /** Gets a course's practice and the first answers to it. */
    @GET("course/practice")
    Observable<DataResponse<CourseNoteInfo>> getCoursePractice(@Query("courseId") String courseId);

    /** Pages the users' answers to a practice. */
    @GET("practice/list")
    Observable<DataResponse<List<CourseNoteInfo.CourseUserPracticeList>>> practiceDetail(@Query("practiseId") String practiseId, @Query("pageIndex") Integer pageIndex, @Query("pageSize") Integer pageSize);

    /** Commits a course rating, a comment reply (parentCommentId) or a practice review (type 3). */
    @FormUrlEncoded @POST("comment/commit")
    Observable<DataResponse<PractiseSuccInfo>> commitCourseEvaluate(@Field("type") String type, @Field("objectId") String objectId, @Field("parentCommentId") String parentCommentId, @Field("score") String score, @Field("content") String content, @Field("isComment") String isComment);

    /** Pages a course's comments, with the featured ones. */
    @GET("comment/list")
    Observable<DataResponse<CourseCommentListInfo>> getCourseCommentList(@Query("courseId") String courseId, @Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /** Edits the profile; empty or missing fields are left as they are. */
    @FormUrlEncoded @POST("user/edit")
    Observable<DataResponse<EmpResponse>> editUserInfo(@Field("username") String username, @Field("tel") String tel, @Field("sex") String sex, @Field("organization") Object organization, @Field("address") String address, @Field("headimg") String headimg);

    /** Gets temporary object-storage credentials for the avatar upload. */
    @GET("oss/security")
    Observable<DataResponse<getAliYunSecuityInfo>> getSecurity();

    /** Gets the user's profile summary. */
    @GET("user/info")
    Observable<DataResponse<GetMineListInfo>> getMineInfos();

    /** Saves a feedback message. */
    @FormUrlEncoded @POST("feedback/save")
    Observable<DataResponse<EmpResponse>> upFeedBack(@Field("content_type") String content_type, @Field("content") String content);

    /** Gets the newest app version. */
    @GET("app/version")
    Observable<DataResponse<GetAppVersion>> getAppVersion();

    /** Pages a course's audios. */
    @GET("course/audios")
    Observable<DataResponse<GetAudioListInfo>> getAudioList(@Query("courseId") String courseId, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /** Pages the practices this user reviewed. */
    @GET("practice/reviewHistory")
    Observable<DataResponse<List<ReviewHistoryListInfo>>> getCommentUserPracticeHistory(@Query("pageIndex") Integer pageIndex, @Query("pageSize") String pageSize);

    /** Pages the courses this user bought. */
    @GET("course/bought")
    Observable<DataResponse<List<GetCourseBuyListInfo>>> getCourseBuyList(@Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /** Pages the user's points history. */
    @GET("score/history")
    Observable<DataResponse<List<GetIntegralHistoryInfo>>> getScoreHistory(@Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /** Gets the points ranking; the last entry is the user's own. */
    @GET("score/ranking")
    Observable<DataResponse<List<GetIntegralRakingInfo>>> getRaking();

    /** Pages the user's own practices. */
    @GET("practice/mine")
    Observable<DataResponse<List<MinePractiseInfo>>> getMyPractice(@Query("pageIndex") Integer pageIndex, @Query("pageSize") String pageSize);

    /** Lists others' practices this user may review. */
    @GET("practice/toReview")
    Observable<DataResponse<List<PracticeReviewInfo>>> getReviewPractice();

    /** Gets the user's balance. */
    @GET("user/balance")
    Observable<DataResponse<GetUserBalanceInfo>> getUserBalance();

    /** Lists the users this user invited. */
    @GET("user/invitations")
    Observable<DataResponse<List<GetUserInvatationInfo>>> getUserInvatationList();

    /** Pages the home course list, with the free courses and the tip data. */
    @GET("home/list")
    Observable<DataResponse<GetHomeListInfo>> getHomeList(@Query("pageNo") String pageNo, @Query("pageSize") String pageSize);

    /** Lists the home banners. */
    @GET("home/banners")
    Observable<DataResponse<List<GetBannerListInfo>>> getBannerList();

    /** Gets the state of the user's points tasks. */
    @GET("score/tasks")
    Observable<DataResponse<GetIntegralInfo>> getIntegralTask();

    /** Lists the branch areas a member can join a class in. */
    @GET("class/areas")
    Observable<DataResponse<List<GetAreaListInfo>>> getAreaList();

    /** Joins the class of an area and returns its contact. */
    @FormUrlEncoded @POST("class/join")
    Observable<DataResponse<SureClassInfo>> sureClass(@Field("area") String area);

    /** Gets the membership offer and the user's membership state. */
    @GET("vip/info")
    Observable<DataResponse<JoinVipInfo>> getVipUserInfo();

    /** Buys a product (course or membership) from the balance. */
    @FormUrlEncoded @POST("order/balance")
    Observable<DataResponse<EmpResponse>> createAccountOrder(@Field("productId") String productId, @Field("productType") String productType, @Field("body") String body, @Field("money") String money);

    /** Gets the user's class (areaCode null when none). */
    @GET("class/mine")
    Observable<DataResponse<JoinClassInfo>> isJoinClass();

    /** Logs in with phone and SMS code. */
    @FormUrlEncoded @POST("user/codeLogin")
    Observable<DataResponse<LoginResponse>> codeLogin(@Field("tel") String tel, @Field("code") String code, @Field("token") String token, @Field("unionid") String unionid);

    /** Logs in with phone and password. */
    @FormUrlEncoded @POST("user/login")
    Observable<DataResponse<LoginResponse>> login(@Field("tel") String tel, @Field("pwd") String pwd, @Field("token") String token, @Field("unionid") String unionid);

    /** Registers an account with an SMS code. */
    @FormUrlEncoded @POST("user/register")
    Observable<DataResponse<RegiestResponse>> userRegiest(@Field("tel") String tel, @Field("pwd") String pwd, @Field("userName") String userName, @Field("identifyCode") String identifyCode);

    /** Creates a WeChat Pay order (a recharge). */
    @FormUrlEncoded @POST("order/recharge")
    Observable<DataResponse<WXorderInfos>> createOrder(@Field("produceId") String produceId, @Field("produceType") String produceType, @Field("fullMoney") String fullMoney, @Field("body") String body);

    /** Lists the referral posters. */
    @GET("poster/list")
    Observable<DataResponse<List<GetPosterListInfo>>> getPosterList();

    /** Buys a product with points. */
    @FormUrlEncoded @POST("order/score")
    Observable<DataResponse<EmpResponse>> createOrderByScore(@Field("productId") String productId, @Field("productType") String productType, @Field("body") String body, @Field("payScore") String payScore);

    /** Saves (submitState 0) or submits (1) the user's answer to a practice. */
    @FormUrlEncoded @POST("practice/save")
    Observable<DataResponse<SubmitPractiseSuccInfo>> saveCourseUserPractice(@Field("practiceId") String practiceId, @Field("submitState") String submitState, @Field("title") String title, @Field("content") String content);

    /** Gets a course's practice with the user's draft. */
    @GET("practice/overview")
    Observable<DataResponse<PractiseSaveDataInfo>> getPracticeOverview(@Query("courseId") String courseId);

    /** Gets what to share for a course or a referral. */
    @FormUrlEncoded @POST("share/info")
    Observable<DataResponse<ShareInfo>> share(@Field("id") String id, @Field("type") String type);

    /** Awards the points of a share rule. */
    @FormUrlEncoded @POST("share/score")
    Observable<DataResponse<GetScoreInfo>> getShareScore(@Field("scoreRuleId") String scoreRuleId);

    /** Records an app start. */
    @GET("app/start")
    Observable<DataResponse<EmpResponse>> getUserStartApp();

    /** Records that the user played an audio or video of a course. */
    @FormUrlEncoded @POST("course/learnRecord")
    Observable<DataResponse<EmpResponse>> userLearnRecord(@Field("courseId") String courseId, @Field("audioId") String audioId, @Field("videoId") String videoId);

    /** Praises (praiseStatus 1) or unpraises (0) a content, e.g. a comment (type 5). */
    @FormUrlEncoded @POST("praise/save")
    Observable<DataResponse<EmpResponse>> savePraise(@Field("type") String type, @Field("contentId") String contentId, @Field("praiseStatus") String praiseStatus);
}
