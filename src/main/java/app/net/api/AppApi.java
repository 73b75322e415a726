/*
 * Declares the report upload as a form-encoded POST to the relative path "report". Each parameter
 * is sent as one form field named in its @Field, and the reply is parsed into ReportResponse.
 */
package app.net.api;

import app.report.model.ReportResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The report backend.
 */
public interface AppApi {
    /**
     * Every value is passed as a String, including versionCode, so callers must convert numbers
     * themselves.
     */
    @FormUrlEncoded
    @POST("report")
    Call<ReportResponse> sendReport(@Field("token") String token,
                                    @Field("app") String app,
                                    @Field("package") String packageName,
                                    @Field("versionName") String versionName,
                                    @Field("versionCode") String versionCode,
                                    @Field("extraInfo") String extraInfo,
                                    @Field("deviceModel") String deviceModel,
                                    @Field("osVersion") String osVersion,
                                    @Field("channel") String channel,
                                    @Field("language") String language,
                                    @Field("region") String region);
}
