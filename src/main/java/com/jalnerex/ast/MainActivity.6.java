package com.jalnerex.ast;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    static int MAX_TASK_ANS = 5, MAX_TASK_CHOICE = 5;
    static String log_Tag = "ast-log";
    Win dialogWin;
    Point scrSize = new Point();
    TextView dialogTitleMy, dialogTitleFo;
    ImageView dialogBackImg;
    Typeface displayRegular;
    Bitmap playImgSmall;
    ScrollView taskList;
    FrameLayout taskListContent, taskAnsView;
    ArrayList[] dialogNamesMy = new ArrayList[MainActivity.MAX_THEME_ITEM];
    ArrayList[] dialogNamesFo = new ArrayList[MainActivity.MAX_THEME_ITEM];
    String[][][] dialogAva, dialogTextsFo, dialogTextsMy, dialogName;
    int[][] taskCounts;
    String[][][] taskAva, taskTextsFo, taskTextsMy, taskName, taskAnsNums;
    ArrayList[][][] taskAns;
    String convNam;
    int[] audioLen;
    int taskCount, taskFin, onAns, curAnsNum;
    float audioLenTotal;
    byte themeNum;
    int taskNum;
    TaskItem[] taskItems;

    //Диалог
    void showDialog(int themeNum, int num) {
        this.dialogWin.title.setText(getDialogName(themeNum, num));
        this.dialogBackImg.setImageBitmap(imageNamed(String.format("pic/%d-%d-back.jpg", themeNum, num)));
        this.dialogTitleMy.setText(dialogNamesMy[themeNum].get(num).toString());
        setViewHeight(this.dialogTitleMy, getTextHeight(this.dialogTitleMy, scrSize.x * 0.597F));
        setViewWidth(this.dialogTitleMy, getTextWidth(this.dialogTitleMy, scrSize.x * 0.597F) + scrSize.x * 0.1F);
        this.dialogTitleFo.setText(dialogNamesFo[themeNum].get(num).toString());
        float h = getTextHeight(this.dialogTitleFo, scrSize.x * 0.597F);
        setViewHeight(this.dialogTitleFo, h);
        setViewWidth(this.dialogTitleFo, getTextWidth(this.dialogTitleFo, scrSize.x * 0.597F));
        // Places the title so its bottom edge lands at 0.17·width, whatever its height.
        setViewY(this.dialogTitleFo, scrSize.x * 0.17F - h);
        loadDialog(themeNum, num);
        switchWin(this.dialogWin);
        showTranslateHint(themeNum, num, 0);
    }
    float refreshDialogItem(final DialogItem i, int themeNum, int num, int offsY, final int phNum) {
        int w = (int)(scrSize.x * 0.517F);
        i.lang = 0;
        i.back.setColor(Color.argb(255, 241, 241 ,241));
        i.mytxt.setText(dialogTextsMy[themeNum][num][phNum]);
        i.fotxt.setText(dialogTextsFo[themeNum][num][phNum]);
        int dh = Math.max(getTextHeight(i.mytxt, w), getTextHeight(i.fotxt, w));
        int dw = Math.max(getTextWidth(i.mytxt, w), getTextWidth(i.fotxt, w));
        int x;
        // Odd lines are laid out from the left edge and even lines from the right, with the avatar
        // on the same side.
        if (phNum % 2 > 0)
            x = (int)(scrSize.x * 0.1F);
        else
            x = (int)(scrSize.x * 0.12F);
        // mytxt starts one screen width to the right, out of view, and translateDialogItem slides
        // it in while fotxt slides out.
        setViewPos(i.mytxt, (float)(scrSize.x + x), scrSize.x * 0.05F);
        this.setViewSize(i.mytxt, dw + scrSize.x * 0.05F, dh + scrSize.x * 0.05F);
        setViewPos(i.fotxt, x, scrSize.x * 0.05F);
        this.setViewSize(i.fotxt, dw + scrSize.x * 0.05F, dh + scrSize.x * 0.05F);
        final String name = dialogName[themeNum][num][phNum];
        i.nam.setText(name);
        setViewPos(i.nam, x, scrSize.x * 0.01F);
        this.setViewSize(i.nam, dw + scrSize.x * 0.15F, scrSize.x * 0.05F);
        if (phNum % 2 > 0)
            x = (int)(dw + scrSize.x * 0.12F);
        else
            x = (int)(-scrSize.x * 0.025F);
        setViewPos(i.pic, x, (dh + scrSize.x * 0.1F) * 0.5F - scrSize.x * 0.09F);
        // The phrase number is carried in the tag and read back on click.
        i.pic.setTag(phNum);
        i.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = (int) v.getTag();
                translateDialogItem(i, n);
            }
        });
        if (phNum % 2 > 0)
            x = (int)(scrSize.x * 0.095F);
        else
            x = (int)(scrSize.x - dw - scrSize.x * 0.35F);
        i.back.setColor(Color.argb(255, 241, 241 ,241));
        i.btn.setTag(phNum);
        i.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = (int) v.getTag();
                translateDialogItem(i, n);
            }
        });
        i.y = offsY;
        i.h = (int)(dh + scrSize.x * 0.1F);
        setViewPos(i.btn, x, i.y);
        this.setViewSize(i.btn, dw + scrSize.x * 0.255F, i.h);
        String ava = dialogAva[themeNum][num][phNum];
        // With no explicit avatar, the speaker name picks the file: "Tour Guide" becomes
        // "pic/ava/tour-guide.png". If both are null, the avatar view is hidden.
        if (ava == null && name != null)
            ava = name.toLowerCase().replace(" ", "-");
        if (ava != null) {
            i.ava.setVisibility(View.VISIBLE);
            i.ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
        }
        else
            i.ava.setVisibility(View.INVISIBLE);
        if (phNum % 2 > 0)
            x = (int)(scrSize.x * 0.0125F);
        else
            x = (int)(scrSize.x - scrSize.x * 0.18F);
        setViewPos(i.ava, x, offsY + dh * 0.5F - scrSize.x * 0.085F + scrSize.x * 0.05F);
        // Returns only the fixed 0.15·width spacing. The item's own height is kept in i.h.
        return scrSize.x * 0.15F;
    }
    void translateDialogItem(final DialogItem i, int phNum) {
        i.lang = 1 - i.lang;
        float x;
        if (phNum % 2 > 0)
            x = scrSize.x * 0.1F;
        else
            x = scrSize.x * 0.12F;
        // Each tap flips lang. lang 1 brings mytxt in and turns the bubble from grey to yellow,
        // and lang 0 reverses both. The x targets must match the start positions set in
        // refreshDialogItem.
        if (i.lang > 0) {
            ObjectAnimator myPos = ObjectAnimator.ofFloat(i.mytxt, "x", x);
            ObjectAnimator foPos = ObjectAnimator.ofFloat(i.fotxt, "x", x - scrSize.x);
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 241, 241, 241), Color.argb(255, 255, 199, 00));
            col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    i.back.setColor((int) animator.getAnimatedValue());
                }
            });
            AnimatorSet anim = new AnimatorSet();
            anim.setDuration(250);
            anim.playTogether(col, myPos, foPos);
            anim.start();
        }
        else {
            ObjectAnimator myPos = ObjectAnimator.ofFloat(i.mytxt, "x", scrSize.x + x);
            ObjectAnimator foPos = ObjectAnimator.ofFloat(i.fotxt, "x", x);
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 255, 199, 00), Color.argb(255, 241, 241, 241));
            col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    i.back.setColor((int) animator.getAnimatedValue());
                }
            });
            AnimatorSet anim = new AnimatorSet();
            anim.setDuration(250);
            anim.playTogether(col, myPos, foPos);
            anim.start();
        }
    }

    //Задание
    void loadTask(int themeNum, int num, byte disp) {
        // Uses 1-based numbers: themeNum 2 and num 1 give "t-3-2".
        this.convNam = String.format("t-%d-%d", themeNum + 1, num + 1);
        this.taskCount = taskCounts[themeNum][num];
        Log.v(MainActivity.log_Tag, String.format("Loaded task %d-%d: %d items", themeNum + 1, num + 1, taskCount));
        taskFin = 0; //отвеченных вопросов -- 0
        onAns = 0;
        curAnsNum = 0;
        audioLenTotal = 0;
        // removeAllViews also detaches taskAnsView, so it is added back before the items.
        this.taskListContent.removeAllViews();
        addSubview(this.taskListContent, this.taskAnsView, 0, 0, 0, 0);
        int y = (int)(scrSize.x * 0.05F);
        int w = (int)(scrSize.x * 0.517F);
        int v, dh, dw, x, p;
        // taskItems and audioLen must each have at least taskCount slots.
        for (v = 0; v < this.taskCount; v++) { //цикл по всем тексточкам диалога
            taskItems[v] = new TaskItem();
            taskItems[v].btn = new FrameLayout(this);
            loadTaskAns(v); //преобразование вариантов ответов (для отображения на данном экране)
            taskItems[v].mytxt = new TextView(this);
            taskItems[v].mytxt.setText(taskTextsMy[themeNum][num][v]);
            setTextFont(taskItems[v].mytxt, 14F, this.displayRegular, Color.BLACK);
            taskItems[v].mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            taskItems[v].fotxt = new TextView(this);
            taskItems[v].ftext = taskTextsFo[themeNum][num][v];
            taskItems[v].fotxt.setText(taskItems[v].ftext);
            setTextFont(taskItems[v].fotxt, 14F, this.displayRegular, Color.BLACK);
            taskItems[v].fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            dh = Math.max(getTextHeight(taskItems[v].mytxt, w), getTextHeight(taskItems[v].fotxt, w));
            dw = Math.max(getTextWidth(taskItems[v].mytxt, w), getTextWidth(taskItems[v].fotxt, w));
            if (v % 2 > 0)
                x = (int)(dw + scrSize.x * 0.12F);
            else
                x = (int) (-scrSize.x * 0.025F);
            taskItems[v].pic = new ImageButton(this);
            taskItems[v].pic.setBackgroundColor(Color.TRANSPARENT);
            taskItems[v].pic.setImageBitmap(this.playImgSmall);
            taskItems[v].pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            taskItems[v].pic.setPadding(0, 0, 0, 0);
            taskItems[v].pic.setTag(v);
            taskItems[v].pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = (int)v.getTag();
                    taskItemPicClick(n);
                }
            });
            addSubview(taskItems[v].btn, taskItems[v].pic, x, (dh + scrSize.x * 0.1F) * 0.5F - scrSize.x * 0.09F, 0.18F * scrSize.x, 0.18F * scrSize.x);
            // Hidden lines keep their text views at alpha 0. viewBtn goes into taskListContent
            // beside the bubble, not inside btn.
            if (disp > 0) { //если необходимо скрыть текст:
                taskItems[v].mytxt.setAlpha(0F);
                taskItems[v].fotxt.setAlpha(0F);
                taskItems[v].hid = 1;
                taskItems[v].viewBtn = new ImageButton(this);
                taskItems[v].viewBtn.setBackgroundColor(Color.TRANSPARENT);
                taskItems[v].viewBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                taskItems[v].viewBtn.setPadding(0, 0, 0, 0);
                taskItems[v].viewBtn.setImageBitmap(this.imageNamed("app-pic/view.png"));
                taskItems[v].viewBtn.setTag(v);
                taskItems[v].viewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int n = (int)v.getTag();
                        taskViewBtnClick(n);
                    }
                });
                int bw = (int)(dw + scrSize.x * 0.255F);
                if (v % 2 > 0)
                    x = bw + (int)(scrSize.x * 0.1F);
                else
                    x = scrSize.x - bw - (int)(scrSize.x * 0.23F);
                addSubview(this.taskListContent, taskItems[v].viewBtn, x,
                        scrSize.x * 0.05F + (y + dh * 0.5F - scrSize.x * 0.07F),
                        scrSize.x * 0.13F, scrSize.x * 0.13F);
            }
            if (v % 2 > 0)
                x = (int)(scrSize.x * 0.1F);
            else
                x = (int)(scrSize.x * 0.12F);
            // mytxt starts one screen width to the right, out of view, while fotxt sits at x.
            // Tapping slides them to swap places.
            addSubview(taskItems[v].btn, taskItems[v].mytxt, (float)(scrSize.x + x), scrSize.x * 0.05F, scrSize.x * 0.05F + dw, scrSize.x * 0.05F + dh);
            addSubview(taskItems[v].btn, taskItems[v].fotxt, (float)(x), scrSize.x * 0.05F, scrSize.x * 0.05F + dw, scrSize.x * 0.05F + dh);
            // Replaces the raw ftext set above with the masked answers.
            setTaskTextHid(v);
            String name = taskName[themeNum][num][v];
            taskItems[v].nam = new TextView(this);
            taskItems[v].nam.setText(name);
            setTextFont(taskItems[v].nam, 12F, this.displayRegular, Color.GRAY);
            addSubview(taskItems[v].btn, taskItems[v].nam, x, scrSize.x * 0.01F, scrSize.x * 0.15F + dw, scrSize.x * 0.05F);
            if (v % 2 > 0)
                x = (int)(scrSize.x * 0.095F);
            else
                x = (int)(scrSize.x - dw - scrSize.x * 0.35F);
            taskItems[v].back = new GradientDrawable();
            taskItems[v].back.setCornerRadius(scrSize.x * 0.037F);
            taskItems[v].back.setColor(Color.argb(255, 241, 241 ,241));
            // setBackground exists only from API 16.
            if (Build.VERSION.SDK_INT >= 16)
                taskItems[v].btn.setBackground(taskItems[v].back);
            else
                taskItems[v].btn.setBackgroundDrawable(taskItems[v].back);
            GradientDrawable c = new GradientDrawable();
            c.setCornerRadius(scrSize.x * 0.037F);
            c.setColor(Color.argb(25, 000, 000, 000));
            // The level starts at 0, so the dark overlay stays fully clipped until its level is
            // raised. 10000 covers the whole bubble.
            taskItems[v].state = new ClipDrawable(c, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            taskItems[v].btn.setForeground(taskItems[v].state);
            taskItems[v].btn.setTag(v);
            taskItems[v].btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = (int)v.getTag();
                    taskItemBtnClick(n);
                }
            });
            taskItems[v].y = y;
            taskItems[v].h = (int)(dh + scrSize.x * 0.1F);
            addSubview(this.taskListContent, taskItems[v].btn, x, taskItems[v].y, scrSize.x * 0.255F + dw, taskItems[v].h);
            String ava = taskAva[themeNum][num][v];
            // With no explicit avatar, the name gives the file name in lower case, with spaces
            // turned into hyphens.
            if (ava == null && name != null)
                ava = name.toLowerCase().replace(" ", "-");
            taskItems[v].py = (int)(y + dh * 0.5F - scrSize.x * 0.085F + scrSize.x * 0.05F);
            taskItems[v].ava = new ImageView(this);
            if (v % 2 > 0)
                x = (int)(scrSize.x * 0.0125F);
            else
                x = (int)(scrSize.x - scrSize.x * 0.18F);
            addSubview(this.taskListContent, taskItems[v].ava, x, taskItems[v].py, scrSize.x * 0.17F, scrSize.x * 0.17F);
            if (ava != null) {
                taskItems[v].ava.setVisibility(View.VISIBLE);
                taskItems[v].ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
            } else
                taskItems[v].ava.setVisibility(View.INVISIBLE);
            // Items are h = dh + 0.1·width tall, but y advances by dh + 0.15·width, which leaves
            // 0.05·width between them. With a width of 1000 and dh 120, h is 220 and the step is
            // 270.
            y += dh + scrSize.x * 0.15F;
            // Clip names are 1-based as well, so item v 0 of "t-3-2" reads "voice/t-3-2_1.mp3".
            this.audioLen[v] = getAudioLen(String.format("voice/%s_%d.mp3", this.convNam, v + 1));
            if (taskItems[v].ansNumsCount > 0) { //если информационные запросы есть -- то и их аудио по-максимуму!
                for (p = 1; p < taskItems[v].ansNumsCount + 1; p++)
                    this.audioLen[v] += getAudioLen(String.format("voice/%s_%d-p%d.mp3", this.convNam, v + 1, p + 1));
            }
            this.audioLenTotal += this.audioLen[v];
        }
        // An empty view at the final y, below the last item, so the list content reaches past that
        // item.
        addSubview(this.taskListContent, new FrameLayout(this), 0, y, 0, 0);
        this.taskList.scrollTo(0, 0);
        this.setTaskPlayPosBegin();
    }
    void loadTaskAns(int v) { //загрузка ответов, при этом они перемешиваются
        // Reads the fields themeNum and taskNum, not loadTask's parameters, so those fields must
        // already name the task being loaded.
        if (this.taskAns[themeNum][taskNum][v] != null) {
            String[] s = taskAnsNums[themeNum][taskNum][v].split(",");
            taskItems[v].ansNumsCount = s.length;
            // The sizes are fixed. More than MAX_TASK_ANS comma entries, or a count above
            // MAX_TASK_CHOICE, overflows these arrays.
            taskItems[v].ansCount = new int[MAX_TASK_ANS];
            taskItems[v].ans = new String[MAX_TASK_ANS][MAX_TASK_CHOICE];
            taskItems[v].ans_Num = new int[MAX_TASK_ANS];
            taskItems[v].ans_Fin = new int[MAX_TASK_ANS];
            int z = 0, n, l, rnd, ans, a; //само перемешивание происходит по алгоритму Fisher-Yates
            for (n = 0; n < taskItems[v].ansNumsCount; n++) {
                taskItems[v].ansCount[n] = Integer.parseInt(s[n]);
                // A count below 1 leaves ans[n] all null and does not advance z.
                if (taskItems[v].ansCount[n] >= 1) {
                    int[] ansChoice = new int[taskItems[v].ansCount[n]];
                    for (a = 0; a < taskItems[v].ansCount[n]; a++)
                        ansChoice[a] = a;
                    Random rand = new Random();
                    // Each position l swaps with a random index in 0..l, which gives every order
                    // equal odds.
                    for (l = ansChoice.length - 1; l > 0; l--) {
                        rnd = rand.nextInt(l + 1);
                        ans = ansChoice[rnd];
                        ansChoice[rnd] = ansChoice[l];
                        ansChoice[l] = ans;
                    }
                    for (a = 0; a < taskItems[v].ansCount[n]; a++) {
                        ans = ansChoice[a];
                        // Answers for all prompts of a line sit in one flat list, and group n
                        // starts at z, the sum of the earlier counts. With taskAnsNums "3,2",
                        // group 0 reads entries 0-2 and group 1 reads entries 3-4.
                        taskItems[v].ans[n][a] = taskAns[themeNum][taskNum][v].get(ans + z).toString();
                        // Entry 0 of each group is the correct answer, so ans_Num[n] records where
                        // the shuffle moved it.
                        if (ans == 0)
                            taskItems[v].ans_Num[n] = a;
                    }
                    z += taskItems[v].ansCount[n];
                }
            }
        }
    }
    void setTaskTextHid(int n) {
        switch (taskItems[n].ansNumsCount) {
            // ftext is a format string with one placeholder per prompt. ans[k][0] is whichever
            // choice the shuffle put first, not necessarily the correct one, and it is only passed
            // to hiddenText. Counts other than 1-3 leave fotxt holding ftext unformatted.
            case 1: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]))); break;
            case 2: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]), hiddenText(taskItems[n].ans[1][0]))); break;
            case 3: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]), hiddenText(taskItems[n].ans[1][0]), hiddenText(taskItems[n].ans[2][0]))); break;
            default: break;
        }
    }
    void setTaskTextShow(int n) {
        switch (taskItems[n].ansNumsCount) {
            // Revealed slots use ans_Num to pick the correct answer out of the shuffled choices.
            case 1: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].ans_Num[0]])); break;
            case 2:
                // When slot 1 is unfinished, only slot 0 is revealed. Otherwise each slot is
                // revealed once its ans_Fin flag is at least 1.
                if (taskItems[n].ans_Fin[1] < 1)
                    taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].ans_Num[0]], hiddenText(taskItems[n].ans[1][0])));
                else {
                    if (taskItems[n].ans_Fin[0] < 1)
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]), taskItems[n].ans[1][taskItems[n].ans_Num[1]]));
                    else
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].ans_Num[0]], taskItems[n].ans[1][taskItems[n].ans_Num[1]]));
                }
                break;
            case 3:
                // ans_Fin[0] is not checked here, so slot 0 is always revealed. Slot 1 is revealed
                // once finished, and slot 2 only when slot 1 is finished as well.
                if (taskItems[n].ans_Fin[1] < 1)
                    taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].ans_Num[0]], hiddenText(taskItems[n].ans[1][0]), hiddenText(taskItems[n].ans[2][0])));
                else {
                    if (taskItems[n].ans_Fin[2] < 1)
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].ans_Num[0]], taskItems[n].ans[1][taskItems[n].ans_Num[1]], hiddenText(taskItems[n].ans[2][0])));
                    else
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].ans_Num[0]], taskItems[n].ans[1][taskItems[n].ans_Num[1]], taskItems[n].ans[2][taskItems[n].ans_Num[2]]));
                }
                break;
            default: break;
        }
    }
 }
