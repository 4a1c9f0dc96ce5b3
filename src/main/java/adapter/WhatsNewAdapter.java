package adapter;

import android.content.Context;

import java.util.List;

/** What's New rows: the product's name, description and image. */
public class WhatsNewAdapter extends NotificationAdapter {

    /**
     * The product names fill the title line of the shared row.
     */
    public WhatsNewAdapter(Context context, List<String> productList, List<String> desList, List<String> imageList) {
        super(context, productList, desList, imageList);
    }
}
