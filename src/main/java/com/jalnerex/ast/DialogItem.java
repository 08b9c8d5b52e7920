/*
 * Groups three ints, three TextViews, a FrameLayout, an ImageView, an ImageButton and two
 * drawables into a package-private holder without methods.
 */
package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class DialogItem {
    int y;
    int h;
    int lang;
    TextView nam;
    TextView mytxt;
    TextView fotxt;
    FrameLayout btn;
    ImageView ava;
    ImageButton pic;
    ClipDrawable state;
    GradientDrawable back;
}
