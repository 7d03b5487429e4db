/*
 * Binds a list of Product records to vertical list rows. Each row shows the name, image, prices
 * with a discount and a stock-out label, plus quantity controls for the shared static MyBasket. On
 * bind, the row's Product is first normalized in place (name letter, min, max, stock cap). The
 * row's quantity state is then read back from MyBasket, which the add, plus and minus buttons also
 * update through AddPro and RemovePro. The first row may show a tap-target help prompt recorded in
 * MyDatabaseHelperHelp, and the buy button and a row tap start ActivityAddToBasket or
 * ActivityProSingle with the product's data as intent extras.
 */
package ir.rallevan.amatisco.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.ActivityAddToBasket;
import ir.rallevan.amatisco.ActivityProSingle;
import ir.rallevan.amatisco.MainInfo;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.MyBasket;
import ir.rallevan.amatisco.MyBasketDetail;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ProductListAdapterVertic
        extends RecyclerView.Adapter<ProductListAdapterVertic.MyViewHolder> {
    /**
     * Backing list; bind writes normalized fields back into these Product objects, so the caller
     * sees the changed min, max, stack and name.
     */
    private List<Product> myProcucts;
    /**
     * Used for inflation, fonts, resources, broadcasts and starting activities; the help prompt
     * casts it to Activity.
     */
    public Context context;



    /**
     * floatFormatter keeps up to two decimals (2.5 gives "2.5", 2.456 gives "2.46"); intFormatter
     * drops the fraction with DecimalFormat's default half-even rounding (12500.5 gives "12500",
     * 12501.5 gives "12502").
     */
    static DecimalFormat floatFormatter = new DecimalFormat("#.##");
    static DecimalFormat intFormatter = new DecimalFormat("#");

    /**
     * Keeps the passed list reference itself, so later changes to that list show here once the
     * adapter is notified.
     */
    public ProductListAdapterVertic(List<Product> myProcucts, Context context) {
        this.myProcucts = myProcucts;
        this.context = context;
    }

    /**
     * Holds each row's child views so bind and the click listeners reach them without repeated
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,pricehiden,khatprice,off,endPrice,txtNumber,txtShowedPrice,txtEnded,txtcall;
        ImageView img;
        ImageButton btnAdd,btnRemove,addTo;
        TextView addToWord;
        LinearLayout layRemove, layPlus,laybuy,khat,lay_price;
        Button btnBuy;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            // The lblPrice view goes into khatprice and the lblPriceKhat view into pricehiden;
            // bind fills both with the same full price.
            khatprice = view.findViewById(R.id.lblPrice);
            pricehiden = view.findViewById(R.id.lblPriceKhat);
            endPrice = view.findViewById(R.id.lblEndPrice);
            khat = view.findViewById(R.id.priceKhat);
            off = view.findViewById(R.id.off);
            img = view.findViewById(R.id.img);
            txtNumber = view.findViewById(R.id.txtNumber);
            btnAdd = view.findViewById(R.id.btnPlus);
            btnRemove = view.findViewById(R.id.btnRemove);
            addTo = view.findViewById(R.id.btnAddTo);
            addToWord = view.findViewById(R.id.txtAddTo);
            layPlus = view.findViewById(R.id.layPlus);
            layRemove = view.findViewById(R.id.layRemove);
            laybuy = view.findViewById(R.id.linearLayout);
            txtEnded = view.findViewById(R.id.lblEnded);
            txtShowedPrice = view.findViewById(R.id.ShowingPrice);
            btnBuy = view.findViewById(R.id.btnBuy);
            lay_price = view.findViewById(R.id.lay_price);
            txtcall = view.findViewById(R.id.call);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row root's layout params apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.prolist_layout_ver, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The font is loaded from assets on each bind and applied to every text view and the buy
        // button.
        Typeface ft = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(ft);
        holder.endPrice.setTypeface(ft);
        holder.khatprice.setTypeface(ft);
        holder.pricehiden.setTypeface(ft);
        holder.txtNumber.setTypeface(ft);
        holder.txtShowedPrice.setTypeface(ft);
        holder.txtEnded.setTypeface(ft);
        holder.btnBuy.setTypeface(ft);
        holder.off.setTypeface(ft);
        holder.txtcall.setTypeface(ft);


        // Only the first row can trigger the help prompt; any exception, such as a failed Activity
        // cast, is swallowed so binding goes on.
        if (position == 0) {
            try {
                final MyDatabaseHelperHelp myHelpDbTmp = new MyDatabaseHelperHelp(context);

                //region help
                if (!myHelpDbTmp.HaveHelp("ADD_TO_BASKET")) {
                    // The prompt targets the add button and is shown only while the help table has
                    // no ADD_TO_BASKET record.
                    new MaterialTapTargetPrompt.Builder((Activity) context)
                            .setTarget(holder.addTo)
                            .setPrimaryText("اضافه به سبد خرید")
                            .setSecondaryText("محصولات را به سبد خرید خود اضافه کنید...")
                            .setBackgroundColour(context.getResources().getColor(R.color.colorHelp))
                            .setFocalColour(context.getResources().getColor(R.color.colorTransparent))
                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                @Override
                                public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                    // Only a dismissed or finished prompt sends the local
                                    // "intro" broadcast.
                                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                                        Intent intent = new Intent("intro");
                                        // Sent through LocalBroadcastManager, so only receivers
                                        // registered in this process get it.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                }
                            })
                            .show();
                    // The record is written right after show() is called, so later binds skip the
                    // prompt even if the user never taps it.
                    myHelpDbTmp.InsertHelpData("ADD_TO_BASKET");
                }
                //endregion
            } catch (Exception ignored) {
            }

        }




        // Final so the listeners below can capture it; they read the Product's fields at click
        // time, not the values seen at bind.
        final Product detail = myProcucts.get(position);

        // Swaps the Arabic letter yeh (U+064A) for the Persian yeh (U+06CC) and stores it back, so
        // the basket and intents get the same spelling.
        detail.setPName(detail.getPName().replace("ي", "ی"));
        holder.name.setText(detail.getPName());

        // A min of zero or less becomes 1, and a max of exactly 0 becomes 1000000; a negative max
        // stays as it is.
        if (detail.getMin() <= 0) {
            detail.setMin(1);
        }
        if (detail.getMax() == 0) {
            detail.setMax(1000000);
        }

        // Out of stock removes the product from the basket, hides every buying control and shows
        // the ended label. The in-stock branch only restores the buy layout, and the quantity
        // controls are set below from the basket.
        if (detail.getStack() <= 0) {
            MyBasket.RemovePro(detail.getId());
            holder.txtShowedPrice.setVisibility(View.INVISIBLE);
            holder.laybuy.setVisibility(View.GONE);
            holder.txtNumber.setVisibility(View.GONE);
            holder.layRemove.setVisibility(View.GONE);
            holder.layPlus.setVisibility(View.GONE);
            holder.txtEnded.setVisibility(View.VISIBLE);
        } else {
            holder.laybuy.setVisibility(View.VISIBLE);
            holder.txtEnded.setVisibility(View.GONE);
        }

        // Caps stock at max, e.g. stack 50 with max 20 becomes 20, which limits the plus button;
        // the default max above keeps a max of 0 from capping stock to 0.
        if (detail.getStack() > 0 && detail.getStack() > detail.getMax()) {
            detail.setStack(detail.getMax());
        }

        // Subtracts off only when it is positive, e.g. price 100000 with off 15000 gives 85000;
        // this value is used only for the buy button's endprice extra.
        double finalPrice = detail.getPrice();

        if (detail.getOff() > 0) {
            finalPrice -= detail.getOff();
        }


        // A basket quantity of zero or less counts as not in the basket and shows the add button.
        // The quantity may be fractional.
        float num = MyBasket.GetOne(detail.getId()).getNumber();
        if (num <= 0) {
            holder.addTo.setVisibility(View.VISIBLE);
            holder.addToWord.setVisibility(View.VISIBLE);
            holder.txtNumber.setVisibility(View.GONE);
            holder.layRemove.setVisibility(View.GONE);
            holder.layPlus.setVisibility(View.GONE);
            holder.txtShowedPrice.setVisibility(View.INVISIBLE);


        } else {

            holder.addTo.setVisibility(View.GONE);
            holder.addToWord.setVisibility(View.GONE);
            holder.txtNumber.setVisibility(View.VISIBLE);

            // num % 1 == 0 picks the whole-number format, so 3.0 shows "3" and 2.5 shows "2.5",
            // then the digits are converted by PersianNumber.
            if (num % 1 == 0)
                holder.txtNumber.setText(PersianNumber.ChangeToPersian(intFormatter.format(num)));
            else
                holder.txtNumber.setText(PersianNumber.ChangeToPersian(floatFormatter.format(num)));

            holder.layRemove.setVisibility(View.VISIBLE);
            holder.layPlus.setVisibility(View.VISIBLE);
            // Line total is quantity times (price minus off), e.g. 2.5 × 85000 = 212500, passed
            // through PriceDecor.progress and followed by the unit.
            holder.txtShowedPrice.setText(PriceDecor.progress(intFormatter.format(num * (detail.getPrice() - detail.getOff()))) + " " + MainInfo.getUnit());
            holder.txtShowedPrice.setVisibility(View.VISIBLE);

        }




        holder.pricehiden.setText(PriceDecor.progress(intFormatter.format(detail.getPrice())));
        holder.khatprice.setText(PriceDecor.progress(intFormatter.format(detail.getPrice())));
        // Unlike finalPrice, this subtracts off without checking its sign.
        holder.endPrice.setText(PriceDecor.progress(intFormatter.format(detail.getPrice() - detail.getOff())) + " " + MainInfo.getUnit());

        // Discount percent is off × 100 / price with up to two decimals, e.g. off 15000 on 100000
        // gives "15%" and off 1000 on 30000 gives "3.33%". It is set even when the label is hidden
        // below.
        holder.off.setText(PersianNumber.ChangeToPersian(floatFormatter.format((detail.getOff() * 100) / detail.getPrice()) + "%"));
        // The image URL is the base URL followed by the product's img path; default_products is
        // shown if loading fails.
        Glide.with(context)
                .load(userInfo.getBaseUrl() + detail.getImg())
                .error(R.mipmap.default_products)
                .into(holder.img);

        // The discount badge, khat layout and original price appear only for a positive off.
        // INVISIBLE keeps their space, so rows without a discount keep the same layout.
        if (detail.getOff() > 0) {
            holder.off.setVisibility(View.VISIBLE);
            holder.khat.setVisibility(View.VISIBLE);
            holder.khatprice.setVisibility(View.VISIBLE);
        } else {
            holder.off.setVisibility(View.INVISIBLE);
            holder.khat.setVisibility(View.INVISIBLE);
            holder.khatprice.setVisibility(View.INVISIBLE);

        }





        // The first else belongs to the inner token check. When getShoprice is 1 and the token
        // differs from the literal compared here, prices are hidden and the call text with the
        // phone number is shown; every other case shows the prices.
        if (MainInfo.getShoprice() == 1)
            if (!userInfo.getToken().equals("yesyes")) {
                holder.txtcall.setVisibility(View.VISIBLE);
                holder.txtcall.setText("برای استعلام قیمت وارد شوید یا تماس بگیرید\n"+MainInfo.getTell());
                holder.lay_price.setVisibility(View.GONE);
            } else {
                holder.txtcall.setVisibility(View.GONE);
                holder.lay_price.setVisibility(View.VISIBLE);
            }
        else {
            holder.txtcall.setVisibility(View.GONE);
            holder.lay_price.setVisibility(View.VISIBLE);
        }






        // Adds the product at its starting quantity, or does nothing when stock is too low.
        holder.addTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting quantity is the larger of min and up, e.g. min 1 and up 5 start
                // at 5. Adding needs at least that much in stock.
                int minn = detail.getMin()<detail.getUp() ? detail.getUp(): detail.getMin();
                // With stack 4 and a starting quantity of 5 the check fails and nothing happens.
                if (detail.getStack() - minn >= 0) {
                    MyBasketDetail basket = new MyBasketDetail();

                    basket.setNumber(minn);
                    basket.setId(detail.getId());
                    basket.setName(detail.getPName());
                    basket.setStack(detail.getStack());
                    basket.setOff(detail.getOff());
                    // The basket stores the unit price after discount. tot is set to that unit
                    // price rather than price × minn, and the label below shows this tot.
                    basket.setPrice(detail.getPrice() - detail.getOff());
                    basket.setTot(basket.getPrice());
                    basket.setUp(detail.getUp());
                    // This new entry is passed with false, while the plus and minus paths pass
                    // true when they write back an existing entry.
                    MyBasket.AddPro(basket, false);


                    holder.txtShowedPrice.setText(PriceDecor.progress(intFormatter.format(basket.getTot())) + " " + MainInfo.getUnit());
                    holder.txtShowedPrice.setVisibility(View.VISIBLE);
                    holder.addTo.setVisibility(View.GONE);
                    holder.addToWord.setVisibility(View.GONE);
                    holder.txtNumber.setVisibility(View.VISIBLE);
                    holder.txtNumber.setText(PersianNumber.ChangeToPersian(minn + ""));
                    holder.layRemove.setVisibility(View.VISIBLE);
                    holder.layPlus.setVisibility(View.VISIBLE);

                }

            }
        });

        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    // The entry fetched from the basket is changed and written back with AddPro.
                    // An exception leaves the row as it was.
                    MyBasketDetail basket = MyBasket.GetOne(detail.getId());


                    // Steps up by up only while the result stays within stock. With number 5, up 5
                    // and stack 12, the first tap gives 10 and the next is refused because 15 >
                    // 12.
                    if (basket.getNumber() + detail.getUp() <= detail.getStack()) {
                        basket.setNumber(basket.getNumber() + detail.getUp());
                        // tot becomes unit price × number, while off becomes the product's off ×
                        // number, a total rather than the per-unit off stored on add.
                        basket.setTot(basket.getPrice() * basket.getNumber());
                        basket.setOff(detail.getOff() * basket.getNumber());
                        basket.setStack(detail.getStack());

                        MyBasket.AddPro(basket, true);
                        // The label is recomputed from the Product's price and off, not from the
                        // basket's stored price.
                        holder.txtShowedPrice.setText(new StringBuilder().append(PriceDecor.progress(intFormatter.format(basket.getNumber() * (detail.getPrice() - detail.getOff()))))
                                .append(" ").append(MainInfo.getUnit()).toString());


                        if (basket.getNumber() % 1 == 0)
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(intFormatter.format(basket.getNumber())));
                        else
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(floatFormatter.format(basket.getNumber())));
                    }

                } catch (Exception ignored) {
                }
            }
        });

        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MyBasketDetail basket = MyBasket.GetOne(detail.getId());
                    // Steps down by up while the result stays at or above min. Otherwise the whole
                    // entry is removed: with number 10, up 5 and min 5, one tap gives 5 and the
                    // next removes it.
                    if (basket.getNumber() - detail.getUp() >= detail.getMin()) {
                        basket.setNumber(basket.getNumber() - detail.getUp());
                        basket.setTot(basket.getPrice() * basket.getNumber());
                        basket.setOff(detail.getOff() * basket.getNumber());
                        basket.setStack(detail.getStack());

                        MyBasket.AddPro(basket, true);
                        holder.txtShowedPrice.setText(new StringBuilder().append(PriceDecor.progress(intFormatter.format(basket.getNumber() * (detail.getPrice() - detail.getOff()))))
                                .append(" ").append(MainInfo.getUnit()).toString());


                        if (basket.getNumber() % 1 == 0)
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(intFormatter.format(basket.getNumber())));
                        else
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(floatFormatter.format(basket.getNumber())));


                    } else {
                        // Removing resets the row to the not-in-basket look that bind shows for a
                        // quantity of zero.
                        MyBasket.RemovePro(detail.getId());
                        holder.txtShowedPrice.setVisibility(View.INVISIBLE);
                        holder.addTo.setVisibility(View.VISIBLE);
                        holder.addToWord.setVisibility(View.VISIBLE);
                        holder.txtNumber.setVisibility(View.GONE);
                        holder.layRemove.setVisibility(View.GONE);
                        holder.layPlus.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            }
        });

        // Copied into a final local so the buy listener can capture the price computed at bind
        // time.
        final double endPrice = finalPrice;
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With stock, the add-to-basket screen opens with mostly string extras. Otherwise
                // the product page opens with numeric price and endprice, off and stack as strings. Each
                // receiver has to read the type sent for its path.
                if (detail.getStack() >= 1) {

                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity. price, endprice, stack, up, min and unit go as strings.
                    Intent intent = new Intent(context, ActivityAddToBasket.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", detail.getId());
                            intent.putExtra("name", detail.getPName());
                            intent.putExtra("price", detail.getPrice() + "");
                            intent.putExtra("endprice", endPrice + "");
                            intent.putExtra("stack", detail.getStack() + "");
                            intent.putExtra("up", detail.getUp() + "");
                            intent.putExtra("min", detail.getMin() + "");
                            intent.putExtra("unit", detail.getVahed() + "");
                            // The text of off is passed through ChangeToEnglish and parsed, so
                            // this extra is a double; a result that cannot be parsed throws
                            // NumberFormatException from the click.
                            intent.putExtra("off", Double.parseDouble(PersianNumber.ChangeToEnglish(detail.getOff() + "")));
                            context.startActivity(intent);

                } else {
                    // With no stock the product page opens instead, with price and endprice as
                    // doubles and off and stack as strings.
                    Intent i = new Intent(context, ActivityProSingle.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    i.putExtra("id", detail.getId());
                    i.putExtra("name", detail.getPName());
                    i.putExtra("price", detail.getPrice());
                    i.putExtra("endprice", endPrice);
                    i.putExtra("img", detail.getImg());
                    i.putExtra("off", detail.getOff() + "");
                    i.putExtra("stack", detail.getStack() + "");
                    i.putExtra("cat1", detail.getCat1());
                    i.putExtra("cat2", detail.getCat2());
                    i.putExtra("up", detail.getUp() + "");
                    i.putExtra("min", detail.getMin() + "");
                    i.putExtra("unit", detail.getVahed() + "");
                    i.putExtra("off", detail.getOff() + "");
                    context.startActivity(i);
                }


            }
        });

        // A row tap always opens the product page, whatever the stock.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityProSingle.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                i.putExtra("id", detail.getId());
                i.putExtra("name", detail.getPName());
                i.putExtra("price", detail.getPrice());
                // Computed here as price minus off with no sign check, unlike the endprice sent by
                // the buy button.
                i.putExtra("endprice", (detail.getPrice() - detail.getOff()));
                i.putExtra("img", detail.getImg());
                // Strips a trailing ".0" or Persian ".۰", so 15000.0 is sent as "15000" and 12.5
                // stays "12.5"; no unit extra is added on this path.
                i.putExtra("off", (detail.getOff() + "").replaceAll("\\.0$", "").replaceAll("\\.۰$", ""));
                i.putExtra("stack", detail.getStack() + "");
                i.putExtra("cat1", detail.getCat1());
                i.putExtra("cat2", detail.getCat2());
                i.putExtra("up", detail.getUp() + "");
                i.putExtra("min", detail.getMin() + "");
                context.startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the held list, so changes to that list need a notify call before
        // the rows update.
        return myProcucts.size();
    }
}
