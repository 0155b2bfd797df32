/*
 * Asks for a username in an autocomplete field filled with suggestions from AppUtils.getUsernames.
 * The typed text goes to UsernameSearchListener when OK is tapped. Each show() builds a fresh
 * Dialog and adapter, so the suggestions are reloaded every time.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.SearchArrayAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.controls.HAutoCompleteTextView;

public class UsernameSearchDialog {
    private volatile Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }


    public void show(Activity activity, UsernameSearchListener listener) {


        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_username_search, null, false);

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        HAutoCompleteTextView editAdd = dialoglayout.findViewById(R.id.editUserName);
        // Suggestions only help with typing; the field accepts any text, not just listed names.
        SearchArrayAdapter searchArrayAdapter = new SearchArrayAdapter(activity, R.layout.item_auto_serial, AppUtils.getUsernames(activity));
        editAdd.setAdapter(searchArrayAdapter);

        Button btnOk = dialoglayout.findViewById(R.id.btnOk);

        Button btncancel = dialoglayout.findViewById(R.id.btnCancle);
        // Cancel closes without calling the listener.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed as typed, possibly empty or with spaces, with no check
                // here. The dialog closes whether or not a listener is set.
                if (listener != null) {
                    listener.userSelect(editAdd.getText().toString());
                }
                dismiss();
            }
        });


        dialog.setContentView(dialoglayout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    public interface UsernameSearchListener {
        void userSelect(String userName);
    }
}
