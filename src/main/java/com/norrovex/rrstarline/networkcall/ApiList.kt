/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, with one method per server
 * path. Each JSON method posts a Gson JsonObject as the whole request body and gets back a
 * Call<JsonObject> for the raw JSON reply. The two multipart methods send text fields and a file
 * as separate form parts. Nothing goes over the network until the caller runs the returned Call
 * with execute() or enqueue(), and a Call can run only once.
 */
package com.norrovex.rrstarline.networkcall

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL of the Retrofit
 * instance that builds this interface, and that base URL must end with "/". The callers choose the
 * keys in each JsonObject, because no method here sets any fields.
 */
interface ApiList {


    @POST("api-get-sp-motor-combination")
    fun apiGetSpMotorData(@Body login: JsonObject) : Call<JsonObject>

    /**
     * This path differs from the one above only by its middle segment, so a caller that picks the
     * wrong method reaches a different endpoint with no error on the client.
     */
    @POST("api-get-sp-dp-tp-combination")
    fun apiGetSpDpTpMotorData(@Body login: JsonObject): Call<JsonObject>

    /**
     * Every method returns the reply as an untyped JsonObject, so callers must read and check each
     * field themselves. An HTTP error status does not throw. It arrives as an unsuccessful
     * Response with a null body.
     */
    @POST("api-add-money-via-upi")
    fun apiaddmoneyviaupi(@Body login: JsonObject): Call<JsonObject>

    @POST("api-add-user-address")
    fun apiadduseraddress(@Body login: JsonObject): Call<JsonObject>

    @POST("api-add-user-bank-details")
    fun apiadduserbankdetails(@Body login: JsonObject): Call<JsonObject>

    @POST("api-add-user-upi-details")
    fun apiadduserupidetails(@Body login: JsonObject): Call<JsonObject>

    @POST("api-admin-bank-details")
    fun apiadminbankdetails(@Body login: JsonObject): Call<JsonObject>

    @POST("api-bid-history-data")
    fun apibidhistorydata(@Body login: JsonObject): Call<JsonObject>

    @POST("api-change-password")
    fun apichangepassword(@Body login: JsonObject): Call<JsonObject>

    @POST("api-chat-app")
    fun apichatapp(@Body login: JsonObject): Call<JsonObject>

    /**
     * The galidisswar methods, from here to apidiswarwinhistory, use their own "galidisswar"
     * paths, kept apart from the plain and "starline" paths that have similar names.
     */
    @POST("api-check-galidisswar-game-status")
    fun apicheckdiswargamestatus(@Body login: JsonObject): Call<JsonObject>

    @POST("api-check-games-active-inactive")
    fun apicheckgamesactiveinactive(@Body login: JsonObject): Call<JsonObject>

    @POST("api-check-game-status")
    fun apicheckgamestatus(@Body login: JsonObject): Call<JsonObject>

    @POST("api-check-user-for-transfer-amt")
    fun apicheckuserfortransferamt(@Body login: JsonObject): Call<JsonObject>

    @POST("api-galidisswar-submit-bid")
    fun apidisawarsubmitbid(@Body login: JsonObject): Call<JsonObject>

    @POST("api-galidisswar-bid-history-data")
    fun apidiswarbidhistory(@Body login: JsonObject): Call<JsonObject>

    @POST("api-galidisswar-game")
    fun apidiswargetgames(@Body login: JsonObject): Call<JsonObject>

    @POST("api-galidisswar-game-rates")
    fun apidiswargetrates(@Body login: JsonObject): Call<JsonObject>

    @POST("api-galidisswar-wining-history-data")
    fun apidiswarwinhistory(@Body login: JsonObject): Call<JsonObject>

    /**
     * Shares the path "api-check-mobile" with apicheckmobile, so both methods reach the same endpoint.
     * The forget-password check path belongs to apiforgetmobile.
     */
    @POST("api-check-mobile")
    fun apiforgetcheckmobile(@Body login: JsonObject): Call<JsonObject>

    /**
     * The method and path names do not line up: apiforgetmobile posts to
     * "api-forget-check-mobile", while apiforgetcheckmobile posts to "api-check-mobile".
     */
    @POST("api-forget-check-mobile")
    fun apiforgetmobile(@Body login: JsonObject): Call<JsonObject>

    @POST("api-forgot-password")
    fun apiforgotpassword(@Body login: JsonObject): Call<JsonObject>

    @POST("api-fund-request-add")
    fun apifundrequestadd(@Body login: JsonObject): Call<JsonObject>

    @POST("api-fund-request-history")
    fun apifundrequesthistory(@Body login: JsonObject): Call<JsonObject>

    @POST("api-game-rates")
    fun apigamerates(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-category-subcategory")
    fun apigetcategorysubcategory(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-chat-app")
    fun apigetchatapp(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-chat-question")
    fun apigetchatquestion(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-contact-details")
    fun apigetcontactdetails(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-current-date")
    fun apigetcurrentdate(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-dashboard-data")
    fun apigetdashboarddata(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-auto-deposit-list")
    fun apigetdepositlist(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-district")
    fun apigetdistrict(@Body login: JsonObject): Call<JsonObject>

    @POST("api-starline-game")
    fun apigetgames(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-notice")
    fun apigetnotice(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-notification")
    fun apigetnotification(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-profile")
    fun apigetprofile(@Body login: JsonObject): Call<JsonObject>

    @POST("api-starline-game-rates")
    fun apigetrates(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-slider-images")
    fun apigetsliderimages(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-state")
    fun apigetstate(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-tips-list")
    fun apigettipslist(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-user-address")
    fun apigetuseraddress(@Body login: JsonObject): Call<JsonObject>

    @POST("api-get-user-payment-details")
    fun apigetuserpaymentdetails(@Body login: JsonObject): Call<JsonObject>

    @POST("api-how-to-play")
    fun apihowtoplay(@Body login: JsonObject): Call<JsonObject>

    @POST("api-last-fund-request-detail")
    fun apilastfundrequestdetail(@Body login: JsonObject): Call<JsonObject>

    @POST("api-otp-sent")
    fun apiotp(@Body login: JsonObject): Call<JsonObject>

    @POST("api-check-mobile")
    fun apicheckmobile(@Body login: JsonObject): Call<JsonObject>

    @POST("api-profile-update")
    fun apiprofileupdate(@Body login: JsonObject): Call<JsonObject>

    @POST("api-user-registration")
    fun apiregistration(@Body login: JsonObject): Call<JsonObject>

    @POST("api-resend-otp")
    fun apiresendotp(@Body login: JsonObject): Call<JsonObject>

    @POST("api-starline-bid-history-data")
    fun apistarlinebidhistorydata(@Body login: JsonObject): Call<JsonObject>

    @POST("api-check-starline-game-status")
    fun apistarlinecheckgamestatus(@Body login: JsonObject): Call<JsonObject>

    @POST("api-starline-submit-bid")
    fun apistarlinesubmitbid(@Body login: JsonObject): Call<JsonObject>

    @POST("api-starline-wining-history-data")
    fun apistarlinewininghistorydata(@Body login: JsonObject): Call<JsonObject>

    /**
     * apisubmitbid posts to the plain bid path. Starline and galidisswar bids go through
     * apistarlinesubmitbid and apidisawarsubmitbid, which use their own paths.
     */
    @POST("api-submit-bid")
    fun apisubmitbid(@Body login: JsonObject): Call<JsonObject>

    @POST("api-submit-contact-us")
    fun apisubmitcontactus(@Body login: JsonObject): Call<JsonObject>

    @POST("api-user-login")
    fun apiuserlogin(@Body login: JsonObject): Call<JsonObject>

    @POST("api-user-payment-method-list")
    fun apiuserpaymentmethodlist(@Body login: JsonObject): Call<JsonObject>

    /**
     * apicheckuserfortransferamt posts to its own path, "api-check-user-for-transfer-amt",
     * separate from this transfer call.
     */
    @POST("api-user-transfer-wallet-balance")
    fun apiusertransferwalletbalance(@Body login: JsonObject): Call<JsonObject>

    @POST("api-user-wallet-balance")
    fun apiuserwalletbalance(@Body login: JsonObject): Call<JsonObject>

    @POST("api-user-withdraw-fund-request")
    fun apiuserwithdrawfundrequest(@Body login: JsonObject): Call<JsonObject>

    @POST("api-user-withdraw-transaction-history")
    fun apiuserwithdrawtransactionhistory(@Body login: JsonObject): Call<JsonObject>

    @POST("api-view-tips-details")
    fun apiviewtipsdetails(@Body login: JsonObject):Call<JsonObject>

    @POST("api-view-wallet-transaction-history")
    fun apiviewwallettransactionhistory(@Body login: JsonObject): Call<JsonObject>

    @POST("api-wallet-transaction-history")
    fun apiwallettransactionhistory(@Body login: JsonObject): Call<JsonObject>

    @POST("api-wining-history-data")
    fun apiwininghistorydata(@Body login: JsonObject): Call<JsonObject>

    @Multipart
    @POST("api-fund-payment-slip-upload")
    fun apifundpaymentslipupload(
        @Part("app_key") app_key: RequestBody,
        @Part("fund_request_id") fund_request_id: RequestBody,
        @Part files: MultipartBody.Part): Call<JsonObject>


    /**
     * Every text field is a required RequestBody part. Only file is nullable, and when it is null
     * Retrofit leaves that part out of the body, so the other fields are still sent without a
     * file.
     */
    @Multipart
    @POST("api-submit-doubts")
    fun apisubmitdoubts(
        @Part("app_key") app_key: RequestBody,
        @Part("institute_id") institute_id: RequestBody,
        @Part("student_id") student_id: RequestBody,
        @Part("subject_id") subject_id: RequestBody,
        @Part("batch_id") batch_id: RequestBody,
        @Part("doubt_text") doubt_text: RequestBody,
        @Part file: MultipartBody.Part?): Call<JsonObject>

}
