/*
 * Shows the search screen. The layout is inflated once and cached. On every onCreateView,
 * back-stack entries down to and including the one named "search" are popped, and a new
 * SearchFragment tagged "search" replaces the content of fy_search. commitAllowingStateLoss lets
 * this replace go ahead even after the host has saved its state.
 */
package com.branovel.playnow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branovel.playnow.R;

public class MainSearchFragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_main_search, container, false);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack("search", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.fy_search, new SearchFragment(), "search").commitAllowingStateLoss();


        return view;
    }
}
