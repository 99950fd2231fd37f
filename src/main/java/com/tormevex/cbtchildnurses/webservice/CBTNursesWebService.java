package com.tormevex.cbtchildnurses.webservice;

import com.tormevex.cbtchildnurses.webservice.responsepojo.BackQuestionResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.EndQuizResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.FlagListResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.GetQuestionResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.GetQuizResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ImageResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.ProfileResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.QuizResultResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.SubmitQuestionResp;
import com.tormevex.cbtchildnurses.webservice.responsepojo.TipsResp;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit description of the backend calls, each path relative to AppConstants.baseUrl. Most
 * calls send form fields and get back JSON that Gson maps onto the responsepojo classes, every one
 * of them carrying status and message. The order of arguments differs between methods, so match
 * parameters by their field names rather than by position.
 */
public interface CBTNursesWebService {

    @FormUrlEncoded
    @POST("quiz_list")
    Call<GetQuizResp> getQuizList(@Field("user_id") String userId);

    /**
     * payment and reset_quiz answer only status and message, hence ForgotPassResp; both take the
     * user id first.
     */
    @FormUrlEncoded
    @POST("payment")
    Call<ForgotPassResp> payment(@Field("user_id") String userId, @Field("quiz_id") String quizId);

    /**
     * quizId comes first here, unlike in payment and resetQuiz.
     */
    @FormUrlEncoded
    @POST("get_question")
    Call<GetQuestionResp> getQuestions(@Field("quiz_id") String quizId, @Field("user_id") String userId, @Field("question_id") String questionId);

    @FormUrlEncoded
    @POST("back_question")
    Call<BackQuestionResp> backQuestion(@Field("ans_id") String ansId, @Field("user_id") String userId);

    /**
     * The correct value goes out under the field name "currect", and isFlag is sent as a string.
     */
    @FormUrlEncoded
    @POST("submit_question")
    Call<SubmitQuestionResp> submitQuestion(@Field("user_id") String userId, @Field("quiz_id") String quizId, @Field("question_id") String questionId,
                                            @Field("currect") String correct, @Field("answer") String answer, @Field("is_flag") String isFlag);

    @FormUrlEncoded
    @POST("flag_list")
    Call<FlagListResp> getFlagList(@Field("quiz_id") String quizId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("end_quiz")
    Call<EndQuizResp> endQuiz(@Field("quiz_id") String quizId, @Field("user_id") String userId, @Field("time") String time);

    @FormUrlEncoded
    @POST("quiz_result")
    Call<QuizResultResp> getResult(@Field("quiz_id") String quizId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("reset_quiz")
    Call<ForgotPassResp> resetQuiz(@Field("user_id") String userId, @Field("quiz_id") String quizId);

    /**
     * The only GET: it has no parameters and no form body.
     */
    @GET("tips")
    Call<TipsResp> getTips();

    @FormUrlEncoded
    @POST("update_profile")
    Call<ProfileResp> updateProfile(@Field("user_id") String userId, @Field("account_name") String name, @Field("country_code") String countryCode,
                                    @Field("phone") String phone, @Field("qualification") String qualification, @Field("country_name") String country,
                                    @Field("email") String email);

    /**
     * Multipart: each partMap key becomes a part of that name, and image is added as a separate
     * part that the caller builds.
     */
    @Multipart
    @POST("update_image")
    Call<ImageResp> updateImage(@PartMap HashMap<String, RequestBody> partMap, @Part MultipartBody.Part image);
}
