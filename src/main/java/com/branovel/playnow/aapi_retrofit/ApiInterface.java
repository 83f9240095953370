/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Each method maps to one
 * relative path posted as a form-encoded body, and returns an unexecuted Call whose raw
 * ResponseBody the caller parses itself, as API_Login does for login. Paths resolve against the
 * base URL of the Retrofit instance the interface is created from. Every parameter except the
 * genre list is a String sent as text, and a null String makes Retrofit leave that field out of
 * the body.
 */
package com.branovel.playnow.aapi_retrofit;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("send-otp")
    Call<ResponseBody> send_otp(@Field("phone") String Mobile);

    /**
     * The four String fields are positional, so swapped first and last name arguments still
     * compile; argument order must match the declaration.
     */
    @FormUrlEncoded
    @POST("registeruse")
    Call<ResponseBody> registration(@Field("first_name") String fname,
                                    @Field("last_name") String lname,
                                    @Field("email") String email,
                                    @Field("password") String password);

    /**
     * API_Login calls this with both inputs already turned into non-null text.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@Field("email") String email,
                             @Field("password") String password);

    @FormUrlEncoded
    @POST("get_app_sliders")
    Call<ResponseBody> Get_Slider(@Field("type") String type);

    /**
     * This endpoint and the gomart ones use the keys lat and lng, whereas the address, cart and
     * restaurant endpoints use latitude and longitude, so coordinates go out under whichever key
     * the chosen method declares.
     */
    @FormUrlEncoded
    @POST("coordinate-to-address")
    Call<ResponseBody> Coordinate_To_Address(
            @Field("lat") String lat,
            @Field("lng") String lng);

    /**
     * The whole address text travels in a single field named "string".
     */
    @FormUrlEncoded
    @POST("address-to-coordinate")
    Call<ResponseBody> Address_To_Coordinate(
            @Field("string") String string);

    /**
     * Coordinates and pincode are Strings, so the caller decides their text format; e.g. a
     * latitude passed as "12.97" is sent exactly as "12.97".
     */
    @FormUrlEncoded
    @POST("save-address")
    Call<ResponseBody> Save_Address(
            @Field("user_id") String user_id,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("address") String address,
            @Field("house") String house,
            @Field("landmark") String landmark,
            @Field("pincode") String pincode,
            @Field("tag") String tag);

    /**
     * Compared with Save_Address, this adds a leading address_id that picks the stored address to
     * change, and posts the same eight remaining fields in the same order.
     */
    @FormUrlEncoded
    @POST("edit-address")
    Call<ResponseBody> Edit_Address(
            @Field("address_id") String address_id,
            @Field("user_id") String user_id,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("address") String address,
            @Field("house") String house,
            @Field("landmark") String landmark,
            @Field("pincode") String pincode,
            @Field("tag") String tag);

    @FormUrlEncoded
    @POST("check-ongoing-order")
    Call<ResponseBody> Check_Ongoing_Order(
            @Field("user_id") String user_id,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("get-addresses")
    Call<ResponseBody> Get_Address(
            @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("set-default-address")
    Call<ResponseBody> Set_Default_Address(
            @Field("user_id") String user_id,
            @Field("address_id") String address_id);

    @FormUrlEncoded
    @POST("get-default-address")
    Call<ResponseBody> Get_Default_Address(
            @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("delete-address")
    Call<ResponseBody> Delete_Address(
            @Field("user_id") String user_id,
            @Field("address_id") String address_id);

    /**
     * Reading the cart sends coordinates along with user_id and service_type, while the count,
     * update and empty calls send no location.
     */
    @FormUrlEncoded
    @POST("get-cart")
    Call<ResponseBody> Cart_Details(
            @Field("user_id") String user_id,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("get-cart-counts")
    Call<ResponseBody> Cart_Count(
            @Field("user_id") String user_id,
            @Field("service_type") String service_type);

    /**
     * Update_Cart_QTY identifies the line by item_id, whereas Update_Cart_Item below uses
     * orderitem_id and posts to a different path.
     */
    @FormUrlEncoded
    @POST("update-cart-quantity")
    Call<ResponseBody> Update_Cart_QTY(
            @Field("user_id") String user_id,
            @Field("item_id") String item_id,
            @Field("quantity") String quantity,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("update-cart-item")
    Call<ResponseBody> Update_Cart_Item(
            @Field("user_id") String user_id,
            @Field("orderitem_id") String orderitem_id,
            @Field("quantity") String quantity,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("empty-cart")
    Call<ResponseBody> Empty_Cart(
            @Field("user_id") String user_id,
            @Field("service_type") String service_type);

    /**
     * Whatever text the caller builds goes in one field named "string", next to service_type.
     */
    @FormUrlEncoded
    @POST("add-to-cart")
    Call<ResponseBody> Add_To_Cart(
            @Field("string") String string,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("apply-promo")
    Call<ResponseBody> Coupon_Apply(
            @Field("user_id") String user_id,
            @Field("coupon_code") String coupon_code,
            @Field("service_type") String service_type);

    /**
     * Fifteen String fields, including every fee, tax, discount and the payable total, are sent
     * exactly as the caller computed them; nothing here checks that they add up, and because all
     * share one type a misplaced argument still compiles.
     */
    @FormUrlEncoded
    @POST("place-order")
    Call<ResponseBody> Place_Order(
            @Field("user_id") String user_id,
            @Field("address_id") String address_id,
            @Field("restaurant_id") String restaurant_id,
            @Field("order_comment") String order_comment,
            @Field("payment_method") String payment_method,
            @Field("coupon_code") String coupon_code,
            @Field("service_type") String service_type,
            @Field("delivery_charge") String delivery_charge,
            @Field("standard_fee") String standard_fee,
            @Field("distance_fee") String distance_fee,
            @Field("tax") String tax,
            @Field("item_tax") String item_tax,
            @Field("delivery_tax") String delivery_tax,
            @Field("discount") String discount,
            @Field("payable") String payable);

    @FormUrlEncoded
    @POST("get-ongoing-order")
    Call<ResponseBody> Ongoing_Order(
            @Field("user_id") String user_id,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("get-orders")
    Call<ResponseBody> Get_Order(
            @Field("user_id") String user_id,
            @Field("service_type") String service_type);

    /**
     * Order details are looked up by order_id and service_type alone, with no user_id.
     */
    @FormUrlEncoded
    @POST("get-order-details")
    Call<ResponseBody> Get_Order_Details(
            @Field("order_id") String order_id,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("get-operators")
    Call<ResponseBody> Get_dth_operators(
            @Field("service_id") String service_id);

    @FormUrlEncoded
    @POST("get-featured-restaurants")
    Call<ResponseBody> Get_Featured_Restaurants(
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("restaurant/get-restaurant-category")
    Call<ResponseBody> Get_Restaurant_Category(
            @Field("user_id") String user_id);

    /**
     * The restaurant/ prefix adds a path segment under the base, e.g. a base ending in /api/
     * yields /api/restaurant/get-new-this-week-restaurants.
     */
    @FormUrlEncoded
    @POST("restaurant/get-new-this-week-restaurants")
    Call<ResponseBody> Get_new_this_week_restaurants(
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("restaurant/get-promotional-data")
    Call<ResponseBody> Get_Promotional_Data(
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("restaurant/get-most-loved-restaurants")
    Call<ResponseBody> Get_Most_Loved_Restaurants(
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("restaurant/get-budget-meal-restaurants")
    Call<ResponseBody> Get_Budget_Meal_Restaurants(
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    /**
     * Unlike the other coordinate-only restaurant lists, this one also sends service_type.
     */
    @FormUrlEncoded
    @POST("restaurant/get-nearbyme-restaurants")
    Call<ResponseBody> Get_NearByMe_Restaurants(
            @Field("latitude") String latitude,
            @Field("longitude") String longitude,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("restaurant/get-24-hours-restaurants")
    Call<ResponseBody> Get_24Hours_Restaurants(
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("restaurant/get-category-restaurants")
    Call<ResponseBody> Get_Restaurant_List_By_Category(
            @Field("category_id") String category_id,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("restaurant/get-restaurant-item-category-items")
    Call<ResponseBody> Get_Restaurant_Items(
            @Field("restaurant_id") String restaurant_id,
            @Field("user_id") String user_id,
            @Field("is_veg") String is_veg);

    /**
     * Retrofit repeats the genre[] key once per list element and encodes the brackets, e.g.
     * ["3","7"] sends genre%5B%5D=3&genre%5B%5D=7; an empty list adds no genre field.
     */
    @FormUrlEncoded
    @POST("get-restaurant-detail")
    Call<ResponseBody> Get_Restaurant_Detail(
            @Field("profile_id") String profile_id,
            @Field("genres_id") String genres_id,
            @Field("genre[]") ArrayList<String> genres);

    @FormUrlEncoded
    @POST("restaurant/search-restaurants")
    Call<ResponseBody> Search_Restaurant(
            @Field("q") String q,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    //GoMart
    @FormUrlEncoded
    @POST("gomart/get-gomart-category")
    Call<ResponseBody> Get_GoMart_Category(
            @Field("user_id") String user_id,
            @Field("service_type") String service_type);

    /**
     * Every gomart call sends user_id and service_type, and the item lists add lat and lng.
     */
    @FormUrlEncoded
    @POST("gomart/get-category-items")
    Call<ResponseBody> Get_GoMart_Category_Items(
            @Field("user_id") String user_id,
            @Field("category_id") String category_id,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("gomart/get-bestseller-items")
    Call<ResponseBody> Get_GoMart_BestSeller_Items(
            @Field("user_id") String user_id,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("service_type") String service_type);

    @FormUrlEncoded
    @POST("gomart/get-recommended-items")
    Call<ResponseBody> Get_GoMart_Recommended_Items(
            @Field("user_id") String user_id,
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("service_type") String service_type);

    //GoKirana
    @FormUrlEncoded
    @POST("gokirana/get-item-category")
    Call<ResponseBody> Get_Category_Items(
            @Field("restaurant_id") String restaurant_id);

    /**
     * Posts the same path with the same four fields as Get_GoVF_Category_Items below, so the two
     * calls differ only in name and in the values the caller passes.
     */
    @FormUrlEncoded
    @POST("gokirana/get-category-kirana-items")
    Call<ResponseBody> Get_GoKirana_Category_Items(
            @Field("user_id") String user_id,
            @Field("category_id") String category_id,
            @Field("restaurant_id") String restaurant_id,
            @Field("service_type") String service_type);

    //GoVF
    @FormUrlEncoded
    @POST("gokirana/get-category-kirana-items")
    Call<ResponseBody> Get_GoVF_Category_Items(
            @Field("user_id") String user_id,
            @Field("category_id") String category_id,
            @Field("restaurant_id") String restaurant_id,
            @Field("service_type") String service_type);

}
