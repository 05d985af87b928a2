/*
 * Declares the SDK's HTTP endpoints as a Retrofit interface, from which Retrofit builds a client
 * object at runtime. Every method is a JSON POST that returns an RxJava Observable, so the request
 * is only sent when something subscribes, and each new subscription sends it again. Most methods
 * take their full target per call through @Url, plus a signature sent as the "sign" query
 * parameter, and return the raw ResponseBody for the caller to parse. The two alipay methods
 * instead use fixed paths, carry no signature and get a typed result from the converter.
 */
package com.lorlenix.wygamesdk.request;

import io.reactivex.Observable;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Returning Observable needs an RxJava call adapter factory on the Retrofit builder that creates
 * this interface; without one, Retrofit rejects the method when it is called.
 */
public interface RequestService {
    /**
     * Retrofit uses the declared Content-Type as the body's media type, replacing the type the
     * RequestBody was built with. The path has no leading slash, so it is added after the last
     * slash of the base URL; a base URL that does not end in a slash loses its final segment.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("kds/v1/init")
    Observable<ResponseBody> init(@Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> login(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> register(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> subscribe(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> getVerificationCode(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> bindPhone(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> redirectInit(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> changePwd(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> recoverPwd(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> createOrder(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    /**
     * With a ResponseBody result, the RxJava adapter emits an error for non-2xx HTTP statuses, so
     * only successful responses reach onNext. The caller must read the body there.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> checkOrderState(@Url String url, @Query("sign") String sign, @Body RequestBody request);



    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> orderExtra(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> sendRoleInfo(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> wxBind(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> coinOrder(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> coinOrderExtra(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> coinOrderCheck(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> realName(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> openCloseApp(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> sendAplist(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Observable<ResponseBody> adView(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    /**
     * Unlike the methods above, the result is ResultContent<ResultAlipayInitBody>, so the Retrofit
     * instance needs a converter factory that can build that type from JSON. The path is resolved
     * against the base URL as it is for init.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/pay/v1/ali/asdk")
    Observable<ResultContent<ResultAlipayInitBody>> alipayInit(@Body RequestBody request);

    /**
     * Same request shape and result type as alipayInit; only the fixed path differs.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/pay/v1/ali/tx/asdk")
    Observable<ResultContent<ResultAlipayInitBody>> txAlipayInit(@Body RequestBody request);
}
