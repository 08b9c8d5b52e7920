package com.jalnerex.ast;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    Point scrSize = new Point();
    
    int gesturesBlocked;
    
    GradientDrawable[] taskAnsBtnBack;
    FrameLayout[] taskAnsBtn;
    TextView[] taskAnsLab;
    Win taskWin;
    ImageView taskBackImg;
    TextView taskSubTitle;
    FrameLayout taskAnsView;
    int taskAnsY;
    
    int taskCount;
    TaskItem[] taskItems;
    
    int curAnsNum, onAns;
    
    DialogItem[] dialogItems;
    int dialogListY;
    
    int playNum, taskNum;
    static int MAX_TASK_CHOICE = 5;
    
    FrameLayout translateHintView;
    DialogItem translateHintItem;
    
    FrameLayout getBookView;
    
    FrameLayout starsView;
    ImageView[] stars;
    byte curStars;
    
    FrameLayout backView;
    
    SharedPreferences stats;
    
    Map<String, String> taskPag = new HashMap<>();
    
    public int getStatusBarHeight() {
        int result = 0;
        // Returns 0 when the platform has no status_bar_height dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    };

    void showTask(int num, int tnum) {
        taskNum = tnum;
        
        taskWin.title.setText(getTaskName(num, tnum));
        
        taskBackImg.setImageBitmap(imageNamed(String.format("pic/%d-back.jpg", num + 1)));
        taskBackImg.setAlpha(0.5f);
        // If taskPag has no "num-tnum" entry, get returns null and the subtitle shows "null".
        taskSubTitle.setText(String.format(getText(String.format("task-subtitle-%d", tnum + 1)), taskPag.get(String.format("%d-%d", num, tnum))));
        taskAnsView.setVisibility(View.GONE);
        
        // Mode is 0 for the first sub-task and 1 for every later one.
        loadTask(num, tnum, (byte)Math.min(1, tnum));
        
        switchWin(taskWin);
    };
    
    void showAns() {
        Log.v(log_Tag, String.format("Answer %d of %d", curAnsNum + 1, taskItems[playNum].ansNumsCount));
        
        // onAns stays 1 until hideAns, so repeated calls do not stack a second panel or shift the
        // items twice.
        if (onAns <= 0) {
            onAns = 1;
            
            // Example for a 1000 px wide screen: y starts at 50 and d is 25, so each visible
            // answer advances y by its own height plus 25.
            int y = (int)(scrSize.x * 0.05f), d = (int)(scrSize.x * 0.025f),
                    w = 0;
            
            for (int i = 0; i < MAX_TASK_CHOICE; i ++) {
                if (i < taskItems[playNum].ansCount[curAnsNum]) {
                    taskAnsBtnBack[i].setColor(Color.argb(255, 239, 239, 255));
                    taskAnsBtn[i].setVisibility(View.VISIBLE);
                    taskAnsLab[i].setText(taskItems[playNum].ans[curAnsNum][i]);
                    w = getViewWidth(taskItems[playNum].btn) - d * 2;
                    // The label is 2d narrower than the button and its height is fitted to the
                    // wrapped text, plus a margin of 5% of screen width.
                    int h = getTextHeight(taskAnsLab[i], w - d * 2) + (int)(scrSize.x * 0.05f);
                    setViewSize(taskAnsLab[i], w - d * 2, h);
                    setViewPos(taskAnsBtn[i], d, y);
                    setViewSize(taskAnsBtn[i], w - d, h);
                    y += h + d;
                } else {
                    taskAnsBtn[i].setVisibility(View.GONE);
                };
            };
            
            // h is the full stacked height, including the 50 px top margin, and is the amount the
            // panel grows and later items move.
            int h = y;
            
            // The panel starts d above the bottom of the played item's button, so it tucks
            // slightly under it.
            y = getViewY(taskItems[playNum].btn) + getViewHeight(taskItems[playNum].btn) - d;
            // w is the button width minus 2d, so the panel ends up d narrower than the button. If
            // there are no answers, w stays 0 and the panel is only d wide.
            w += d;
            final int x = getViewX(taskItems[playNum].btn) + d;
            
            setViewPos(taskAnsView, x, y);
            setViewSize(taskAnsView, w, 0);
            taskAnsView.setVisibility(View.VISIBLE);
            
            taskAnsY = (int)(scrSize.x * 0.05f) + h;
            
            ValueAnimator animHeight = ValueAnimator.ofInt(0, h);
            animHeight.setDuration(250);
            animHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    
                    setViewHeight(taskAnsView, value);
                    moveTaskList();
                };
            });
            animHeight.start();
            
            // Later items slide down by the same h over the same 250 ms, keeping them aligned with
            // the panel's bottom edge.
            for (int c = playNum + 1; c < taskCount; c ++) {
                final TaskItem item = taskItems[c];
                
                ValueAnimator animY = ValueAnimator.ofInt(0, h);
                animY.setDuration(250);
                animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        
                        setViewY(item.btn, item.y + value);
                        setViewY(item.ava, item.py + value);
                    };
                });
                animY.start();
            };
        };
    };
    
    void hideAns() {
        onAns = 0;
        
        // Collapse starts from the panel's current height, so a hide during an unfinished open
        // still ends at 0.
        int h = getViewHeight(taskAnsView);
        
        for (int c = playNum + 1; c < taskCount; c ++) {
            final TaskItem item = taskItems[c];
            
            ValueAnimator animY = ValueAnimator.ofInt(h, 0);
            animY.setDuration(250);
            animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    
                    setViewY(item.btn, item.y + value);
                    setViewY(item.ava, item.py + value);
                };
            });
            animY.start();
        };
        
        ValueAnimator animHeight = ValueAnimator.ofInt(h, 0);
        animHeight.setDuration(250);
        animHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                
                setViewHeight(taskAnsView, value);
            };
        });
        animHeight.start();
    };
    
    static String log_Tag = "ast-log", TRANSLATE_HINT_SHOWN_KEY = "translate-hint-shown", TRANSLATE_HINT_PREFERENCES_KEY = "translate-hint",
            GET_BOOK_REMIND_TIME_KEY = "get-book-remind-time", GET_BOOK_PREFERENCES_KEY = "get-book", STARS_SHOWN_KEY = "stars";
    
    static int STARS_LIMIT = 5;
    
    void showTranslateHint(int num, int dnum, int v) {
        SharedPreferences sharedPref = getSharedPreferences(TRANSLATE_HINT_PREFERENCES_KEY, MODE_PRIVATE);
        
        // The hint appears only once. The flag is saved synchronously as soon as the fade-in
        // starts.
        if (!sharedPref.getBoolean(TRANSLATE_HINT_SHOWN_KEY, false)) {
            // Gestures stay blocked while the overlay covers the screen.
            gesturesBlocked = 1;
            
            addSubview(translateHintView, 0, 0, scrSize.x, scrSize.y);
            
            translateHintView.setAlpha(0.0f);
            
            refreshDialogItem(translateHintItem, num, dnum, dialogListY + dialogItems[v].y, v);
            translateDialogItem(translateHintItem, v);
            
            ValueAnimator alpha = ValueAnimator.ofFloat(0.0f, 1.0f);
            alpha.setDuration(250);
            alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    
                    translateHintView.setAlpha(value);
                };
            });
            alpha.start();
            
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(TRANSLATE_HINT_SHOWN_KEY, true);
            editor.commit();
        };
    };
    
    void hideGetBook() {
        gesturesBlocked = 0;
        
        backView.removeView(getBookView);
    };
    
    void showGetBook() {
        // A view that already has a parent cannot be added again, so repeated calls are ignored.
        if (getBookView.getParent() == null) {
            addSubview(getBookView, 0, 0, scrSize.x, scrSize.y);
            gesturesBlocked = 1;
        };
    };
    
    void setGetBookRemindTime(long addTime) {
        SharedPreferences sharedPref = getSharedPreferences(GET_BOOK_PREFERENCES_KEY, MODE_PRIVATE);
        
        SharedPreferences.Editor editor = sharedPref.edit();
        
        // Stores an absolute epoch-millisecond time. For example, addTime 86400000 sets it one day
        // from now.
        editor.putLong(GET_BOOK_REMIND_TIME_KEY, (new Date()).getTime() + addTime);
        editor.commit();
    };
    
    void hideStars() {
        gesturesBlocked = 0;
        
        backView.removeView(starsView);
    };
    
    void showStars() {
        // Every star starts lit. The shown flag is written asynchronously with apply.
        curStars = (byte)STARS_LIMIT;
        addSubview(starsView, 0, 0, scrSize.x, scrSize.y);
        refreshStars();
        
        SharedPreferences.Editor edit = stats.edit();
        edit.putInt(STARS_SHOWN_KEY, 1);
        edit.apply();
    };
    
    void refreshStars() {
        // The first curStars stars are yellow and the rest grey. For example, 3 lights indices 0
        // to 2.
        for (int i = 0; i < STARS_LIMIT; i ++) {
            if (i >= curStars) {
                stars[i].setColorFilter(rgba(230, 230, 230, 255));
            } else {
                stars[i].setColorFilter(rgba(255, 230, 0, 255));
            };
        };
    };
};
