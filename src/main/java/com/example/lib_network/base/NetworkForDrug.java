/*
 * The pharmacy service's client. Each request is signed: getInstance(values) sends the MD5 of the
 * request's values, joined in the order given, as the "sign" header, which the service checks.
 * The client is kept until resetNetWork(), which each call makes before it signs anew.
 */
package com.example.lib_network.base;

import com.example.lib_network.bean.DrugBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.OrderDrugBean;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

public class NetworkForDrug {

    public interface Api {
        @POST
        Observable<HttpResult<Object>> createOrder(@Url String url, @Body RequestBody body);

        @GET
        Observable<HttpResult<OrderDrugBean>> getByOrderId(@Url String url);

        @POST
        Observable<HttpResult<List<DrugBean>>> addMedicine(@Url String url, @Body RequestBody body);

        @POST
        Observable<HttpResult<List<DrugBean>>> deleteMedicine(@Url String url, @Body RequestBody body);

        @GET
        Observable<HttpResult<List<DrugBean>>> getPatientStoreMedicineList(@Url String url);

        /** The store's medicines matching a keyword, each with the count on the patient's list. */
        @GET
        Observable<HttpResult<List<DrugBean>>> searchStoreMedicine(@Url String url);
    }

    private static Api instance;

    public static synchronized Api getInstance(List<String> values) {
        if (instance == null) instance = Network.retrofit(sign(values)).create(Api.class);
        return instance;
    }

    public static synchronized void resetNetWork() {
        instance = null;
    }

    /** MD5 (hex) of the values joined in order. */
    public static String sign(List<String> values) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.join("", values).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
