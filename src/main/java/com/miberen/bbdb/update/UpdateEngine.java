/*
 * Retrofit interface for the auto/version endpoint, as GET with query parameters or form-encoded
 * POST, sending b alone or with channel; each returns a Call of UpdateInfo.
 */
package com.miberen.bbdb.update;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UpdateEngine {
	@FormUrlEncoded
	@POST("auto/version")
	Call<UpdateInfo> getUpdateInfoPost(@Field("b") String b);

	@GET("auto/version")
	Call<UpdateInfo> getUpdateInfoGet(@Query("b") String b);

	@FormUrlEncoded
	@POST("auto/version")
	Call<UpdateInfo> getUpdateInfoPost(@Field("b") String b, @Field("channel") String channel);

	@GET("auto/version")
	Call<UpdateInfo> getUpdateInfoGet(@Query("b") String b, @Query("channel") String channel);
}
