/*
 * Binds each Vitrin_ showcase into lay_vitrin, showing its title, a text taken from getAll and a
 * nested horizontal RecyclerView of its products. An empty showcase has its item view hidden.
 * Tapping the text opens ActivityProLists with the showcase's list id and title.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.ActivityProLists;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.Vitrin_;
import ir.rallevan.amatisco.R;

import java.util.List;

public class VitrinAdapter extends RecyclerView.Adapter<VitrinAdapter.MyViewHolder> {

    public Context context;
    private List<Vitrin_> myVitrins;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, list;
        CardView ced;
        RecyclerView pRec;

        public MyViewHolder(View view) {
            super(view);
            pRec = view.findViewById(R.id.pRec);
            name = view.findViewById(R.id.name);
            list = view.findViewById(R.id.list);
            ced = view.findViewById(R.id.ced);
        }
    }


    public VitrinAdapter(List<Vitrin_> vitrins, Context _context) {
        this.myVitrins = vitrins;
        this.context = _context;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.lay_vitrin, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Typeface iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        Typeface iransans_bold = Typeface.createFromAsset(context.getAssets(), "iransansebold.ttf");
        holder.name.setTypeface(iransans_bold);
        holder.list.setTypeface(iransans);
        final Vitrin_ detail = myVitrins.get(position);

        holder.name.setText(detail.getName());
        holder.list.setText(detail.getAll());
        List<Product> pList = detail.getProducts();
        // Both branches set visibility because a recycled holder may still be hidden from an empty
        // showcase. GONE hides the content, but the outer list still keeps the item position.
        if (pList.size()<1){
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // A new ProductListAdapterVertic and layout manager are created on every bind for the
        // nested list.
        ProductListAdapterVertic mAdapter = new ProductListAdapterVertic(pList, context);
        LinearLayoutManager mLayoutMgr = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.pRec.setLayoutManager(mLayoutMgr);
        holder.pRec.setAdapter(mAdapter);


        holder.list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityProLists.class);
                // Needed because context may not be an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The showcase's list id is passed as "sorting" for ActivityProLists to use.
                i.putExtra("sorting", detail.getListid());
                i.putExtra("title", detail.getName());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return myVitrins.size();
    }
}
