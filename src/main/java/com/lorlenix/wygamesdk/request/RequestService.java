package com.lorlenix.wygamesdk.request;

import com.lorlenix.io.reactivex.h;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RequestService {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("kds/v1/init")
    h<ResponseBody> init(@Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> login(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> register(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> subscribe(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> getVerificationCode(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> bindPhone(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> redirectInit(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> changePwd(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> recoverPwd(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> createOrder(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> checkOrderState(@Url String url, @Query("sign") String sign, @Body RequestBody request);



    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> orderExtra(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> sendRoleInfo(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> wxBind(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> coinOrder(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> coinOrderExtra(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> coinOrderCheck(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> realName(@Url String url, @Query("sign") String sign, @Body RequestBody request);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> openCloseApp(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> sendAplist(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    h<ResponseBody> adView(@Url String url, @Query("sign") String sign, @Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/pay/v1/ali/asdk")
    h<ResultContent<ResultAlipayInitBody>> alipayInit(@Body RequestBody request);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/pay/v1/ali/tx/asdk")
    h<ResultContent<ResultAlipayInitBody>> txAlipayInit(@Body RequestBody request);
}
