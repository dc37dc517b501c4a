/*
 * Gives a bottom-navigation tab as a TextView whose selected state and text colour always change
 * together through setTabSelected. Clicks are sent through the TabClickListner interface rather
 * than a plain OnClickListener.
 */
package com.example.medicineclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * A bottom tab. The selected tab is marked with setSelected and the theme text colour; a click
 * hands the tab itself (and so its id) to the listener.
 */
public class TabItemView extends TextView {

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the normal colour at inflation, so a tab that is never selected still shows the
        // normal colour.
        setTabSelected(false);
    }

    public void setTabSelected(boolean selected) {
        setSelected(selected);
        setTextColor(getResources().getColor(selected ? R.color.view_tab_selected : R.color.view_tab_normal));
    }

    public void setTabClickListener(final TabClickListner listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this tab, so the listener can use its id to tell which tab was tapped.
                listener.onTabClick(TabItemView.this);
            }
        });
    }

    public interface TabClickListner {
        void onTabClick(View v);
    }
}
