/*
 * Fills one row per position from three parallel lists, reading the title, description and image
 * address at the same index. The count comes from the title list only. The description and image
 * lists must therefore be at least as long, or binding throws IndexOutOfBoundsException.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brainmagic.rigmansafty.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** A row per item: its title, its description and its image, loaded with Picasso. */
public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private List<String> titleList;
    private List<String> desList;
    private List<String> imageList;

    public NotificationAdapter(Context context, List<String> titleList, List<String> desList, List<String> imageList) {
        this.context = context;
        this.titleList = titleList;
        this.desList = desList;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the title string alone, not the whole row.
        return titleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, since the list attaches
            // the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(titleList.get(position));
        ((TextView) convertView.findViewById(R.id.description)).setText(desList.get(position));
        // The logo shows while the image loads. Picasso cancels an earlier request into the same
        // ImageView, so a recycled row does not end up with an older row's image.
        Picasso.with(context).load(imageList.get(position)).placeholder(R.drawable.logo)
                .into((ImageView) convertView.findViewById(R.id.image));
        return convertView;
    }
}
