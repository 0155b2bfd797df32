/*
 * Shows the player's saved statistics and a ranking list with three tabs. On view creation it
 * fills the UI from JSON cached in SharedPreferences. If the user is logged in, it then fetches
 * fresh records and caches them again. The three toggle buttons act as exclusive tabs: each one
 * clears the shared grid adapter, shows a progress dialog and starts a request. Every reply comes
 * back through response, which uses the request type to decide what to update and then closes the
 * dialog.
 */
package com.evvodor.ludo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiConfig;
import api.JsonMapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.kratorius.circleprogress.CircleProgressView;
import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.LudoBest24Adapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.model.DotsRecords;
import com.evvodor.ludo.common.model.RecordRequest;

import errors.ApiError;

import session.SessionManager;

import java.util.List;

public class LudoRecordsFragment extends Fragment implements ApiClient.ResponseCallback, View.OnClickListener {

    private CardView cardPlayerInfo;
    private View cardPlay24;
    private TextView txtGrade;
    private TextView txtCoins;
    private TextView txtFirst;
    private TextView txtSecond;
    private TextView txtThired;
    private TextView txtSubTabText;
    private TextView txtTabText;

    private TextView txtRed;
    private TextView txtGreen;
    private TextView txtYellow;
    private TextView txtBlue;

    private CircleProgressView firstDiagram;
    private CircleProgressView secondDiagram;
    private CircleProgressView thiredDiagram;

    private ToggleButton btnCurLig;
    private ToggleButton btnPervLig;
    private ToggleButton btnRecords;

    private RecyclerView recyclerViewGame24;
    TextView txtNoInfo;
    /**
     * One adapter serves all three tabs: each tab switch clears it before the new list arrives, so
     * the grid only ever holds the most recent reply.
     */
    private LudoBest24Adapter best24Adapter;

    /**
     * Holds only the most recently created progress dialog, since each showProggres call
     * overwrites it.
     */
    private Dialog dialog;
    private NestedScrollView mainScroll;

    /**
     * Fills the player card from a records object. A null inner records block hides the card
     * entirely. The best-24 grid and subtitle are filled only while the records tab is checked, so
     * cached data never overwrites a league tab's list.
     */
    private void loadData(DotsRecords records) {
        if (records.getRecords() != null) {
            txtGrade.setText(AppUtils.formatNumber(String.valueOf(records.getRecords().getGrade())));
            txtCoins.setText(AppUtils.formatNumber(String.valueOf(records.getRecords().getCoins())));
            txtFirst.setText(AppUtils.formatNumber(String.valueOf(records.getRecords().getWin1())));
            txtSecond.setText(AppUtils.formatNumber(String.valueOf(records.getRecords().getWin2())));
            txtThired.setText(AppUtils.formatNumber(String.valueOf(records.getRecords().getWin3())));

            // Guards against division by zero when no matches are recorded. Each diagram shows
            // that place's wins as a percentage of matches, multiplied before dividing. For
            // example, 3 first places in 8 matches gives 300 / 8, which is 37 with whole-number
            // counts.
            if (records.getRecords().getMatch() > 0) {
                firstDiagram.setValue((records.getRecords().getWin1() * 100) / records.getRecords().getMatch());
                secondDiagram.setValue((records.getRecords().getWin2() * 100) / records.getRecords().getMatch());
                thiredDiagram.setValue((records.getRecords().getWin3() * 100) / records.getRecords().getMatch());
            }

            cardPlayerInfo.setVisibility(View.VISIBLE);
            if (btnRecords.isChecked()) {
                loadData24(records.getBest24());
                if (records.getExtraString() != null) {
                    txtSubTabText.setText(records.getExtraString());
                }
            }
        } else {
            cardPlayerInfo.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list changes nothing: the card keeps its visibility and the adapter keeps
     * whatever it held, which after a tab switch is the cleared state.
     */
    private void loadData24(List<DotsRecords.DozRecords> list) {
        if (list != null && list.size() > 0) {
            cardPlay24.setVisibility(View.VISIBLE);
            best24Adapter.update(list);
        }
    }

    /**
     * Unlike loadData24, this also reveals the "no info" label when the list is missing or empty,
     * so a tab reply with no rows still gives visible feedback.
     */
    private void loadResult(DotsRecords records) {
        if (records.getBest24() == null || records.getBest24().size() == 0) {
            txtNoInfo.setVisibility(View.VISIBLE);
        }
        loadData24(records.getBest24());
    }

    /**
     * Builds the fragment with an empty argument bundle; no arguments are read anywhere in this
     * class.
     */
    public static LudoRecordsFragment newInstance() {
        Bundle args = new Bundle();
        LudoRecordsFragment fragment = new LudoRecordsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doz_records, container, false);
    }


    /**
     * All views must be bound before showDotRecords and the later cached load run, because
     * loadData reaches the card, the diagrams, btnRecords and the adapter.
     */
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        txtGrade = v.findViewById(R.id.txtGrade);
        txtCoins = v.findViewById(R.id.txtCoins);
        txtFirst = v.findViewById(R.id.txtFirst);
        txtSecond = v.findViewById(R.id.txtSecond);
        txtThired = v.findViewById(R.id.txtThired);
        txtRed = v.findViewById(R.id.txtRed);
        txtGreen = v.findViewById(R.id.txtGreen);
        txtYellow = v.findViewById(R.id.txtYellow);
        txtBlue = v.findViewById(R.id.txtBlue);

        // Local game counters for the four colours are read from this preferences file and shown
        // as they are stored, defaulting to 0 when absent.
        SharedPreferences preferences = getActivity().getSharedPreferences("scROBI", Context.MODE_PRIVATE);

        int green = preferences.getInt("GREEN", 0);
        int blue = preferences.getInt("BLUE", 0);
        int yellow = preferences.getInt("YELLOW", 0);
        int red = preferences.getInt("RED", 0);
        txtRed.setText(AppUtils.formatNumber(String.valueOf(red)));
        txtGreen.setText(AppUtils.formatNumber(String.valueOf(green)));
        txtYellow.setText(AppUtils.formatNumber(String.valueOf(yellow)));
        txtBlue.setText(AppUtils.formatNumber(String.valueOf(blue)));


        firstDiagram = v.findViewById(R.id.firstDiagram);
        secondDiagram = v.findViewById(R.id.secondDiagram);
        thiredDiagram = v.findViewById(R.id.thiredDiagram);

        cardPlayerInfo = v.findViewById(R.id.cardPlayerInfo);
        cardPlay24 = v.findViewById(R.id.cardPlay24);

        recyclerViewGame24 = v.findViewById(R.id.recyclerViewGame24);

        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.roundCount));
        recyclerViewGame24.setLayoutManager(layoutManager);
        // Turned off so the grid scrolls with the enclosing NestedScrollView instead of handling
        // scroll gestures itself.
        recyclerViewGame24.setNestedScrollingEnabled(false);
        txtNoInfo = v.findViewById(R.id.txtNoInfo);
        best24Adapter = new LudoBest24Adapter();
        recyclerViewGame24.setAdapter(best24Adapter);
        mainScroll = v.findViewById(R.id.mainScroll);

        txtTabText = v.findViewById(R.id.txtTabText);

        btnCurLig = v.findViewById(R.id.btnCurLig);
        btnPervLig = v.findViewById(R.id.btnPervLig);
        btnRecords = v.findViewById(R.id.btnRecords);

        txtSubTabText = v.findViewById(R.id.txtSubTabText);
        btnCurLig.setOnClickListener(this);
        btnPervLig.setOnClickListener(this);
        btnRecords.setOnClickListener(this);

        // Renders the records JSON cached by a previous DOTRECORDS reply before any network call,
        // so the screen is populated while offline or waiting.
        showDotRecords();

        // A second cached copy is read from the colour-counter preferences file under the same
        // key. Parse failures are only logged, leaving the views as the earlier steps left them.
        String data = preferences.getString("scoredot", null);
        if (data != null) {
            try {
                DotsRecords dotsRecords = (DotsRecords) AppUtils.parseJson(data, DotsRecords.class);
                loadData(dotsRecords);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only logged-in users get a refresh. The stored username and password go into the
        // request, and the dialog is shown first so the DOTRECORDS branch of response can close
        // it.
        if (SessionManager.isLoggedIn(getContext())) {
            User user = SessionManager.getUser(getContext());
            RecordRequest request = new RecordRequest();
            request.setUsername(user.getUsername());
            request.setPassword(user.getPassword());
            showProggres();
            ApiClient.requestRecords(getContext(), request, DotsRecords.class, this);
        }
    }

    @Override
    public void response(ApiConfig.RequestType type, Object obj, ApiError apiError) {
        // The reply can arrive after this fragment's view is gone. Touching the views then would
        // hit detached or stale widgets, so only the progress dialog is closed.
        if (getView() == null) {
            dismissDialog();
            return;
        }
        // Any type not matched below leaves the dialog open, because each case dismisses it
        // itself.
        switch (type) {
            case DOTRECORDS:
                dismissDialog();
                if (obj != null) {
                    DotsRecords dotsRecords = (DotsRecords) obj;
                    try {
                        // The reply is serialized back to JSON and committed synchronously to the
                        // "scoredot" file, which showDotRecords reads on the next view creation. A
                        // serialization failure is logged, and the fresh data is still displayed.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("scoredot", Context.MODE_PRIVATE).edit();
                        editor.putString("scoredot", AppUtils.toJson(dotsRecords));
                        editor.commit();
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    loadData(dotsRecords);

                }
                break;
            case DOTBEST24:
                dismissDialog();
                if (obj != null) {
                    DotsRecords dotsRecords = (DotsRecords) obj;
                    // The list is applied only if its tab is still checked. This drops a slow
                    // reply that arrives after the user has moved to another tab, which would
                    // otherwise overwrite that tab's grid.
                    if (btnRecords.isChecked()) {
                        loadResult(dotsRecords);
                        if (dotsRecords.getExtraString() != null) {
                            txtTabText.setText(getString(R.string.bestdotplay24) + "-" + dotsRecords.getExtraString());
                        }
                    }
                } else {
                    // A null reply shows the "no info" label whatever tab is currently checked.
                    txtNoInfo.setVisibility(View.VISIBLE);
                }
                break;
            case CURRENTLIG:
                dismissDialog();
                if (obj != null) {
                    DotsRecords dotsRecords = (DotsRecords) obj;
                    if (btnCurLig.isChecked()) {
                        loadResult(dotsRecords);

                        if (dotsRecords.getExtraString() != null) {
                            txtTabText.setText(getString(R.string.bestCurentLig) + "-" + dotsRecords.getExtraString());
                        }

                    }
                } else {
                    txtNoInfo.setVisibility(View.VISIBLE);
                }
                break;
            case OLDLIG:
                dismissDialog();
                if (obj != null) {
                    DotsRecords dotsRecords = (DotsRecords) obj;
                    if (btnPervLig.isChecked()) {
                        loadResult(dotsRecords);
                        if (dotsRecords.getExtraString() != null) {
                            txtTabText.setText(getString(R.string.ligPervios) + "-" + dotsRecords.getExtraString());
                        }
                    }
                } else {
                    txtNoInfo.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * ToggleButton flips its own checked state before this listener runs. So isChecked() being
     * true means the tab was just selected and a request is made. Clicking the already active tab
     * unchecks it, skips the request, and the setChecked(true) below turns it back on. This keeps
     * exactly one tab checked.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCurLig) {
            if (btnCurLig.isChecked()) {
                showCurrentLig();
            }
            btnCurLig.setChecked(true);
            btnPervLig.setChecked(false);
            btnRecords.setChecked(false);
        } else if (id == R.id.btnPervLig) {
            if (btnPervLig.isChecked()) {
                showOldLig();
            }
            btnCurLig.setChecked(false);
            btnPervLig.setChecked(true);
            btnRecords.setChecked(false);
        } else if (id == R.id.btnRecords) {
            if (btnRecords.isChecked()) {
                showRecords();
            }
            btnCurLig.setChecked(false);
            btnPervLig.setChecked(false);
            btnRecords.setChecked(true);
        }
    }

    /**
     * Resets the shared list area and then asks for the best-24 list; the reply is handled in
     * response under DOTBEST24.
     */
    private void showRecords() {
        txtNoInfo.setVisibility(View.INVISIBLE);
        showProggres();

        txtTabText.setText(getString(R.string.bestdotplay24));
        // The subtitle is hidden here, and nothing in this class makes it visible again.
        txtSubTabText.setVisibility(View.GONE);
        best24Adapter.clear();

        ApiClient.requestBest24(getContext(), null, DotsRecords.class, this);
    }

    /**
     * Same reset as showRecords, then requests the current league list, handled under CURRENTLIG.
     */
    private void showCurrentLig() {
        txtNoInfo.setVisibility(View.INVISIBLE);
        showProggres();

        txtTabText.setText(getString(R.string.bestCurentLig));
        txtSubTabText.setVisibility(View.GONE);
        best24Adapter.clear();
        ApiClient.requestCurrentLeague(getContext(), null, DotsRecords.class, this);
    }

    /**
     * Same reset as showRecords, then requests the previous league list, handled under OLDLIG.
     */
    private void showOldLig() {
        txtNoInfo.setVisibility(View.INVISIBLE);
        showProggres();

        txtTabText.setText(getString(R.string.ligPervios));
        txtSubTabText.setVisibility(View.GONE);
        best24Adapter.clear();
        ApiClient.requestOldLeague(getContext(), null, DotsRecords.class, this);
    }

    /**
     * Builds a fresh untitled dialog with a transparent window background on every call and stores
     * it in the field. Overlapping requests therefore leave only the last dialog reachable by
     * dismissDialog.
     */
    void showProggres() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(getContext(), R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();
    }

    private void showDotRecords() {
        SharedPreferences preferences = getActivity().getSharedPreferences("scROBI", Context.MODE_PRIVATE);

        preferences.getInt("RWin", 0);
        preferences.getInt("RLOST", 0);
        preferences.getInt("RSCOREYOU", 0);
        preferences.getInt("RSCOREROBOT", 0);
        // Reads the copy that response writes, from the "scoredot" file. Unlike the parse in
        // onViewCreated, this one is not wrapped in a try block.
        String data = getActivity().getSharedPreferences("scoredot", Context.MODE_PRIVATE).getString("scoredot", null);
        if (data != null) {
            DotsRecords dotsRecords = (DotsRecords) JsonMapper.fromJson(data, DotsRecords.class);
            loadData(dotsRecords);
        }
    }

    /**
     * Safe to call when no dialog was ever shown or it is already closed, since both cases are
     * checked first.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
