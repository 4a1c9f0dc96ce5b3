/*
 * Reuses the notification row and adds a category text filled from a fourth list at the same
 * position. Rows are counted by the title list, so the category list must be at least as long, or
 * get throws IndexOutOfBoundsException.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brainmagic.rigmansafty.R;

import java.util.List;

/** News and events rows: the notification row with its category above the title. */
public class NewsEventsAdapter extends NotificationAdapter {

    private List<String> catagoryList;

    public NewsEventsAdapter(Context context, List<String> catagoryList, List<String> titleList, List<String> desList, List<String> imageList) {
        super(context, titleList, desList, imageList);
        this.catagoryList = catagoryList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView category = (TextView) view.findViewById(R.id.category);
        category.setText(catagoryList.get(position));
        // Made visible on every bind, whatever visibility the shared row layout gives the category
        // view.
        category.setVisibility(View.VISIBLE);
        return view;
    }
}
