/*
 * Declares the HTTP API of the driver app for Retrofit 1, which generates the implementation.
 * TabRatingFragment, for example, obtains one from APIService.createService. Each method is a POST
 * whose path is joined to the adapter's base URL. Each method sends either URL-encoded form fields
 * or multipart parts, and each includes a language value. Each method takes a typed Callback as
 * its last argument, so a call returns immediately, and the reply is converted into the callback's
 * model type or reported through failure.
 */
package com.velnoria.solodriver.interfaces;

import com.velnoria.solodriver.models.accept_reject_model.AcceptRequestModel;
import com.velnoria.solodriver.models.accept_reject_model.RejectRequestModel;
import com.velnoria.solodriver.models.add_car_model.AddCarModel;
import com.velnoria.solodriver.models.booking_details_model.BookingDetailsModel;
import com.velnoria.solodriver.models.car_type_model.CarTypeModel;
import com.velnoria.solodriver.models.change_password_model.ChangePasswordModel;
import com.velnoria.solodriver.models.common_notification_model.CommonNotificationModel;
import com.velnoria.solodriver.models.contact_us_model.ContactUsModel;
import com.velnoria.solodriver.models.earning_model.EarningModel;
import com.velnoria.solodriver.models.forget_password_model.ForgetPasswordModel;
import com.velnoria.solodriver.models.get_booking_details_model.GetBookingDetailsModel;
import com.velnoria.solodriver.models.get_passenger_details.GetPassengerDetails;
import com.velnoria.solodriver.models.give_rating_model.GiveRatingModel;
import com.velnoria.solodriver.models.login_model.LoginModel;
import com.velnoria.solodriver.models.notification_model.NotificationsModel;
import com.velnoria.solodriver.models.payment_collected_model.PaymentCollectedModel;
import com.velnoria.solodriver.models.rating_model.RatingModel;
import com.velnoria.solodriver.models.register_model.RegisterModel;
import com.velnoria.solodriver.models.resend_otp_model.ResendOtpModel;
import com.velnoria.solodriver.models.update_lat_long_model.UpdateLatLongModel;
import com.velnoria.solodriver.models.update_notification_status_model.UpdateNotificationStatusModel;
import com.velnoria.solodriver.models.update_profile_model.UpdateProfileModel;
import com.velnoria.solodriver.models.upload_documents_model.UploadDocumentsModel;
import com.velnoria.solodriver.models.verify_token_model.VerifyTokenModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface ApiInterface {

    /**
     * Sends the credentials as form fields. The latitude and longitude doubles are written as
     * decimal text, and device_token, device_type and device_id describe the device.
     */
    @FormUrlEncoded
    @POST("/driver/login")
    void loginNow(@Field("phone_code") String phone_code,
                  @Field("phone") String phone,
                  @Field("password") String password,
                  @Field("device_token") String device_token,
                  @Field("device_type") String device_type,
                  @Field("device_id") String device_id,
                  @Field("latitude") double latitude,
                  @Field("longitude") double longitude,
                  @Field("language") String language,
                  Callback<LoginModel> mLoginModelCallback);

    /**
     * Uses multipart because the profile image is a TypedFile. Each other value, including the
     * coordinates, goes as its own named part.
     */
    @Multipart
    @POST("/driver/register")
    void getRegisterNewUser( @Part("full_name") String full_name,
                             @Part("email") String email,
                             @Part("password") String password,
                             @Part("phone") String phone,
                             @Part("image") TypedFile image,
                             @Part("latitude") double latitude,
                             @Part("longitude") double longitude,
                             @Part("country") String country,
                             @Part("city") String city,
                             @Part("device_type") String device_type,
                             @Part("device_id") String device_id,
                             @Part("device_token") String device_token,
                             @Part("phone_code") String phone_code,
                             @Part("language") String language,
                             Callback<RegisterModel> mRegisterModelCallback);

    /**
     * The otp is an int, so a code entered with leading zeros is sent without them; for example,
     * 0412 is sent as 412.
     */
    @FormUrlEncoded
    @POST("/driver/match/verification/token")
    void matchVerificationCode(@Field("user_id") int user_id,
                               @Field("otp") int otp,
                               @Field("language") String language,
                               Callback<VerifyTokenModel> mVerifyTokenModelCallback);

    /**
     * Asks for a new verification code. It sends both the user id and the phone number, so the two
     * must belong to the same account.
     */
    @FormUrlEncoded
    @POST("/driver/resent/verification/token")
    void resendOtpNumber(@Field("user_id") int user_id,
                         @Field("phone") String phone,
                         @Field("language") String language,
                         Callback<ResendOtpModel> mResendOtpModelCallback);

    /**
     * Identifies the account by phone number and phone code together, in the same way as loginNow.
     */
    @FormUrlEncoded
    @POST("/driver/forget/password")
    void forgetPassword(@Field("phone") String phone,
                        @Field("phone_code") String phone_code,
                        @Field("language") String language,
                        Callback<ForgetPasswordModel> mForgetPasswordModelCallback);

    /**
     * Unlike most driver calls, this path has no /driver prefix, and the reply is read into
     * GetPassengerDetails.
     */
    @FormUrlEncoded
    @POST("/get/profile")
    void getPassengerDetails(@Field("user_id") int user_id,
                             @Field("language") String language,
                             Callback<GetPassengerDetails> mGetPassengerDetailsCallback);

    /**
     * The server sees the names in the annotations, old_password and new_password, not the Java
     * parameter names oldPass and newPass.
     */
    @FormUrlEncoded
    @POST("/driver/change/password")
    void changePassword(@Field("user_id") int user_id,
                        @Field("old_password") String oldPass,
                        @Field("new_password") String newPass,
                        @Field("language") String language,
                        Callback<ChangePasswordModel> mChangePasswordModelCallback);

    /**
     * Sends notification_status as a plain int together with the user id. The meaning of each
     * value is decided by the server.
     */
    @FormUrlEncoded
    @POST("/driver/update/notification")
    void onlineOfflineStatus(@Field("notification_status") int notification_status,
                             @Field("user_id") int user_id,
                             @Field("language") String language,
                             Callback<UpdateNotificationStatusModel> mUpdateNotificationStatusModelCallback);

    /**
     * Uses multipart because of the TypedFile image. The Java parameter type_file is sent under
     * the part name image.
     */
    @Multipart
    @POST("/driver/update/profile")
    void updateProfileNow(@Part("user_id") int user_id,
                          @Part("full_name") String full_name,
                          @Part("email") String email,
                          @Part("city") String city,
                          @Part("latitude") double latitude,
                          @Part("longitude") double longitude,
                          @Part("image") TypedFile type_file,
                          @Part("language") String language,
                          Callback<UpdateProfileModel> mUpdateProfileModelCallback);

    /**
     * Sends position, bearing and the current device token in one request, so the server gets
     * location and push-token updates together.
     */
    @FormUrlEncoded
    @POST("/driver/update/latlong")
    void updateFcmAndLocation(@Field("user_id") int user_id,
                              @Field("latitude") double latitude,
                              @Field("longitude") double longitude,
                              @Field("bearing") double bearing,
                              @Field("device_token") String device_token,
                              @Field("language") String language,
                              Callback<UpdateLatLongModel> mUpdateLatLongModelCallback);

    /**
     * Takes no user id; only the language is sent, and the reply lists the car types.
     */
    @FormUrlEncoded
    @POST("/car/type")
    void getCarTypes(@Field("language") String language,
                     Callback<CarTypeModel> mCarTypeModelCallback);

    /**
     * Identifies the driver as driver_id, not user_id. max_seat is sent as a String, while both
     * ids are ints.
     */
    @FormUrlEncoded
    @POST("/driver/car/add")
    void addDriverCar(@Field("driver_id") int driver_id,
                      @Field("car_type_id") int car_type_id,
                      @Field("brand") String brand,
                      @Field("model") String model,
                      @Field("reg_no") String reg_no,
                      @Field("color") String color,
                      @Field("max_seat") String max_seat,
                      @Field("language") String language,
                      Callback<AddCarModel> mAddCarModelCallback);

    /**
     * Looks up notifications by driver_id; the reply model is NotificationsModel.
     */
    @FormUrlEncoded
    @POST("/notification")
    void getDriverNotifications(@Field("driver_id") int driver_id,
                                @Field("language") String language,
                                Callback<NotificationsModel> mNotificationsModelCallback);

    /**
     * Looks up the driver's earnings by driver_id, with the language as the only other field.
     */
    @FormUrlEncoded
    @POST("/earning")
    void getEarning(@Field("driver_id") int driver_id,
                    @Field("language") String language,
                    Callback<EarningModel> mEarningModelCallback);

    /**
     * Accepting identifies the trip by booking_id, while rejectRequest below identifies it by
     * request_id.
     */
    @FormUrlEncoded
    @POST("/accept/request")
    void acceptRequest(@Field("booking_id") int booking_id,
                       @Field("driver_id") int driver_id,
                       @Field("language") String language,
                       Callback<AcceptRequestModel> mAcceptRequestModelCallback);

    /**
     * Sends request_id and driver_id; the reply is read into RejectRequestModel.
     */
    @FormUrlEncoded
    @POST("/reject")
    void rejectRequest(@Field("request_id") int request_id,
                       @Field("driver_id") int driver_id,
                       @Field("language") String language,
                       Callback<RejectRequestModel> mRejectRequestModelCallback);

    /**
     * Posts to the same path and fields as getBookingDetails below, but reads the reply into
     * GetBookingDetailsModel instead of BookingDetailsModel.
     */
    @FormUrlEncoded
    @POST("/booking/detail")
    void getBookingDetials(@Field("booking_id") int booking_id,
                           @Field("language") String language,
                           Callback<GetBookingDetailsModel> mGetBookingDetailsModelCallback);

    /**
     * Same request as getBookingDetials, with the reply read into BookingDetailsModel.
     */
    @FormUrlEncoded
    @POST("/booking/detail")
    void getBookingDetails(@Field("booking_id") int booking_id,
                           @Field("language") String language,
                           Callback<BookingDetailsModel> mBookingDetailsModelCallback);

    /**
     * Sends name, email and phone as separate fields along with user_id, so the server receives
     * them as entered rather than looking them up.
     */
    @FormUrlEncoded
    @POST("/contact")
    void contactUs(@Field("user_id") int user_id,
                   @Field("name") String name,
                   @Field("email") String email,
                   @Field("phone") String phone,
                   @Field("message") String message,
                   @Field("language") String language,
                   Callback<ContactUsModel> mContactUsModelCallback);

    /**
     * Only the booking id and language are sent, so the booking alone identifies which payment is
     * confirmed.
     */
    @FormUrlEncoded
    @POST("/confirm/payment")
    void paymentCollected(@Field("booking_id") int booking_id,
                          @Field("language") String language,
                          Callback<PaymentCollectedModel> mPaymentCollectedModelCallback);

    /**
     * TabRatingFragment calls this with the stored user id as driver_id. The reply carries the
     * success flag, the average and the list of ratings.
     */
    @FormUrlEncoded
    @POST("/get/driver/rating")
    void getDriverRating(@Field("driver_id") int driver_id,
                         @Field("language") String language,
                         Callback<RatingModel> mRatingModelCallback);

    /**
     * Each of the four documents is a separate TypedFile part under its own name: id_iqama,
     * driving_license, vehicle_insurance and vehicle_permit.
     */
    @Multipart
    @POST("/driver/upload/documents")
    void uploadDriverDocuments(@Part("driver_id") int driver_id,
                               @Part("id_iqama") TypedFile idIqamaFile,
                               @Part("driving_license") TypedFile driver_licenseFile,
                               @Part("vehicle_insurance") TypedFile vehicle_insuranceFile,
                               @Part("vehicle_permit") TypedFile vehicle_permitFile,
                               @Part("language") String language,
                               Callback<UploadDocumentsModel> mUploadDocumentsModelCallback);

    /**
     * Sends a booking, a driver and an int status. The server picks the notification from that
     * status.
     */
    @FormUrlEncoded
    @POST("/common/notify")
    void sendCommonNotifications(@Field("booking_id") int booking_id,
                                 @Field("driver_id") int driver_id,
                                 @Field("status") int status,
                                 @Field("language") String language,
                                 Callback<CommonNotificationModel> mCommonNotificationModelCallback);

    /**
     * The rating is an int, so only whole values can be sent; a 4.5 would have to be rounded by
     * the caller first.
     */
    @FormUrlEncoded
    @POST("/driver/rating")
    void rateNow(@Field("user_id") int user_id,
                 @Field("driver_id") int driver_id,
                 @Field("rating") int rating,
                 @Field("message") String message,
                 @Field("language") String language,
                 Callback<GiveRatingModel> mGiveRatingModelCallback);

}
