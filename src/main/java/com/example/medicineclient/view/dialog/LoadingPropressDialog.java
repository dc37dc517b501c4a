/*
 * Builds the loading dialog once, in the constructor, from the dialog_loading layout and the
 * loading style; callers only show and dismiss it.
 */
package com.example.medicineclient.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.example.medicineclient.R;

/**
 * Small progress dialog shown while a request runs. Dialog's own show/dismiss already do nothing
 * when it is showing / not showing.
 */
public class LoadingPropressDialog extends Dialog {

    public LoadingPropressDialog(Context context) {
        super(context, R.style.ViewLoadingDialogStyle);
        setContentView(R.layout.dialog_loading);
        // Only outside taps are blocked; the back key still cancels, because the dialog stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }
}
