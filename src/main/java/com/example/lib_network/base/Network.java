/*
 * The app's HTTP client: one Retrofit service, Api, with a method for each call the code makes.
 * Every request carries the signed-in user's token; getInstance(key) adds the key as a signature
 * header. resetNetWork() drops the client so that the next getInstance() builds it anew.
 */
package com.example.lib_network.base;

import com.example.lanct_unicom_health.bean.XinLinHuiCuiWenZhangBean;
import com.example.lib_network.bean.AppointmentEntryBean;
import com.example.lib_network.bean.ApplicationFormBean;
import com.example.lib_network.bean.ArticleData;
import com.example.lib_network.bean.BaseResponse;
import com.example.lib_network.bean.ChildBean;
import com.example.lib_network.bean.CityBean;
import com.example.lib_network.bean.CreateVipSeq;
import com.example.lib_network.bean.DocBean2;
import com.example.lib_network.bean.FamilyBean;
import com.example.lib_network.bean.FamilyDoctorBean;
import com.example.lib_network.bean.FamilyTaskBean;
import com.example.lib_network.bean.HomeDataBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.ImOrderIdInfo;
import com.example.lib_network.bean.ImOrderIdInfo2;
import com.example.lib_network.bean.LoginBean;
import com.example.lib_network.bean.OrderBean;
import com.example.lib_network.bean.OrderDocId;
import com.example.lib_network.bean.OrderDocId2;
import com.example.lib_network.bean.OrderDocIdStatus;
import com.example.lib_network.bean.OrderIdInfo2;
import com.example.lib_network.bean.OrderVoReq2;
import com.example.lib_network.bean.PayDataResp;
import com.example.lib_network.bean.ScanBean;
import com.example.lib_network.bean.VipInfoBean;
import com.example.lib_network.bean.WenZhenSeq;
import com.example.lib_network.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import rx.Observable;

public class Network {

    public interface Api {
        @POST
        Observable<HttpResult<ImOrderIdInfo2>> getOrderInfo2(@Url String url, @Body OrderDocIdStatus body);

        @POST
        Observable<HttpResult<PayDataResp>> getOrderId2(@Url String url, @Body OrderDocId2 body);

        @POST
        Observable<HttpResult<Object>> authorizeViewHealth(@Url String url, @Body RequestBody body);

        @POST("https://api.example/api/order/preOrder")
        Observable<HttpResult<ImOrderIdInfo>> getPreOrderId(@Body OrderDocId body);

        @POST
        Observable<HttpResult<OrderIdInfo2>> getOrderReq2(@Url String url, @Body OrderVoReq2 body);

        @GET
        Observable<HttpResult<Object>> getClosedOrder2(@Url String url);

        @POST
        Observable<HttpResult<Object>> cancelApplyOrder(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<ApplicationFormBean>> getApplyOrderList(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<OrderBean>> selectOrderList4User(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<WenZhenSeq>> quickCreate(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<Object>> pingfenOrReport(@Url String url, @Body RequestBody body);

        @GET
        Observable<HttpResult<ChildBean>> isChild(@Url String url);

        @GET("https://mp.example/patient-api/family/getFamily")
        Observable<HttpResult<FamilyBean>> getFamily();

        @GET
        Observable<HttpResult<VipInfoBean>> getUserVipInfo(@Url String url);

        @POST
        Observable<HttpResult<CreateVipSeq>> createVipOrder(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<VipInfoBean>> syncUserInfo(@Url String url, @Body RequestBody body);

        @GET
        Observable<HttpResult<ScanBean>> getNovelDoctor(@Url String url);

        @GET
        Observable<HttpResult<AppointmentEntryBean>> getOperaPageInfo(@Url String url);

        @GET("https://medical-api.example/api/area/getCityList")
        Observable<HttpResult<List<CityBean>>> getCityList();

        @GET
        Observable<HttpResult<Object>> shares(@Url String url);

        @GET
        Observable<HttpResult<Object>> likes(@Url String url);

        @POST
        Observable<HttpResult<Object>> orderConsultedPatient(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<XinLinHuiCuiWenZhangBean>> getArticles(@Url String url, @Body RequestBody body);

        @GET
        Observable<HttpResult<List<DocBean2>>> getDocList(@Url String url);

        /**
         * data is a boxed Integer, so callers can get null when the envelope has no data.
         */
        @GET
        Observable<HttpResult<Integer>> getUpdatedArticlesCount(@Url String url);

        @GET
        Observable<HttpResult<HomeDataBean>> getHomeData(@Url String url);

        @GET
        Observable<HttpResult<ArrayList<ArticleData>>> getArchive(@Url String url);

        @POST
        Observable<HttpResult<BaseResponse>> updatedArticleEnterTime(@Url String url);

        @Multipart
        @POST
        Observable<HttpResult<String>> uploadPicture(@Url String url, @Part MultipartBody.Part file);

        @POST
        Observable<HttpResult<LoginBean>> login(@Url String url, @Body RequestBody body);

        @GET
        Observable<HttpResult<FamilyDoctorBean>> getFamilyDoctor(@Url String url);

        @POST
        Observable<HttpResult<FamilyTaskBean>> patientFollowList(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<Object>> addFollowEvaluation(@Url String url, @Body RequestBody body);
    }

    /**
     * This is the cached Api for getInstance(). It is null before the first use and after
     * resetNetWork.
     */
    private static Api instance;

    /**
     * synchronized so that two threads on first use cannot both build and store a client. The
     * cached client is made with a null sign, so it never sends a sign header.
     */
    public static synchronized Api getInstance() {
        if (instance == null) instance = create(null);
        return instance;
    }

    /** A client whose requests carry key as their "sign" header. */
    public static Api getInstance(String key) {
        // Each call builds a fresh OkHttpClient and Retrofit and caches neither, so every key gets
        // its own client.
        return create(key);
    }

    /**
     * Only later getInstance() calls build a new client. An Api fetched earlier keeps its old one.
     */
    public static synchronized void resetNetWork() {
        instance = null;
    }

    static Api create(String sign) {
        // This creates a new Retrofit each time, so calling it once per request also builds a new
        // connection pool each time.
        return retrofit(sign).create(Api.class);
    }

    static Retrofit retrofit(String sign) {
        // addInterceptor adds an application interceptor, which runs once per call before OkHttp
        // follows redirects or retries.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The token is read from SPUtils on every request, not when the client is built, so a
            // later sign-in applies to existing clients. header replaces any token header the
            // request already had.
            Request.Builder request = chain.request().newBuilder().header("token", SPUtils.getString("token"));
            if (sign != null) request.header("sign", sign);
            // The url is taken from the original request and moved to the override server. The
            // headers set above stay on the rebuilt request.
            return chain.proceed(request.url(toServer(chain.request().url())).build());
        }).build();
        // Retrofit requires a base URL ending in a slash. Every Api method supplies an absolute
        // address, so this base URL decides no request's host.
        return new Retrofit.Builder().baseUrl("https://api.example/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /** The url on the server that Protocols.SERVER names, with its path and query unchanged. */
    static HttpUrl toServer(HttpUrl url) {
        // With no override the request goes to the address it was given.
        if (Protocols.SERVER == null) return url;
        // HttpUrl.get throws IllegalArgumentException when SERVER is not a valid http or https
        // URL, so the request then fails instead of being sent.
        HttpUrl server = HttpUrl.get(Protocols.SERVER);
        // Only the scheme, host and port change, and any path in SERVER is dropped. A request for
        // path /x with query q=1 keeps /x and q=1 but goes to SERVER's scheme, host and port.
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
