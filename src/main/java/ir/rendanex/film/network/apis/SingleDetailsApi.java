/*
 * Retrofit endpoints for one title's detail screen: loading the full record, liking, reading
 * comments and replies, and posting a comment or a reply. Reads are GETs with their ids in the
 * query. Writes are form posts with API-KEY still in the URL.
 */
package ir.rendanex.film.network.apis;

import java.util.List;

import ir.rendanex.film.models.GetCommentsModel;
import ir.rendanex.film.models.single_details.SingleDetails;
import ir.rendanex.film.network.model.RatingModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SingleDetailsApi {
    @GET("single_details")
    Call<SingleDetails> getSingleDetail(@Query("API-KEY") String apiKey,
                                        @Query("type") String videoType,
                                        @Query("id") String id,
                                        @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("like")
    Call<SingleDetails> like(@Query("API-KEY") String apiKey,
                             @Field("videos_id") String videoId,
                             @Field("user_id") String userId,
                             @Field("type") String type);

    @GET("all_comments")
    Call<List<GetCommentsModel>> getAllComments(@Query("API-KEY") String apiKey,
                                                @Query("id") String videoId);

    /**
     * Uses the same id query key as getAllComments, but here it carries a comment id, not a video
     * id.
     */
    @GET("all_replies")
    Call<List<GetCommentsModel>> getAllReplies(@Query("API-KEY") String apiKey,
                                               @Query("id") String commentId);

    @FormUrlEncoded
    @POST("comments")
    Call<RatingModel> postComment(@Query("API-KEY") String apiKey,
                                  @Field("videos_id") String videoId,
                                  @Field("user_id") String userId,
                                  @Field("comment") String comment,
                                  @Field("spoil") String spoil);

    @FormUrlEncoded
    @POST("add_replay")
    Call<RatingModel> postReply(@Query("API-KEY") String apiKey,
                                @Field("videos_id") String videoId,
                                @Field("user_id") String userId,
                                @Field("comment") String comment,
                                @Field("comments_id") String commentId);
}
