package com.jalnerex.ast;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    static String log_Tag = "ast-log";
    static String TIME_KEY = "time";
    static int MIN_FIND_GLYPH = 1;
    static int MAX_FIND_ITEM = 100;
    static int MAX_DIALOG_TASK = 2;
    static int MAX_HELP_ITEM = 5;

    StatItem[] statItem;
    MediaPlayer voice;
    Point scrSize = new Point();
    Typeface displayRegular;
    float audioLenTotal;
    int[] audioLen;
    String[] foneticsNames;
    Bitmap playImg;
    Bitmap pauseImgSmall;
    Bitmap playImgSmall;

    int foneticsTotal;
    FoneticsItem foneticsItem[];
    float slidePos;
    int playNum;
    int playMod;

    ArrayList themeNamesMy = new ArrayList<>();
    ArrayList themeNamesFo = new ArrayList<>();

    ArrayList[] dialogNamesMy = new ArrayList[MAX_THEME_ITEM]; // имена диалогов (рус)
    ArrayList[] dialogNamesFo = new ArrayList[MAX_THEME_ITEM]; // имена диалогов (анг)
    String dialogTextsFo[][][]; // тексты диалогов (анг)
    String dialogTextsMy[][][]; // тексты диалогов (рус)

    ThemeItem[] allDialogListItem;
    FrameLayout allDialogItemsListContent;
    int slideBtnSize;
    FrameLayout dialogSlideMin;
    FrameLayout dialogSlideMax;
    ImageButton dialogSlideBtn;
    ImageButton dialogPlayBtn;
    ImageButton taskPlayBtn;

    DialogItem dialogItems[];
    int dlgTheme[];
    int dlgNum[];
    int dialogCounts[][]; // количество итемов диалога

    TaskItem taskItems[];

    int playing; // 0 - нет, 1 - есть

    ArrayList[] taskNames = new ArrayList[MAX_THEME_ITEM]; // имена заданий
    String taskTextsFo[][][]; // тексты заданий (анг)
    String taskTextsMy[][][]; // тексты заданий (рус)
    int taskCounts[][]; // количество итемов задания
    int taskTotalAns[][]; // количество ответов

    ThemeItem[] allTaskListItem;
    FrameLayout allTaskItemsListContent;
    FrameLayout taskSlideMax;
    FrameLayout taskSlideMin;
    ImageButton taskSlideBtn;
    int allTaskTotalAns;
    FrameLayout statListContent;


    View curView; // view для перерисовки

    ScrollView helpList;
    HelpItem helpItem[];
    FrameLayout statCleanBtn;

    long startTime;
    SharedPreferences stats; // статистика выполнения

    StatItem statTotalItem; // статистика по всем заданиям
    int statTotalVal; // в процентах
    int statTotalAns; // всего отвечено

    ImageButton findCleanBtn;
    int findCount, themeCount, dialogCount, taskCount;
    FrameLayout findListContent;
    FindItem findItem[];

    void fillFindList() {
        for (int i = 0; i < MAX_FIND_ITEM; i++) {
            findItem[i] = new FindItem();
            findItem[i].btn = new FrameLayout(this);

            GradientDrawable front = new GradientDrawable();
            front.setStroke(1, Color.GRAY);
            findItem[i].btn.setForeground(front);
            findItem[i].btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = (int) v.getTag();
                    findItemBtnClick(n);
                }
            });
            findItem[i].txt = new TextView(this); // текст с кусочеком искомой строки
            findItem[i].txt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setTextFont(findItem[i].txt, 14, displayRegular, Color.BLACK);
            addSubview(findItem[i].btn, findItem[i].txt, scrSize.x * 0.025f,  scrSize.x * 0.1f, scrSize.x * 0.95f, scrSize.x);
            findItem[i].add = new TextView(this); // доп текст в строке ссылки
            findItem[i].add.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setTextFont(findItem[i].add, 14, displayRegular, Color.GRAY);
            addSubview(findItem[i].btn, findItem[i].add, scrSize.x * 0.025f, scrSize.x * 0.017f, scrSize.x * 0.95f, scrSize.x * 0.05f);
        }
    }

    void fillStatList() {
        int y = 0;
        int h = (int) (scrSize.x * 0.19f);
        int w = scrSize.x;

        for (int i = 0; i < themeCount; i++) {
            statItem[i] = makeStatItem(0, y, w, h, i);
            addSubview(statListContent, statItem[i].btn, 0, y, w, h);
            y += h;
        }
        // Tag 1000 marks the totals row, which sits below the per-theme rows.
        statTotalItem = makeStatItem(0, y, w, h, 1000); // итоги
        addSubview(statListContent, statTotalItem.btn, 0, y, w, h);

        y += h + scrSize.x * 0.05f;
        h = (int) (scrSize.x * 0.14f);
        w = (int) (scrSize.x * 0.55f);
        int x = (int) ((scrSize.x - w) * 0.5f);

        statCleanBtn = makeSimpleBtn(x, y, w, h, "stat-clean-btn");
        statCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statCleanBtnClick();
            }
        });
        addSubview(statListContent, statCleanBtn, x, y, w, h);

        y += h + scrSize.x * 0.05f;
        // An empty view placed below the clean button plus a gap.
        addSubview(statListContent, new FrameLayout(this), 0, y, 0, 0);

        updateStatList();
    }

    void updateStatList() {
        countStatTotal();

// по каждой теме
        for (int i = 0; i < themeCount; i++) {
            // Only the counter of task 0 of each theme is read, and it is compared with
            // taskTotalAns[i][0].
            int n = stats.getInt(String.format("task-%d-0", i), 0);
            float p = (float) n / taskTotalAns[i][0];
            int c = getStatCol(p);
            // Maps the solved fraction onto the drawable level range 0..10000; for example, 0.25
            // gives 2500.
            statItem[i].valBack.setLevel((int) (p * 10000f));
            statItem[i].valFill.setColor(c);
            // The border is the fill colour with each RGB channel scaled to 70% and alpha kept;
            // for example, (255, 200, 100, 0) becomes (255, 140, 70, 0).
            statItem[i].valFront.setStroke((int) (scrSize.x * 0.0037f), Color.argb(Color.alpha(c), (int) (Color.red(c) * 0.7f), (int) (Color.green(c) * 0.7f), (int) (Color.blue(c) * 0.7f)));
            statItem[i].valText.setText(String.format("%d / %d", n, taskTotalAns[i][0]));
        }

// итог
        float p = (float) statTotalAns / allTaskTotalAns;
        int c = getStatCol(p);
        statTotalItem.valBack.setLevel((int) (p * 10000f));
        statTotalItem.valFill.setColor(c);
        statTotalItem.valFront.setStroke((int) (scrSize.x * 0.0037f), Color.argb(Color.alpha(c), (int) (Color.red(c) * 0.7f), (int) (Color.green(c) * 0.7f), (int) (Color.blue(c) * 0.7f)));
        statTotalItem.valText.setText(String.format("%d%%", statTotalVal));
    }

    long getTime() {
        // Play time is the time since startTime plus the total saved under TIME_KEY.
        // elapsedRealtime keeps counting while the device sleeps.
        long t = SystemClock.elapsedRealtime() - startTime + stats.getLong(TIME_KEY, 0);
        return t;
    }

    void countStatTotal() { // собрать статистку по выполнению всех заданий
        statTotalAns = 0;
        for (int i = 0; i < themeCount; i++) { // по каждой теме
            statTotalAns += stats.getInt(String.format("task-%d-0", i), 0);
        }
        // Truncated percent; 37 of 120 gives 30. With no answers in total, statTotalVal keeps its
        // previous value.
        if (allTaskTotalAns > 0) statTotalVal = (int) ((float) statTotalAns / allTaskTotalAns * 100f);
        Log.v(log_Tag, String.format("all task total ans: %d of %d (%d%%)", statTotalAns, allTaskTotalAns, statTotalVal));
    }

    void fillAllDialogsList() {
        int x, y;
        int w, h, d, m, n, fh, mh, fw, mw, sh;
        y = 0;
        h = (int) (scrSize.x * 0.31937f);
        w = scrSize.x;
        x = 0;
        d = (int) (scrSize.x * 0.018f);

        n = 0;
        for (int i = 0; i < themeCount; i++) {
            m = dialogNamesMy[i].size();
            for (int j = 0; j < m; j++) {
                // n runs across all themes, so allDialogListItem, dlgTheme and dlgNum need room
                // for every dialog of every theme. n % 2 alternates between two row variants.
                allDialogListItem[n] = makeAllDialogsListItem(x, y, w, h, i, j, n, (byte) (n % 2));

                allDialogListItem[n].title.setText(dialogNamesFo[i].get(j).toString());
                fh = (int) getTextHeight(allDialogListItem[n].title, w - h - scrSize.x * 0.1f);
                fw = (int) getTextWidth(allDialogListItem[n].title, w - h - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[n].title, fh + scrSize.x * 0.01f);

                allDialogListItem[n].subTitle.setText(dialogNamesMy[i].get(j).toString());
                mh = (int) getTextHeight(allDialogListItem[n].subTitle, w - h - scrSize.x * 0.1f);
                mw = (int) getTextWidth(allDialogListItem[n].subTitle, w - h - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[n].subTitle, mh + scrSize.x * 0.01f);

                // The title, the gap d and the subtitle form one block, and the block is centred
                // vertically in the row. The line sits halfway into the gap, and the subtitle
                // starts at 0.7 of it.
                sh = mh + fh + d;
                setViewY(allDialogListItem[n].title, (h - sh) * 0.5f);
                setViewY(allDialogListItem[n].subTitle, (h - sh) * 0.5f + fh + d * 0.7f);
                setViewY(allDialogListItem[n].line, (h - sh) * 0.5f + fh + d * 0.5f);
                // The line is as wide as the wider of the two texts.
                setViewWidth(allDialogListItem[n].line, Math.max(mw, fw));

                addSubview(allDialogItemsListContent, allDialogListItem[n].btn, x, y, w, h);
                // These map the flat row index back to its theme and its dialog within that theme.
                dlgTheme[n] = i;
                dlgNum[n] = j;
                y += h;

                n++;
            }
        }
    }

    void fillAllTasksList() {
        int y = 0;
        int h = (int) (scrSize.x * 0.18f);
        int w = scrSize.x;
        int n = 0;
        int m;

        for (int i = 0; i < themeCount; i++) {
            m = taskNames[i].size();
            for (int j = 0; j < m; j++) {
                // The flat index n spans all themes, so allTaskListItem must hold every task.
                allTaskListItem[n] = makeAllTasksListItem(0, y, w, h, i, j, getTaskNameFind(i, j));
                addSubview(allTaskItemsListContent, allTaskListItem[n].btn, 0, y, w, h);
                y += h;
                n++;
            }
        }
    }

    void setDialogPlayPosBegin() {
        slidePos = 0;
        setViewX(dialogSlideBtn, slidePos);
        // Passing 1 also resets playNum to the first item.
        updateDialogSlide(1);
        dialogPlayBtn.setImageBitmap(playImg);

        for (int i = 0; i < dialogCount; i++) {
            dialogItems[i].state.setLevel(0);
        }
    }

    void setTaskPlayPosBegin() {
        slidePos = 0;
        setViewX(taskSlideBtn, slidePos);
        updateTaskSlide(1);
        taskPlayBtn.setImageBitmap(playImg);

        for (int i = 0; i < taskCount; i++) {
            taskItems[i].state.setLevel(0);
        }
    }

    float updateDialogSlide(int setPlayNum) { // обновление progress bar заполнения слайдера
        float f, lt, pt;
        int l, i, p, pn;
        float startPer; // нач положение трека в песне

        f = 0;

        l = (int) (slidePos + slideBtnSize * 0.5f);
        setViewWidth(dialogSlideMin, l);
        setViewX(dialogSlideMax, l);
        setViewWidth(dialogSlideMax, scrSize.x - l);

        // The fraction of the track, 0 at the left end; 1 or more means the button is at the right
        // end.
        startPer = slidePos / (scrSize.x - slideBtnSize);
        if (startPer >= 1) {
            // At the end of the track, playback restarts from the first item, and the item levels
            // are left unchanged.
            if (setPlayNum > 0) playNum = 0;
            f = 0;
        }
        else {
            pt = startPer * audioLenTotal;
            lt = 0;
            pn = 0;
            for (i = 0; i < dialogCount; i++) {
                p = 10000;
                // Items that end before the slider time are counted as passed and keep the full
                // level 10000. The item holding the slider time gets a partial level, and later
                // items get 0. Example: audioLen {4000, 6000} with the slider halfway gives pt
                // 5000. Item 0 is passed (pn 1). Item 1 gets f 1000 and level 10000 * 1000 / 6000
                // * 1.07 ≈ 1783.
                if (audioLen[i] + lt < pt) {
                    pn ++;
                }
                else {
                    if (lt < pt) {
                        f = pt - lt;
                        // The compound assignment truncates the float product back to int.
                        p *= f / audioLen[i] * 1.07f;
                    }
                    else p = 0;
                }
                dialogItems[i].state.setLevel(p);
                dialogItems[i].pic.setImageBitmap(playImgSmall);
                lt += audioLen[i];
            }
            if (setPlayNum > 0) playNum = pn;

            // Runs after the loop so it overrides the play icon that the loop just set on every
            // row.
            if (playing > 0) dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);

            curView.invalidate();

        }
        // Returns the offset into the current item in the same units as audioLen, or 0 when the
        // slider is at the end.
        return f;
    }

    void updateFoneticsSlide() {
        for (int i = 0; i < foneticsTotal; i++) {
            // Only the row being played shows progress, taken from the player position; the other
            // rows are emptied.
            if (playNum == i) foneticsItem[i].state.setLevel((int) ((float) voice.getCurrentPosition() / voice.getDuration() * 1.07f * 10000f));
            else foneticsItem[i].state.setLevel(0);
        }
        curView.invalidate();
    }

    float updateTaskSlide(int setPlayNum) { // обновление progress bar заполнения слайдера
        float f, lt, pt;
        int l, i, p, pn;
        float startPer; // нач положение трека в песне

        f = 0;

        l = (int) (slidePos + slideBtnSize * 0.5f);
        setViewWidth(taskSlideMin, l);
        setViewX(taskSlideMax, l);
        setViewWidth(taskSlideMax, scrSize.x - l);

        startPer = slidePos / (scrSize.x - slideBtnSize);
        if (startPer >= 1) {
            if (setPlayNum > 0) playNum = 0;
            f = 0;
        }
        else {
            pt = startPer * audioLenTotal;
            lt = 0;
            pn = 0;
            for (i = 0; i < taskCount; i++) {
                p = 10000;
                // Same mapping as the dialog slider, over the task items and their audioLen
                // entries.
                if (audioLen[i] + lt < pt) {
                    pn ++;
                }
                else {
                    if (lt < pt) {
                        f = pt - lt;
                        p *= f / audioLen[i] * 1.07f;
                    }
                    else p = 0;
                }
                taskItems[i].state.setLevel(p);
                taskItems[i].pic.setImageBitmap(playImgSmall);
                lt += audioLen[i];
            }
            if (setPlayNum > 0) playNum = pn;

            if (playing > 0) taskItems[playNum].pic.setImageBitmap(pauseImgSmall);

            curView.invalidate();
        }
        return f;
    }

    void playFonetics(int num) { // включить/выключить звук в списке фонетики
        playMod = 1;

        // Tapping the row that is playing stops it. Any other row stops the current sound and
        // starts its own.
        if (num == playNum && voice.isPlaying()) {
            stopFonetics();
        } else { // play
            // playNum is set before stopFonetics, so the stop acts with the new number.
            playNum = num;
            stopFonetics();
            playing = 1;
            foneticsItem[num].pic.setImageBitmap(pauseImgSmall);
            playVoice(String.format("voice/%s.mp3", foneticsNames[num]));
        }
    }

    void foneticsItemClick(int num) { // по клику на фонетику
        // Rows that have a translation swap languages on tap; rows without one play their sound
        // instead.
        if (foneticsItem[num].mytxt.getText() != null && foneticsItem[num].mytxt.getText().length() > 0) {
            foneticsItem[num].lang = 1 - foneticsItem[num].lang;
            // A final copy so the listeners can read the row index.
            final int tag = num;

            // Language 1 slides the translation in, moves the original off to the left and fades
            // the background to yellow. Language 0 reverses all three.
            if (foneticsItem[num].lang > 0) {
                ObjectAnimator myPos = ObjectAnimator.ofFloat(foneticsItem[num].mytxt, "x", scrSize.x * 0.05f);
                ObjectAnimator foPos = ObjectAnimator.ofFloat(foneticsItem[num].fotxt, "x", -scrSize.x);
                ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 241, 241, 241), Color.argb(255, 255, 199, 0));
                col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        foneticsItem[tag].back.setColor((Integer) animator.getAnimatedValue());
                    }
                });
                AnimatorSet anim = new AnimatorSet();
                anim.setDuration(250);
                anim.playTogether(col, myPos, foPos);
                anim.start();
            } else {
                ObjectAnimator myPos = ObjectAnimator.ofFloat(foneticsItem[num].mytxt, "x", scrSize.x);
                ObjectAnimator foPos = ObjectAnimator.ofFloat(foneticsItem[num].fotxt, "x", scrSize.x * 0.05f);
                ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 255, 199, 0), Color.argb(255, 241, 241, 241));
                col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        foneticsItem[tag].back.setColor((Integer) animator.getAnimatedValue());
                    }
                });
                AnimatorSet anim = new AnimatorSet();
                anim.setDuration(250);
                anim.playTogether(col, myPos, foPos);
                anim.start();
            }
        } else {
            playFonetics(num);
        }
    }

    void foneticsItemPicClick(int num) { // по клику на кнопку в списке фонетики
        playFonetics(num);
    }

    void cleanAllStat() {
        SharedPreferences.Editor edit = stats.edit();
        // Removes every key, TIME_KEY included. Reads after apply already see the cleared values,
        // so the list below shows zeros.
        edit.clear();
        edit.apply();

        updateStatList();
    }

    void findText(String t) {
        findCount = 0;
        findCleanBtn.setVisibility(View.INVISIBLE);
        findListContent.removeAllViews();

        // Old results are always cleared first, so a too-short query leaves an empty list with the
        // clear button hidden.
        if (t == null || t.length() < MIN_FIND_GLYPH) return;
        findCleanBtn.setVisibility(View.VISIBLE);

        int i, j, k, y, dCount, pCount;
        y = 0; // контейнер для позиции верх-низ окна результатов
        for (i = 0; i < themeCount; i++) {
            // Indices are passed as byte, so theme, dialog and phrase numbers above 127 would wrap
            // to negative values. Kind 3 is a theme title, 1 a dialog phrase, 2 a task phrase.
            y += checkFindText(t, themeNamesMy.get(i).toString(), y, (byte) 3, (byte) i, (byte) 0, (byte) 0); // заголовок темы 1
            y += checkFindText(t, themeNamesFo.get(i).toString(), y, (byte) 3, (byte) i, (byte) 0, (byte) 0); // заголовок темы 2

            dCount = dialogNamesMy[i].size();
            for (j = 0; j < dCount; j++) { // перебор диалогов

                pCount = dialogCounts[i][j];
                for (k = 0; k < pCount; k++) { // перебор фраз диалога
                    y += checkFindText(t, dialogTextsMy[i][j][k], y, (byte) 1, (byte) i, (byte) j, (byte) k); // диалог
                    y += checkFindText(t, dialogTextsFo[i][j][k], y, (byte) 1, (byte) i, (byte) j, (byte) k); // диалог - перевод
                }
            }

            for (j = 0; j < MAX_DIALOG_TASK; j++) { // перебор заданий по темам

                pCount = taskCounts[i][j];
                for (k = 0; k < pCount; k++) { // перебор фраз задания
                    y += checkFindText(t, taskTextsMy[i][j][k], y, (byte) 2, (byte) i, (byte) j, (byte) k);
                    // Task texts in the second language are format strings. The blanks are filled
                    // with "___" so the search matches the text as shown.
                    y += checkFindText(t, String.format(taskTextsFo[i][j][k], "___", "___", "___"), y, (byte) 2, (byte) i, (byte) j, (byte) k);
                }
            }
        }
    }

    /**
     * Returns the height the result row takes up. It returns 0 when there is no match or all
     * MAX_FIND_ITEM rows are used, so the caller's y does not move.
     */
    int checkFindText(String t, String s, int y, byte kind, byte tnum, byte num, byte pnum) {
        int l, x, w, n, h;
        // Only the first match is found and highlighted.
        l =  s.toLowerCase().indexOf(t.toLowerCase()); // поиск без учёта регистра
        h = 0;
        if (l >= 0) {
            x = scrSize.x;
            w = scrSize.x;
            if (findCount < MAX_FIND_ITEM) {
                findCount ++;
                n = findCount - 1;
                Spannable txt = new SpannableString(s);
                txt.setSpan(new BackgroundColorSpan(Color.argb(255,255,205,0)), l, l + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                findItem[n].kind = kind;
                findItem[n].tnum = tnum;
                findItem[n].num = num;
                findItem[n].pnum = pnum;

                switch (kind) { // dop text
                    case 1: findItem[n].add.setText(getDialogNameFind(tnum, num)); break;
                    case 2: findItem[n].add.setText(getTaskNameFind(tnum, num)); break;
                    case 3: findItem[n].add.setText(getThemeName(tnum)); break;
                }

                findItem[n].txt.setText(txt);
                h = (int) (getTextHeight(findItem[n].txt, scrSize.x * 0.90f) + scrSize.x * 0.01f);
                setViewHeight(findItem[n].txt, h + scrSize.x * 0.05f);
                h = (int) (h + scrSize.x * 0.14f);

                // The click listener set in fillFindList reads this tag to find the row.
                findItem[n].btn.setTag(n);
                addSubview(findListContent, findItem[n].btn, 0, y, w, h);
            }
        }

        return h;
    }

    /**
     * An accordion: the tapped item toggles, and every other item closes.
     */
    void helpItemBtnClick(int num) {
        int y = 0;
        int t;
        int p = 0;
        int h = (int) (scrSize.x * 0.37f);
        for (int i = 0; i < MAX_HELP_ITEM; i++) {
            t = 0;
            if (i == num) {
                helpItem[i].open = 1 - helpItem[i].open;
                if (helpItem[i].open > 0) {
                    // The open height is the page content height times its scale.
                    t = (int) (helpItem[i].info.getContentHeight() * helpItem[i].info.getScale());
                    p = y;
                }
            }
            else helpItem[i].open = 0;

            final HelpItem item = helpItem[i];
            ValueAnimator animY = ValueAnimator.ofInt(getViewY(helpItem[i].btn), y);
            animY.setDuration(250);
            animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewY(item.btn, value);
                }
            });
            animY.start();

            ValueAnimator animHeight = ValueAnimator.ofInt(getViewHeight(helpItem[i].btn), h + t);
            animHeight.setDuration(250);
            animHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.btn, value);
                }
            });
            animHeight.start();

            ValueAnimator animInfoHeight = ValueAnimator.ofInt(getViewHeight(helpItem[i].info), t);
            animInfoHeight.setDuration(250);
            animInfoHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.info, value);
                }
            });
            animInfoHeight.start();

            // p stays 0 when the first item opens, so the list does not scroll in that case.
            if (p > 0) {
                ValueAnimator animScrollY = ValueAnimator.ofInt(helpList.getScrollY(), p);
                animScrollY.setDuration(250);
                animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        helpList.setScrollY(value);
                    }
                });
                animScrollY.start();
            }

            // Each item starts below the previous one at its target height, not its current
            // animated height.
            y += h + t;
        }
    }


}
