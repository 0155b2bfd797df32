/*
 * Shows a dropdown of the numbers 1 to maxPlayed with the entry at selectedItem preselected, and
 * when the select button is pressed it closes and passes the chosen position to the
 * SelectionListener. The dialog field is set only in show(), which must run before dismiss().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.SerialDropDownAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatChangeDialog {
    private volatile Dialog dialog;

    public interface SelectionListener {
        void onSelected(int i);
    }

    public void dismiss() {
        this.dialog.dismiss();
        this.dialog.cancel();
    }

    public void show(Activity activity, int selectedItem, int maxPlayed, final SelectionListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_chatchange, null, false);
        this.dialog = new Dialog(activity, R.style.DialogAnimation);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        List<String> listItem = new ArrayList<>();
        // maxPlayed 3 gives the labels "1", "2" and "3"; zero or a negative value gives an empty
        // list.
        for (int i = 0; i < maxPlayed; i++) {
            listItem.add("" + (i + 1));
        }
        spinner.setAdapter(new SerialDropDownAdapter(activity, 0, listItem));
        // selectedItem is a zero-based position, so 0 preselects the label "1".
        spinner.setSelection(selectedItem);
        ((Button) view.findViewById(R.id.buttonSelect)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The dialog is closed before the callback runs, and the value reported is the
                // position, not the label: choosing "2" reports 1.
                ChatChangeDialog.this.dismiss();
                listener.onSelected(spinner.getSelectedItemPosition());
            }
        });
        this.dialog.setContentView(view);
        this.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.dialog.show();
    }
}
