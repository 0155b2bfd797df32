/*
 * Shows the coin shop: once its view exists it asks the server for the user's coins and items,
 * fills a RecyclerView and reacts to row taps. A tap on a paid item goes to StoreBilling with this
 * fragment as listener; a finished, paid purchase is wrapped in a Pay, sent as JSON inside a
 * BuyCoinsRequest, and the server's answer updates the coin label. Every callback first checks
 * getView(), because answers can arrive after the view is gone.
 */
package com.evvodor.ludo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiConfig;
import api.JsonMapper;

import billing.StoreBilling;

import com.evvodor.ludo.R;
import com.evvodor.ludo.adapters.ShopAdapter;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.model.BuyCoinsRequest;
import com.evvodor.ludo.common.model.BuyCoinsResponse;
import com.evvodor.ludo.common.model.Pay;
import com.evvodor.ludo.common.model.ShopRepsone;

import errors.ApiError;

import session.SessionManager;

/**
 * The coin shop: the user's coins and the server's items, one button each. A choice is handed to
 * the store's billing, and a paid purchase to the server.
 */
public class ShopFragment extends Fragment implements ApiClient.ResponseCallback, ShopAdapter.BuyListener, StoreBilling.PurchaseListener {

    /** The store the app is sold through; the console's store links and rate button follow it. */
    public enum PayType {
        Bazaar, GooglePlay
    }

    /** Google Play, the store the console's links (preLink, com.android.vending) point at. */
    public static PayType payType = PayType.GooglePlay;

    private TextView txtCoins;
    private ShopAdapter shopAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        txtCoins = v.findViewById(R.id.txtCoins);
        RecyclerView recyclerShop = v.findViewById(R.id.recyclerShop);
        recyclerShop.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter exists before the request is sent, so response() always has one to update;
        // setBuy routes row taps to onPurchase.
        shopAdapter = new ShopAdapter();
        shopAdapter.setBuy(this);
        recyclerShop.setAdapter(shopAdapter);

        // The user's username and password are all the shop request carries.
        if (SessionManager.isLoggedIn(getContext())) {
            // With no signed-in user no request goes out, so the list stays empty and the label
            // keeps its layout text.
            ApiClient.getShop(getContext(), SessionManager.getUser(getContext()), ShopRepsone.class, this);
        }
    }

    @Override
    public void response(ApiConfig.RequestType type, Object obj, ApiError apiError) {
        // The fragment may have lost its view while the request ran; returning here keeps the code
        // from writing to views that are gone.
        if (getView() == null) return;
        // Any failure, whatever apiError holds, shows the same connection message.
        if (obj == null) {
            AppUtils.showMessage(getContext(), getString(R.string.errorConnection));
            return;
        }
        ShopRepsone shop = (ShopRepsone) obj;
        // A response without a coins part leaves the label as it was but still fills the list.
        if (shop.getCoins() != null) {
            showCoins(String.valueOf(shop.getCoins().getCoins()));
        }
        shopAdapter.update(shop.getItems());
    }

    private void showCoins(String coins) {
        // formatNumber gets the raw digits, e.g. "1500", and the coins string is appended right
        // after its result.
        txtCoins.setText(AppUtils.formatNumber(coins) + getString(R.string.coins));
    }

    @Override
    public void onPurchase(String type, String sku) {
        // Written as "f".equals(type), so a null type falls to the billing branch instead of
        // throwing.
        if ("f".equals(type)) {
            // Free coins come from a rewarded ad; no ad service is rebuilt here, so there is no ad
            // to show and no coins.
            AppUtils.showMessage(getContext(), getString(R.string.noFreeCoins));
        } else {
            // The outcome comes back later through onPurchaseFinished, not from this call.
            StoreBilling.purchase(getActivity(), sku, this);
        }
    }

    @Override
    public void onPurchaseFinished(String sku, boolean paid, String token, long purchaseTime) {
        // Same view check as response(): billing can answer after the user has left the shop.
        if (getView() == null) return;
        if (!paid) {
            AppUtils.showMessage(getContext(), getString(R.string.purchaseNotDone));
            return;
        }
        // A paid purchase goes to the server, which checks it and adds the coins of its item.
        Pay pay = new Pay();
        pay.setPackageName(getContext().getPackageName());
        pay.setToken(token);
        pay.setSku(sku);
        pay.setPurchaseTime(purchaseTime);
        // The credentials are read from the session again here, at purchase time, not kept from
        // onViewCreated.
        User user = SessionManager.getUser(getContext());
        BuyCoinsRequest request = new BuyCoinsRequest();
        request.setUsername(user.getUsername());
        request.setPassword(user.getPassword());
        // The Pay travels as a JSON string inside the request, not as a nested object.
        request.setPay(JsonMapper.toJson(pay));
        ApiClient.buyCoins(getContext(), request, BuyCoinsResponse.class, new ApiClient.ResponseCallback() {
            @Override
            public void response(ApiConfig.RequestType type, Object obj, ApiError apiError) {
                // The inner callback checks the view again, since the server answer comes after a
                // second wait.
                if (getView() == null) return;
                BuyCoinsResponse bought = (BuyCoinsResponse) obj;
                if (bought == null) {
                    AppUtils.showMessage(getContext(), getString(R.string.errorConnection));
                } else if (bought.isResult()) {
                    // The new total comes from the server as a string and replaces the label.
                    showCoins(bought.getCoins());
                } else {
                    // The server's err text fills the purchaseRefused format string.
                    AppUtils.showMessage(getContext(), getString(R.string.purchaseRefused, bought.getErr()));
                }
            }
        });
    }
}
