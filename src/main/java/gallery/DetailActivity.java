/*
 * Shows one image, loaded with Picasso, from a list of ImageModel objects passed in the starting
 * intent.
 */
package gallery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.brainmagic.rigmansafty.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** Shows the image at extra "pos" of the extra "data" list. */
public class DetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The "data" extra must be present, or get throws NullPointerException. "pos" defaults to
        // 0 and must be within the list.
        ArrayList<ImageModel> data = getIntent().getParcelableArrayListExtra("data");
        int pos = getIntent().getIntExtra("pos", 0);
        Picasso.with(this).load(data.get(pos).getUrl()).placeholder(R.drawable.logo)
                .into((ImageView) findViewById(R.id.image));
    }
}
