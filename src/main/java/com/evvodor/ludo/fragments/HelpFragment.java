/*
 * Shows one of three help screens chosen by a number kept in the fragment arguments. newInstance
 * stores the enum's value under the "type" key, and onCreateView maps it back through
 * HelpType.from, keeps it in helpType and inflates the matching layout.
 */
package com.evvodor.ludo.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvodor.ludo.R;

public class HelpFragment extends Fragment {

    HelpType helpType;

    public HelpFragment() {
        // Required empty public constructor
    }

    public static HelpFragment newInstance(HelpType type) {
        Bundle args = new Bundle();
        HelpFragment fragment = new HelpFragment();
        // The enum goes into the Bundle as its int value, so Help3 is stored as 3.
        args.putInt("type", type.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs arguments to be set, as newInstance does; a missing key falls back to 1 (Help1),
        // and a number with no constant makes from return null.
        helpType = HelpType.from(getArguments().getInt("type", 1));

        if (helpType == HelpType.Help1) {
        return inflater.inflate(R.layout.fragment_help, container, false); }

        if (helpType == HelpType.Help2) {
            return inflater.inflate(R.layout.fragment_help2, container, false); }

        if (helpType == HelpType.Help3) {
            return inflater.inflate(R.layout.fragment_help3, container, false); }

        // Reached only when helpType is null, so the fragment gets no view.
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public HelpType getHelpType() {
        return helpType;
    }

    /**
     * onCreateView overwrites this field from the arguments, so the shown layout depends on the
     * arguments, not on this setter.
     */
    public void setHelpType(HelpType helpType) {
        this.helpType = helpType;
    }

    public enum HelpType {
        Help1(1),
        Help2(2),
        Help3(3);

        private int value;
        /**
         * Filled once in the static block, keyed by each constant's value, so from(2) gives Help2
         * and from(4) gives null.
         */
        private static final SparseArray<HelpType> map = new SparseArray<>();

        static {
            for (HelpType helpType : values()) {
                map.put(helpType.value, helpType);
            }
        }

        HelpType(int value) {
            this.value = value;
        }

        public static HelpType from(int value) {
            return map.get(value);
        }

        public int getValue() {
            return value;
        }
    }
}
