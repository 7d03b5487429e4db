/*
 * Shows one dot image per alb item, choosing the on or off drawable from each item's selected flag
 * when the row is bound. The adapter keeps the caller's list itself, so a change of selection
 * appears only after the caller notifies the adapter.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.alb;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * The album's page dots: one per image, the selected one (getSelected() == 1) drawn "on".
 */
public class AlbAdapter extends RecyclerView.Adapter<AlbAdapter.MyViewHolder> {
    public Context context;
    /**
     * The list passed to the constructor, kept as the same reference; its size is the number of
     * dots.
     */
    private List<alb> malb;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView dot;

        public MyViewHolder(View v) {
            super(v);
            dot = v.findViewById(R.id.alb_dot);
        }
    }

    public AlbAdapter(List<alb> dots, Context con) {
        this.malb = dots;
        this.context = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_alb_dot, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the value 1 counts as selected, and 0 or any other value draws the off dot. Both
        // branches set an image, so a recycled holder never keeps the previous row's dot.
        if (malb.get(position).getSelected() == 1) {
            holder.dot.setImageResource(R.drawable.dot_on);
        } else {
            holder.dot.setImageResource(R.drawable.dot_off);
        }
    }

    @Override
    public int getItemCount() {
        return malb.size();
    }
}
