/*
 * Asks the user to pick another player to report, by colour, and passes the chosen id to a
 * listener. Ids 1 to 4 stand for red, green, blue and yellow, both in the option rows that show
 * reveals and in the values onClick stores into selectedId. With exactly two ids, the other player
 * is chosen up front and the option group is hidden, so the user only confirms. Otherwise one row
 * is shown for each id other than ownId, and the user must pick. selectedId stays -1 until a
 * choice is made, and sending with -1 shows a message instead of reporting.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AppUtils;

import java.util.List;
import java.util.Objects;

public class ReportDialog2 implements View.OnClickListener {

    private volatile Dialog dialog;
    private ReportListener listener;

    /**
     * -1 means nothing has been chosen yet; the send button checks for this value.
     */
    private int selectedId = -1, ownId;
    /**
     * A raw list whose elements are cast to int, so each element must be an Integer.
     */
    private List availableIds;
    private RadioButton redButton, greenButton, blueButton, yellowButton;
    private View anyOption, redOption, greenOption, blueOption, yellowOption;

    public ReportDialog2(int ownId, List availableIds) {
        this.ownId = ownId;
        this.availableIds = availableIds;
    }

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public void show(final Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.dialog_singlereport1, null, false);

        dialog = new Dialog(context, R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        // The dialog closes before the listener runs. setListener must have been called before
        // sending, because listener is used without a check.
        view.findViewById(R.id.btnSendReport).setOnClickListener(v -> {
            if (selectedId == -1) {
                AppUtils.showMessage(context, context.getString(R.string.nostation));
            } else {
                dismiss();
                listener.onReportSubmitted(selectedId);
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());

        anyOption = view.findViewById(R.id.rdG);

        redOption = view.findViewById(R.id.rdGRed);
        greenOption = view.findViewById(R.id.rdGGreen);
        blueOption = view.findViewById(R.id.rdGBlue);
        yellowOption = view.findViewById(R.id.rdGYellow);

        redButton = view.findViewById(R.id.rdRed);
        greenButton = view.findViewById(R.id.rdGreen);
        blueButton = view.findViewById(R.id.rdBlue);
        yellowButton = view.findViewById(R.id.rdYellow);


        redButton.setOnClickListener(this);
        greenButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        yellowButton.setOnClickListener(this);

        // Example: ownId 2 and ids [2, 4] give selectedId 4. If ownId matches neither entry, the
        // first entry is chosen.
        if (availableIds.size() == 2) {
            anyOption.setVisibility(View.GONE);
            if ((int) availableIds.get(0) == ownId)
                selectedId = (int) availableIds.get(1);
            else
                selectedId = (int) availableIds.get(0);
        } else {
            // Rows for ownId and for ids outside 1 to 4 stay as the layout declares them; for
            // ownId 2 and [1, 2, 3], the red and blue rows are made visible.
            for (int i = 0; i < availableIds.size(); i++) {
                if (ownId != (int) availableIds.get(i)) {
                    switch ((int) availableIds.get(i)) {
                        case 1:
                            redOption.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            greenOption.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            blueOption.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            yellowOption.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }


        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the four radio buttons are registered with this listener. All are cleared first, so
        // exactly the clicked one ends up checked.
        if (v instanceof RadioButton) {
            int id = v.getId();

            redButton.setChecked(false);
            greenButton.setChecked(false);
            blueButton.setChecked(false);
            yellowButton.setChecked(false);

            switch (id) {
                case R.id.rdRed:
                    selectedId = 1;
                    redButton.setChecked(true);
                    break;
                case R.id.rdGreen:
                    selectedId = 2;
                    greenButton.setChecked(true);
                    break;
                case R.id.rdBlue:
                    selectedId = 3;
                    blueButton.setChecked(true);
                    break;
                case R.id.rdYellow:
                    selectedId = 4;
                    yellowButton.setChecked(true);
                    break;
            }
        }
    }

    public interface ReportListener {
        void onReportSubmitted(int selectedId);
    }
}
