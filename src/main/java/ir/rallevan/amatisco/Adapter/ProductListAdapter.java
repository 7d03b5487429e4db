/*
 * Binds a list of products to rows of a RecyclerView, showing name, image, prices and discount,
 * and lets the user change the row's quantity in the shared basket (MyBasket) or open a product
 * screen. onBindViewHolder first picks the purchase controls from MainInfo flags and stock, then
 * reads the current basket count to choose between the add button and the plus/minus stepper.
 * Click listeners capture the row's Product and holder and write changes straight into MyBasket,
 * updating the row's views in place without notifying the adapter. Product objects in the list are
 * modified during binding (name, min, max, stack), so those changes persist in the caller's list.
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

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {
    public Context context;
    /**
     * Shared across all adapters: "#.##" prints at most two decimals (2.5 as "2.5", 1.234 as
     * "1.23") and "#" prints no fraction, so 2.0 becomes "2".
     */
    static DecimalFormat floatFormatter = new DecimalFormat("#.##");
    static DecimalFormat intFormatter = new DecimalFormat("#");
    /**
     * The caller's list is stored by reference, not copied, so getItemCount and binding always see
     * its current contents.
     */
    private List<Product> myProcucts;
    /**
     * Looks up every view of one prolist_layout row once, so binding reuses these references
     * instead of searching the tree each time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name,khatprice,pricehiden,endPrice,off,txtNumber,txtEnded,txtShowedPrice,txtcall;
        LinearLayout khat,laybuy,layPlus,layRemove,leyKhorde,lay_price;
        ImageView img;
        ImageButton btnRemove,btnAdd,addTo;
        TextView addToWord;
        Button btnOrder;
        public MyViewHolder(View v){
            super(v);
            name=v.findViewById(R.id.name);
            khatprice=v.findViewById(R.id.lblPrice);
            pricehiden=v.findViewById(R.id.lblPriceKhat);
            endPrice=v.findViewById(R.id.lblEndPrice);
            khat=v.findViewById(R.id.priceKhat);
            off=v.findViewById(R.id.off);
            img=v.findViewById(R.id.img);
            txtNumber=v.findViewById(R.id.txtNumber);
            btnAdd=v.findViewById(R.id.btnPlus);
            btnRemove=v.findViewById(R.id.btnRemove);
            addTo=v.findViewById(R.id.btnAddTo);
            addToWord=v.findViewById(R.id.txtAddTo);
            layPlus=v.findViewById(R.id.layPlus);
            layRemove=v.findViewById(R.id.layRemove);
            laybuy=v.findViewById(R.id.linearLayout);
            txtEnded=v.findViewById(R.id.lblEnded);
            txtShowedPrice=v.findViewById(R.id.ShowingPrice);
            btnOrder=v.findViewById(R.id.addtobasket);
            leyKhorde=v.findViewById(R.id.laykhorder);
            lay_price=v.findViewById(R.id.lay_price);
            txtcall=v.findViewById(R.id.call);
        }
    }
    public ProductListAdapter(List<Product> pro, Context con){
        this.myProcucts=pro;
        this.context=con;
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView= LayoutInflater.from(context).inflate(R.layout.prolist_layout,parent,false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // MainInfo.isOmde() true shows the single order button and hides the stepper layout; false
        // does the reverse. The price-visibility block below can override this choice.
        if(MainInfo.isOmde()){
            holder.leyKhorde.setVisibility(View.GONE);
            holder.btnOrder.setVisibility(View.VISIBLE);
        }else {
            holder.leyKhorde.setVisibility(View.VISIBLE);
            holder.btnOrder.setVisibility(View.GONE);
        }
        // The font is loaded from assets on every bind and applied to each text view of the row.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(face);
        holder.endPrice.setTypeface(face);
        holder.khatprice.setTypeface(face);
        holder.pricehiden.setTypeface(face);
        holder.txtNumber.setTypeface(face);
        holder.txtShowedPrice.setTypeface(face);
        holder.txtEnded.setTypeface(face);
        holder.off.setTypeface(face);
        holder.btnOrder.setTypeface(face);
        holder.txtcall.setTypeface(face);
        // Only the first row shows the add-to-basket tutorial, and only while the help table has
        // no "ADD_TO_BASKET" entry; the entry is inserted right after the prompt is shown, so it
        // appears at most once. Any exception, including a context that is not an Activity, skips
        // the prompt silently.
        if(position==0){
            try{
                MyDatabaseHelperHelp myhelps= new MyDatabaseHelperHelp(context);
                boolean add_tobasket=myhelps.HaveHelp("ADD_TO_BASKET");
                if(add_tobasket==false){
                    new MaterialTapTargetPrompt.Builder((Activity) context)
                            .setTarget(holder.addTo)
                            .setPrimaryText("اضافه به سبد خرید")
                            .setSecondaryText("محصولات را به سبد خرید خود اضافه کنید...")
                            .setBackgroundColour(context.getResources().getColor(R.color.colorHelp))
                            .setFocalColour(context.getResources().getColor(R.color.colorTransparent))
                            .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener()
                            {
                                @Override
                                public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state)
                                {
                                    // A dismissed or finished prompt sends the "intro" local broadcast.
                                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FINISHED)
                                    {
                                        Intent intent = new Intent("intro");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    }
                                }
                            })
                            .show();
                    myhelps.InsertHelpData("ADD_TO_BASKET");
                }
            }catch (Exception e){}
        }

      final Product p=myProcucts.get(position);
        // Replaces Arabic yeh with Persian yeh in the stored name, so the Product itself keeps the
        // corrected name for later binds and intents.
        p.setPName(p.getPName().replace("ي", "ی"));
        holder.name.setText(p.getPName());
        // A min of zero or less becomes 1, and a max of 0 becomes 1000000, so every later quantity
        // check has a lower bound and a cap.
        if(p.getMin()<=0){
            p.setMin(1);
        }
        if(p.getMax()==0){
            p.setMax(1000000);
        }
        // An out-of-stock product is removed from the basket and its buy controls are hidden. The
        // basket-count block below runs afterwards and sets some of the same views again.
        if(p.getStack()<=0) {
            MyBasket.RemovePro(p.getId());
            holder.txtShowedPrice.setVisibility(View.INVISIBLE);
            holder.laybuy.setVisibility(View.GONE);
            holder.txtNumber.setVisibility(View.GONE);
            holder.layRemove.setVisibility(View.GONE);
            holder.layPlus.setVisibility(View.GONE);
            holder.txtEnded.setVisibility(View.VISIBLE);
        }else{
            holder.laybuy.setVisibility(View.VISIBLE);
            holder.txtEnded.setVisibility(View.GONE);
        }
        // Stock is capped at max so the add and plus checks never allow more than max; for example
        // max 5 and stack 8 store stack 5.
        if(p.getStack()>0 && p.getStack()>p.getMax()){
            p.setStack(p.getMax());
        }
        // The end price falls back to the full price unless off is positive: price 1000 with off
        // 150 gives 850. It is only sent by the order button.
        final double endprice = p.getOff() > 0 ? (p.getPrice() - p.getOff()) : p.getPrice();
        final float numbe=MyBasket.GetOne(p.getId()).getNumber();
        // A basket count of zero or less shows the add button; otherwise the stepper shows the
        // count and the row total.
        if(numbe<=0){
            holder.addTo.setVisibility(View.VISIBLE);
            holder.addToWord.setVisibility(View.VISIBLE);
            holder.txtNumber.setVisibility(View.GONE);
            holder.layRemove.setVisibility(View.GONE);
            holder.layPlus.setVisibility(View.GONE);
            holder.txtShowedPrice.setVisibility(View.INVISIBLE);
        }else {
            holder.addTo.setVisibility(View.GONE);
            holder.addToWord.setVisibility(View.GONE);
            holder.txtNumber.setVisibility(View.VISIBLE);
            // A whole count uses the integer formatter, so 3.0 shows as "3", while 2.5 keeps its
            // fraction through "#.##".
            if(numbe%1==0) {
                holder.txtNumber.setText(PersianNumber.ChangeToPersian(intFormatter.format(numbe)));
            }else {
                holder.txtNumber.setText(PersianNumber.ChangeToPersian(floatFormatter.format(numbe)));
            }
            holder.layRemove.setVisibility(View.VISIBLE);
            holder.layPlus.setVisibility(View.VISIBLE);
            // Row total is count times discounted price, for example 3 × (1000 − 150) = 2550,
            // followed by the currency unit.
            holder.txtShowedPrice.setText(PriceDecor.progress(intFormatter.format(numbe * (p.getPrice() - p.getOff()))) + " " + MainInfo.getUnit());
            holder.txtShowedPrice.setVisibility(View.VISIBLE);
        }
        holder.pricehiden.setText(PriceDecor.progress(intFormatter.format(p.getPrice())));
        holder.khatprice.setText(PriceDecor.progress(intFormatter.format(p.getPrice())));
        holder.endPrice.setText(PriceDecor.progress(intFormatter.format(p.getPrice() - p.getOff())) + " " + MainInfo.getUnit());
        // The discount percent is off relative to price: 150 of 1000 gives "15%", converted to
        // Persian digits.
        holder.off.setText(PersianNumber.ChangeToPersian(floatFormatter.format((p.getOff()*100)/ p.getPrice())+"%"));
        // The image URL is the service base URL plus the product's image path; a failed load shows
        // the default product image.
        Glide.with(context).load(userInfo.getBaseUrl()+p.getImg()).
                error(R.mipmap.default_products).
                into(holder.img);
        // INVISIBLE rather than GONE keeps the space of the struck-through price and percent
        // badge, so rows without a discount keep the same layout.
        if(p.getOff()>0) {
            holder.off.setVisibility(View.VISIBLE);
            holder.khat.setVisibility(View.VISIBLE);
            holder.khatprice.setVisibility(View.VISIBLE);
        }else{
            holder.off.setVisibility(View.INVISIBLE);
            holder.khat.setVisibility(View.INVISIBLE);
            holder.khatprice.setVisibility(View.INVISIBLE);
        }
        // When getShoprice() is 1, prices are shown only to a user whose token equals "yesyes";
        // anyone else sees the contact text with the shop's phone number, and the price layout and
        // both purchase controls are hidden.
        if(MainInfo.getShoprice()==1) {
            if(!userInfo.getToken().equals("yesyes")) {
                holder.txtcall.setVisibility(View.VISIBLE);
                holder.txtcall.setText("برای استعلام قیمت وارد شوید یا تماس بگیرید\n" + MainInfo.getTell());
                holder.lay_price.setVisibility(View.GONE);
                holder.leyKhorde.setVisibility(View.GONE);
                holder.btnOrder.setVisibility(View.GONE);
            }else{
                if(MainInfo.isOmde()){
                    holder.leyKhorde.setVisibility(View.GONE);
                    holder.btnOrder.setVisibility(View.VISIBLE);
                }else {
                    holder.leyKhorde.setVisibility(View.VISIBLE);
                    holder.btnOrder.setVisibility(View.GONE);
                }
                holder.txtcall.setVisibility(View.GONE);
                holder.lay_price.setVisibility(View.VISIBLE);
            }
        }else{
            if(MainInfo.isOmde()){
                holder.leyKhorde.setVisibility(View.GONE);
                holder.btnOrder.setVisibility(View.VISIBLE);
            }else {
                holder.leyKhorde.setVisibility(View.VISIBLE);
                holder.btnOrder.setVisibility(View.GONE);
            }
            holder.txtcall.setVisibility(View.GONE);
            holder.lay_price.setVisibility(View.VISIBLE);
        }
        // Adding needs stock of at least the first quantity, the larger of min and step, so min 1
        // with step 2 starts at 2. The stored price is already discounted.
        holder.addTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first quantity is the larger of min and up, and it is added only when stock
                // covers it; with step 2 and stock 1 nothing happens.
                int n = p.getMin();
                if (n<p.getUp()){
                    n=p.getUp();
                }
                float test = p.getStack() - n;
                if (test >= 0) {
                    MyBasketDetail bast = new MyBasketDetail();
                    bast.setNumber(n);
                    bast.setId(p.getId());
                    bast.setName(p.getPName());
                    bast.setStack(p.getStack());
                    bast.setOff(p.getOff());
                    // The basket stores the unit price already discounted, and the total starts at
                    // that single unit price.
                    bast.setPrice(p.getPrice() - p.getOff());
                    bast.setTot(bast.getPrice());
                    bast.setUp(p.getUp());
                    MyBasket.AddPro(bast,false);
                    holder.txtShowedPrice.setText(PriceDecor.progress(intFormatter.format(bast.getTot()))+" "+ MainInfo.getUnit());
                    holder.txtShowedPrice.setVisibility(View.VISIBLE);
                    holder.addTo.setVisibility(View.GONE);
                    holder.addToWord.setVisibility(View.GONE);
                    holder.txtNumber.setVisibility(View.VISIBLE);
                    // n is an int here, so plain concatenation gives a whole number before the
                    // Persian digit conversion.
                    holder.txtNumber.setText(PersianNumber.ChangeToPersian(n+""));
                    holder.layRemove.setVisibility(View.VISIBLE);
                    holder.layPlus.setVisibility(View.VISIBLE);
                }
            }
        });
        // Plus raises the count by up only if the result stays within stock: count 4, up 2, stack
        // 5 gives 6, so nothing changes. The total becomes unit price times count, and off is
        // stored as per-unit off times count.
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final MyBasketDetail bast = MyBasket.GetOne(p.getId());
                    float test = bast.getNumber() + p.getUp();
                    if (test <= p.getStack()){
                        bast.setNumber(bast.getNumber() + p.getUp());
                        bast.setTot(bast.getPrice() * bast.getNumber());
                        bast.setOff(p.getOff() * bast.getNumber());
                        bast.setStack(p.getStack());
                        MyBasket.AddPro(bast,true);
                        // The shown total is recomputed from the product's price and off rather
                        // than from the basket entry's total.
                        holder.txtShowedPrice.setText(PriceDecor.progress(intFormatter.format(bast.getNumber() * (p.getPrice() - p.getOff()))) + " " + MainInfo.getUnit());
                        if (bast.getNumber()%1==0) {
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(intFormatter.format(bast.getNumber())));
                        }else {
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(floatFormatter.format(bast.getNumber())));
                        }
                    }
                }catch(Exception e){
                }
            }
        });

        // Minus lowers the count by up while the result stays at or above min; otherwise the entry
        // is removed and the row returns to the add button. With min 2 and up 2, count 4 goes to
        // 2, and count 2 is removed.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final MyBasketDetail bast = MyBasket.GetOne(p.getId());
                    double test = bast.getNumber() - p.getUp();
                    if (test >= p.getMin()){
                        bast.setNumber(bast.getNumber() - p.getUp());
                        bast.setTot(bast.getPrice() * bast.getNumber());
                        bast.setOff(p.getOff() * bast.getNumber());
                        bast.setStack(p.getStack());
                        MyBasket.AddPro(bast,true);
                        holder.txtShowedPrice.setText(PriceDecor.progress(intFormatter.format(bast.getNumber() * (p.getPrice() - p.getOff()))) + " " + MainInfo.getUnit());
                        if (bast.getNumber()%1==0) {
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(intFormatter.format(bast.getNumber())));
                        }else {
                            holder.txtNumber.setText(PersianNumber.ChangeToPersian(floatFormatter.format(bast.getNumber())));
                        }
                    }else {
                        // Removing resets the row to the same state the bind shows for a zero
                        // count.
                        MyBasket.RemovePro(p.getId());
                        holder.txtShowedPrice.setVisibility(View.INVISIBLE);
                        holder.addTo.setVisibility(View.VISIBLE);
                        holder.addToWord.setVisibility(View.VISIBLE);
                        holder.txtNumber.setVisibility(View.GONE);
                        holder.layRemove.setVisibility(View.GONE);
                        holder.layPlus.setVisibility(View.GONE);
                    }
                }catch(Exception e){
                }
            }
        });
        // Stock of at least 1 opens ActivityAddToBasket with numbers sent as strings; without
        // stock it opens ActivityProSingle instead.
        holder.btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(p.getStack()>=1) {
                    Intent intent = new Intent(context, ActivityAddToBasket.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work even when the adapter's context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", p.getId());
                    intent.putExtra("name", p.getPName());
                    intent.putExtra("price", "" + p.getPrice());
                    intent.putExtra("endprice", "" + endprice);
                    intent.putExtra("stack", "" + p.getStack());
                    intent.putExtra("up", "" + p.getUp());
                    intent.putExtra("min", "" + p.getMin());
                    intent.putExtra("unit", "" + p.getVahed());
                    // Off is the only value sent as a double here: its text is passed through
                    // PersianNumber.ChangeToEnglish and parsed back.
                    intent.putExtra("off", Double.parseDouble(PersianNumber.ChangeToEnglish(""+p.getOff())));
                    context.startActivity(intent);
                }else{
                    Intent intent=new Intent(context,ActivityProSingle.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id",p.getId());
                    intent.putExtra("name",p.getPName());
                    // Unlike the add-to-basket path, price and end price go to ActivityProSingle
                    // as doubles, while the other numbers are strings.
                    intent.putExtra("price",p.getPrice());
                    intent.putExtra("endprice",endprice);
                    intent.putExtra("img",p.getImg());
                    intent.putExtra("off",""+p.getOff());
                    intent.putExtra("stack",""+p.getStack());
                    intent.putExtra("cat1",p.getCat1());
                    intent.putExtra("cat2",p.getCat2());
                    intent.putExtra("up",""+p.getUp());
                    intent.putExtra("min",""+p.getMin());
                    intent.putExtra("unit",""+p.getVahed());
                    intent.putExtra("off",""+p.getOff());
                    context.startActivity(intent);
                }
            }
        });
        // Like the order button's fallback, this path sends off and stack to ActivityProSingle as
        // strings. Off loses a trailing ".0", so 150.0 becomes "150".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ActivityProSingle.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id",p.getId());
                intent.putExtra("name",p.getPName());
                intent.putExtra("price",p.getPrice());
                // The end price here is always price minus off, without the positive-off check
                // used for endprice above.
                intent.putExtra("endprice",(p.getPrice()-p.getOff()));
                intent.putExtra("img",p.getImg());
                String offS=""+p.getOff();
                offS=offS.replaceAll("\\.0$","");
                // The second pattern strips a trailing Persian-digit zero after the point in the
                // same way.
                offS=offS.replaceAll("\\.۰$","");
                intent.putExtra("off",offS);
                intent.putExtra("stack",""+p.getStack());
                intent.putExtra("cat1",p.getCat1());
                intent.putExtra("cat2",p.getCat2());
                intent.putExtra("up",""+p.getUp());
                intent.putExtra("min",""+p.getMin());
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
       // The row count follows the list's current size, so changes to the list need a notify call
       // to appear.
       return myProcucts.size();
    }
}
