/*
 * Shows a popup grid of selectable emoji drawn from two sources, with two toggle buttons that
 * switch the grid between them. The last chosen source is kept in the "emojitype" setting. The
 * constructor builds both adapters once. Each show call inflates a fresh layout, records which
 * sources are enabled and the listener, and picks the starting adapter from the setting. An item
 * click reports to the listener and closes the dialog only if its source is enabled; otherwise the
 * click is ignored and the dialog stays open. dismiss needs show to have run, since dialog is only
 * assigned there.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.Emoji2ChatAdapter;
import com.evvodor.ludo.adapters.EmojiChatAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.SettingsStore;
import com.evvodor.ludo.common.controls.HToggleButton;

import java.util.List;
import java.util.Objects;

public class EmojiPickerDialog implements View.OnClickListener {

    private volatile Dialog dialog;
    private EmojiListener listener;

    private final EmojiChatAdapter emojiAdapter;
    private final Emoji2ChatAdapter emoji2Adapter;
    private final List<String> emojiNames;
    private RecyclerView emajiList;
    HToggleButton emojiToggle1, emojiToggle2;

    private boolean emojiEnabled, emoji2Enabled;

    private View view;
    private Activity context;

    public EmojiPickerDialog(final Activity context) {
        this.context = context;

        emojiAdapter = new EmojiChatAdapter(context);
        // Reads emojiEnabled at click time, so the flags from the latest show call apply, not the
        // ones present at construction.
        emojiAdapter.setOnItemClick(i -> {
            if (emojiEnabled) {
                if (listener != null)
                    listener.onImageSelected(i);

                dismiss();
            }
        });
        // The name list is kept in a field so moveEmojiToFront can reorder it; the same list
        // object is passed to the second adapter.
        emojiNames = AppUtils.loadEmojiNames(context);
        emoji2Adapter = new Emoji2ChatAdapter(context, emojiNames);
        emoji2Adapter.setOnItemClick((name, pos) -> {
            if (emoji2Enabled) {
                if (listener != null)
                    listener.onEmojiSelected(name, pos);

                dismiss();
            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * Moves the name at position to index 0, shifting the entries before it down by one; for [a,
     * b, c] and position 2 the list becomes [c, a, b]. An out-of-range position throws from get
     * before the list changes.
     */
    public void moveEmojiToFront(int position) {
        String item = emojiNames.get(position);
        emojiNames.remove(position);
        emojiNames.add(0, item);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(boolean emojiEnabled, boolean emoji2Enabled, final EmojiListener listener) {
        view = context.getLayoutInflater().inflate(R.layout.dialog_emoji, null, false);

        emajiList = view.findViewById(R.id.recyclerView);
        GridLayoutManager gmanager = new GridLayoutManager(context, 4);
        emajiList.setLayoutManager(gmanager);
        emojiToggle1 = view.findViewById(R.id.btnEmoji1);
        emojiToggle2 = view.findViewById(R.id.btnEmoji2);

        emojiToggle1.setOnClickListener(this);
        emojiToggle2.setOnClickListener(this);


        this.emojiEnabled = emojiEnabled;
        this.emoji2Enabled = emoji2Enabled;
        this.listener = listener;
        // A false setting starts on the first source and true starts on the second; the toggles
        // are set here to match, because switchAdapter does not touch them.
        if (!SettingsStore.getBooleanSetting(context, "emojitype")) {
            switchAdapter(1);
            emojiToggle1.setChecked(true);
            emojiToggle2.setChecked(false);
        } else {
            switchAdapter(2);
            emojiToggle1.setChecked(false);
            emojiToggle2.setChecked(true);
        }


        view.findViewById(R.id.btnCancle).setOnClickListener(view -> dismiss());
        view.findViewById(R.id.txtChat).setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.DialogAnimation);

        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        dialog.show();

    }

    /**
     * Sets the grid's adapter and shows the not-active notice when the chosen source is disabled,
     * so the user can see why clicks do nothing. Types other than 1 and 2 change nothing. view and
     * emajiList must already have been set by show.
     */
    public void switchAdapter(int type) {
        if (type == 1) {
            if (!emojiEnabled)
                view.findViewById(R.id.txtEmojiNotActive).setVisibility(View.VISIBLE);
            else
                view.findViewById(R.id.txtEmojiNotActive).setVisibility(View.GONE);
            emajiList.setAdapter(emojiAdapter);
        } else if (type == 2) {
            if (!emoji2Enabled)
                view.findViewById(R.id.txtEmojiNotActive).setVisibility(View.VISIBLE);
            else
                view.findViewById(R.id.txtEmojiNotActive).setVisibility(View.GONE);
            emajiList.setAdapter(emoji2Adapter);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Keeps the two toggles mutually exclusive by hand and saves the choice, so the next show
        // opens on the same source.
        switch (view.getId()) {
            case R.id.btnEmoji1:
                emojiToggle1.setChecked(true);
                emojiToggle2.setChecked(false);
                switchAdapter(1);
                SettingsStore.putBooleanSetting(context, "emojitype", false);
                break;
            case R.id.btnEmoji2:
                emojiToggle1.setChecked(false);
                emojiToggle2.setChecked(true);
                switchAdapter(2);
                SettingsStore.putBooleanSetting(context, "emojitype",
                        true);

                break;
        }
    }

    public interface EmojiListener {
        void onImageSelected(int index);

        void onEmojiSelected(String emojiName, int index);

    }
}
