package com.jalnerex.ast;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends AppCompatActivity
{
    static String log_Tag = "ast-log";
    FrameLayout backView, menuView;
    ImageButton menuBtn;
    FrameLayout themeListContent;
    ImageButton dialogSlideBtn, taskSlideBtn;
    int slideBtnSize;
    public static AssetManager assetMgr;

    String getBookUrl;

    Point scrSize = new Point();
    View curView;

    //параметры темы:
    int themeCount = 0; //число тем
    //параметры диалога:
    int playNum = 0; //текущий аудио файл
    int curAnsNum;
    //режим воспроизведения:
    int playMod = 0; //1-фонетика, 2-диалог, 3-задание
    int playing; //идет воспроизведение звука
    String convNam;
    MediaPlayer voice;
    int[] audioLen;

    int delay = 0;

    //слайдбары:
    float slidePos;
    int slideTouched;

    float audioLenTotal;
    ArrayList themeNamesMy = new ArrayList();   //название темы rus
    ArrayList themeNamesFo = new ArrayList();   //название темы lat
    /**
     * MAX_THEME_ITEM is read when these arrays are made, so changing it later does not resize
     * them. Theme and section slots are capped at that size.
     */
    ArrayList dialogNamesMy[] = new ArrayList[MAX_THEME_ITEM];  //название диалога my
    ArrayList dialogNamesFo[] = new ArrayList[MAX_THEME_ITEM];  //название диалога fo
    ArrayList dialogPages[] = new ArrayList[MAX_THEME_ITEM];    //страница диалога (dict)
    ArrayList foneticsName; //фонетика, имя
    ArrayList foneticsMy[];
    ArrayList foneticsFo[];
    ArrayList taskNames[] = new ArrayList[MAX_THEME_ITEM]; //имя задания
    Map<String, String> taskPag = new HashMap<String, String>();
    //cтроки диалога:
    int[][] dialogCounts;
    String dialogAva[][][];
    String dialogTextsMy[][][];
    String dialogTextsFo[][][];
    String dialogName[][][];
    //cтроки задания:
    int[][] taskCounts;
    int [][] taskTotalAns;
    String taskAva[][][];
    String taskTextsMy[][][];
    String taskTextsFo[][][];
    String taskName[][][];
    ArrayList taskAns[][][];
    String taskAnsNums[][][];

    int allTaskTotalAns = 0;

    //количество тем фонетики
    int foneticsCount = 0;

    ThemeItem[] themeListItem;

    static int MAX_THEME_ITEM = 10;
    static int MAX_DIALOG_TASK = 2;
    Map<String, String> texts;

    /**
     * Adds to the activity root, so coordinates are screen positions and do not move with
     * backView.
     */
    void addContentSubview(View v, float x, float y, float w, float h) {
        ViewGroup.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        ((FrameLayout.LayoutParams)l).topMargin = (int)y;
        ((FrameLayout.LayoutParams)l).leftMargin = (int)x;
        addContentView(v, l);
    }
    void addSubview(FrameLayout p, View v, float x, float y, float w, float h) {
        ViewGroup.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        ((FrameLayout.LayoutParams)l).topMargin = (int)y;
        ((FrameLayout.LayoutParams)l).leftMargin = (int)x;
        p.addView(v, l);
    }
    void addSubview(View v, float x, float y, float w, float h) {
        ViewGroup.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        ((FrameLayout.LayoutParams)l).topMargin = (int)y;
        ((FrameLayout.LayoutParams)l).leftMargin = (int)(scrSize.x + x);
        // backView rests at x = -scrSize.x while the menu is hidden, so content is shifted one
        // screen width in to appear at x on screen.
        backView.addView(v, l);
    }

    void insertSubview(View v, float x, float y, float w, float h) {
        ViewGroup.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        ((FrameLayout.LayoutParams)l).topMargin = (int)y;
        ((FrameLayout.LayoutParams)l).leftMargin = (int)(scrSize.x + x);
        // Inserting at menuBtn's index keeps the new view below the menu button in drawing order.
        int z = backView.indexOfChild(menuBtn);
        backView.addView(v, z, l);
    }

    /**
     * A missing key or unloaded texts give "", so formatting the result yields "" instead of
     * throwing.
     */
    String getText(String key) {
        if (texts == null) return "";
        String s = texts.get(key);
        return s != null ? s : "";
    }

    /**
     * (?s) lets "." match line breaks as well, so every character becomes "_" and the length is
     * kept: "ab\nc" gives "____".
     */
    String hiddenText(String s) {
        if (s == null) return "";
        return s.replaceAll("(?s).", "_");
    }

    String getThemeName(int num) {
        String s = themeNamesMy.get(num).toString();
        return String.format(getText("theme-nam"), s);
    }

    String getDialogName(int num, int dnum) {
        String n = dialogPages[num].get(dnum).toString();
        return String.format(getText("dialog"), n);
    }

    String getDialogNameFind(int num, int dnum) {
        // Shown numbers are one-based: num 0 and dnum 2 pass 1 and 3 to the pattern.
        return String.format(getText("dialog-find"), num + 1, dnum + 1);
    }

    String getTaskName(int num, int tnum) {
        // taskPag keys have the form "<num>-<tnum>", e.g. "0-1". A missing key is formatted as
        // "null".
        String s = taskPag.get(String.format("%d-%d", num, tnum));
        return String.format(getText("task"), s);
    }

    String getTaskNameFind(int num, int tnum) {
        // Any num above MAX_THEME_ITEM stands for the all-tasks summary instead of a theme.
        if (num > MAX_THEME_ITEM) return getText("stat-all-tasks");
        String s = taskNames[num].get(tnum).toString();
        return s;
    }

    String getWinPicName(int p, int t) {
        int v = 0;
        // Rounds p/t to the nearest 5 percent: p=7, t=9 gives 7/9*20 = 15.56, which rounds to 16,
        // so the result is "80.png". A t of 0 gives "0.png", and p above t gives values over 100.
        if (t > 0) v = 5 * Math.round((float)p/t * 20);
        Log.v(log_Tag, String.format("pic val: %d", v));
        return String.format("%d.png", v);
    }

    /**
     * Returns null on a read or parse failure, and getText treats a null map as empty.
     */
    static Map<String, String> loadTexts(String fileName) {
        try {
            return loadTextDict(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a flat plist dict in which each key text pairs with the next string text. An empty
     * string element gives no text event, so a key followed directly by another key is stored as
     * "". A trailing key with no string after it is not stored. "%@" becomes "%s" because callers
     * use values as String.format patterns.
     */
    static Map<String, String> loadTextDict(String fileName) throws IOException, XmlPullParserException {
        Map<String, String> r = new HashMap<String, String>();
        InputStream is = assetMgr.open(fileName);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(is, null);
        String tag = "", key = "", val;
        boolean key_Set = true, tagBegan = false;
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG: tag = xpp.getName(); tagBegan = true; break;
                case XmlPullParser.END_TAG: tag = xpp.getName(); tagBegan = false; break;
                case XmlPullParser.TEXT:
                    // tagBegan is false after any end tag, so whitespace between elements is
                    // skipped. Whitespace right after an opening dict or array is skipped too,
                    // because tag is then neither key nor string.
                    if (tagBegan) {
                        val = xpp.getText();
                        if (tag.equals("key")) {
                            if (!key_Set) {
                                r.put(key, "");
                            }
                            key = val;
                            key_Set = false;
                            eventType = xpp.next();
                            continue;
                        }
                        else if (tag.equals("string")) {
                            r.put(key, val.replace("%@", "%s"));
                            key_Set = true;
                            eventType = xpp.next();
                            continue;
                        }
                    }
                    break;
            }
            eventType = xpp.next();
        }
        is.close();
        return r;
    }

    void playTime()
    {
        int t, v;
        switch (playMod) {
            case 1:
                if (playing >= 1) {
                    if (voice.isPlaying()) updateFoneticsSlide();
                }
                break;
            case 2:
                // Skips while slideTouched is set so the thumb is not pulled from under the user's
                // finger. It also skips when there is no total length to divide by.
                if (playing < 1 || audioLenTotal <= 0 || slideTouched > 0) { return; }
                t = 0;
                // During a delay between clips, the current clip adds 0 and only finished clips
                // count.
                if (delay < 1) {
                    if (voice.isPlaying()) {
                        t = voice.getCurrentPosition();
                    } else { return; }
                }
                // The position in the whole dialog is the sum of earlier clip lengths plus the
                // position in the current clip, in MediaPlayer milliseconds.
                for (v = 0; v < playNum; v++) t += audioLen[v];
                // Maps time onto the track width minus the thumb: width 1080, thumb 80 and t 5000
                // of 20000 give 250.
                slidePos = (scrSize.x - slideBtnSize) * t / audioLenTotal;
                setViewX(dialogSlideBtn, slidePos);
                updateDialogSlide(0);
                break;
            case 3:
                if (playing < 1 || audioLenTotal <= 0 || slideTouched > 0) { return; }
                t = 0;
                if (delay < 1) {
                    if (voice.isPlaying()) {
                        t = voice.getCurrentPosition();
                    } else { return; }
                }
                for (v = 0; v < playNum; v++) t += audioLen[v];
                // Answer parts already played in the current line are added too. Part 1 uses the
                // plain line file, and later parts use the "-p<k>" suffix.
                for (v = 0; v < curAnsNum; v++) {
                    if (v < 1) t += getAudioLen(String.format("voice/%s_%d.mp3", convNam, playNum + 1));
                    else t += getAudioLen(String.format("voice/%s_%d-p%d.mp3", convNam, playNum + 1, v + 1));
                }
                slidePos = (scrSize.x - slideBtnSize) * t / audioLenTotal;
                setViewX(taskSlideBtn, slidePos);
                updateTaskSlide(0);
                break;
        }
    }

    void playDelay()
    {
        if (playing > 0) {
            // Clip files are one-based, so playNum 0 plays "<convNam>_1.mp3".
            playVoice(String.format("voice/%s_%d.mp3", convNam, playNum + 1));
            delay = 0;
            moveDialogList();
            moveTaskList();
        }
    }

    /**
     * Reads the theme plist as a small state machine: a key text selects mod, later string texts
     * are routed by mod, and a closing tag named for that mod sets it back to 0. foneticsName,
     * foneticsMy, foneticsFo and the dialog and task count and text arrays are not created here,
     * so they must exist before the call. Lists and task totals are only added to, so each call
     * needs freshly made fields.
     */
    void loadThemes(String fileName) throws IOException, XmlPullParserException {
        InputStream is = assetMgr.open(fileName);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(is, null);
        int t = 0, d = 0, f = 0;
        String tag = "", key = "", val;
        boolean tagBegan = false;
        int mod = 0;
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            parse:
            switch (eventType) {
                case XmlPullParser.START_TAG: tag = xpp.getName(); tagBegan = true; break;
                case XmlPullParser.END_TAG:
                    tag = xpp.getName(); tagBegan = false;
                    switch (mod) {
                        case 1: // в ключе: масив строк (фраз), темы, русская версия
                            if (tag.equals("array")) {
                                mod = 0;
                            }
                            break;
                        case 2: // тоже, латинская версия
                            if (tag.equals("array")) {
                                mod = 0;
                            }
                            break;
                        case 3: // тоже, диалоги-темы
                            // The first closing array ends the section, so dialog entries cannot
                            // hold nested arrays.
                            if (tag.equals("array")) {
                                mod = 0;
                                // d counts finished dialog sections, so the next "dialogs-N" key
                                // fills the following slot.
                                d++;
                            }
                            break;
                        case 4: // тоже, фонетика-темы
                            if (tag.equals("array")) {
                                mod = 0;
                            }
                            break;
                        case 5: // массив строк, в фонетика-темы-аудио
                            // Closing one phonetics dict returns to the list level and moves f to
                            // the next slot. The list itself ends on its closing array.
                            if (tag.equals("dict")) {
                                mod = 4;
                                f++;
                            }
                            break;
                        case 7: // тоже, задания-темы
                            if (tag.equals("array")) {
                                mod = 0;
                            }
                            break;
                        case 8: // словарь нумерации заданий
                            if (tag.equals("dict")) {
                                mod = 0;
                            }
                            break;
                        case 10:
                            if (tag.equals("string")) {
                                mod = 0;
                            }
                            break;
                    }
                    break;
                case XmlPullParser.TEXT:
                    if (tagBegan) {
                        val = xpp.getText();
                        switch (mod) {
                            case 1: // 1й ключ: набор строк: темы
                                if (tag.equals("string")) {
                                    themeNamesMy.add(val);
                                }
                                break parse;
                            case 2: //
                                if (tag.equals("string")) {
                                    themeNamesFo.add(val);
                                }
                                break parse;
                            case 3: // набор строк, в списке диалогов
                                if (tag.equals("key")) {
                                    key = val;
                                    eventType = xpp.next();
                                    continue;
                                }
                                else if (tag.equals("string")) {
                                    if (key.equals("my")) {
                                        dialogNamesMy[d].add(val);
                                    }
                                    if (key.equals("fo")) {
                                        dialogNamesFo[d].add(val);
                                    }
                                    if (key.equals("pag")) {
                                        dialogPages[d].add(val);
                                    }
                                }
                                break parse;
                            case 4: // имена каталогов фонетики
                                if (tag.equals("key")) {
                                    key = val;
                                    eventType = xpp.next();
                                    continue;
                                }
                                else if (tag.equals("string")) {
                                    // The "name" string opens slot f and switches to mod 5. Items
                                    // that come before it in the same dict are ignored.
                                    if (key.equals("name")) {
                                        mod = 5;
                                        foneticsName.add(val);
                                        foneticsMy[f] = new ArrayList();
                                        foneticsFo[f] = new ArrayList();
                                    }
                                }
                                break parse;
                            case 5: // реплики и ссылки фонетики
                                if (tag.equals("key")) {
                                    key = val;
                                    eventType = xpp.next();
                                    continue;
                                }
                                else if (tag.equals("string")) {
                                    if (key.equals("items-my")) {
                                        foneticsMy[f].add(val);
                                    }
                                    if (key.equals("items-fo")) {
                                        foneticsFo[f].add(val);
                                    }
                                }
                                break parse;
                            case 7: // список заданий
                                if (tag.equals("string")) {
                                    taskNames[t].add(val);
                                }
                                break parse;
                            case 8: // список нумерации заданий
                                if (tag.equals("key")) {
                                    key = val;
                                    eventType = xpp.next();
                                    continue;
                                }
                                else if (tag.equals("string")) {
                                    taskPag.put(key, val);
                                }
                                break parse;
                            case 10:
                                if (tag.equals("string")) {
                                    getBookUrl = new String(val);
                                }
                                // Unlike the other cases, this break leaves only the inner switch.
                                // A key text seen in mod 10 therefore still goes through the
                                // section checks below, and mod 10 ends only at a closing string
                                // tag.
                                break;
                        }
                        // Reached only in mod 0 or 10, because every other mode leaves earlier
                        // with break parse or continue.
                        if (tag.equals("key")) {
                            key = val;
                            if (key.equals("theme-names-my")) { //themes, my
                                mod = 1;
                                eventType = xpp.next();
                                continue;
                            }
                            else if (key.equals("theme-names-fo")) { //themes, fo
                                mod = 2;
                                eventType = xpp.next();
                                continue;
                            }
                            else if (key.equals("fonetics")) {
                                mod = 4;
                                eventType = xpp.next();
                                continue;
                            }
                            else if (key.equals("task-pag")) { //tasks
                                mod = 8;
                                eventType = xpp.next();
                                continue;
                            }
                            else if (key.equals("get-book-link")) {
                                mod = 10;
                                eventType = xpp.next();
                                continue;
                            } else {// dialogs, tasks
                                // Dialog sections fill slot d in document order, so the number in
                                // "dialogs-N" is only matched and never used as an index. Task
                                // sections use N itself as the slot. Both match only for N below
                                // MAX_THEME_ITEM.
                                for (int c = 0; c < MAX_THEME_ITEM; c++) {
                                    if (key.equals(String.format("dialogs-%d", c))) {
                                        dialogNamesMy[d] = new ArrayList();
                                        dialogNamesFo[d] = new ArrayList();
                                        dialogPages[d] = new ArrayList();
                                        mod = 3;
                                        break;
                                    }
                                    else if (key.equals(String.format("tasks-%d", c))) {
                                        t = c;
                                        taskNames[t] = new ArrayList();
                                        mod = 7;
                                        break;
                                    }
                                }
                            }
                            //перейти к чтению имен файлов, кроме фонетики:
                            if (mod > 0) {
                                eventType = xpp.next();
                                continue;
                            }
                        }
                    }
                    break;
            }
            eventType = xpp.next();
        }
        is.close();
        foneticsCount = foneticsName.size();

        //парсинг строк в установленных ранее plist
        themeCount = themeNamesMy.size();
        // Every theme index below themeCount needs a dialogs section read above, because
        // dialogNamesMy[t] is used. Each dialog has a file "texts/<theme>-<dialog>.plist" with
        // both numbers one-based, e.g. theme 0, dialog 1 reads "texts/1-2.plist".
        for (t = 0; t < themeCount; t++) {
            int ci, count = dialogNamesMy[t].size();
            for (ci = 0; ci < count; ci++) {
                tag = ""; key = ""; tagBegan = false; mod = 0; d = 0; dialogCounts[t][ci] = 0;
                is = assetMgr.open(String.format("texts/%d-%d.plist", t + 1, ci + 1));
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(is, null);
                eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: tag = xpp.getName(); tagBegan = true; break;
                        case XmlPullParser.END_TAG:
                            tag = xpp.getName(); tagBegan = false;
                            // Each closing dict inside the "dialog" array ends one line, so d is
                            // both the next slot and the line count. The row arrays must have room
                            // for every line.
                            if (tag.equals("dict") && mod == 1) {
                                d++; dialogCounts[t][ci]++;
                            }
                            // Any closing array ends the dialog section, so line dicts cannot hold
                            // arrays.
                            if (tag.equals("array")) { mod = 0; }
                            break;
                        case XmlPullParser.TEXT:
                            if (tagBegan) {
                                val = xpp.getText();
                                switch (mod) {
                                    case 1:
                                        if (tag.equals("key")) {
                                            key = val;
                                            eventType = xpp.next();
                                            continue;
                                        } else if (tag.equals("string")) {
                                            if (key.equals("ava")) dialogAva[t][ci][d] = val;
                                            if (key.equals("fo")) dialogTextsFo[t][ci][d] = val;
                                            if (key.equals("my")) dialogTextsMy[t][ci][d] = val;
                                            if (key.equals("name")) dialogName[t][ci][d] = val;
                                        }
                                        break;
                                    default: //нач.значения:
                                        if (tag.equals("key")) {
                                            key = val;
                                            if (key.equals("dialog")) {
                                                mod = 1;
                                                eventType = xpp.next();
                                                continue;
                                            }
                                        }
                                        break;
                                }
                            }
                            break;
                    }
                    eventType = xpp.next();
                }
                is.close();
                Log.v("ast-log", String.format("loaded dialog %d-%d (%d)", t + 1, ci + 1, d));
            }
            // Every theme always gets MAX_DIALOG_TASK task files, "texts/t-<theme>-<task>.plist".
            // A missing one throws IOException out of this method, and later themes stay unloaded.
            for (ci = 0; ci < MAX_DIALOG_TASK; ci++) {
                tag = ""; key = ""; tagBegan = false; mod = 0; d = 0; taskCounts[t][ci] = 0;
                is = assetMgr.open(String.format("texts/t-%d-%d.plist", t + 1, ci + 1));
                factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                xpp = factory.newPullParser();
                xpp.setInput(is, null);
                eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            tag = xpp.getName(); tagBegan = true;
                            // mod 1 is inside the "task" array and mod 2 inside one task dict.
                            // Only mod 2 stores strings.
                            if (tag.equals("dict") && mod == 1) { mod = 2; }
                            break;
                        case XmlPullParser.END_TAG:
                            tag = xpp.getName(); tagBegan = false;
                            if (tag.equals("dict") && mod == 2) {
                                d++; taskCounts[t][ci]++; mod = 1;
                            }
                            // The "ans" value is itself an array of strings, so its closing array
                            // must not end the task section. This relies on key still being "ans"
                            // when that array closes.
                            if (tag.equals("array") && !key.equals("ans")) { mod = 0; }
                            break;
                        case XmlPullParser.TEXT:
                            if (tagBegan) {
                                val = xpp.getText();
                                switch (mod) {
                                    case 2:
                                        if (tag.equals("key")) {
                                            key = val;
                                            eventType = xpp.next();
                                            continue;
                                        } else if (tag.equals("string")) {
                                            if (key.equals("ava")) taskAva[t][ci][d] = val;
                                            // "%@" placeholders become "%s" so the text can be
                                            // used as a String.format pattern.
                                            if (key.equals("fo")) taskTextsFo[t][ci][d] = val.replace("%@", "%s");
                                            if (key.equals("my")) taskTextsMy[t][ci][d] = val;
                                            if (key.equals("name")) taskName[t][ci][d] = val;
                                            if (key.equals("ans")) {
                                                // Answers of one row accumulate in document order
                                                // into a list created on first use.
                                                if (taskAns[t][ci][d] == null) taskAns[t][ci][d] = new ArrayList();
                                                taskAns[t][ci][d].add(val);
                                            }
                                            if (key.equals("ans-num")) taskAnsNums[t][ci][d] = val;
                                        }
                                        break;
                                    default: //нач.значения:
                                        if (tag.equals("key")) {
                                            key = val;
                                            if (key.equals("task")) {
                                                mod = 1;
                                                eventType = xpp.next();
                                                continue;
                                            }
                                        }
                                        break;
                                }
                            }
                            break;
                    }
                    eventType = xpp.next();
                }
                //подсчитаем сумму правильных ответов задания
                for (int q = 0; q < d; q ++) {
                    if (taskAnsNums[t][ci][q] != null) {
                        String[] total = taskAnsNums[t][ci][q].split(",");
                        for (int r = 0; r < total.length; r++) {
                            if (Integer.parseInt(total[r]) > 0) taskTotalAns[t][ci]++;
                        }
                    }
                }
                allTaskTotalAns += taskTotalAns[t][ci];
                is.close();
                Log.v(log_Tag, String.format("loaded task %d-%d (%d), total ans: %d",
                        t + 1, ci + 1, d, taskTotalAns[t][ci]));
            }
        }
    }

    void hideMenu()
    {
        // backView sits at -0.3 screen widths while the menu is open, and anything further left
        // means it is already hidden.
        if (viewPos(backView).x < scrSize.x * 0.7f - scrSize.x) return;
        TranslateAnimation anim = new TranslateAnimation(0, -scrSize.x * 0.7f, 0, 0);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                backView.clearAnimation();
                // The animation moved only the drawing by the remaining 0.7 width, so the real
                // position is set to match once it ends.
                setViewPos(backView, -scrSize.x, 0);
                // Once the slide ends, the menu stops taking input and the current screen gets
                // input back.
                setViewAndChildrenEnabled(menuView, false);
                setViewAndChildrenEnabled(curView, true);
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        backView.startAnimation(anim);
    }

    void fillThemeList() {
        // Rows are 0.37 screen widths tall with a gap s of 1.8 percent. Text width is the row
        // width minus the row height minus 5 percent: for width 1000, h is 370, s is 18 and dw is
        // 580.
        int y = 0, h = (int)(scrSize.x * 0.37f), w = scrSize.x;
        int x = 0, s = (int)(scrSize.x * 0.018f);
        int dw = w - h - (int)(scrSize.x * 0.05f);
        int th;
        int count = themeNamesMy.size();
        for (int v = 0; v < count; v++) {
            // themeListItem must hold at least as many items as there are themes.
            themeListItem[v] = makeThemeItem(x, y, w, h, v, v%2);
            themeListItem[v].title.setText(themeNamesFo.get(v).toString());
            th = getTextHeight(themeListItem[v].title, dw);
            setViewHeight(themeListItem[v].title, th);
            // The title ends s above the row middle and the subtitle starts s below it. With h 370
            // and s 18, a title 40 high goes at 127 and the subtitle at 203.
            setViewY(themeListItem[v].title, h * 0.5f - th - s);
            themeListItem[v].subTitle.setText(themeNamesMy.get(v).toString());
            th = getTextHeight(themeListItem[v].subTitle, dw);
            setViewHeight(themeListItem[v].subTitle, th);
            setViewY(themeListItem[v].subTitle, h * 0.5f + s);
            // The line is as wide as the wider of the two texts.
            setViewWidth(themeListItem[v].line, Math.max(getTextWidth(themeListItem[v].subTitle, dw), getTextWidth(themeListItem[v].title, dw)));
            addSubview(themeListContent, themeListItem[v].btn, x, y, w, h);
            y += h;
        }
    }

}
