/*
 * Holds a FrameLayout, an ImageButton and a TextView, nothing more.
 */
package com.jalnerex.ast;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

class Win {
    FrameLayout view;
    ImageButton backBtn;
    TextView title;
}
