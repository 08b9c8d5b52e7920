/*
 * Holds five ints, three TextViews, image widgets, drawables, a string and answer arrays, with no
 * behaviour of its own.
 */
package com.jalnerex.ast;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class TaskItem {
    int y;
    int h;
    int lang;
    int mod;
    int py;
    TextView nam;
    TextView mytxt;
    TextView fotxt;
    FrameLayout btn;
    ImageView ava;
    ImageButton pic;
    ImageButton viewBtn;
    ClipDrawable state;
    GradientDrawable back;
    String ftext;
    int hid;
    /**
     * All four arrays stay null until some caller allocates them; ans holds an array of String
     * arrays.
     */
    int rightAns[];
    int ansFin[];
    int ansCount[];
    String ans[][];
    int ansNumsCount;
}
