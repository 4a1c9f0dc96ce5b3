/*
 * Binds a RecyclerView grid to a list of ImageModel objects. Each cell shows the model's name and
 * loads its url with Picasso, showing the logo until the image arrives.
 */
package gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brainmagic.rigmansafty.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** A grid cell per gallery image: the image, loaded with Picasso, and its name. */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyItemHolder> {

    private Context context;
    private ArrayList<ImageModel> data;

    public GalleryAdapter(Context context, ArrayList<ImageModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the view itself.
        return new MyItemHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyItemHolder holder, int position) {
        holder.title.setText(data.get(position).getName());
        // Picasso cancels an earlier load into a reused ImageView, so a recycled cell does not
        // show another cell's image.
        Picasso.with(context).load(data.get(position).getUrl()).placeholder(R.drawable.logo).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the cell's two views once, so later binds skip the findViewById calls.
     */
    static class MyItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        MyItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
