/*
 * Runs the main game console screen. It fills a profile header and a horizontal list of recently
 * met players, and routes button taps to local games, the public chat, the friends list, logout
 * and the store pages of related games. It also shows a banner ad. Profile data comes from the
 * hosting LudoGameActivity: analyse() reads it when the view is created or profileIsLoad() is
 * called, and mirrors the last-played list into private preferences so restorePlayers() can fill
 * the list before a fresh profile arrives. Server calls for chat access and name changes share one
 * progress dialog field, set by showProggres() before each request and dismissed in the callback
 * while the fragment still has a view.
 */
package com.evvodor.ludo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiConfig;

import api.ApiClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.evvodor.comm.Game;
import com.evvodor.comm.UserType;
import com.evvodor.ludo.R;
import com.evvodor.ludo.activities.FriendsListActivity;
import com.evvodor.ludo.activities.LoginActivity;
import com.evvodor.ludo.activities.LudoGameActivity;
import com.evvodor.ludo.activities.PublicChatActivity;
import com.evvodor.ludo.adapters.LudoPlayersAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.data.UserInformation;
import com.evvodor.ludo.common.model.ChangeNameRequset;
import com.evvodor.ludo.common.model.ChatPackage;
import com.evvodor.ludo.common.model.ChatPackageRequest;
import com.evvodor.ludo.common.model.DotsRecords;
import com.evvodor.ludo.common.model.DozProfileResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import errors.ApiError;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.ChangeProfileDialog;
import app.dialog.MessageDialog;
import app.dialog.PlayerTypeDialog;

import session.SessionManager;

/**
 * Serves as the click listener for the console buttons and as the ChangeProfileDialog callback, so
 * one onClick switch and changeNameAndAvatar handle most user actions.
 */
public class LudoGameConsoleFragment extends Fragment implements View.OnClickListener, ChangeProfileDialog.ProfileChangeListener {

    private CircleImageView imgProfile;
    private TextView txtName, txtUserName;
    private View rootView;
    private LudoPlayersAdapter playersAdapter;
    private RecyclerView recyclerView;
    private View btnSelectDot, btnSelectUser, btnSelectVaje, btnSelectZangtafrih, btnSelectDoz, btnSelectDotComputer, btnSelectChess, btnSelectBackgammon;
    private ImageButton btnLogout;
    /**
     * Last-played players shown in the list. It can be set through updatePlayes before the view
     * exists, and onViewCreated keeps it unless it is null or empty.
     */
    private List<UserInformation> otherPeople;
    private View btnPlayWithFriends;
    private View cardplayer;
    /**
     * Progress dialog created by the latest showProggres call; each call replaces it, so
     * dismissDialog only reaches the most recent one.
     */
    private Dialog dialog;

    /**
     * Returns the store prefix that callers append a package name to: the Bazaar deep-link scheme
     * when ShopFragment's pay type is Bazaar, otherwise the preLink string resource.
     */
    String getLink() {
        if (ShopFragment.payType == ShopFragment.PayType.Bazaar) {
            return "bazaar://details?id=";
        } else {
            return getString(R.string.preLink);
        }
    }

    /**
     * Does nothing when no progress dialog was created yet or it is already closed.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Builds an untitled dialog with a transparent background from the progress layout and shows
     * it at once; the context must be an Activity because its layout inflater is used.
     */
    void showProggres() {
        View dialogView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(getContext(), R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, and ids with no branch are ignored. The computer game first asks
        // which player type controls each colour, then starts with the types in red, green,
        // yellow, blue order.
        if (v.getId() == R.id.btnSelectDotComputer) {
            PlayerTypeDialog playerTypeDialog = new PlayerTypeDialog();
            playerTypeDialog.show(getActivity(), new PlayerTypeDialog.TypeSelectListener() {

                @Override
                public void onTypesSelected(UserType red, UserType green, UserType yellow, UserType blue) {
                    Game.createSwapped(red, green, yellow, blue);
                    UserType items[] = {red, green, yellow, blue};
                    AppUtils.startComputerGame(getActivity(), items);
                }
            });
        } else if (v.getId() == R.id.btnSelectDot) {
            AppUtils.startDotGame(getActivity());
        } else if (v.getId() == R.id.btnLogout) {
            logout();
        } else if (v.getId() == R.id.imgProfile) {
            changeProfile();
        } else if (v.getId() == R.id.btnSelectVaje) {
            showApp("com.evvodor.crossgame", false);
        } else if (v.getId() == R.id.btnSelectZangtafrih) {
            showApp("com.evvodor.dotgame_fa", false);
        } else if (v.getId() == R.id.btnSelectDoz) {
            showApp("com.evvodor.ninemenmorrisgame", false);
        } else if (v.getId() == R.id.btnSelectBackgammon) {
            // Backgammon and chess pass true so their store links open only in the Play Store app;
            // the other three related games use any app that handles the link.
            showApp("com.evvodor.backgammon", true);
        } else if (v.getId() == R.id.btnSelectChess) {
            showApp("com.evvodor.chess", true);
        } else if (v.getId() == R.id.btnSelectUser) {
            showPublicChat();
        } else if (v.getId() == R.id.btnPlayWithFreinds) {
            showSelectUser();
        }
    }

    /**
     * Asks the server whether the stored user may chat. The public chat opens only when the
     * package allows chat and the user is not blocked; otherwise a message explains why. When the
     * user is not logged in, no request is sent.
     */
    private void showPublicChat() {
        showProggres();
        if (SessionManager.isLoggedIn(getContext())) {
            User u = SessionManager.getUser(getContext());
            ChatPackageRequest cr = new ChatPackageRequest();
            cr.setUsername(u.getUsername());
            cr.setPassword(u.getPassword());
            ApiClient.getChatPackage(getContext(), cr, ChatPackage.class, new ApiClient.ResponseCallback() {
                @Override
                public void response(ApiConfig.RequestType requestType, Object data, ApiError error) {
                    // A response arriving after the view is gone returns before touching the UI or
                    // the dialog.
                    if (getView() == null) {
                        return;
                    }
                    dismissDialog();
                    if (error == null) {
                        ChatPackage chatPackage = (ChatPackage) data;
                        if (chatPackage.isCanChat()) {
                            if (!chatPackage.isBlock()) {
                                Intent intent = new Intent(getContext(), PublicChatActivity.class);
                                // The remaining date from the package is passed to the chat screen
                                // under the key rm.
                                intent.putExtra("rm", chatPackage.getRemianDate());
                                startActivity(intent);
                            } else {

                                // The block message places the hour count between two text
                                // resources, e.g. a getHourBlock of 5 shows the first text, then
                                // 5, then the second text.
                                String txt = getString(R.string.chatBlockText1) + " " + String.valueOf(chatPackage.getHourBlock()) + " " + getString(R.string.chatBlockText2);
                                showAlert(txt);
                            }
                        } else {
                            showAlert(getString(R.string.noChatPackage));
                        }
                    } else {
                        showAlert(getString(R.string.errorInChat));
                    }

                }
            });

        }
    }

    private void showSelectUser() {
        Intent intent = new Intent(getContext(), FriendsListActivity.class);
        // With CLEAR_TOP, an existing friends list in the task is brought forward and the
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens a message dialog only while the fragment has a view, so late server callbacks do not
     * show dialogs for a screen that is gone.
     */
    void showAlert(String msg) {
        if (getView() != null)
            new MessageDialog().show(getActivity(), msg, false);

    }

    /**
     * With playStoreOnly set, the intent is limited to the Play Store app. Any failure, such as no app
     * able to handle the URI, is caught and only printed.
     */
    private void showApp(String pkg, boolean playStoreOnly) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The target is the store prefix from getLink() followed by the package name.
            intent.setData(Uri.parse(getLink() + pkg));
            if (playStoreOnly)
                intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the activity's profile into the header and the players card. Nothing happens when the
     * host is not a LudoGameActivity or has no profile yet, which is why it runs on view creation
     * and again from profileIsLoad.
     */
    private void analyse() {
        if (getActivity() != null) {
            if (getActivity() instanceof  LudoGameActivity) {
                DozProfileResponse doz = ((LudoGameActivity) getActivity()).getProfileResponse();
                if (doz != null) {
                    if (doz.getInfo() != null) {
                        AppUtils.loadProfileImage(getContext(), imgProfile, doz.getInfo().getProfileimage(), doz.getInfo().getAvatar(), R.drawable.ic_first_page_profile);
                        showNameAndRate(doz.getInfo());
                        txtUserName.setText("username : " + doz.getInfo().getUsername());
                    }
                } else {
                    return;
                }

                // The last-played list is read even when info is null; a null or empty list hides
                // the players card.
                otherPeople = doz.getLastplayed();
                if (otherPeople != null && otherPeople.size() > 0) {
                    cardplayer.setVisibility(View.VISIBLE);
                } else {
                    cardplayer.setVisibility(View.GONE);
                }
                // Saving here lets a later onViewCreated show these players through restorePlayers
                // before the profile is loaded again.
                savePlayers(doz.getLastplayed());
                playersAdapter.update(otherPeople);
            }

        }

    }

    private void showNameAndRate(UserInformation info) {
        // Renders the name, a dash, the taraz string, a colon and the rate in bold, e.g. name
        // Player and rate 120 give Player-, the taraz text, :120.
        txtName.setText(AppUtils.fromHtml("<b>" + info.getName() + "-" + getString(R.string.taraz) + ":" + info.getRate() + "</b>"));
    }

    private void changeProfile() {
        // Opens the profile dialog with the current info only once a profile is loaded; the host
        // must be a LudoGameActivity because of the cast.
        if ((((LudoGameActivity) getActivity())).getProfileResponse() != null) {
            UserInformation info = (((LudoGameActivity) getActivity())).getProfileResponse().getInfo();
            ChangeProfileDialog changeProfileDialog = new ChangeProfileDialog();
            changeProfileDialog.setListener(this);
            changeProfileDialog.show(getActivity(), info);
        }
    }

    /**
     * Called back by ChangeProfileDialog. It sends the new name and avatar with the stored
     * credentials, and the local profile changes only after the server answers.
     */
    @Override
    public void changeNameAndAvatar(final String newName, final int avatar) {
        if (!SessionManager.isLoggedIn(getContext())) {
            return;
        }
        User u = SessionManager.getUser(getContext());
        showProggres();
        ChangeNameRequset req = new ChangeNameRequset();
        req.setName(newName);
        req.setAvatar(avatar);
        req.setUsername(u.getUsername());
        req.setPassword(u.getPassword());
        ApiClient.changeName(getContext(), req, Boolean.class, new ApiClient.ResponseCallback() {
            @Override
            public void response(ApiConfig.RequestType requestType, Object data, ApiError error) {
                if (getView() == null) {
                    return;
                }
                dismissDialog();
                // The response is parsed as Boolean, so a false result leaves the cached profile
                // untouched and shows no toast.
                if (error == null && (boolean) data) {

                    // A negative avatar leaves the avatar unchanged. Otherwise it is stored as
                    // text, so 3 becomes "3", and the cached profile and image are updated. The
                    // new name is applied to the cached profile and the header the same way.
                    UserInformation info = ((LudoGameActivity) getActivity()).getProfileResponse().getInfo();
                    if (avatar >= 0) {
                       info.setAvatar(avatar + "");
                        AppUtils.loadProfileImage(getContext(), imgProfile, null, avatar + "", R.drawable.ic_nobody_90);
                    }
                    info.setName(newName);
                    showNameAndRate(info);


                    AppUtils.showToast(getContext(), getString(R.string.changeProfileInfo));
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static LudoGameConsoleFragment newInstance() {

        Bundle args = new Bundle();
        LudoGameConsoleFragment fragment = new LudoGameConsoleFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_gameconsole, container, false);
    }

    /**
     * View that holds the banner; null until onViewCreated finds it, which destroyAd relies on.
     */
    private ViewGroup bannerContainer;
    /**
     * Response id of the received banner, used to show it and later to destroy it; null until a
     * banner response arrives.
     */
    private String standardBannerResponseId;


    @Override
    public void onDestroy() {
        destroyAd();
        super.onDestroy();
    }

    /**
     * The banner is destroyed only once the fragment's view has made its container.
     */
    private void destroyAd() {
        if (bannerContainer == null) {
            return;
        }
        TapsellPlus.destroyStandardBanner(getActivity(), standardBannerResponseId, bannerContainer);
    }

    private static final String ZONE_ID_STANDARD_BANNER = "YOUR_TAPSELL_ZONE_ID";

    /**
     * Wires the console buttons, sets up the players list and fills it, then loads the profile,
     * the rate buttons and the ad SDK in that order. The adapter must exist before analyse() runs,
     * because analyse updates it.
     */
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        cardplayer = view.findViewById(R.id.cardplayer);
        imgProfile = (CircleImageView) view.findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(this);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        btnLogout = view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);
        btnSelectDot = view.findViewById(R.id.btnSelectDot);
        btnSelectDot.setOnClickListener(this);
        btnSelectDotComputer = view.findViewById(R.id.btnSelectDotComputer);
        btnSelectDotComputer.setOnClickListener(this);
        btnSelectVaje = view.findViewById(R.id.btnSelectVaje);
        btnSelectVaje.setOnClickListener(this);
        btnSelectChess = view.findViewById(R.id.btnSelectChess);
        btnSelectChess.setOnClickListener(this);
        btnSelectZangtafrih = view.findViewById(R.id.btnSelectZangtafrih);
        btnSelectZangtafrih.setOnClickListener(this);
        btnSelectDoz = view.findViewById(R.id.btnSelectDoz);
        btnSelectDoz.setOnClickListener(this);
        btnSelectBackgammon = view.findViewById(R.id.btnSelectBackgammon);
        btnSelectBackgammon.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The list does not take part in nested scrolling with its scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        playersAdapter = new LudoPlayersAdapter(getContext());

        recyclerView.setAdapter(playersAdapter);
        // Fall back to the last saved players when none were loaded yet
        otherPeople = otherPeople == null || otherPeople.size() == 0 ? restorePlayers() : otherPeople;
        playersAdapter.update(otherPeople);
        // The card is shown only when there is at least one player to list.
        if (otherPeople != null && otherPeople.size() > 0) {
            cardplayer.setVisibility(View.VISIBLE);
        } else {
            cardplayer.setVisibility(View.GONE);
        }
        analyse();
        showRate(view);
        // The invite button has its own listener instead of the shared onClick switch.
        view.findViewById(R.id.btnInveit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggest();
            }
        });
        btnSelectUser = view.findViewById(R.id.btnSelectUser);
        btnSelectUser.setOnClickListener(this);
        btnPlayWithFriends = view.findViewById(R.id.btnPlayWithFreinds);
        btnPlayWithFriends.setOnClickListener(this);
        // The container must be found before the SDK success callback runs loadBaner, which places
        // the ad in it.
        bannerContainer = view.findViewById(R.id.standardBanner);
        try {
            // Only the success callback requests a banner, and a failed initialisation is only
            // logged. Any exception from initialisation or the consent call is caught so the rest
            // of the screen still works.
            TapsellPlus.initialize(getActivity(), TAPSELL_KEY, new TapsellPlusInitListener() {
                @Override
                public void onInitializeSuccess(AdNetworks adNetwork) {
                    adNetwork.name();
                    loadBaner();
                }

                @Override
                public void onInitializeFailed(AdNetworks adNetwork, AdNetworkError adNetworkError) {
                    Log.e("onInitializeFailed", "ad network: " + adNetwork.name() + ", error: " + adNetworkError.getErrorMessage());
                }
            });

            TapsellPlus.setGDPRConsent(getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String TAPSELL_KEY = "YOUR_TAPSELL_KEY";

    /**
     * Shares an invite made of two string resources and a store link to this app. Only logged-in
     * users can share, and an exception from startActivity, such as no share target, is caught and
     * printed.
     */
    private void suggest() {
        if (SessionManager.isLoggedIn(getContext())) {
            SessionManager.getUser(getContext());
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The link is getLink() plus this app's package name, e.g. with the Bazaar pay type it
            // is the bazaar details scheme followed by the package.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.salam) + "\n" + getString(R.string.gameInvete) + "\n" + getLink() + getContext().getPackageName());
            sendIntent.setType("text/plain");
            try {


                startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Requests a 320x50 standard banner for the zone and shows it in bannerContainer once a
     * response arrives. Both the request and the response return early when the view is gone,
     * since the container belongs to that view.
     */
    private void loadBaner() {
        if (getView() == null) {
            return;
        }
        try {
            TapsellPlus.requestStandardBannerAd(getActivity(), ZONE_ID_STANDARD_BANNER, TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);
                    if (LudoGameConsoleFragment.this.getView() == null) {
                        return;
                    }
                    // Stored so destroyAd can release this banner when the fragment is destroyed.
                    standardBannerResponseId = tapsellPlusAdModel.getResponseId();

                    TapsellPlus.showStandardBannerAd(getActivity(), standardBannerResponseId, bannerContainer, new AdShowListener() {
                        @Override
                        public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onOpened(tapsellPlusAdModel);
                        }

                        @Override
                        public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                            super.onError(tapsellPlusErrorModel);
                        }
                    });
                }

                // Request errors are ignored, and the container is left empty.
                @Override
                public void error(@NonNull String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the rate-the-app buttons once the saved grade is above 7
    private void showRate(View view) {
        // The grade comes from JSON stored under the key scoredot in a preferences file of the
        // same name. When nothing is stored, or parsing fails, the rate buttons keep their layout
        // state.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("scoredot", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("scoredot", null);

        if (json != null) {
            try {
                int grade = ((DotsRecords) AppUtils.parseJson(json, DotsRecords.class)).getRecords().getGrade();
                // Exactly one store button is shown, matching the pay type; e.g. grade 8 with the
                // Bazaar pay type shows only the Bazaar button, and grade 7 shows neither.
                if (grade > 7) {
                    view.findViewById(R.id.btnRateTheApp).setVisibility(View.VISIBLE);
                    View btnRategoogle = view.findViewById(R.id.btnRateG);
                    View btnRateBazar = view.findViewById(R.id.btnRateC);
                    btnRategoogle.setVisibility(View.GONE);
                    btnRateBazar.setVisibility(View.GONE);
                    if (ShopFragment.payType == ShopFragment.PayType.Bazaar) {
                        btnRateBazar.setVisibility(View.VISIBLE);
                    } else {
                        btnRategoogle.setVisibility(View.VISIBLE);
                    }
                    btnRateBazar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The Bazaar button sends an EDIT intent, limited to the Bazaar app,
                            // for this package's details link.
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=" + getActivity().getPackageName()));
                            intent.setPackage("com.farsitel.bazaar");
                            try {
                                startActivity(intent);

                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                    });

                    btnRategoogle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The Play button opens this package's market details page, limited to
                            // the Play Store app.
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.setPackage("com.android.vending");
                            try {
                                startActivity(goToMarket);

                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the host rerun analyse once its profile has loaded, refreshing the header and players.
     */
    public void profileIsLoad() {
        analyse();
    }

    /**
     * Asks for confirmation first. Yes clears the stored user, opens the login screen and finishes
     * the host activity; cancelling only closes the dialog. The dialog's layout is forced
     * left-to-right before it is shown.
     */
    private void logout() {
        final SweetAlertDialog alert = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
        alert.setTitleText(getString(R.string.logout));
        alert.setContentText(getString(R.string.sureLogout));
        alert.setConfirmText(getString(R.string.yes));
        alert.setCancelText(getString(R.string.no));
        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                SessionManager.clearUser(getContext());
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        alert.show();
    }

    /**
     * Reads the JSON written by savePlayers. Any exception while reading or parsing returns an
     * empty ArrayList; on success the list from Arrays.asList has a fixed size.
     */
    public List<UserInformation> restorePlayers() {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("plLastDOT", Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("plLastDOT", null);
            UserInformation[] players = (UserInformation[]) AppUtils.parseJson(json, UserInformation[].class);
            return Arrays.asList(players);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }

    /**
     * Serialises the list to JSON under the key plLastDOT, in a preferences file of the same name,
     * and writes it with commit so restorePlayers can read it at once. A serialisation error is
     * printed, and nothing is written.
     */
    public void savePlayers(List<UserInformation> userInformation) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        try {
            sharedPreferences = getActivity().getSharedPreferences("plLastDOT", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putString("plLastDOT", AppUtils.toJson(userInformation));
            editor.commit();

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null argument keeps the previous players in otherPeople, but the adapter still receives
     * the argument as passed. When the view is gone only the field changes, and onViewCreated
     * shows it later.
     */
    public void updatePlayes(List<UserInformation> poeple) {
        if (poeple != null)
            otherPeople = poeple;
        if (getView() == null) {
            return;
        }
        playersAdapter.update(poeple);
    }
}
