/*
 * Plain holder of four ints, two TextViews and a FrameLayout.
 */
package com.jalnerex.ast;

import android.widget.FrameLayout;
import android.widget.TextView;

class FindItem {
    int num;
    int tnum;
    int pnum;
    TextView txt;
    TextView add;
    FrameLayout btn;
    int kind;

}
