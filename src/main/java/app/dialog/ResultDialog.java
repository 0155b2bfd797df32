/*
 * Shows end-of-game results by listing the given users through GradeAdapter. Its single button
 * closes both the dialog and the hosting activity.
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
import com.evvodor.ludo.adapters.GradeAdapter;

import java.util.List;

public class ResultDialog {
    private volatile Dialog dialog;

    public ResultDialog() {
    }

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }


    /**
     * users goes to GradeAdapter unchanged; order and content are whatever the caller passes.
     */
    public void show(Activity activity, List users) {


        LayoutInflater inflater = activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_result, null, false);


        RecyclerView winnerList = (RecyclerView) dialoglayout.findViewById(R.id.winners);
        winnerList.setNestedScrollingEnabled(false);
        GradeAdapter winnersAdapter = new GradeAdapter(users);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        winnerList.setLayoutManager(layoutManager);
        winnerList.setAdapter(winnersAdapter);


        dialoglayout.findViewById(R.id.endGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish() removes the dialog window before the activity goes
                // away.
                dismiss();
                activity.finish();
            }
        });

        // Closing by the back key only hides the dialog; only the endGame view finishes the
        // activity.
        dialog = new Dialog(activity, R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.setContentView(dialoglayout);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }


}
