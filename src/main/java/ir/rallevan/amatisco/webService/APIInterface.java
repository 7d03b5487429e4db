/*
 * Declares the Retrofit contract for the store's PHP backend. Each method maps to one POST path,
 * and Retrofit builds an implementation that encodes the arguments as form fields, or as multipart
 * parts for the last method, and parses the reply into the declared model type. Most calls send a
 * key string first, but its form name varies by endpoint. The names in the @Field annotations, not
 * the Java parameter names, are what the server sees. Paths are relative, so they resolve against
 * the base URL the Retrofit instance was built with, and each returned Call runs once through
 * execute or enqueue.
 */
package ir.rallevan.amatisco.webService;

import ir.rallevan.amatisco.Model.Banners;
import ir.rallevan.amatisco.Model.Cate;
import ir.rallevan.amatisco.Model.Comments;
import ir.rallevan.amatisco.Model.Customer;
import ir.rallevan.amatisco.Model.CustomerOrders;
import ir.rallevan.amatisco.Model.KateOne;
import ir.rallevan.amatisco.Model.KateTwo;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Message1;
import ir.rallevan.amatisco.Model.Metums;
import ir.rallevan.amatisco.Model.Notification;
import ir.rallevan.amatisco.Model.OrderDetailes;
import ir.rallevan.amatisco.Model.PAlbums;
import ir.rallevan.amatisco.Model.Payments;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.Model.ProductsByCatLimit;
import ir.rallevan.amatisco.Model.Shippings;
import ir.rallevan.amatisco.Model.Sliders;
import ir.rallevan.amatisco.Model.Socials;
import ir.rallevan.amatisco.Model.StoreLogin;
import ir.rallevan.amatisco.Model.Stories;
import ir.rallevan.amatisco.Model.TickMessages;
import ir.rallevan.amatisco.Model.Ticket;
import ir.rallevan.amatisco.Model.Vitrin;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Methods have no bodies because Retrofit.create supplies a proxy, so adding an endpoint only
 * means adding an annotated method whose path and field names match the server exactly.
 */
public interface APIInterface {

    /**
     * Sends the key and an1d pair that most lookups below share; here an1d is a String, while
     * ProductsByVitrin and others send an int under the same name, and both become text in the
     * form body (7 goes out as "7").
     */
    @FormUrlEncoded
    @POST("str_get_kategoryOne.php")
    Call<KateOne> getKateOne(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_customer_sliders.php")
    Call<Sliders> getSliders(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_products_by_vitrin.php")
    Call<Vitrin> ProductsByVitrin(@Field("nekot") String key, @Field("an1d") int id);

    @FormUrlEncoded
    @POST("str_get_products_by_sells_by_limitt.php")
    Call<Products> ProductsBySellsLimited(@Field("nekot") String key, @Field("an1d") int id);

    @FormUrlEncoded
    @POST("str_get_products_by_id.php")
    Call<Products> ProductsByID(@Field("nekot") String key, @Field("an1d") int id);

    @FormUrlEncoded
    @POST("str_get_payments.php")
    Call<Payments> GetPayments(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_banners.php")
    Call<Banners> GetBannser(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_products_metatags.php")
    Call<Metums> GetPMetas(@Field("nekot") String key, @Field("an1d") String id,
                           @Field("PID") int pid);

    /**
     * The int sort travels as text next to the String an1d; Retrofit drops a null id from the body
     * instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("str_get_products_by_cates_by_limitt.php")
    Call<Products> ProductsByCatesLimited(@Field("nekot") String key, @Field("an1d") String id,
                                          @Field("sort") int sort);

    /**
     * Unlike the neighbouring product queries, this one sends the category values as Strings under
     * lowercase kate and kote, the id under aydih, and parses the reply into ProductsByCatLimit
     * rather than Products.
     */
    @FormUrlEncoded
    @POST("str_get_products_by_cat_by_limitt.php")
    Call<ProductsByCatLimit> ProductsByCatLimited(@Field("nekot") String key, @Field("kate") String kate,
                                                  @Field("kote") String kote, @Field("aydih") String id);

    /**
     * Form keys are case-sensitive: this endpoint sends Kate and Kote with capitals, while
     * ProductsByShearch uses lowercase kate and kote, so copying one method's annotations to the
     * other changes which fields the server gets.
     */
    @FormUrlEncoded
    @POST("str_get_productsbycates.php")
    Call<Products> GetProductsByCategory(@Field("nekot") String key, @Field("an1d") String id,
                                         @Field("sort") int sort,
                                         @Field("Kate") int kate,
                                         @Field("Kote") int kote);

    @FormUrlEncoded
    @POST("str_get_products_by_sells.php")
    Call<Products> ProductsBySells(@Field("nekot") String key, @Field("an1d") String id, @Field("mojudi") int mojodi);

    /**
     * The search text goes under sherchofmi, not an1d, and is form-URL-encoded, so spaces in the
     * word reach the server as plus signs.
     */
    @FormUrlEncoded
    @POST("str_get_products_by_searchh.php")
    Call<Products> ProductsByShearch(@Field("nekot") String key, @Field("sherchofmi") String word,
                                     @Field("mojudi") int mojodi, @Field("kate") int kate, @Field("kote") int kote);

    @FormUrlEncoded
    @POST("str_get_products_by_views.php")
    Call<Products> ProductsByViews(@Field("nekot") String key, @Field("an1d") String id, @Field("mojudi") int mojodi);

    @FormUrlEncoded
    @POST("str_get_products_by_offf.php")
    Call<Products> ProductsByOff(@Field("nekot") String key, @Field("an1d") String id, @Field("mojudi") int mojodi);

    @FormUrlEncoded
    @POST("str_get_shipping.php")
    Call<Shippings> GetShipping(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_comments.php")
    Call<Comments> getComments(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_tickets.php")
    Call<Ticket> getTickets(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_ticket_messages.php")
    Call<TickMessages> getTicketMessagess(@Field("nekot") String key, @Field("an1d") int id);

    @FormUrlEncoded
    @POST("str_get_kategoryTwo.php")
    Call<KateTwo> getKateTwo(@Field("nekot") String key, @Field("an1d") int id);

    @FormUrlEncoded
    @POST("str_get_kateOne.php")
    Call<Cate> getCates(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_socials.php")
    Call<Socials> GetSocials(@Field("nekot") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_vizitor_customer.php")
    Call<Customer> getCustomer(@Field("nekot") String key, @Field("an1d") String id,
                               @Field("phoneade") String phone);

    @FormUrlEncoded
    @POST("str_close_tik3t.php")
    Call<Message> CloseTicked(@Field("nekot") String key, @Field("an1d") int id);

    /**
     * Submits a whole order in one form post. Only of is numeric, a double, so 0.5 goes out as
     * "0.5"; prices, coordinates and the json payload must already be formatted Strings. The
     * customer id travels as an1d, the visitor id as v1zitor, and the device id as ndid.
     */
    @FormUrlEncoded
    @POST("str_buy_0rd3rr.php")
    Call<Message> buyorder(@Field("nekot") String key, @Field("an1d") String cuid,
                           @Field("date") String date, @Field("v1zitor") String vid,
                           @Field("kass") String kass, @Field("prise") String prise,
                           @Field("of") double of, @Field("3ndpr1se") String endprice,
                           @Field("paytyp") String paytype, @Field("cm") String comment,
                           @Field("lat") String lat, @Field("lng") String lng,
                           @Field("emer") String emer, @Field("json") String json, @Field("ndid") String androidId);

    /**
     * Sends its key under koten rather than nekot, and the order id under plain id.
     */
    @FormUrlEncoded
    @POST("str_change_order_payment.php")
    Call<Message> chngeOrderPayment(@Field("koten") String koten, @Field("id") int id);

    /**
     * The Java names and wire names differ here: star is sent as an1d, age as cmid, and the key
     * under token.
     */
    @FormUrlEncoded
    @POST("str_user_add_comment.php")
    Call<Message> insertComment(@Field("token") String token, @Field("an1d") String star, @Field("uid") String uid,
                                @Field("pid") String pid, @Field("comment") String comment
            , @Field("cmid") int age);

    /**
     * Also sends its key under token, with the int sms as a separate text field next to the String
     * type and message.
     */
    @FormUrlEncoded
    @POST("str_user_add_ticket.php")
    Call<Message> insertTicket(@Field("token") String token, @Field("an1d") String id, @Field("uid") String uid,
                               @Field("type") String type, @Field("message") String message
            , @Field("sms") int sms);

    /**
     * The device id goes under andid here but under ndid in buyorder; price is a double, so
     * 12000.0 goes out as "12000.0".
     */
    @FormUrlEncoded
    @POST("str_koponing.php")
    Call<Message> Koponing(@Field("nekot") String key, @Field("an1d") String id,
                           @Field("price") double price, @Field("kpon") String kpon,
                           @Field("andid") String androidId);

    /**
     * Sends the customer id under c_1d together with rnd, with no an1d field.
     */
    @FormUrlEncoded
    @POST("str_get_my_orders.php")
    Call<CustomerOrders> getMyOrders(@Field("nekot") String key, @Field("rnd") String rnd,
                               @Field("c_1d") String id);

    @FormUrlEncoded
    @POST("str_get_one_0rd3r.php")
    Call<OrderDetailes> getOrder(@Field("nekot") String key, @Field("an1d") String id);

    /**
     * The story endpoints share the PID field, but only this one sends an1d as an int.
     */
    @FormUrlEncoded
    @POST("str_story_seen.php")
    Call<Message> SeenStory(@Field("nekot") String key, @Field("an1d") int id, @Field("PID") String pid);

    @FormUrlEncoded
    @POST("str_get_stories_header.php")
    Call<Message> GetStoryIcon(@Field("nekot") String key, @Field("an1d") String id, @Field("PID") String pid);

    @FormUrlEncoded
    @POST("str_get_stories.php")
    Call<Stories> GetStory(@Field("nekot") String key, @Field("an1d") String id, @Field("PID") String pid);

    @FormUrlEncoded
    @POST("str_get_Album.php")
    Call<PAlbums> getAlbum(@Field("nekot") String key, @Field("an1d") String id, @Field("pId") String pId);

    /**
     * No key field is sent, only the uzermane and wasport pair, which getMess also uses.
     */
    @FormUrlEncoded
    @POST("str_loohgin.php")
    Call<StoreLogin> Login(@Field("uzermane") String user, @Field("wasport") String pass);

    @FormUrlEncoded
    @POST("str_chek_4_up_date.php")
    Call<Message> chekforup(@Field("nekot") String key, @Field("an1d") String id);

    /**
     * SendPhone and SendCode both send the number under fona and the key under token; this call
     * adds tell and nucus.
     */
    @FormUrlEncoded
    @POST("str_3nd_foneaa.php")
    Call<Message> SendPhone(@Field("token") String token, @Field("fona") String phone
            , @Field("tell") String uid, @Field("nucus") String nucus);

    @FormUrlEncoded
    @POST("str_cnfrm_kodeaa.php")
    Call<Message> SendCode(@Field("token") String token, @Field("fona") String phone
            , @Field("koda") String cuc);

    /**
     * Every one of the eleven fields is a String, with the key taken from cu and the device id
     * sent under andid.
     */
    @FormUrlEncoded
    @POST("str_3elf_3ditt.php")
    Call<Message> completeInfo(@Field("nekot") String cu, @Field("mane") String mn
            , @Field("3hn") String fh, @Field("dell") String dll, @Field("lat") String lat,
                               @Field("lng") String lng, @Field("adr3") String adr, @Field("rnd") String rn,
                               @Field("mobl") String mob, @Field("andid") String aid
            , @Field("cid") String cid);

    @FormUrlEncoded
    @POST("str_get_CusNofits.php")
    Call<Notification> getNotifs(@Field("nekot") String key, @Field("an1d") String id);

    /**
     * The key goes under netok, unlike the nekot used by getNotifs just above.
     */
    @FormUrlEncoded
    @POST("str_get_newCusNotification.php")
    Call<Message> getordernotif(@Field("netok") String key, @Field("an1d") String id);

    @FormUrlEncoded
    @POST("str_get_bbmess.php")
    Call<Message> getMess(@Field("uzermane") String user, @Field("wasport") String pass);

    /**
     * The Java parameter an1d is sent under the form name cdi; both values are ints.
     */
    @FormUrlEncoded
    @POST("str_3t_moaref.php")
    Call<Message> setMoaref(@Field("nekot") String key, @Field("cdi") int an1d,
                            @Field("moaref") int moaref);

    /**
     * Parses into Message1 rather than the Message type that the other simple calls return.
     */
    @FormUrlEncoded
    @POST("str_chk_moaref.php")
    Call<Message1> checkMoaref(@Field("nekot") String key, @Field("moarefmobile") String mobie);

    /**
     * Each entry of both maps becomes its own part, named by its map key, so the caller picks the
     * part names. The RequestBody values carry their own content type, while the String values
     * pass through Retrofit's converter.
     */
    @Multipart
    @POST("str_new_question.php")
    Call<Message> insertTicketQuestion( @PartMap Map<String,String> photo
            , @PartMap Map<String, RequestBody> file);

}
