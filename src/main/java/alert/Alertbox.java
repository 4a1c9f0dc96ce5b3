/*
 * Shows a message in a custom dialog with a single okay button. It can also leave the current
 * screen once the dialog is dismissed.
 */
package alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brainmagic.rigmansafty.R;

/**
 * Each show call builds a new dialog, so one Alertbox can show several messages in turn.
 */
public class Alertbox {

    /** The context, kept until a dialog is shown. */
    private Context context;

    public Alertbox(Context context) {
        this.context = context;
    }

    public void showAlertbox(String msg) {
        show(msg, false);
    }

    /** Shows the message; its okay also goes back from the activity. */
    public void showAlertboxwithBack(String msg) {
        show(msg, true);
    }

    private void show(String msg, final boolean back) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Inflated with no parent because the dialog hosts the view.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.alertbox, null);
        alertDialog.setView(dialogView);
        TextView log = (TextView) dialogView.findViewById(R.id.textView1);
        Button okay = (Button) dialogView.findViewById(R.id.okay);
        log.setText(msg);
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // When back is true the context must be an Activity, or the cast throws
                // ClassCastException.
                if (back) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        // Not cancelable, so only okay closes it; a back press or an outside tap cannot skip the
        // step that leaves the screen.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
