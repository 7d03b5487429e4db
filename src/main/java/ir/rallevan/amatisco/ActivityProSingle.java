/*
 * Shows one product's detail page: price, discount, stock and basket state, a picture album with
 * position dots, an optional video, a description, user comments with an average-star bar, and a
 * horizontal row of products from the same categories. onCreate reads the product from Intent
 * extras and sets visibility by sign-in state and price mode. properActivity then fills the views
 * and runs checkExist, GetbyCates and GetAlbum, and GetAlbum's callback calls GetComments;
 * GETPMETAS runs last, once the video views are found. A "relatpro" local broadcast loads another
 * product into this same screen and runs that chain again, "basketnotif" refreshes the basket
 * badge and "complete" closes the activity.
 */
package ir.rallevan.amatisco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import ir.rallevan.amatisco.Adapter.AdapterAlbum;
import ir.rallevan.amatisco.Adapter.AlbAdapter;
import ir.rallevan.amatisco.Adapter.CommentsAdapter;
import ir.rallevan.amatisco.Adapter.ProductsAdapter;
import ir.rallevan.amatisco.Model.Comment;
import ir.rallevan.amatisco.Model.Comments;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Metum;
import ir.rallevan.amatisco.Model.Metums;
import ir.rallevan.amatisco.Model.PAlbum;
import ir.rallevan.amatisco.Model.PAlbums;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.ProductsByCatLimit;
import ir.rallevan.amatisco.Model.alb;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The activity is the click listener for the five stars and the basket, order, share, OK and play
 * buttons, so onClick tells them apart only by view id.
 */
public class ActivityProSingle extends AppCompatActivity implements View.OnClickListener {


    /**
     * View references are filled once in onCreate; the Retrofit callbacks and broadcast receivers
     * below write to them later, so none of them may run before those lookups.
     */
    TextView txtcat, txtTitle, txtname, mainPrice, offeprice, txtoff, txtnotif, isInBasket;
    TextView lblcomenttitle, lblcomentstitle , lblfrom  , pricehiden;
    TextView txtcall ;
    ImageButton btnShare;
    EmojiconTextView txtComnt ;
    ImageView starone  , startwo , starthree , starfour , starfive ;
    LinearLayout khat , laycomment , laystar ,laystartcounter;
    EmojiconEditText txtcomment , editText;
    EmojIconActions emojIcon;
    ImageView emojiImageView;
    Button btnToOrder,btnOk;
    LinearLayout lay_price;
    ScrollView scrollView;
    ImageButton btnback , btnbasket;
    RecyclerView recByRels;
    ProductsAdapter adapterByRels ;
    CommentsAdapter adapterComments ;
    RecyclerView malbumrec;
    RecyclerView mRecyclerView , cmntRecyclerView;
    /**
     * Holds the comment list's height as written in the layout, read before any GetComments call
     * resizes the list, so each reload multiplies the original row height rather than the previous
     * total.
     */
    int cmntRowHeight;
    View rootView ;
    AlbAdapter malbadapter;
    /**
     * Replaced as a whole on each successful GetComments response, together with a new adapter.
     */
    List<Comment> coments ;
    ConstraintLayout layVideo;
    /**
     * Built once from the launch extras and appended to the related-products row; mMessageReceiver
     * changes the other product fields but leaves this object as it was.
     */
    Product mProduct;
    /**
     * One entry per album picture, where selected 1 marks the dot of the picture in view; stays
     * null until an album with more than one picture arrives.
     */
    List<alb> malb;

    /**
     * Product fields come from the launch Intent and are overwritten by mMessageReceiver; stack,
     * up and min are kept as strings, and properActivity sets stack to "0" when it does not parse.
     */
    String id;
    String img;
    String stack;
    String cat1;
    String cat2;
    String vahed;
    String name;
    String up;
    String min ;
    Double price;
    Double endprice;
    /**
     * A discount amount in the same unit as price, not a percentage; properActivity turns it into
     * one as off * 100 / price.
     */
    float off;

    /**
     * The same list instance is given to mAdapterAlbum, so GetAlbum edits it in place and then
     * only has to notify the adapter.
     */
    List<PAlbum> mAlbum;
    AdapterAlbum mAdapterAlbum;
    /**
     * Up to three fraction digits and none forced: 1500.0 prints as "1500" and 12.3456 as
     * "12.346".
     */
    DecimalFormat formatter = new DecimalFormat("#.###");
    /**
     * One fraction digit for the average rating: 4.333 prints as "4.3" and 4.0 as "4".
     */
    static DecimalFormat formatter1 = new DecimalFormat("#.#");
    List<Product> pByRels;
    LinearLayoutManager mlaymngr;
    VideoView videoView  ;

    /**
     * False until the first "relatpro" broadcast; after that GetbyCates leaves the
     * related-products row as it is.
     */
    boolean flag = false ;
    /**
     * The chosen rating from 1 to 5; 0 means none, and the OK button refuses to send a comment
     * while it is 0.
     */
    int star=0;
    /**
     * Makes the album recycler stop on one whole picture per swipe.
     */
    SnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Empty until GETPMETAS finds a VIDEO meta; passed unchanged to ActivityPlayVideo by the play
     * button.
     */
    String VideoURL ="" ;
    ImageView btnPlay ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_single);
         rootView = findViewById(R.id.root_view) ;

        // getSupportActionBar() must not be null here, so the theme has to supply an action bar;
        // the layout's own bar with txttitle, btnright and btnleft is shown in its place.
        getSupportActionBar().hide();
        // One horizontal manager is shared: properActivity attaches it to mRecyclerView, and the
        // album scroll listener reads the first fully visible picture from it.
        mlaymngr = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        txtnotif = findViewById(R.id.txtnotif);
        txtTitle = findViewById(R.id.txttitle);
        btnShare = findViewById(R.id.btnShare);
        txtTitle.setText("جزییات محصول");
        btnback = findViewById(R.id.btnright);
        btnback.setImageResource(R.drawable.ic_back_white_24dp);
        btnToOrder = findViewById(R.id.bttoorder);
        recByRels = findViewById(R.id.recyclerByRelation);

        btnbasket = findViewById(R.id.btnleft);
        emojiImageView = findViewById(R.id.emoji_btn);
        cmntRecyclerView = findViewById(R.id.recyclerComments);
        cmntRowHeight = cmntRecyclerView.getLayoutParams().height;
        laystartcounter = findViewById(R.id.laystartcounter);
        lblfrom = findViewById(R.id.txtform);

        starone = findViewById(R.id.starone);
        startwo = findViewById(R.id.starwto);
        starthree = findViewById(R.id.starthree);
        starfour = findViewById(R.id.starfour);
        starfive = findViewById(R.id.starfive);
        starone.setOnClickListener(this);
        startwo.setOnClickListener(this);
        starthree.setOnClickListener(this);
        starfour.setOnClickListener(this);
        starfive.setOnClickListener(this);

        txtcall = findViewById(R.id.call);
        scrollView = findViewById(R.id.scrl);

        laycomment = findViewById(R.id.layComnt);
        laystar = findViewById(R.id.laystar);
        lay_price = findViewById(R.id.lay_price);
        lblcomentstitle = findViewById(R.id.lblcomentstitle);
        lblcomenttitle = findViewById(R.id.lblcomenttitle);
        txtComnt = findViewById(R.id.lblComment);
        txtcomment = findViewById(R.id.txtcomment);
        mainPrice = findViewById(R.id.MainPrice);
        pricehiden = findViewById(R.id.pricehiden);
        offeprice = findViewById(R.id.offedPrice);
        txtoff = findViewById(R.id.off);
        khat = findViewById(R.id.khat);
        isInBasket = findViewById(R.id.isInBasket);
        txtname = findViewById(R.id.txtname);
        btnOk = findViewById(R.id.btn_ok);

        txtcat = findViewById(R.id.txtcat);
        // Kept hidden, though GetbyCates still writes the category name into it.
        txtcat.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.recyclerAlbum);
        malbumrec = findViewById(R.id.recyclerAlbumnedh);

        txtComnt.setUseSystemDefault(false);
        emojIcon = new EmojIconActions(this, rootView, editText, null);
        txtComnt.setEmojiconSize(50);
        //-----------------------
        id=getIntent().getStringExtra("id");
        price = getIntent().getDoubleExtra("price", 0);
        endprice = getIntent().getDoubleExtra("endprice", 0);
        img = getIntent().getStringExtra("img");
        // off arrives as a string that may hold Persian digits, so it is turned into Latin digits
        // first; Float.parseFloat throws on anything that is still not a number.
        off = Float.parseFloat(PersianNumber.ChangeToEnglish(getIntent().getStringExtra("off")));
        name = getIntent().getStringExtra("name");
        stack = getIntent().getStringExtra("stack");
        up = getIntent().getStringExtra("up");
        min = getIntent().getStringExtra("min");
        cat1 = getIntent().getStringExtra("cat1");
        cat2 = getIntent().getStringExtra("cat2");
        vahed = getIntent().getStringExtra("unit");
        btnOk.setOnClickListener(this);
        // Nothing guards these parses: stack must read as a float and min and up as integers, e.g.
        // "12.0", "1" and "10", or onCreate throws. stack is passed twice, once as a float and
        // once cut down to an int.
        mProduct = new Product(id , name , price , img , off , Float.parseFloat(stack) , cat1 , cat2 ,
                (int) Float.parseFloat(stack) , Integer.parseInt(min) , Integer.parseInt(  up) );

        // Only the token "yesyes" counts as signed in; in that case the comment form (text box,
        // emoji key, stars and OK button) is shown, and the emoji popup is bound to txtcomment;
        // otherwise the form is hidden and the title asks the user to sign in or register.
        if (userInfo.getToken().equals("yesyes")) {
            lblcomenttitle.setText("نظر خود را درباره محصول بنویسید:");
            txtcomment.setVisibility(View.VISIBLE);
            emojiImageView.setVisibility(View.VISIBLE);
            findViewById(R.id.txtemoji).setVisibility(View.VISIBLE);
            laystar.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            emojIcon = new EmojIconActions(this, rootView, txtcomment, emojiImageView);
            emojIcon.ShowEmojIcon();
            emojIcon.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);
            emojIcon.setUseSystemEmoji(false);
            txtcomment.setEmojiconSize(50);
            txtcomment.setUseSystemDefault(false);

        } else {
            lblcomenttitle.setText("برای ثبت نظر وارد شوید یا ثبت نام کنید...!");
            txtcomment.setVisibility(View.GONE);
            emojiImageView.setVisibility(View.GONE);
            findViewById(R.id.txtemoji).setVisibility(View.GONE);
            laystar.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
        }

        // Price mode 1 hides prices from guests: they see the shop's phone number in txtcall in
        // place of the price block and order button. Signed-in users, and everyone when the mode
        // is not 1, see the price and the order button.
        if (MainInfo.getShoprice() == 1) {
            if (!userInfo.getToken().equals("yesyes")) {
                txtcall.setVisibility(View.VISIBLE);
                txtcall.setText("برای استعلام قیمت وارد شوید یا تماس بگیرید\n" + MainInfo.getTell());
                lay_price.setVisibility(View.GONE);
                mainPrice.setVisibility(View.GONE);
                btnToOrder.setVisibility(View.GONE);
                pricehiden.setVisibility(View.INVISIBLE);
                offeprice.setVisibility(View.GONE);
                khat.setVisibility(View.GONE);

            } else {
                mainPrice.setVisibility(View.VISIBLE);
                lay_price.setVisibility(View.VISIBLE);
                txtcall.setVisibility(View.GONE);
                pricehiden.setVisibility(View.INVISIBLE);
                offeprice.setVisibility(View.GONE);
                btnToOrder.setVisibility(View.VISIBLE);

                // properActivity, called below, sets txtoff, khat and offeprice again from off,
                // and its choice is the one left on screen.
                if (off <= 0) {
                    txtoff.setVisibility(View.VISIBLE);
                    khat.setVisibility(View.VISIBLE);
                    offeprice.setVisibility(View.VISIBLE);

                } else {
                    txtoff.setVisibility(View.INVISIBLE);
                    khat.setVisibility(View.INVISIBLE);
                    offeprice.setVisibility(View.GONE);
                }
            }
        } else {
            mainPrice.setVisibility(View.VISIBLE);
            txtcall.setVisibility(View.GONE);
            lay_price.setVisibility(View.VISIBLE);
            pricehiden.setVisibility(View.INVISIBLE);
            offeprice.setVisibility(View.GONE);
            btnToOrder.setVisibility(View.VISIBLE);

        }


        // properActivity ends with its own GetbyCates call, so the call below is a second request
        // for the same product; while flag is false each response rebuilds the related row.
        properActivity();
        GetbyCates();


        btnbasket.setOnClickListener(this);
        btnToOrder.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        // Badge shows the basket count in Persian digits and is hidden at zero; mBasketReceiver
        // applies the same rule on later changes.
        if (MyBasket.getSize() != 0) {
            txtnotif.setText(PersianNumber.ChangeToPersian(""+MyBasket.getSize()));
            txtnotif.setVisibility(View.VISIBLE);
        } else {
            txtnotif.setVisibility(View.GONE);
        }

        // برای دریافت پیام هایی که برای تازه سازی آدیپتور تولید شده اند

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("relatpro"));
        // All three receivers sit on the application context's manager, and onDestroy removes all
        // three from that same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBasketReceiver, new IntentFilter("basketnotif"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCompletOrder,
                new IntentFilter("complete"));

        // At most one help prompt is shown per creation, tried in the order IMG, SHARE, STARS: a
        // key is checked with HaveHelp and written with InsertHelpData once its prompt is shown,
        // so a key already present passes to the next. IMG and STARS wait 1000 ms and SHARE shows
        // at once.
        final MyDatabaseHelperHelp h = new MyDatabaseHelperHelp(getApplicationContext());
        if (!h.HaveHelp("IMG")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyDatabaseHelperHelp h = new MyDatabaseHelperHelp(getApplicationContext());
                    new MaterialTapTargetPrompt.Builder(ActivityProSingle.this)
                            .setTarget(malbumrec)
                            .setPrimaryText("عکس محصول")
                            .setSecondaryText("برای مشاهده عکس بزرگتر روی عکس بزنید.\nبرای مشاهده عکسهای بیشتر عکس را به طرفین بکشید.")
                            .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                            .setFocalColour(getResources().getColor(R.color.colorTransparent))
                            .show();

                    h.InsertHelpData("IMG");
                }
            }, 1000);
        }else  if (!h.HaveHelp("SHARE")) {

            new MaterialTapTargetPrompt.Builder(ActivityProSingle.this)
                    .setTarget(btnShare)
                    .setPrimaryText("به اشتراک بگذارید")
                    .setSecondaryText("میتوانید کالا را به دوستان و اقوام خود معرفی کنید.")
                    .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                    .setFocalColour(getResources().getColor(R.color.colorTransparent))
                    .show();

            h.InsertHelpData("SHARE");

        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyDatabaseHelperHelp h = new MyDatabaseHelperHelp(getApplicationContext());
                    // Reached only when IMG and SHARE are both recorded, and the STARS key is
                    // checked after the 1000 ms delay.
                    if (!h.HaveHelp("STARS")) {
                        new MaterialTapTargetPrompt.Builder(ActivityProSingle.this)
                                .setTarget(R.id.imageView)
                                .setPrimaryText("امتیاز کاربران")
                                .setSecondaryText("امتیاز کابران به این محصول را مشاهده میکنید.\nشما هم به محصولات امتیاز بدهید.")
                                .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                                .setFocalColour(getResources().getColor(R.color.colorTransparent))
                                .show();
                        h.InsertHelpData("STARS");
                    }
                }
            }, 1000);

        }



        try {
            // On each scroll-state change the dot under the first fully visible picture is marked
            // and the others cleared; e.g. swiping a three-picture album to the second gives
            // selected values 0, 1, 0.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
// malb and malbadapter stay null until GetAlbum finds more than one picture; the exception that
// gives is swallowed and the dots stay as they were.
try {
    // Gives -1 when no picture is fully in view, and then no dot is marked.
    int firstPos =  mlaymngr.findFirstCompletelyVisibleItemPosition();
    for (int i = 0; i < malb.size(); i++) {
        malb.get(i).setSelected(0);
        if (i == firstPos) malb.get(i).setSelected(1);
    }
    malbadapter.notifyDataSetChanged();
} catch (Exception e){
}


                }

            });
        } catch (Exception e){
        }

/******* Video Part**** */
        layVideo = findViewById(R.id.layVideo);
        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        videoView = findViewById(R.id.videoView);
        // Once the media is prepared the video moves to 10 ms, so the view holds a frame without
        // playing; full playback is left to ActivityPlayVideo.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.seekTo(10);
            }
        });

        // Runs only after layVideo and videoView are found above, because GETPMETAS hides layVideo
        // at once and its callback sets the video URI.
        GETPMETAS();



    }

    @Override
    public void onClick(View v) {
        Intent Gotowhere;
        switch (v.getId()) {
            // Each star case sets star to its own number and tints that many stars with
            // colorPrimary and the rest with the plain star colour; e.g. the third star gives star
            // 3, three tinted and two plain.
            case R.id.starone:
                star = 1;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.star));
                starthree.setColorFilter(getResources().getColor(R.color.star));
                starfour.setColorFilter(getResources().getColor(R.color.star));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;
            case R.id.starwto:
                star = 2;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.star));
                starfour.setColorFilter(getResources().getColor(R.color.star));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;
            case R.id.starthree:
                star = 3;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfour.setColorFilter(getResources().getColor(R.color.star));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;
            case R.id.starfour:
                star = 4;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfour.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfive.setColorFilter(getResources().getColor(R.color.star));
                break;
            case R.id.starfive:
                star = 5;
                starone.setColorFilter(getResources().getColor(R.color.colorPrimary));
                startwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starthree.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfour.setColorFilter(getResources().getColor(R.color.colorPrimary));
                starfive.setColorFilter(getResources().getColor(R.color.colorPrimary));
                break;



            case R.id.btnleft:
                // With an empty basket the click does nothing.
                if (MyBasket.getSize() > 0) {
                    Gotowhere = new Intent(getApplicationContext(), ActivityBasket.class);
                    startActivity(Gotowhere);
                }
                break;
                    case R.id.btnPlay:
                        // Hands over VideoURL as it stands, which is empty when no VIDEO meta has
                        // arrived.
                        Intent intent = new Intent(getApplicationContext() , ActivityPlayVideo.class);
                intent.putExtra("video" , VideoURL);
                startActivity(intent);
                        break;


            case R.id.btnShare:
                String parts[] = userInfo.getBaseUrl().split("/");
                String url;
                if (userInfo.getBaseUrl().contains("www.")) {
                    url = parts[0]+"//"+parts[1]+parts[2] + "/" +"wonder?prd="+ id;

                }else {
                    url = parts[0]+"//www."+parts[1]+parts[2] + "/" +"wonder?prd="+ id;

                }

                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                // The shared text joins the product name, the text now in offeprice, the app name
                // and the link, one per line.
                myIntent.putExtra(Intent.EXTRA_TEXT, txtname.getText()+"\nقیمت: "+offeprice.getText()+"\nخرید از "+getResources().getString(R.string.app_name)+"\n"+url);
                myIntent.setType("text/plain");
                startActivity(Intent.createChooser(myIntent, null));


                break;
            case R.id.btn_ok:
                // The keyboard is closed on every OK click, before the checks, so it is also
                // closed when a check fails.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtcomment.getWindowToken(), 0);

                // Both checks must pass before anything is sent: a rating of 1 to 5 and at least 3
                // characters of text, e.g. "ok" is refused.
                if (star<=0){
                    ShowMessage.MessageShow(getApplicationContext() , rootView ,"با انتخاب ستاره ها از ۱ تا ۵ به محصول امتیاز بدهید...!"  ,0);
                    return;
                }

                if (txtcomment.getText().length()<3){
                    ShowMessage.MessageShow(getApplicationContext() , rootView ,"نظر خود را وارد کنید...!"  ,0);
                    return;
                }
                InsertComment();
                break;
            case R.id.bttoorder:
                // price and endprice go as strings of the Double, e.g. 125000.0 becomes
                // "125000.0", and off goes as a float extra. Request code 0 brings control back to
                // onActivityResult, which refreshes the basket state.
                Intent orderIntent = new Intent(getApplicationContext() , ActivityAddToBasket.class);
                orderIntent.putExtra("id" , id);
                orderIntent.putExtra("name" , name);
                orderIntent.putExtra("price" , price+"");
                orderIntent.putExtra("endprice" , endprice+"");
                orderIntent.putExtra("stack" ,stack);
                orderIntent.putExtra("up" ,up);
                orderIntent.putExtra("unit" ,vahed);
                orderIntent.putExtra("off" , off);
                startActivityForResult(orderIntent , 0);

                break;
            case R.id.img:
                // Opens the main picture full size, with the relative img path joined to the base
                // URL.
                Intent intent2 = new Intent(getApplicationContext(), ActivityZoomImage.class);
                intent2.putExtra("img", userInfo.getBaseUrl() + img);
                startActivity(intent2);
                overridePendingTransition(R.anim.anim_scaleup, R.anim.anim_fadeout1);

                break;

        }
    }

    /**
     * Closes this screen and returns to whatever opened it.
     */
    public void serchClick(View v) {
        finish();
    }

    /**
     * Fetches the product's meta entries and shows the video block only when a usable VIDEO entry
     * arrives; the block is hidden first, so a failed, empty or video-less response leaves it
     * hidden.
     */
    private void GETPMETAS(){
        try {

            layVideo.setVisibility(View.GONE);
            // The id is turned into Latin digits and parsed as an int; if that throws, the outer
            // catch ends the method before any request is sent. The first two arguments are new
            // random strings on each call.
            APIClient.GetClient().create(APIInterface.class).GetPMetas( Math.random()+"",Math.random()+"" , Integer.parseInt( PersianNumber.ChangeToEnglish(id))).enqueue(new Callback<Metums>() {
                @Override
                public void onResponse(Call<Metums> call, Response<Metums> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            List<Metum> items = response.body().getMetum();
                            if (items.size() > 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    // Only the VIDEO tag is handled and other tags are skipped.
                                    // Each VIDEO entry overwrites VideoURL, so the play button
                                    // gets the last one, even one too short to load.
                                    switch (items.get(i).getTag()) {
                                        case "VIDEO":
                                            VideoURL = items.get(i).getValue();
                                            // A value of 5 characters or fewer is kept in VideoURL
                                            // but not loaded; a longer one shows the block and
                                            // loads the URI, and a parse error leaves the block
                                            // hidden.
                                            if (VideoURL.length()>5) {
                                                Uri uri ;
                                                try {
                                                    uri = Uri.parse(VideoURL);
                                                    layVideo.setVisibility(View.VISIBLE);
                                                    videoView.setVideoURI(uri);
                                                    videoView.seekTo(10);


                                                }catch (Exception e){

                                                }
                                                }
                                            break;

                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Metums> call, Throwable t) {

                }
            });

        }catch (Exception e){

        }

    }

    @Override
    protected void onDestroy() {
        // Removes the same three receivers registered in onCreate, so no broadcast reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBasketReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCompletOrder);
        super.onDestroy();
    }

    /**
     * A "complete" broadcast closes this screen.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();

    }
    };


    /**
     * A "relatpro" broadcast loads the product carried in its extras into this same screen.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // flag is set first, so GetbyCates responses from now on keep the related row the user
            // picked from.
            flag = true ;
            txtcomment.setText("");
            star=0;
            starone.setColorFilter(getResources().getColor(R.color.star));
            startwo.setColorFilter(getResources().getColor(R.color.star));
            starthree.setColorFilter(getResources().getColor(R.color.star));
            starfour.setColorFilter(getResources().getColor(R.color.star));
            starfive.setColorFilter(getResources().getColor(R.color.star));

            // For the product already shown only the comment form is reset and the page scrolls to
            // the top; nothing is reloaded.
            if (!id.equals(intent.getStringExtra("id"))) {


                id = intent.getStringExtra("id");
                price = intent.getDoubleExtra("price" ,0);
                endprice = intent.getDoubleExtra("endprice" ,0);
                img = intent.getStringExtra("img");
                // The extras are read with other types than at launch: off is a float extra and
                // stack is a float turned into a string; min and up stay strings.
                off = intent.getFloatExtra("off" ,0);
                name = intent.getStringExtra("name");
                // A stock of 5 arrives as 5.0 and is stored as "5.0", which checkExist parses as
                // 5.
                stack = PersianNumber.ChangeToEnglish(intent.getFloatExtra("stack" , 0)+"");
                up = intent.getStringExtra("up");
                min = intent.getStringExtra("min");
                cat1 = intent.getStringExtra("cat1");
                cat2 = intent.getStringExtra("cat2");
                vahed = intent.getStringExtra("unit");
                // properActivity runs the whole load chain again, including GetAlbum and its own
                // GetComments call; the GetComments below is one more request for the same list.
                properActivity();
                GETPMETAS();

                GetComments();
            }
                // Runs for every broadcast, same product or not.
                scrollView.smoothScrollTo(0,0);




        }
    };

    //برای دریافت پیام مربوط به سبد خرید
    public BroadcastReceiver mBasketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Rereads the basket count on each "basketnotif" broadcast; the broadcast's extras are
            // not used.
            if (MyBasket.getSize() != 0) {
                txtnotif.setText(PersianNumber.ChangeToPersian("" + MyBasket.getSize()));
                txtnotif.setVisibility(View.VISIBLE);
            } else {
                txtnotif.setVisibility(View.GONE);
            }
        }
    };

/**
 * Sets the order button and the "in basket" label from the current stock and basket content.
 */
public void checkExist(){
    // MyBasket.GetOne is expected to give back a detail whose id is "0" when this product is not
    // in the basket.
    MyBasketDetail d = MyBasket.GetOne(id);
    // stack must already parse here, as properActivity makes sure before calling; anything below 1
    // counts as out of stock, e.g. "0.5" disables the button and labels it unavailable.
    if (Float.parseFloat(stack) < 1) {
        btnToOrder.setEnabled(false);
        btnToOrder.setBackgroundColor(getResources().getColor(R.color.colorAccentDark));
        btnToOrder.setText("ناموجود");
    } else {
        btnToOrder.setEnabled(true);
        btnToOrder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnToOrder.setText("اضافه به سبد");
    }

    if (!d.getId().equals("0")) {
        isInBasket.setText("محصول در سبد خرید شماست");
        isInBasket.setTextColor(getResources().getColor(R.color.colorTitle));
    } else {
        isInBasket.setText("در سبد خرید شما نیست");
        isInBasket.setTextColor(getResources().getColor(R.color.colorAccentDark));
    }
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The basket may have changed in ActivityAddToBasket, so the button and label are
        // refreshed whatever result code comes back.
        checkExist();
    }


    /**
     * Loads the product's comments, resizes the list to show every row, and sets the average-star
     * bar and its label.
     */
    public void GetComments() {



        try {
            // Each request carries a new random string along with the product id.
            APIClient.GetClient().create(APIInterface.class).getComments( Math.random()+"" , id).enqueue(
                    new Callback<Comments>() {
                        @Override
                        public void onResponse(Call<Comments> call, Response<Comments> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess().equals("200")) {

                                    coments = response.body().getComments();
                                    // A new adapter and layout manager are set on every reload.
                                    adapterComments = new
                                            CommentsAdapter(coments , getApplicationContext());
                                    cmntRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                    cmntRecyclerView.setAdapter(adapterComments);
                                    // With no comments the title invites the user to be the first
                                    // to comment.
                                    if (coments.size()<1){
                                        lblcomentstitle.setText("اولین نفری باشید که نظری ثبت میکنید..!");
                                    } else {
                                        lblcomentstitle.setText("نظرات کاربران");
                                    }

                                    // scr stays 0 when there are no comments or their stars add up
                                    // to 0.
                                    float scr = 0;
                                    ViewGroup.LayoutParams params = laystartcounter.getLayoutParams();
                                    ViewGroup.LayoutParams par = cmntRecyclerView.getLayoutParams();
                                    try {

                                        // The height given in the layout, kept in onCreate, is used
                                        // as the height of one row and multiplied by the comment
                                        // count, e.g. 120px and 4 comments give 480px, on every
                                        // reload. Any exception here is ignored and the old height
                                        // stays.
                                        par.height = cmntRowHeight*coments.size();
                                        cmntRecyclerView.setLayoutParams(par);
                                    }catch (Exception e){}


                                    // The bar keeps its current measured height, which is 0 if the
                                    // layout has not been drawn yet.
                                    int height = laystartcounter.getHeight();
                                    int width = 0;
                                        int sum = 0;
                                        for (int i  = 0 ; i < coments.size() ;i++){
                                            sum =sum + coments.get(i).getStar();
                                        }

                                        // With stars 5, 4 and 3 the sum is 12, scr is 4.0 and the
                                        // bar is 80 dp wide; with no comments the sum is 0, so
                                        // width stays 0 and no division by zero happens.
                                        if (sum > 0) {
                                            scr = (float) sum / coments.size();
                                            // bar width in dp: 100dp for a 5-star average
                                            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100 * scr / 5, getResources().getDisplayMetrics());
                                        }

                                    params.height = height;
                                    params.width = width;
                                    laystartcounter.setLayoutParams(params);

                                    // The label reads the average, then the comment count, e.g. "4
                                    // از 3 نظر" for the example above.
                                    lblfrom.setText(formatter1.format(scr)+" از "+coments.size()+" نظر ");


                                    // The slace_x animation is stretched to 3000 ms and started on
                                    // the bar after every reload.
                                    Animation slicex = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slace_x);
                                    slicex.setDuration(3000);
                                    laystartcounter.setAnimation(slicex);
                                    laystartcounter.animate();

                                    slicex.start();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<Comments> call, Throwable t) {
                            // A failed request is reported with the error text plus " failer" in a
                            // type 0 message.
                            View mview = findViewById(android.R.id.content);
                            ShowMessage.MessageShow(getApplicationContext(), mview, t.getMessage() + " failer ", 0);


                        }
                    });
        }catch (Exception e){
            View mview = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), mview, e.getMessage() , 0);

        }
    }

    /**
     * Sends the typed comment with the chosen rating and, on success, clears the form and reloads
     * the list.
     */
    public void InsertComment() {
        // The waiting message (type 2) is shown before the request goes out.
        ShowMessage.MessageShow(getApplicationContext(),rootView , "در حال ثبت نظر...\nلطفا منتظر بمانید" , 2);
        try {
            // Arguments in order: a random string, the rating as text, the user's id, the product
            // id, the comment text and 0.
            APIClient.GetClient().create(APIInterface.class).insertComment( Math.random()+"" , star+"",
                    userInfo.getId(),
                    id,
                    txtcomment.getText().toString()
                    ,
                    0).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    View mview = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {

                        // The server signals success with the message "200"; the shown text says
                        // the comment appears only after approval, so the reload may not list it
                        // yet.
                        if (response.body().getMessage().equals("200")) {

                            txtcomment.setText("");
                            star=0;
                            starone.setColorFilter(getResources().getColor(R.color.star));
                            startwo.setColorFilter(getResources().getColor(R.color.star));
                            starthree.setColorFilter(getResources().getColor(R.color.star));
                            starfour.setColorFilter(getResources().getColor(R.color.star));
                            starfive.setColorFilter(getResources().getColor(R.color.star));
                            ShowMessage.MessageShow(getApplicationContext(), mview, "نظر شما با موفقیت ثبت شد و بعد از تایید نمایش داده خواهد شد...!", 1);
                            GetComments();

                        } else {
                            // Any other message is shown to the user as it is; a response that is
                            // not successful shows nothing.
                            ShowMessage.MessageShow(getApplicationContext(), mview, response.body().getMessage() , 0);

                        }

                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    View mview = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), mview, t.getMessage() + " failer ", 0);


                }
            });
        }catch (Exception e){
            View mview = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), mview, e.getMessage() , 0);

        }

    }


    /**
     * Loads products from the same two categories for the related row, plus the product's
     * description and category names.
     */
    public void GetbyCates() {
        try {
            APIClient.GetClient().create(APIInterface.class).ProductsByCatLimited("API_KEY_PLACEHOLDER", cat1, cat2, id).enqueue(
                    new Callback<ProductsByCatLimit>() {
                        @Override
                        public void onResponse(Call<ProductsByCatLimit> call, Response<ProductsByCatLimit> response) {
                            View mview = findViewById(android.R.id.content);
                            if (response.isSuccessful()) {
                                if (response.body().getSuccess().equals("200")) {
                                   // The row is built only until the first "relatpro" broadcast;
                                   // the current product is added at the end so it also appears
                                   // among the related items.
                                   if (!flag) {
                                       pByRels = response.body().getProducts();
                                       pByRels.add(mProduct);
                                       adapterByRels = new
                                               ProductsAdapter(pByRels, getApplicationContext());
                                       recByRels.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                                       recByRels.setAdapter(adapterByRels);

                                   }



                                    // comment0 counts only when longer than one character and
                                    // comment when not empty; with both, a blank line separates
                                    // them, e.g. "Size" and "Cotton" give "Size\n\nCotton", and
                                    // each newline then becomes <br> for the HTML view.
                                    String comment = "";
                                    if (response.body().getComment0().length() > 1) {
                                        comment = response.body().getComment0() + "\n";
                                    }
                                    if (response.body().getComment().length() > 0) {
                                        if (comment.length() > 0) comment = comment + "\n" + response.body().getComment();
                                        else
                                            comment = comment + response.body().getComment();
                                    }

                                    // The font is loaded from the app's assets on every response,
                                    // so iransans.ttf must be present.
                                    Typeface mTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "iransans.ttf");
                                    // From API 24 the two-argument Html.fromHtml is used with
                                    // compact mode; older versions take the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        txtComnt.setText(Html.fromHtml(comment.replace("\n", "<br>"), Html.FROM_HTML_MODE_COMPACT));
                                    } else {
                                        txtComnt.setText(Html.fromHtml(comment.replace("\n", "<br>")));
                                    }

                                    txtComnt.setTypeface(mTypeface);


                                    // A description of one character or none hides the whole
                                    // description block.
                                    if (comment.length() > 1) laycomment.setVisibility(View.VISIBLE);
                                    else laycomment.setVisibility(View.GONE);

                                    // cat1 "0" means no category; otherwise MainInfo.getCat() "0"
                                    // shows only cat1name, and any other value puts catname and
                                    // cat1name together with no separator.
                                    if (cat1.equals("0")) {
                                        txtcat.setText("بدون دسته بندی");
                                    } else if (MainInfo.getCat().equals("0")) {
                                        txtcat.setText(response.body().getCat1name());
                                    } else
                                        txtcat.setText(response.body().getCatname() + response.body().getCat1name());


                                }else {
                                    // A status other than "200" is shown as the message text.
                                    ShowMessage.MessageShow(getApplicationContext(), mview, response.body().getSuccess() , 0);

                                }

                            }else {
                                ShowMessage.MessageShow(getApplicationContext(), mview, "  خطا...!  " , 0);

                            }

                        }

                        @Override
                        public void onFailure(Call<ProductsByCatLimit> call, Throwable t) {
                            View mview = findViewById(android.R.id.content);
                            ShowMessage.MessageShow(getApplicationContext(), mview, t.getMessage() + " failer ", 0);


                        }
                    });
        }catch (Exception e){
            View mview = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), mview, e.getMessage() , 0);

        }
    }

    /**
     * Fills the product views from the current fields and starts the loads for basket state,
     * related products, album and, through GetAlbum, comments.
     */
    private void properActivity() {
        try {
            // A null or non-numeric stack becomes "0", so checkExist shows the product as out of
            // stock rather than throwing.
            Float.parseFloat(stack);

        } catch (Exception e) {
            stack = "0";
        }
        // Discount label, strike line and end price show only when off is above 0.
        if (off > 0) {
            txtoff.setVisibility(View.VISIBLE);
            khat.setVisibility(View.VISIBLE);
            offeprice.setVisibility(View.VISIBLE);
        } else {
            txtoff.setVisibility(View.INVISIBLE);
            khat.setVisibility(View.INVISIBLE);
            offeprice.setVisibility(View.GONE);
        }


        // Each price is formatted with up to three decimals, turned into Latin digits, decorated
        // by PriceDecor.progress and followed by the shop's currency unit.
        mainPrice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(price))) + " " + MainInfo.getUnit());
        pricehiden.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(price))) + " " + MainInfo.getUnit());
        offeprice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(endprice))) + " " + MainInfo.getUnit());
        txtname.setText(name);
        // off 20000 on price 100000 gives 20000 * 100 / 100000 = 20, shown as "20%"; with price 0
        // the floating-point division gives a non-finite value, not an exception.
        txtoff.setText(formatter.format(off * 100 / price) + "%");

        PAlbum p = new PAlbum(null); // اضافه کردن تصویر اسلید که اول نمایش داده میشود
        p.setId("0");
        p.setImg(img);
        // A new list and adapter on each call drop the previous product's album.
        mAlbum = new ArrayList<>();
        mAlbum.add(p);

        mAdapterAlbum = new AdapterAlbum(mAlbum, this);
        mRecyclerView.setLayoutManager(mlaymngr);
        mRecyclerView.setAdapter(mAdapterAlbum);
        snapHelper.attachToRecyclerView(mRecyclerView);

        // The album is made square, as wide and as tall as the screen; e.g. a 1080 px wide screen
        // gives a 1080 x 1080 px album.
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        try {
            // getRealSize is used from API 17 on, and a missing method falls back to getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            }
        } catch (NoSuchMethodError e) {
            display.getSize(size);
        }


        int width = size.x;


        mRecyclerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.height = width; //  تنظیم ارتفاع عکس
        params.width = width; //  بر اساس عرض صفحه
        mRecyclerView.setLayoutParams(params);

        // Order matters: checkExist needs the stack value normalized above, and GetAlbum adds to
        // the mAlbum list built above.
        checkExist();
        GetbyCates();
        GetAlbum();



    }

    /**
     * Appends the product's album pictures to mAlbum, shows dots when there is more than one
     * picture, then loads comments.
     */
    private void GetAlbum(){

        try {
            APIClient.GetClient().create(APIInterface.class).getAlbum(Math.random()+"" ,Math.random()+"" ,  id).enqueue(
                    new Callback<PAlbums>() {
                        @Override
                        public void onResponse(Call<PAlbums> call, Response<PAlbums> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getMessage().equals("200")) {

                                    // With a main image it stays first and the album follows;
                                    // without one the album alone is shown.
                                    if (img != null && !img.equals("")) {
                                        mAlbum.addAll(response.body().getAlbum());

                                    } else {
                                        mAlbum.clear();
                                        mAlbum.addAll(response.body().getAlbum());
                                    }

                                    mAdapterAlbum.notifyDataSetChanged();
                                    try {
                                        mRecyclerView.smoothScrollToPosition(0);
                                    }catch (Exception e){

                                    }

                                    // The dots stay hidden for a single picture; e.g. a main image
                                    // plus two album pictures gives three dots with the first one
                                    // selected.
                                    malbumrec.setVisibility(View.GONE);
                                    if (mAlbum.size() > 1) {

                                        malb = new ArrayList<>();
                                        for (int i = 0; i < mAlbum.size(); i++) {
                                            alb a = new alb();
                                            a.setSelected(0);
                                            if (i == 0) a.setSelected(1);
                                            malb.add(a);
                                        }

                                        malbumrec.setVisibility(View.VISIBLE);
                                        malbadapter = new AlbAdapter(malb, getApplicationContext());
                                        malbumrec.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                                        malbumrec.setAdapter(malbadapter);
                                        snapHelper.attachToRecyclerView(mRecyclerView);
                                    }

                                }

                                // Comments load after any successful HTTP response, even one whose
                                // message is not "200", and also on failure or exception; an
                                // unsuccessful HTTP response loads none.
                                GetComments();
                            }

                        }

                        @Override
                        public void onFailure(Call<PAlbums> call, Throwable t) {

                            GetComments();
                        }
                    });
        }catch (Exception e){
            GetComments();
        }

    }


}
