package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Tencent X5 WebView: hands everything on to android.webkit.WebView
 * (clearCache and clearHistory are inherited).
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
