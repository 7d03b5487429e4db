package ir.rallevan.amatisco.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rallevan.amatisco.Model.PAlbum;
import ir.rallevan.amatisco.R;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

/**
 * The product's album pages. The list is kept by reference, so the caller's changes to it show
 * after notifyDataSetChanged. A tap on an image goes to the context, which must be the activity
 * (a View.OnClickListener), as a click on R.id.img.
 */
public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.MyViewHolder> {
    public Context context;
    private List<PAlbum> mAlbum;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
        }
    }

    public AdapterAlbum(List<PAlbum> album, Context con) {
        this.mAlbum = album;
        this.context = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_album, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(context)
                .load(userInfo.getBaseUrl() + mAlbum.get(position).getImg())
                .error(R.mipmap.default_products)
                .into(holder.img);
        holder.img.setOnClickListener((View.OnClickListener) context);
    }

    @Override
    public int getItemCount() {
        return mAlbum.size();
    }
}
