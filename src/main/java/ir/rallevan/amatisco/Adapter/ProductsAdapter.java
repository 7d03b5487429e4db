/*
 * Binds a list of Product objects into item views from products_hori_scrl, showing the name,
 * image, base price, discounted price and discount percentage. Each bind first writes some changes
 * back into the Product itself: the name's characters, and the max and stack values. It then
 * computes the rounded end price and chooses which price views show from MainInfo.getShoprice, the
 * user token and the blacklist flag. A tap on the row broadcasts the product locally under the
 * action "relatpro". A tap on the basket button opens ActivityAddToBasket when stock is at least
 * 1, and otherwise sends the same broadcast.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.ActivityAddToBasket;
import ir.rallevan.amatisco.MainInfo;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.MyBasket;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.MyViewHolder> {


    public Context context;
    private List<Product> myProcucts;
    /**
     * Shared by every instance; keeps at most two decimals and no grouping, so 12500.0 formats as
     * "12500" and 12.5 as "12.5".
     */
    static DecimalFormat formatter = new DecimalFormat("#.##");


    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * pricehiden gets the same text as price and is only ever set INVISIBLE or GONE.
         */
        TextView name, price, endPrice, pricehiden, off;
        ImageView img;
        Button addTo;
        /**
         * Shown or hidden together with the discount label, and only visible when the product has
         * a discount.
         */
        LinearLayout khat;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.MainPrice);
            pricehiden = view.findViewById(R.id.pricehiden);
            endPrice = view.findViewById(R.id.priceoff);
            khat = view.findViewById(R.id.khat);
            off = view.findViewById(R.id.off);
            img = view.findViewById(R.id.img);
            addTo = view.findViewById(R.id.addtobasket);

        }
    }


    /**
     * Keeps the caller's list reference, so later changes to that list need a notify call on this
     * adapter to appear.
     */
    public ProductsAdapter(List<Product> products, Context _context) {
        this.myProcucts = products;
        this.context = _context;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.products_hori_scrl, parent, false);

        return new MyViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The typeface is loaded from assets again on every bind.
        Typeface iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(iransans);
        holder.pricehiden.setTypeface(iransans);
        holder.price.setTypeface(iransans);
        holder.endPrice.setTypeface(iransans);
        holder.addTo.setTypeface(iransans);
        holder.off.setTypeface(iransans);

        final Product detail = myProcucts.get(position);
        // Replaces the Arabic yeh with the Persian yeh and stores the result back into the
        // Product, so the list entry itself changes.
        detail.setPName(detail.getPName().replace("ي", "ی"));
        final Product pInBasket = MyBasket.GetOne(detail.getId());
        // An id of "0" from MyBasket.GetOne is taken to mean the product is not in the basket; it
        // picks the button background.
        if (!pInBasket.getId().equals("0")) {
            holder.addTo.setBackground(context.getResources().getDrawable(R.drawable.btn_inshop));
        } else {
            holder.addTo.setBackground(context.getResources().getDrawable(R.drawable.btn_ppress));
        }

        // A max of 0 becomes 100000; stack is then capped by max, so max 5 with stack 12 leaves
        // stack 5. Both values are written back into the Product.
        if (detail.getMax() == 0) {
            detail.setMax(100000);
        }

        if (detail.getMax() < detail.getStack()) {
            detail.setStack(detail.getMax());
        }



        // End price is the price minus the discount, rounded: price 12500 with off 1250.4 gives
        // 11249.6, which rounds to 11250.
        double endPrice1=detail.getPrice();
        if (detail.getOff() > 0) {
            endPrice1=detail.getPrice()-detail.getOff();
        }

        final double endPrice=Math.round(endPrice1);
        holder.name.setText(detail.getPName());
        holder.price.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(detail.getPrice()))) + " " + MainInfo.getUnit());
        // Copies the already formatted price text, including the unit.
        holder.pricehiden.setText(holder.price.getText().toString());
        holder.endPrice.setText(PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(endPrice))) + " " + MainInfo.getUnit());
        // Discount as a percentage of the base price: off 1250 on price 12500 shows "10%".
        holder.off.setText(formatter.format(detail.getOff() * 100/detail.getPrice()) + "%");
        // The image path is appended to the service base URL; if loading fails, default_products
        // is shown instead.
        Glide.with(context)
                .load(userInfo.getBaseUrl() + detail.getImg())
                .error(R.mipmap.default_products)
                .into(holder.img);


        // With shoprice 1, prices are shown only when the token equals "yesyes" and the blacklist
        // flag is 0. With any other shoprice value they are shown. Visibility is set on every bind
        // because holders are reused for other products.
        if (MainInfo.getShoprice() == 1) {
            if (!userInfo.getToken().equals("yesyes")) {
                holder.addTo.setVisibility(View.GONE);
                holder.endPrice.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                holder.pricehiden.setVisibility(View.GONE);
            } else {
                if (userInfo.getBlacklist() == 0) {
                    holder.addTo.setVisibility(View.VISIBLE);
                    holder.endPrice.setVisibility(View.VISIBLE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.pricehiden.setVisibility(View.INVISIBLE);
                    // INVISIBLE rather than GONE keeps the discount views' space, so the card
                    // layout does not shift between discounted and plain items.
                    if (detail.getOff() > 0) {
                        holder.off.setVisibility(View.VISIBLE);
                        holder.khat.setVisibility(View.VISIBLE);
                        holder.endPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.off.setVisibility(View.INVISIBLE);
                        holder.khat.setVisibility(View.INVISIBLE);
                        holder.endPrice.setVisibility(View.INVISIBLE);
                    }
                } else {

                    holder.addTo.setVisibility(View.GONE);
                    holder.endPrice.setVisibility(View.GONE);
                    holder.price.setVisibility(View.GONE);
                    holder.pricehiden.setVisibility(View.GONE);
                }
            }
        } else {
            holder.addTo.setVisibility(View.VISIBLE);
            holder.endPrice.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.pricehiden.setVisibility(View.INVISIBLE);
            if (detail.getOff() > 0) {
                holder.off.setVisibility(View.VISIBLE);
                holder.khat.setVisibility(View.VISIBLE);
                holder.endPrice.setVisibility(View.VISIBLE);
            } else {
                holder.off.setVisibility(View.INVISIBLE);
                holder.khat.setVisibility(View.INVISIBLE);
                holder.endPrice.setVisibility(View.INVISIBLE);
            }
        }
        holder.addTo.setVisibility(View.GONE);
        // The activity path sends price, endprice and stack as strings. The broadcast path sends
        // them as numbers and adds img, off and the categories, so each receiver must read the
        // matching types.
        holder.addTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail.getStack() >= 1) {
                    Intent intent = new Intent(context, ActivityAddToBasket.class);
                    // Needed to start an activity from a Context that may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", detail.getId());
                    intent.putExtra("name", detail.getPName());
                    intent.putExtra("price", "" + detail.getPrice());
                    intent.putExtra("endprice", "" + endPrice);
                    intent.putExtra("stack", "" + detail.getStack());
                    intent.putExtra("up", "" + detail.getUp());
                    intent.putExtra("min", "" + detail.getMin());
                    intent.putExtra("unit", "" + detail.getVahed());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent("relatpro");
                    //broadcast the selected product
                    intent.putExtra("id", detail.getId());
                    intent.putExtra("name", detail.getPName());
                    intent.putExtra("price", detail.getPrice());
                    intent.putExtra("endprice", endPrice);
                    intent.putExtra("img", detail.getImg());
                    intent.putExtra("off", detail.getOff());
                    intent.putExtra("stack", detail.getStack());
                    intent.putExtra("cat1", detail.getCat1());
                    intent.putExtra("cat2", detail.getCat2());
                    intent.putExtra("up", "" + detail.getUp());
                    intent.putExtra("min", "" + detail.getMin());
                    intent.putExtra("unit", "" + detail.getVahed());
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }


            }
        });

        // Any tap on the card broadcasts the product under "relatpro" within the app, whatever its
        // stock.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("relatpro");
                //broadcast the selected product
                intent.putExtra("id", detail.getId());
                intent.putExtra("name", detail.getPName());
                intent.putExtra("price", detail.getPrice());
                intent.putExtra("endprice", endPrice);
                intent.putExtra("img", detail.getImg());
                intent.putExtra("off", detail.getOff());
                intent.putExtra("stack", detail.getStack());
                intent.putExtra("cat1", detail.getCat1());
                intent.putExtra("cat2", detail.getCat2());
                intent.putExtra("up", "" + detail.getUp());
                intent.putExtra("min", "" + detail.getMin());
                intent.putExtra("unit", "" + detail.getVahed());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myProcucts.size();
    }
}
