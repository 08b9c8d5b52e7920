/*
 * Bundles an int, two TextViews, a FrameLayout, an ImageButton and two drawables; each field stays
 * null or zero until assigned.
 */
package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

class FoneticsItem {
    int lang;
    TextView mytxt;
    TextView fotxt;
    FrameLayout btn;
    ImageButton pic;
    ClipDrawable state;
    GradientDrawable back;
}
