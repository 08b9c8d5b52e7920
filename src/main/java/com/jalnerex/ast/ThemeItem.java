/*
 * Holds a FrameLayout, two TextViews, an ImageView and a plain View.
 */
package com.jalnerex.ast;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ThemeItem {
    FrameLayout btn;
    TextView title;
    TextView subTitle;
    ImageView pic;
    View line;
}
