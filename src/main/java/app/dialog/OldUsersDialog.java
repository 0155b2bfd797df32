/*
 * Shows stored accounts in a vertical list and passes the chosen username on to a listener. The
 * dialog registers itself as OldAcountsAdapter's AccountSelectListener. On a selection it closes,
 * then forwards the username to the listener given through setSelectListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.OldAcountsAdapter;

import java.util.List;

public class OldUsersDialog implements OldAcountsAdapter.AccountSelectListener {
    private volatile Dialog dialog;
    /**
     * Read at selection time, so it may be set before or after show(). When it is null, a
     * selection just closes the dialog.
     */
    private OldAcountsAdapter.AccountSelectListener selectListener;

    public OldUsersDialog() {
    }

    @Override
    public void onAccountSelected(String username) {
        // Closes before forwarding, so the outer listener runs with the list already gone.
        dismissDialog();
        if (selectListener != null)
            selectListener.onAccountSelected(username);
    }

    public void dismissDialog() {

        dialog.dismiss();
        dialog.cancel();
    }

    public void setSelectListener(OldAcountsAdapter.AccountSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void show(Activity activity, List users) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_oldusers, null, false);


        RecyclerView accountList = (RecyclerView) dialoglayout.findViewById(R.id.winners);
        // Nested scrolling is off, so the list does not pass scroll gestures on to a scrolling
        // parent.
        accountList.setNestedScrollingEnabled(false);
        OldAcountsAdapter accountsAdapter = new OldAcountsAdapter(users);
        accountsAdapter.setSelectAcountListiner(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        accountList.setLayoutManager(layoutManager);
        accountList.setAdapter(accountsAdapter);


        // The endGame view closes the list without reporting any account.
        dialoglayout.findViewById(R.id.endGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.setContentView(dialoglayout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }
}
