/*
 * Binds a list of payment methods to rows showing each name, with a background chosen from the
 * item's own selected flag. After any tap exactly one item in the list is flagged. The list is
 * kept by reference, so the caller can read the choice from its own list.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Payment;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * The payment methods of the checkout. A tap selects one and clears the others; the selected one
 * gets its own background.
 */
public class AdapterPayments extends RecyclerView.Adapter<AdapterPayments.MyViewHolder> {
    public Context context;
    private List<Payment> mpay;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout row;
        TextView name;

        public MyViewHolder(View v) {
            super(v);
            row = v.findViewById(R.id.pay_row);
            name = v.findViewById(R.id.pay_name);
        }
    }

    public AdapterPayments(List<Payment> pays, Context con) {
        this.mpay = pays;
        this.context = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_payment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Payment p = mpay.get(position);
        holder.name.setTypeface(Typeface.createFromAsset(context.getAssets(), "iransans.ttf"));
        holder.name.setText(p.getPayname());
        // Both branches set a background, so a recycled row never keeps the previous item's look.
        if (p.isSelected()) {
            holder.row.setBackgroundResource(R.drawable.pay_row_on);
        } else {
            holder.row.setBackgroundResource(R.drawable.pay_row_off);
        }
        // The listener is set again on each bind and captures p, the item now shown in this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mpay.size(); i++) {
                    mpay.get(i).setSelected(false);
                }
                p.setSelected(true);
                // Every row is redrawn because the item that was selected before may sit in any
                // other row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mpay.size();
    }
}
