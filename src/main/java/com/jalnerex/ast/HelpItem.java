/*
 * Holds a FrameLayout, a TextView, an ImageView, a WebView and the int open.
 */
package com.jalnerex.ast;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class HelpItem {
    FrameLayout btn;
    TextView title;
    ImageView pic;
    WebView info;
    int open;
}
