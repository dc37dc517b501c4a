/*
 * Builds the user tab from fragment_user and wires its textview_setting entry to open
 * UserInfoActivity; the tab keeps no state of its own.
 */
package com.example.medicineclient.model.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.medicineclient.R;
import com.example.medicineclient.model.user.activity.UserInfoActivity;

/**
 * The user tab (我的): its one entry, 设置, opens UserInfoActivity.
 */
public class UserFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        view.findViewById(R.id.textview_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity rather than startActivityForResult, so the fragment
                // gets nothing back when UserInfoActivity closes.
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
        });
        return view;
    }
}
