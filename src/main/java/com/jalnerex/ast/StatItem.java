/*
 * Groups two FrameLayouts, two TextViews, a ClipDrawable and two GradientDrawables into a plain
 * holder with no methods.
 */
package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

class StatItem {
    FrameLayout btn;
    TextView title;
    TextView valText;
    FrameLayout val;
    ClipDrawable valBack;
    GradientDrawable valFill;
    GradientDrawable valFront;

}
