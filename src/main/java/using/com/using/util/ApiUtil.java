/*
 * Defines every backend call as a Retrofit interface and builds it on demand. createAppService
 * makes a fresh Retrofit rooted at baseUrl, with a converter that parses each reply body as an
 * org.json JSONObject, so every AppService method yields Call<JSONObject>. The callers shown fill
 * secCode and randomCode from Util just before each call and add token or userId where the user
 * matters. They then read success_flag and msg from the reply.
 */
package using.com.using.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's backend. Every call is a form POST to baseUrl + "/api/" + the call's name, and every
 * reply is a JSON object.
 */
public class ApiUtil {

    /** The backend's address, without a trailing slash; the system property "using.backend" sets it. */
    public static String baseUrl = System.getProperty("using.backend", "http://127.0.0.1:8080");

    /**
     * Rebuilt on every call, so a change to baseUrl reaches the next request. The slash is added
     * because Retrofit rejects a base URL without one. The relative "api/..." paths then resolve
     * under it, so a base whose path ends in /app sends login to /app/api/login.
     */
    public static AppService createAppService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(new JSONObjectConverterFactory())
                .build()
                .create(AppService.class);
    }

    /** Reads a reply body as an org.json object. */
    static class JSONObjectConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null for any other type lets Retrofit look elsewhere; since no other
            // factory is added, only methods returning Call<JSONObject> can be created.
            if (type != JSONObject.class) {
                return null;
            }
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody value) throws IOException {
                    try {
                        // A body that is not valid JSON becomes an IOException, which Retrofit
                        // hands to the callback's onFailure instead of onResponse; the finally
                        // block closes the body either way.
                        return new JSONObject(value.string());
                    } catch (JSONException e) {
                        throw new IOException(e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }

    public interface AppService {
        @FormUrlEncoded @POST("api/checkAppVersion")
        Call<JSONObject> checkAppVersion(@Field("secCode") String secCode, @Field("randomCode") String randomCode);

        /**
         * The password and its confirmation go out as separate fields, passwd and confirmPasswd.
         */
        @FormUrlEncoded @POST("api/register")
        Call<JSONObject> register(@Field("email") String email, @Field("name") String name, @Field("passwd") String password,
                                  @Field("confirmPasswd") String confirmPassword, @Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/login")
        Call<JSONObject> login(@Field("email") String email, @Field("passwd") String password,
                               @Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/weiboLogin")
        Call<JSONObject> weiboLogin(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("accessToken") String accessToken);

        /**
         * QQ sign-in sends openid alongside the access token, while weiboLogin sends the token
         * alone.
         */
        @FormUrlEncoded @POST("api/qqLogin")
        Call<JSONObject> qqLogin(@Field("secCode") String secCode, @Field("randomCode") String randomCode,
                                 @Field("accessToken") String accessToken, @Field("openid") String openid);

        @FormUrlEncoded @POST("api/logout")
        Call<JSONObject> logout(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token);

        /**
         * Like logout, this identifies the session by the token alone.
         */
        @FormUrlEncoded @POST("api/getUserInfo")
        Call<JSONObject> getUserInfo(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token);

        /**
         * All three profile fields go out on every call; Retrofit leaves a null argument out of
         * the form.
         */
        @FormUrlEncoded @POST("api/updatePersonalInfo")
        Call<JSONObject> updatePersonalInfo(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token,
                                            @Field("email") String email, @Field("name") String name, @Field("mobile") String mobile);

        /**
         * The Java order is old, confirm, new: the confirmation comes before the new password, so
         * arguments must follow this order rather than the field names.
         */
        @FormUrlEncoded @POST("api/modifyPassword")
        Call<JSONObject> modifyPassword(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token,
                                        @Field("oldPasswd") String oldPassword, @Field("confirmPasswd") String confirmPassword, @Field("newPasswd") String newPassword);

        @FormUrlEncoded @POST("api/forgetPassword")
        Call<JSONObject> forgetPassword(@Field("email") String email, @Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/getIndex")
        Call<JSONObject> getIndex(@Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/getLatestAccs")
        Call<JSONObject> getLatestAccs(@Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/getHotAccs")
        Call<JSONObject> getHotAccs(@Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/getRecommendAccs")
        Call<JSONObject> getRecommendAccs(@Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/getRecommendWords")
        Call<JSONObject> getRecommendWords(@Field("secCode") String secCode, @Field("randomCode") String randomCode);

        /**
         * page is sent as decimal text, so 2 goes out as page=2.
         */
        @FormUrlEncoded @POST("api/search")
        Call<JSONObject> search(@Field("key") String key, @Field("page") int page, @Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/getSingerInfo")
        Call<JSONObject> getSingerInfo(@Field("id") String singerId, @Field("secCode") String secCode, @Field("randomCode") String randomCode);

        /**
         * The Java parameter key is sent as the field keyChange.
         */
        @FormUrlEncoded @POST("api/getAudition")
        Call<JSONObject> getAudition(@Field("id") int id, @Field("keyChange") String key, @Field("secCode") String secCode, @Field("randomCode") String randomCode);

        @FormUrlEncoded @POST("api/checkPurchase")
        Call<JSONObject> checkPurchase(@Field("id") int id, @Field("keyChange") String key, @Field("secCode") String secCode,
                                       @Field("randomCode") String randomCode, @Field("token") String token);

        /**
         * Same path and fields as checkPurchase, so the two methods send identical requests.
         */
        @FormUrlEncoded @POST("api/checkPurchase")
        Call<JSONObject> checkPaid(@Field("id") int id, @Field("keyChange") String key, @Field("secCode") String secCode,
                                   @Field("randomCode") String randomCode, @Field("token") String token);

        @FormUrlEncoded @POST("api/buyAccompaniment")
        Call<JSONObject> buyAccompaniment(@Field("id") int id, @Field("keyChange") String key, @Field("secCode") String secCode,
                                          @Field("randomCode") String randomCode, @Field("token") String token);

        /**
         * createOrder and payMoney below post the same path and fields as buyAccompaniment, so all
         * three send identical requests.
         */
        @FormUrlEncoded @POST("api/buyAccompaniment")
        Call<JSONObject> createOrder(@Field("id") int id, @Field("keyChange") String key, @Field("secCode") String secCode,
                                     @Field("randomCode") String randomCode, @Field("token") String token);

        @FormUrlEncoded @POST("api/buyAccompaniment")
        Call<JSONObject> payMoney(@Field("id") int id, @Field("keyChange") String key, @Field("secCode") String secCode,
                                  @Field("randomCode") String randomCode, @Field("token") String token);

        /**
         * Unlike the token-based purchase calls, this one identifies the user by userId.
         */
        @FormUrlEncoded @POST("api/buySong")
        Call<JSONObject> buySong(@Field("id") int id, @Field("keyChange") String key, @Field("secCode") String secCode,
                                 @Field("randomCode") String randomCode, @Field("userId") String userId);

        @FormUrlEncoded @POST("api/fetchOrders")
        Call<JSONObject> fetchOrders(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token);

        @FormUrlEncoded @POST("api/deleteOrder")
        Call<JSONObject> deleteOrder(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token,
                                     @Field("orderId") String orderId);

        /**
         * Also identifies the user by userId, not by token.
         */
        @FormUrlEncoded @POST("api/getMyAccompaniments")
        Call<JSONObject> getMyAccompaniments(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("userId") String userId);

        @FormUrlEncoded @POST("api/getConsumptionRecords")
        Call<JSONObject> getConsumptionRecords(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token);

        /**
         * PayUtil.requestRechargeOrder sends every top-up here and reads the alipay order string
         * out of the reply's msg; money is sent as the text given.
         */
        @FormUrlEncoded @POST("api/requestPayPalOrder")
        Call<JSONObject> requestPayPalOrder(@Field("money") String money, @Field("secCode") String secCode,
                                            @Field("randomCode") String randomCode, @Field("token") String token);

        @FormUrlEncoded @POST("api/requestVipOrder")
        Call<JSONObject> requestVipOrder(@Field("secCode") String secCode, @Field("randomCode") String randomCode, @Field("token") String token);

        /**
         * The parameter order puts token before randomCode, unlike most calls; UpLevelActivity
         * passes its arguments in this order.
         */
        @FormUrlEncoded @POST("api/submitPayPalNonce")
        Call<JSONObject> submitPayPalNonce(@Field("orderNum") String orderNum, @Field("nonce") String nonce, @Field("secCode") String secCode,
                                           @Field("token") String token, @Field("randomCode") String randomCode);
    }
}
