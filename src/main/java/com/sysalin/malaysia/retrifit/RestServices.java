/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface. Retrofit generates
 * the implementation, and each method returns a Call that sends one request when it is executed or
 * enqueued. Every method but one posts a form-encoded body whose keys are the @Field names, and
 * the paths are relative, so they resolve against the base URL the Retrofit instance is built
 * with. The response body is converted into the declared model type by that instance's converter,
 * and the model classes use Gson annotations for this. Most methods open with the same ten device
 * and session fields, from device_type through device_token_id, and then add the identifiers their
 * own endpoint needs.
 */
package com.sysalin.malaysia.retrifit;

import com.sysalin.malaysia.retrifit.bannermodal.BannersData;
import com.sysalin.malaysia.retrifit.bannermodal.ServiceData;
import com.sysalin.malaysia.retrifit.bannermodal.SubBannersData;
import com.sysalin.malaysia.retrifit.modals.CommonResponse;
import com.sysalin.malaysia.retrifit.modals.PPNResponse;
import com.sysalin.malaysia.retrifit.modals.PreferredoutletData;
import com.sysalin.malaysia.retrifit.modals.ProgramDetailsData;
import com.sysalin.malaysia.retrifit.modals.SignupOtpData;
import com.sysalin.malaysia.retrifit.modals.WalletData;
import com.sysalin.malaysia.retrifit.modals.WalletStaffData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Every parameter is a String, so callers match fields only by position. Two arguments passed in
 * swapped order still compile, and each value is then sent under the other's key. Retrofit leaves
 * a field out of the body when its argument is null, so a null identifier is not sent at all
 * rather than sent as an empty value. A Call can run only once, so a retry needs a clone of it.
 */
public interface RestServices {

    /**
     * Signup request keyed by phone. It sends the ten shared device fields, then country_index,
     * action_event, country_phone_code and phone_no. It is the only method here that carries a
     * phone number, and it sends no consumer_id.
     */
    @FormUrlEncoded
    @POST("SysalinSignupOTPCmd")
    Call<SignupOtpData> getSignupOTP(@Field("device_type") String device_type,
                                     @Field("software_version") String software_version,
                                     @Field("os_version") String os_version,
                                     @Field("phone_model") String phone_model,
                                     @Field("phone_imei") String phone_imei,
                                     @Field("time_zone") String time_zone,
                                     @Field("consumer_application_type") String consumer_application_type,
                                     @Field("consumer_language_id") String consumer_language_id,
                                     @Field("cma_timestamps") String cma_timestamps,
                                     @Field("device_token_id") String device_token_id,
                                     @Field("country_index") String country_index,
                                     @Field("action_event") String action_event,
                                     @Field("country_phone_code") String country_phone_code,
                                     @Field("phone_no") String phone_no);

    /**
     * Unlike signup, this call carries consumer_id, member_id and program_id and no action_event or
     * phone number fields.
     */
    @FormUrlEncoded
    @POST("PoketWalletCardDetailsCmd")
    Call<ProgramDetailsData> getProgramsDetails(@Field("device_type") String device_type,
                                                @Field("software_version") String software_version,
                                                @Field("os_version") String os_version,
                                                @Field("phone_model") String phone_model,
                                                @Field("phone_imei") String phone_imei,
                                                @Field("time_zone") String time_zone,
                                                @Field("consumer_application_type") String consumer_application_type,
                                                @Field("consumer_language_id") String consumer_language_id,
                                                @Field("cma_timestamps") String cma_timestamps,
                                                @Field("device_token_id") String device_token_id,
                                                @Field("country_index") String country_index,
                                                @Field("consumer_id") String consumer_id,
                                                @Field("member_id") String member_id,
                                                @Field("program_id") String program_id,
                                                @Field("program_type") String program_type);

    /**
     * Posts to the same PoketWalletCmd path as getAllPrograms, but sends only country_index,
     * consumer_id and order_data and none of the device fields. The two methods differ only in
     * what the server receives, and both decode into WalletData.
     */
    @FormUrlEncoded
    @POST("PoketWalletCmd")
    Call<WalletData> getAllProgramsTest(@Field("country_index") String country_index,
                                        @Field("consumer_id") String consumer_id,
                                        @Field("order_data") String order_data);

    /**
     * Full wallet listing request: the ten device fields plus country_index, consumer_id and
     * order_data. The order_data string goes out unchanged as one form value, and nothing here
     * builds or checks it.
     */
    @FormUrlEncoded
    @POST("PoketWalletCmd")
    Call<WalletData> getAllPrograms(@Field("device_type") String device_type,
                                    @Field("software_version") String software_version,
                                    @Field("os_version") String os_version,
                                    @Field("phone_model") String phone_model,
                                    @Field("phone_imei") String phone_imei,
                                    @Field("time_zone") String time_zone,
                                    @Field("consumer_application_type") String consumer_application_type,
                                    @Field("consumer_language_id") String consumer_language_id,
                                    @Field("cma_timestamps") String cma_timestamps,
                                    @Field("device_token_id") String device_token_id,
                                    @Field("country_index") String country_index,
                                    @Field("consumer_id") String consumer_id,
                                    @Field("order_data") String order_data);

    /**
     * Posts the ten device fields plus country_index and consumer_id to CheckStaffORUser, which is
     * the same identity getAllPrograms sends minus order_data. The answer decodes into
     * WalletStaffData, not WalletData.
     */
    @FormUrlEncoded
    @POST("CheckStaffORUser")
    Call<WalletStaffData> getStaffCard(@Field("device_type") String device_type,
                                       @Field("software_version") String software_version,
                                       @Field("os_version") String os_version,
                                       @Field("phone_model") String phone_model,
                                       @Field("phone_imei") String phone_imei,
                                       @Field("time_zone") String time_zone,
                                       @Field("consumer_application_type") String consumer_application_type,
                                       @Field("consumer_language_id") String consumer_language_id,
                                       @Field("cma_timestamps") String cma_timestamps,
                                       @Field("device_token_id") String device_token_id,
                                       @Field("country_index") String country_index,
                                       @Field("consumer_id") String consumer_id);

    /**
     * Returns BannersData, whose MainBanners list is read through getBannersList. Unlike the
     * wallet calls, it sends action_event and merchant_id and no country_index. bannersItemListCmd
     * sends the same fields plus main_category_id, and bannersItemDetailsCmd narrows the request
     * to one item_id.
     */
    @FormUrlEncoded
    @POST("PoketListBrowseBannersCmd")
    Call<BannersData> listBrowseBannersCmd(@Field("device_type") String device_type,
                                           @Field("software_version") String software_version,
                                           @Field("os_version") String os_version,
                                           @Field("phone_model") String phone_model,
                                           @Field("phone_imei") String phone_imei,
                                           @Field("time_zone") String time_zone,
                                           @Field("consumer_application_type") String consumer_application_type,
                                           @Field("consumer_language_id") String consumer_language_id,
                                           @Field("cma_timestamps") String cma_timestamps,
                                           @Field("device_token_id") String device_token_id,
                                           @Field("action_event") String action_event,
                                           @Field("merchant_id") String merchant_id,
                                           @Field("consumer_id") String consumer_id);

    /**
     * Same fields as listBrowseBannersCmd with main_category_id appended. The answer is
     * SubBannersData, whose SubBanners list holds Service entries.
     */
    @FormUrlEncoded
    @POST("PoketItemListViewCmd")
    Call<SubBannersData> bannersItemListCmd(@Field("device_type") String device_type,
                                            @Field("software_version") String software_version,
                                            @Field("os_version") String os_version,
                                            @Field("phone_model") String phone_model,
                                            @Field("phone_imei") String phone_imei,
                                            @Field("time_zone") String time_zone,
                                            @Field("consumer_application_type") String consumer_application_type,
                                            @Field("consumer_language_id") String consumer_language_id,
                                            @Field("cma_timestamps") String cma_timestamps,
                                            @Field("device_token_id") String device_token_id,
                                            @Field("action_event") String action_event,
                                            @Field("merchant_id") String merchant_id,
                                            @Field("consumer_id") String consumer_id,
                                            @Field("main_category_id") String main_category_id);

    /**
     * Fetches a single item by item_id, sending consumer_id but neither merchant_id nor
     * action_event. The response maps into ServiceData, whose list sits under the key
     * SubBannersData rather than SubBanners as in the list call, so the two response types are not
     * interchangeable.
     */
    @FormUrlEncoded
    @POST("PoketItemDetailsCmdVersion1")
    Call<ServiceData> bannersItemDetailsCmd(@Field("device_type") String device_type,
                                            @Field("software_version") String software_version,
                                            @Field("os_version") String os_version,
                                            @Field("phone_model") String phone_model,
                                            @Field("phone_imei") String phone_imei,
                                            @Field("time_zone") String time_zone,
                                            @Field("consumer_application_type") String consumer_application_type,
                                            @Field("consumer_language_id") String consumer_language_id,
                                            @Field("cma_timestamps") String cma_timestamps,
                                            @Field("device_token_id") String device_token_id,
                                            @Field("consumer_id") String consumer_id,
                                            @Field("item_id") String item_id);


    /**
     * Posts to GetProgramCmdWorking with member_id and card_id on top of program_id and
     * merchant_id. Its sibling getDownloadProgramByBrowsing posts to GetProgramCmd and replaces
     * member_id and card_id with outlet_id. Both return CommonResponse, so callers choose between
     * them by which identifiers they hold, not by the response shape.
     */
    @FormUrlEncoded
    @POST("GetProgramCmdWorking")
    Call<CommonResponse> getDownloadProgram(@Field("device_type") String device_type,
                                            @Field("software_version") String software_version,
                                            @Field("os_version") String os_version,
                                            @Field("phone_model") String phone_model,
                                            @Field("phone_imei") String phone_imei,
                                            @Field("time_zone") String time_zone,
                                            @Field("consumer_application_type") String consumer_application_type,
                                            @Field("consumer_language_id") String consumer_language_id,
                                            @Field("cma_timestamps") String cma_timestamps,
                                            @Field("device_token_id") String device_token_id,
                                            @Field("country_index") String country_index,
                                            @Field("consumer_id") String consumer_id,
                                            @Field("member_id") String member_id,
                                            @Field("program_id") String program_id,
                                            @Field("merchant_id") String merchant_id,
                                            @Field("card_id") String card_id);

    /**
     * Takes program_id, outlet_id and merchant_id after country_index and consumer_id. Here
     * merchant_id comes last, after outlet_id, while in getDownloadProgram it comes before
     * card_id, so the argument order differs between the two methods.
     */
    @FormUrlEncoded
    @POST("GetProgramCmd")
    Call<CommonResponse> getDownloadProgramByBrowsing(@Field("device_type") String device_type,
                                                      @Field("software_version") String software_version,
                                                      @Field("os_version") String os_version,
                                                      @Field("phone_model") String phone_model,
                                                      @Field("phone_imei") String phone_imei,
                                                      @Field("time_zone") String time_zone,
                                                      @Field("consumer_application_type") String consumer_application_type,
                                                      @Field("consumer_language_id") String consumer_language_id,
                                                      @Field("cma_timestamps") String cma_timestamps,
                                                      @Field("device_token_id") String device_token_id,
                                                      @Field("country_index") String country_index,
                                                      @Field("consumer_id") String consumer_id,
                                                      @Field("program_id") String program_id,
                                                      @Field("outlet_id") String outlet_id,
                                                      @Field("merchant_id") String merchant_id);

    /**
     * The only GET and the only call with no parameters. No device fields or consumer_id are sent,
     * so the outlet list in PreferredoutletData is requested the same way for every caller.
     */
    @GET("ListPreferedOutletsCmd")
    Call<PreferredoutletData> getPreferredOutletListCmd();

    @FormUrlEncoded
    @POST("PPNcmdNewVer4")
    Call<PPNResponse> callPPNCmd(@Field("device_type") String deviceType,
                                 @Field("software_version") String appVersion,
                                 @Field("os_version") String osVersion,
                                 @Field("phone_model") String phoneModel,
                                 @Field("phone_imei") String imeiId,
                                 @Field("time_zone") String timeZone,
                                 @Field("consumer_application_type") String consumerApplicationType,
                                 @Field("consumer_language_id") String consumerLanguageID,
                                 @Field("cma_timestamps") String timeStamp,
                                 @Field("device_token_id") String deviceTokenID,
                                 @Field("consumer_id") String consumerID);
}
