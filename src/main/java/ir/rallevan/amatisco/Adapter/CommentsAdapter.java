/*
 * Binds each Comment to a row with the writer's name, the review text and a five-star line. The
 * first N stars of that line get one color and the rest another. The star count is clamped first,
 * so no span can reach past the five characters of the star string.
 */
package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Model.Comment;
import ir.rallevan.amatisco.R;

import java.util.List;

/**
 * A product's reviews: the writer, five stars (the given ones in colorPrimary) and the text.
 * Rows stay within a fixed height, as the product screen sizes the list by row count.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {
    public Context context;
    private List<Comment> mComments;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, stars, text;

        public MyViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.cm_name);
            stars = v.findViewById(R.id.cm_stars);
            text = v.findViewById(R.id.cm_text);
        }
    }

    public CommentsAdapter(List<Comment> comments, Context con) {
        this.mComments = comments;
        this.context = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Comment c = mComments.get(position);
        // The face is loaded from the app's assets on every bind and is applied to the name and
        // the text only; the star line keeps its default face.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        holder.name.setTypeface(face);
        holder.text.setTypeface(face);
        holder.name.setText(c.getName());
        holder.text.setText(c.getComment());
        // Clamps to the range 0 to 5 because both span ends must lie inside the five-character
        // string: a star of 7 becomes 5, and -2 becomes 0.
        int star = Math.max(0, Math.min(5, c.getStar()));
        SpannableString s = new SpannableString("★★★★★");
        // With star 3, characters 0 to 3 get colorPrimary and characters 3 to 5 get the star
        // color. These guards skip a span that would be empty, as 0 to 0 is at star 0 and 5 to 5
        // is at star 5.
        if (star > 0)
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                    0, star, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (star < 5)
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.star)),
                    star, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.stars.setText(s);
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }
}
