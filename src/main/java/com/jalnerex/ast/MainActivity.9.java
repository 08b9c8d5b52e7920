package com.jalnerex.ast;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    static String log_Tag = "ast-log";

    Win aboutWin;
    Win allDialogListWin;
    Win allTaskListWin;
    FrameLayout backView;
    String convNam;
    int curAnsNum;
    View curList;
    byte curStars;
    View curView;
    int delay;
    ScrollView dialogItemsList;
    FrameLayout dialogItemsListContent;
    Win dialogListWin;
    ImageButton dialogPlayBtn;
    Win dialogWin;
    Typeface displayBold;
    EditText findTextField;
    Win findWin;
    ScrollView foneticsList;
    int foneticsTotal;
    Win foneticsWin;
    Win helpWin;
    FrameLayout menuView;
    int onAns;
    int playNum;
    int playOnly;
    int playing;
    int slideBtnSize;
    int slideTouched;
    Win statWin;
    SharedPreferences stats;
    int taskCount;
    int taskFin;
    int taskNum;
    ImageButton taskPlayBtn;
    ImageButton taskSlideBtn;
    int taskStat;
    Win taskWin;
    byte themeNum;
    Win themesWin;
    ImageView winTaskPic;
    TextView winTaskVal;
    Win winTaskWin;
    Point scrSize = new Point();
    ArrayList themeNamesMy = new ArrayList<>();
    ArrayList[] dialogNamesMy = new ArrayList[MainActivity.MAX_THEME_ITEM];
    ArrayList[] dialogNamesFo = new ArrayList[MainActivity.MAX_THEME_ITEM];
    ArrayList[] taskNames = new ArrayList[MainActivity.MAX_THEME_ITEM];
    int[] dlgTheme;
    int[] dlgNum;
    int[][] taskTotalAns;
    FoneticsItem[] foneticsItem;
    ThemeItem[] dialogListItem;
    DialogItem[] dialogItems;
    FrameLayout[] dialogTaskBtn;
    ImageView[] dialogTaskPic;
    TaskItem[] taskItems;
    GradientDrawable[] taskAnsBtnBack;
    FindItem[] findItem;
    Handler delayHandler;
    Runnable delayRunnable;

    void menuBtnClick() {
        PointF pos = viewPos(backView);
        // The menu counts as closed only while backView sits a full screen width or more to the
        // left; once open it rests at -0.3 of the width.
        if(pos.x <= -scrSize.x) {
            // The current window is disabled so it takes no touches while the menu covers part of
            // it.
            setViewAndChildrenEnabled(curView,false);
            TranslateAnimation a = new TranslateAnimation(0,scrSize.x*0.7f,0,0);
            a.setDuration(250);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    // TranslateAnimation moves only the drawing, so the animation is cleared and
                    // the view is then really moved to where the animation ended.
                    backView.clearAnimation();
                    setViewAndChildrenEnabled(menuView,true);
                    setViewPos(backView,scrSize.x*0.7f-scrSize.x,0);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            backView.startAnimation(a);
        }
        else hideMenu();
    }
    /**
     * Walks the whole subtree so no child stays clickable when a parent is disabled.
     */
    void setViewAndChildrenEnabled(View view, boolean enable) {
        view.setEnabled(enable);
        if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for(int i=0; i<viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setViewAndChildrenEnabled(child, enable);
            }
        }
    }

    void backBtnClick() {
        stopVoice();
        playing = 0;
        playNum = 0;
        slideTouched = 0;
        // Order matters: the result and find windows are checked before curList, since curList can
        // still point at a list behind them.
        if(curView == winTaskWin.view)
            switchWinBack(taskWin);
        else if(curView == findWin.view) {
            switchWinBack(themesWin);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findTextField.getWindowToken(),0);
        }
        else if(curList == findWin.view) {
            switchWinBack(findWin);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(findTextField,InputMethodManager.SHOW_IMPLICIT);
        }
        else if(curView == dialogWin.view) {
            if(curList == dialogListWin.view) switchWinBack(dialogListWin);
            if(curList == allDialogListWin.view) switchWinBack(allDialogListWin);
        }
        else if(curView == taskWin.view) {
            if(curList == dialogListWin.view) switchWinBack(dialogListWin);
            if(curList == allTaskListWin.view) switchWinBack(allTaskListWin);
            if(curList == statWin.view) switchWinBack(statWin);
        }
        else switchWinBack(themesWin);
    }

    void findCleanBtnClick() {
        findTextField.setText("");
        // The search runs again with an empty query so the results match the cleared field.
        findText("");
    }

    void findItemBtnClick(int num) {
        themeNum = (byte)findItem[num].tnum;
        switch (findItem[num].kind) {
            case 1:
                showDialog(themeNum,findItem[num].num);
                // playNum is set after showDialog or showTask so that the find result's value is
                // the one kept.
                playNum = findItem[num].pnum;
                moveDialogList();
                break;
            case 2:
                showTask(themeNum,findItem[num].num);
                playNum = findItem[num].pnum;
                moveTaskList();
                break;
            case 3:
                themeListBtnClick(themeNum);
                break;
        }
        // Set last to override the curList chosen by themeListBtnClick, so that back returns to
        // the find results.
        curList = findWin.view;
    }

    void menuThemesBtnClick() {
        stopVoice();
        switchWin(themesWin);
    }
    void menuFoneticsBtnClick() {
        // Items are reset only when coming from another window; reopening the same window keeps
        // their state.
        if(curView != foneticsWin.view) {
            stopFonetics();
            for(int v=0; v<foneticsTotal; v++) {
                foneticsItem[v].lang = 0;
                foneticsItem[v].back.setColor(Color.argb(255,241,241,241));
                // Native text is parked off-screen at the right edge, and the foreign text sits at
                // 5% of the width.
                setViewX(foneticsItem[v].mytxt,scrSize.x);
                setViewX(foneticsItem[v].fotxt,scrSize.x * 0.05f);
            }
        }
        foneticsList.scrollTo(0,0);
        switchWin(foneticsWin);
    }
    void menuDialogsBtnClick() {
        stopVoice();
        curList = allDialogListWin.view;
        switchWin(allDialogListWin);
    }
    void menuTasksBtnClick() {
        stopVoice();
        curList = allTaskListWin.view;
        switchWin(allTaskListWin);
    }
    void menuStatBtnClick() {
        stopVoice();
        curList = statWin.view;
        switchWin(statWin);
    }
    void menuHelpBtnClick() {
        stopVoice();
        switchWin(helpWin);
    }
    void menuAboutBtnClick() {
        stopVoice();
        // Star count is reset each time the about window opens.
        curStars = 0;
        switchWin(aboutWin);
    }
    void menuStarsBtnClick() { rateApp(); }
    void menuFindBtnClick() {
        stopVoice();
        switchWin(findWin);
        if(findTextField.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(findTextField,InputMethodManager.SHOW_IMPLICIT);
        }
    }

    void themeListBtnClick(int num) {
        Log.v(log_Tag,String.format("Clicked theme: %d",num));
        themeNum = (byte)num;
        dialogListWin.title.setText(themeNamesMy.get(num).toString());

        int x = 0, y = 0;
        int w = scrSize.x;
        // On a 1080 px wide screen a row is 399 px high, d is about 19 px and the text width dw is
        // about 573 px.
        int h = (int)(scrSize.x * 0.37f);
        float d = scrSize.x * 0.018f;
        float dw = w - h - scrSize.x * 0.1f;
        int count = dialogNamesMy[themeNum].size();

        dialogItemsListContent.removeAllViews();
        for(int v=0; v<count; v++) {
            // dialogListItem and dialogTaskBtn must hold at least as many entries as the theme has
            // dialogs and tasks.
            dialogListItem[v] = makeDialogListItem(x,y,w,h,v,(byte)(v%2));
            dialogListItem[v].title.setText(dialogNamesFo[themeNum].get(v).toString());
            float th = getTextHeight(dialogListItem[v].title,dw);
            // Each line must fit in 45% of the row; if not, it is shrunk to size 14 and measured
            // again, with no further check.
            if(th > h * 0.45) {
                setTextSize(dialogListItem[v].title,14);
                th = getTextHeight(dialogListItem[v].title,dw);
            }
            setViewHeight(dialogListItem[v].title,th);
            // Title ends d above the middle of the row and the subtitle starts d below it.
            setViewY(dialogListItem[v].title,h*0.5f - th - d);
            dialogListItem[v].subTitle.setText(dialogNamesMy[themeNum].get(v).toString());
            th = getTextHeight(dialogListItem[v].subTitle,dw);
            if(th > h * 0.45) {
                setTextSize(dialogListItem[v].subTitle,14);
                th = getTextHeight(dialogListItem[v].subTitle,dw);
            }
            setViewHeight(dialogListItem[v].subTitle,th);
            setViewY(dialogListItem[v].subTitle,h*0.5f + d);
            // The underline spans the wider of the two texts.
            setViewWidth(dialogListItem[v].line,Math.max(getTextWidth(dialogListItem[v].subTitle,w - h - scrSize.x * 0.1f),
                    getTextWidth(dialogListItem[v].title,w - h - scrSize.x * 0.1f)));
            addSubview(dialogItemsListContent,dialogListItem[v].btn,x,y,w,h);
            y += h;
        }
        // A theme without tasks has a null list and gets dialog rows only.
        if(taskNames[themeNum] != null) {
            // Task rows are about half as high as dialog rows, e.g. 194 px on a 1080 px screen.
            h = (int)(scrSize.x * 0.18f);
            count = taskNames[themeNum].size();
            for(int v=0; v<count; v++) {
                dialogTaskBtn[v] = new FrameLayout(this);
                if(v%2 < 1) dialogTaskBtn[v].setBackgroundColor(Color.argb(255,180,216,220));
                else dialogTaskBtn[v].setBackgroundColor(Color.argb(255,113,180,188));
                // The tag is v%2, so a click passes 0 or 1; allTasksItemBtnClick also maps each
                // theme to two tasks.
                dialogTaskBtn[v].setTag((int)(v%2));
                dialogTaskBtn[v].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int t = (int)v.getTag();
                        dialogListTaskBtnClick(t);
                    }
                });
                TextView txt = new TextView(this);
                setTextFont(txt,16,displayBold,Color.BLACK);
                txt.setGravity(Gravity.CENTER);
                txt.setText(taskNames[themeNum].get(v).toString());
                addSubview(dialogTaskBtn[v],txt,x,0,w,h);
                dialogTaskPic[v] = new ImageView(this);
                dialogTaskPic[v].setImageBitmap(imageNamed("app-pic/btn-tasks.png"));
                // The icon is 75% of the row height and centred vertically with a 12.5% margin.
                addSubview(dialogTaskBtn[v],dialogTaskPic[v],h*0.5f,h*0.125f,h*0.75f,h*0.75f);
                addSubview(dialogItemsListContent,dialogTaskBtn[v],x,y,w,h);
                y += h;
            }
        }

        dialogItemsList.scrollTo(0,0);
        curList = dialogListWin.view;
        switchWin(dialogListWin);
    }

    void dialogListBtnClick(int num) {
        showDialog(themeNum,num);
    }

    void dialogListTaskBtnClick(int num) {
        showTask(themeNum,num);
    }

    void dialogItemBtnClick(int num) {
        Log.v(log_Tag,String.format("Clicked dialog: %d",num));
        translateDialogItem(dialogItems[num],num);
    }
    void dialogItemPicClick(int num) {
        // Tapping the icon of the item that is playing stops it; any other item starts playing
        // from its beginning.
        if(playing > 0 && playNum == num) {
            playing = 0;
            stopVoice();
            dialogPlayBtn.setImageBitmap(playImg);
            dialogItems[playNum].pic.setImageBitmap(playImgSmall);
        }
        else {
            playing = 1;
            playDialog(num,0,1);
        }
    }

    void taskItemBtnClick(int num) {
        // lang toggles between 0 and 1.
        taskItems[num].lang = 1 - taskItems[num].lang;
        final int tag = num;
        // Odd and even rows use different left insets, 10% and 12% of the width.
        final float x = (num % 2 > 0) ? scrSize.x * 0.1f : scrSize.x * 0.12f;

        // Showing the translation slides it in from the right, pushes the other text off to the
        // left and fades the background to yellow; the other branch reverses all three.
        if(taskItems[num].lang > 0) {
            ObjectAnimator myPos = ObjectAnimator.ofFloat(taskItems[num].mytxt,"x",x);
            ObjectAnimator foPos = ObjectAnimator.ofFloat(taskItems[num].fotxt,"x",x - scrSize.x);
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(),Color.argb(255,241,241,241),Color.argb(255,255,199,0));
            col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    taskItems[tag].back.setColor((int) animator.getAnimatedValue());
                }
            });
            AnimatorSet anim = new AnimatorSet();
            anim.setDuration(250);
            anim.playTogether(col,myPos,foPos);
            anim.start();
        }
        else {
            ObjectAnimator myPos = ObjectAnimator.ofFloat(taskItems[num].mytxt,"x",scrSize.x + x);
            ObjectAnimator foPos = ObjectAnimator.ofFloat(taskItems[num].fotxt,"x",x);
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(),Color.argb(255,255,199,0),Color.argb(255,241,241,241));
            col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    taskItems[tag].back.setColor((int) animator.getAnimatedValue());
                }
            });
            AnimatorSet anim = new AnimatorSet();
            anim.setDuration(250);
            anim.playTogether(col,myPos,foPos);
            anim.start();
        }
    }
    void taskItemPicClick(int num) {
        if(playing > 0 && playNum == num) {
            playing = 0;
            stopVoice();
            taskPlayBtn.setImageBitmap(playImg);
            taskItems[num].pic.setImageBitmap(playImgSmall);
        }
        else {
            // Answer options shown for another item are hidden before a different item starts.
            if(onAns > 0 && num != playNum) hideAns();
            playing = 1;
            playTask(num,0,1);
        }
    }
    void taskViewBtnClick(int num) {
        // hid toggles between 0 and 1; both texts fade out or back in over 250 ms.
        taskItems[num].hid = 1 - taskItems[num].hid;
        if(taskItems[num].hid > 0) {
            final float v0 = 1.0f, v1 = 0.0f;
            final TaskItem item = taskItems[num];
            ValueAnimator animAlp = ValueAnimator.ofFloat(v0,v1);
            animAlp.setDuration(250);
            animAlp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (float)animation.getAnimatedValue();
                    item.mytxt.setAlpha(value);
                    item.fotxt.setAlpha(value);
                }
            });
            animAlp.start();
        }
        else {
            final float v0 = 0.0f, v1 = 1.0f;
            final TaskItem item = taskItems[num];
            ValueAnimator animAlp = ValueAnimator.ofFloat(v0,v1);
            animAlp.setDuration(250);
            animAlp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (float)animation.getAnimatedValue();
                    item.mytxt.setAlpha(value);
                    item.fotxt.setAlpha(value);
                }
            });
            animAlp.start();
        }
    }
    void allDialogsItemBtnClick(int num) {
        showDialog(dlgTheme[num],dlgNum[num]);
    }

    void dialogPlayBtnClick() {
        playing = 1 - playing;
        // playing was just toggled, so below 1 means the user paused.
        if(playing < 1) {
            stopVoice();
            dialogPlayBtn.setImageBitmap(playImg);
            dialogItems[playNum].pic.setImageBitmap(playImgSmall);
        }
        else {
            // With no pending delayed start, playback resumes from the slider position unless
            // playOnly is set, in which case it starts at 0.
            if(delay < 1) {
                if(playOnly < 1) {
                    float t = updateDialogSlide(1);
                    playDialog(playNum,t,0);
                }
                else playDialog(playNum,0,0);
            }
            else {
                playDelay();
            }
            moveDialogList();
        }
    }
    void taskPlayBtnClick() {
        playing = 1 - playing;
        if(playing < 1) {
            stopVoice();
            taskPlayBtn.setImageBitmap(playImg);
            taskItems[playNum].pic.setImageBitmap(playImgSmall);
        }
        else {
            if(delay < 1) {
                if(playOnly < 1) {
                    float t = updateTaskSlide(1);
                    playTask(playNum,t,0);
                }
                else playTask(playNum,0,0);
            }
            else {
                playDelay();
            }
            moveTaskList();
        }
    }

    void taskAnsBtnClick(final int num) {
        if(taskItems[playNum].ans_Num[curAnsNum] == num) {
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(),Color.argb(255,100,255,100),Color.argb(255,241,241,241));
            final GradientDrawable back = taskAnsBtnBack[num];
            col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    back.setColor((int) animator.getAnimatedValue());
                }
            });
            col.start();
            // Math.max keeps an earlier 2 from a wrong attempt, so a part counts as correct (1)
            // only when it was right on the first try.
            taskItems[playNum].ans_Fin[curAnsNum] = Math.max(1,taskItems[playNum].ans_Fin[curAnsNum]);

            setTaskTextShow(playNum);
            hideAns();
            continueTask();
        }
        else {
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(),Color.argb(255,255,100,100),Color.argb(255,241,241,241));
            final GradientDrawable back = taskAnsBtnBack[num];
            col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    back.setColor((int) animator.getAnimatedValue());
                }
            });
            col.start();
            // A wrong pick marks the part 2 and does not advance; the user can keep choosing until
            // right.
            taskItems[playNum].ans_Fin[curAnsNum] = 2;
        }
    }

    void continueTask() {
        playOnly = 0;
        int count = 0, stat = 0;
        // Once the task is finished, counting is skipped, so count stays 0 and the result window
        // is not shown again while the theme's total is above 0.
        if(taskFin < 1) {
            for (int v=0; v<taskCount; v++)
                for (int c=0; c<taskItems[v].ansNumsCount; c++) {
                    if (taskItems[v].ans_Fin[c] > 0) {
                        count++;
                        if (taskItems[v].ans_Fin[c] == 1) stat++;
                    }
                }
        }
        Log.v(log_Tag,String.format("Ans %d of %d",count,taskTotalAns[themeNum][0]));
        // Only element [0] of the theme's row is read as the number of answer parts to reach.
        if(count >= taskTotalAns[themeNum][0]) {
            Log.v(log_Tag,String.format("Finished task. %d of %d",stat,count));
            taskFin = 1;
            taskStat = stat;
            winTaskPic.setImageBitmap(imageNamed(String.format("app-pic/%s",getWinPicName(stat,count))));
            winTaskVal.setText(String.format("%d / %d",stat,count));
            switchWin(winTaskWin);
        }
        else {
            curAnsNum++;
            // Part and item numbers are one-based in file names, e.g. convNam "abc", playNum 2,
            // curAnsNum 1 gives "voice/abc_3-p2.mp3".
            String path = String.format("voice/%s_%d-p%d.mp3",convNam,playNum + 1,curAnsNum + 1);
            // A missing part file ends the current item.
            if(assetExists(path) < 1) {
                // no further part for this item: go on with the next one, or stop at the end
                curAnsNum = 0;
                if(playNum < taskCount - 1) {
                    playing = 1;
                    playNum++;
                    // delay marks a start that is still pending, so the play buttons call
                    // playDelay instead of starting twice.
                    delay = 1;
                    // The next item starts after 500 ms.
                    delayHandler.postDelayed(delayRunnable, 500);
                    moveTaskList();
                }
                else {
                    // After the last item the slider is parked at its right end.
                    setViewX(taskSlideBtn,scrSize.x - slideBtnSize);
                    taskItems[playNum].pic.setImageBitmap(playImgSmall);
                    taskPlayBtn.setImageBitmap(playImg);
                }
            }
            else {
                playing = 1;
                taskPlayBtn.setImageBitmap(pauseImg);
                taskItems[playNum].pic.setImageBitmap(pauseImgSmall);
                playVoice(path);
            }

        }
    }

    void winTaskBeginBtnClick() {
        showTask(themeNum,taskNum);
    }
    void winTaskSaveBtnClick() {
        SharedPreferences.Editor edit = stats.edit();
        // The score is stored per theme, e.g. theme 3 is saved under "task-3-0".
        edit.putInt(String.format("task-%d-0",themeNum),taskStat);
        edit.apply();
        updateStatList();
        if(curList == allTaskListWin.view) switchWinBack(allTaskListWin);
        else switchWinBack(dialogListWin);
        // The rating prompt is offered only if it was never shown and getTime has reached 900000.
        int shown = stats.getInt(STARS_SHOWN_KEY,0);
        if(shown <= 0) {
            long t = getTime();
            Log.v(log_Tag,String.format("T: %d",t));
            if(t >= 900000) showStars();
        }
    }

    void statCleanBtnClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getText("stat-clean-conf"));
        builder.setPositiveButton(getText("yes-btn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Statistics are erased only after the user confirms.
                cleanAllStat();
            }
        });
        builder.setNegativeButton(getText("no-btn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }
    void allTasksItemBtnClick(int num) {
        // Entries come in pairs per theme: num 5 opens theme 2, task 1.
        themeNum = (byte)(num / 2);
        showTask(themeNum,num % 2);
    }

    void getBookCloseBtnClick() {
        setGetBookRemindTime(GET_BOOK_CLOSE_TIME);
        hideGetBook();
    }
    void getBookLaterBtnClick() {
        setGetBookRemindTime(GET_BOOK_LATER_TIME);
        hideGetBook();
    }


    /**
     * 100000L makes this product long arithmetic: 100000 days is 8,640,000,000,000 ms, far beyond
     * int range.
     */
    static long GET_BOOK_CLOSE_TIME = 100000L*24*3600*1000;
    /**
     * Plain int arithmetic is enough here: 3 days is 259,200,000 ms, below the int maximum of
     * 2,147,483,647.
     */
    static long GET_BOOK_LATER_TIME = 3*24*3600*1000;

    Bitmap pauseImg, pauseImgSmall, playImg, playImgSmall;

    static String STARS_SHOWN_KEY = "stars";

}
