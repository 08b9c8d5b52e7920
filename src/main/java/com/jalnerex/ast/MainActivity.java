/*
 * Runs the app as one activity that builds every screen in code: a slide-out menu, lists of
 * themes, dialogs, tasks and phonetics, a dialog player, a task player with multiple-choice
 * answers, statistics, help, about and search. At start it parses localized strings and plist XML
 * content into fixed-size arrays indexed by theme, by dialog or task, and by line. One MediaPlayer
 * plays voice clips. A 10 ms handler loop moves the progress slider, and the completion listener
 * chains the next clip or opens the answer panel. Windows slide within a double-width container,
 * and scores, usage time and prompt flags persist in SharedPreferences.
 */
package com.jalnerex.ast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every view is created and positioned by hand with FrameLayout margins measured as fractions of
 * the screen width, so the layout helpers below assume each positioned view's parent is a
 * FrameLayout. onCreate only sets the base layout and hands over to initialize. initialize must
 * finish before any click handler runs, because every handler reads the arrays and views it fills.
 */
public class MainActivity extends AppCompatActivity {

    /// Static consts
    static int MAX_TASK_ANS = 5;
    /**
     * checkFindText stops adding rows once findCount reaches this value, so later matches are not
     * listed.
     */
    static int MAX_FIND_ITEM = 100;  ///< maximum items in search list

    /**
     * Summary row at the bottom of the statistics list. It is built with number 1000, which makes
     * getTaskNameFind return the all-tasks caption instead of indexing taskNames.
     */
    StatItem statTotalItem;
    /**
     * One statistics row per theme, indexed by theme number. Arrays here are sized by static
     * constants declared further down, which works because static fields are set when the class
     * loads, before any instance field initializer runs.
     */
    StatItem[] statItem = new StatItem[MAX_THEME_ITEM];

    /**
     * menuView holds the menu and stays at the screen origin. backView is twice the screen width
     * and sits one screen to the left, so its right half covers the screen and hides the menu
     * until backView slides right.
     */
    FrameLayout menuView, backView;
    ImageButton menuBtn;
    FrameLayout menuFoneticsBtn, menuDialogsBtn;
    FrameLayout menuTasksBtn, menuStarsBtn;
    FrameLayout menuThemesBtn, menuFindBtn;
    FrameLayout menuStatBtn;
    FrameLayout menuHelpBtn, menuAboutBtn;

    /**
     * Decoded asset bitmaps keyed by asset path, filled by imageNamed. Nothing in this class
     * removes entries, so each image that decodes is decoded once per activity.
     */
    Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /**
     * Static so that the static loadTextDict can open assets. initialize assigns it before any
     * text or theme loading, and every asset read depends on that order.
     */
    public static AssetManager assetMgr;
    static String LOG_TAG = "ast-log";
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Side of the square menu and back buttons and the height of each window's title bar: 17% of
     * the screen width, 183 px on a 1080 px wide screen.
     */
    int menuBtnSize;
    /**
     * Where the current touch began and where it is now, in window coordinates. dispatchTouchEvent
     * updates both and compares them to detect menu swipes.
     */
    PointF touchBegin = new PointF();
    PointF cursPos = new PointF();
    /**
     * Drives the progress loop. initialize starts it by calling runnable.run() directly, and
     * onDestroy removes it.
     */
    Handler handler = new Handler();
    /// Repeats playTime() every 10 ms while posted
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playTime();
            // Re-posting after playTime means an early return inside playTime only skips the
            // drawing for this tick. The loop keeps running until onDestroy removes the callback.
            handler.postDelayed(this, 10L);
        }
    };
    /**
     * Separate handler for the 500 ms pause between consecutive lines. The completion listener and
     * continueTask post delayRunnable, which calls playDelay to start the next clip.
     */
    Handler delayHandler = new Handler();
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            playDelay();
        }
    };
    /**
     * Usable screen size in pixels: the display size, with the status bar height taken off y in
     * initialize. Nearly every coordinate and size in this class is a fraction of x.
     */
    Point scrSize = new Point();
    /**
     * Pixels per nominal text size unit, 0.003175 times the screen width. setTextSize multiplies
     * by it, so on a 1080 px screen size 17 becomes about 58 px.
     */
    float fontScale;
    Typeface textRegular, textMedium, displayRegular, displayLight, displayBold;
    /**
     * WebView text zoom in percent for the help and about pages: screen height in inches times 27.
     * A 1920 px tall screen at 480 ydpi is 4 inches, which gives 108%.
     */
    float webTextScale;

    /**
     * dialogCount is the number of lines in the dialog that loadDialog last built. themeCount is
     * the number of theme titles read from themes.plist and bounds every per-theme loop.
     */
    int dialogCount, themeCount;
    /**
     * Theme titles in the two languages, filled in file order by loadThemes and read back with
     * toString. Index v is theme v everywhere, including picture names pic/(v+1).jpg.
     */
    ArrayList themeNamesMy = new ArrayList<String[]>();
    ArrayList themeNamesFo = new ArrayList<String[]>();
    /**
     * Per-theme lists of dialog titles in both languages and their page labels. Each set is
     * created when loadThemes meets a dialogs-N key.
     */
    ArrayList[] dialogNamesMy = new ArrayList[MAX_THEME_ITEM];
    ArrayList[] dialogNamesFo = new ArrayList[MAX_THEME_ITEM];
    ArrayList[] dialogPages = new ArrayList[MAX_THEME_ITEM];
    /**
     * Per-theme task titles, created for each tasks-N key. A theme without that key keeps a null
     * entry, which themeListBtnClick checks.
     */
    ArrayList[] taskNames = new ArrayList[MAX_THEME_ITEM];
    /**
     * Task page labels keyed as "theme-task" with zero-based numbers, for example "2-1" for the
     * second task of the third theme. getTaskName and showTask format them into captions.
     */
    Map<String, String> taskPag = new HashMap<String, String>();

    //Строки, xранящие тексты диалогов
    String[][][] dialogAva = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    /**
     * Dialog line texts indexed [theme][dialog][line], filled from texts/T-D.plist. A key missing
     * from a line's dict leaves that slot null.
     */
    String[][][] dialogTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    String[][][] dialogTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    String[][][] dialogName = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    /**
     * Number of line dicts read for each dialog. loadDialog and findText loop up to it.
     */
    int[][] dialogCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM];
    /**
     * Map a row of the all-dialogs list to its theme and dialog number. fillAllDialogsList fills
     * them and allDialogsItemBtnClick reads them through the row tag.
     */
    int[] dlgTheme = new int[MAX_ALL_DIALOG_LIST_ITEM];
    int[] dlgNum = new int[MAX_ALL_DIALOG_LIST_ITEM];
    /**
     * Phonetics group headers in file order. Each group's item lists sit in foneticsMy and
     * foneticsFo at the same index.
     */
    ArrayList foneticsName = new ArrayList<String[]>();
    /**
     * foneticsCount counts groups and foneticsTotal counts rows over all groups. foneticsTotal is
     * set at the end of fillFoneticsList and bounds every loop over foneticsItem.
     */
    int foneticsCount, foneticsTotal;
    ArrayList[] foneticsMy = new ArrayList[MAX_FONETICS_ITEM];
    ArrayList[] foneticsFo = new ArrayList[MAX_FONETICS_ITEM];
    /**
     * Audio base name per flat phonetics row, "0-G_I" with a one-based group and item, played as
     * voice/<name>.mp3.
     */
    String[] foneticsNames = new String[MAX_FONETICS_ITEM];
    /**
     * Number of item dicts read per task, indexed [theme][task]. Each theme has MAX_DIALOG_TASK
     * task files.
     */
    int[][] taskCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];
    String[][][] taskAva = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    String[][][] taskTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    String[][][] taskTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    String[][][] taskName = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    /**
     * All answer choices of one task item in file order, with each slot's choices following the
     * previous slot's. The correct choice of each slot is the first of its run.
     */
    ArrayList[][][] taskAns = new ArrayList[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    /**
     * Comma-separated choice counts per slot, for example "3,2" for a first slot with three
     * choices and a second slot with two.
     */
    String[][][] taskAnsNums = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    /**
     * Number of slots with at least one choice, summed over a task's items. continueTask treats
     * the task as finished when that many slots have been answered.
     */
    int[][] taskTotalAns = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];

    /**
     * Preferences file "statistics", holding saved scores under task-T-0, the accumulated usage
     * time and the stars flag. cleanAllStat wipes all of it.
     */
    SharedPreferences stats;

    /// Views for every window
    /// Themes
    Win themesWin;
    /**
     * The opening window's list. themeListContent holds one ThemeItem row per theme.
     */
    ScrollView themeList;
    FrameLayout themeListContent;
    ThemeItem[] themeListItem = new ThemeItem[MAX_THEME_ITEM];

    /// Fonetics
    Win foneticsWin;
    ScrollView foneticsList;
    FrameLayout foneticsListContent;
    FoneticsItem[] foneticsItem = new FoneticsItem[MAX_FONETICS_ITEM];

    /// Dialog List
    Win dialogListWin;
    ScrollView dialogList;
    FrameLayout dialogListContent;
    /**
     * Rows of the dialog list for the current theme, rebuilt by themeListBtnClick each time a
     * theme is opened.
     */
    ThemeItem[] dialogListItem = new ThemeItem[MAX_DIALOG_LIST_ITEM];

    /**
     * Rows of the list of every dialog across themes, built once by fillAllDialogsList. Their tags
     * index dlgTheme and dlgNum.
     */
    ThemeItem[] allDialogListItem = new ThemeItem[MAX_ALL_DIALOG_LIST_ITEM];
    Win allDialogListWin;
    ScrollView allDialogItemsList;
    FrameLayout allDialogItemsListContent;

    ///Dialog
    Win dialogWin;
    /**
     * Row views of the open dialog, one per line, rebuilt by loadDialog. The index matches the
     * line number and playNum.
     */
    DialogItem[] dialogItems = new DialogItem[MAX_DIALOG_ITEMS];
    ScrollView dialogItemsList;
    FrameLayout dialogItemsListContent;
    TextView dialogTitleMy, dialogTitleFo;
    ImageButton dialogSlideBtn;
    /**
     * Task buttons under a theme's dialog list, at most MAX_DIALOG_TASK per theme.
     */
    FrameLayout[] dialogTaskBtn = new FrameLayout[MAX_DIALOG_TASK];
    /**
     * Played and remaining parts of the slider bar. Their split point follows the center of
     * dialogSlideBtn.
     */
    FrameLayout dialogSlideMin, dialogSlideMax;
    ImageView[] dialogTaskPic = new ImageView[MAX_DIALOG_TASK];
    FrameLayout dialogBackView;
    ImageView dialogBackImg;
    ImageButton dialogPlayBtn;

    ///Task list
    Win allTaskListWin;
    ScrollView allTaskItemsList;
    FrameLayout allTaskItemsListContent;
    /**
     * Rows of the list of every task, built once. Each tag packs the theme and task number.
     */
    ThemeItem[] allTaskListItem = new ThemeItem[MAX_ALL_TASK_LIST_ITEM];
    /**
     * Theme of the open dialog list, dialog or task. Several loaders read this field instead of
     * taking the theme as a parameter, so callers set it first.
     */
    byte themeNum;
    /**
     * Set to 1 while a window-switch animation runs. switchWin and switchWinBack ignore further
     * requests until the animation end handler clears it.
     */
    byte switching;
    /**
     * Incoming window view, kept for the animation end handler, which makes it the current view.
     */
    View switchingView;
    /**
     * Total answer slots over the first task of every theme. It is the denominator of the overall
     * score.
     */
    int allTaskTotalAns;
    /**
     * Screen y of the top of the task ScrollView. moveTaskList adds it to an item's content y
     * before comparing with the screen height.
     */
    int taskListY;

    ///Task
    Win taskWin;
    ImageButton taskSlideBtn;
    FrameLayout taskSlideMin, taskSlideMax;
    /**
     * Answer buttons reused for every question. showAns shows as many as the current slot has
     * choices and hides the rest.
     */
    FrameLayout[] taskAnsBtn = new FrameLayout[MAX_TASK_CHOICE];
    GradientDrawable[] taskAnsBtnBack = new GradientDrawable[MAX_TASK_CHOICE];
    TextView taskSubTitle;
    /**
     * Rows of the open task, rebuilt by loadTask. Each row also carries the shuffled choices and
     * the answer state of every slot.
     */
    TaskItem[] taskItems = new TaskItem[MAX_TASK_ITEMS];
    ScrollView taskList;
    FrameLayout taskListContent;
    /**
     * Panel that holds the answer buttons. showAns places it under the playing item and grows its
     * height from 0.
     */
    FrameLayout taskAnsView;
    ImageView taskBackImg;
    FrameLayout taskBackView;
    ImageButton taskPlayBtn;

    ///Stars win
    int statTotalVal, statTotalAns;
    /**
     * Play and pause images in two sizes: small ones for row buttons, large ones for the window
     * play buttons.
     */
    Bitmap pauseImgSmall, playImgSmall, pauseImg, playImg;
    FrameLayout starsLikeBtn, starsLaterBtn;

    /// Win task
    Win winTaskWin;
    FrameLayout winTaskBeginBtn, winTaskSaveBtn;
    TextView winTaskText, winTaskVal;
    ImageView winTaskPic;

    /// Стат
    Win statWin;
    ScrollView statList;
    FrameLayout statListContent;
    FrameLayout statCleanBtn;

    Win aboutWin;
    ScrollView aboutList;
    FrameLayout aboutListContent;
    FrameLayout aboutWriteBtn;
    HelpItem[] aboutItem = new HelpItem[MAX_ABOUT_ITEM];

    Win helpWin;
    ScrollView helpList;
    FrameLayout helpListContent;
    HelpItem[] helpItem = new HelpItem[MAX_HELP_ITEM];

    Win findWin;
    ScrollView findList;
    FrameLayout findListContent;
    EditText findTextField;
    ImageButton findCleanBtn;
    /**
     * Number of search result rows used so far. checkFindText increments it and findText resets
     * it.
     */
    int findCount;
    FindItem[] findItem = new FindItem[MAX_FIND_ITEM];

    FrameLayout getBookView;
    ImageView getBookImage;
    TextView getBookTitle, getBookSubtitle;
    FrameLayout getBookLaterBtn, getBookGetBtn, getBookCloseBtn;
    FrameLayout getBookTextBackView;
    FrameLayout getBookBackView;

    FrameLayout starsView;
    TextView starsTitle;
    ImageView[] stars = new ImageView[STARS_LIMIT];
    FrameLayout[] starsBtn = new FrameLayout[STARS_LIMIT];
    FrameLayout starsBackView;
    /**
     * Selected star rating, from 0 to STARS_LIMIT. starsLikeBtnClick opens mail below 4 and the
     * store page otherwise.
     */
    byte curStars;


    /**
     * Single player shared by phonetics, dialogs and tasks. Each new clip stops and resets it, so
     * starting any clip ends the one before.
     */
    MediaPlayer voice = new MediaPlayer();
    /**
     * 0 while a task item's main clip plays, and n while its part file -p(n+1) plays. When a clip
     * ends, slot curAnsNum is the slot asked next.
     */
    int curAnsNum;
    /**
     * List window the user came from, set by menu and list clicks. backBtnClick uses it to pick
     * where a detail window returns.
     */
    View curList;
    /**
     * Window currently shown in backView's right half.
     */
    View curView;
    /**
     * Wide shadow image lying behind the windows.
     */
    ImageView shadowView;

    /**
     * Clip length in ms for each line of the open dialog or task. For a task item it also includes
     * all of its answer part clips.
     */
    int[] audioLen = new int[MAX_DIALOG_ITEMS];

    ///  Roller support
    int gesturesBlocked;
    /**
     * Left edge of the slide button in pixels, from 0 to scrSize.x - slideBtnSize. The dialog
     * slider and the task slider share it.
     */
    float slidePos;
    int slideBtnSize;
    /**
     * Set to 1 from the moment the slide button is pressed until the finger lifts. While it is
     * set, playTime leaves the slider alone.
     */
    int slideTouched;
    /**
     * playNum is the current line or phonetics row. playOnly 1 plays one line and stops. delay 1
     * marks the pause before the next line. voicePaused 1 means onPause paused the player. playing
     * 1 means playback is wanted.
     */
    int playNum, playOnly, delay, voicePaused, playing;
    /// Task roller support
    int taskNum, taskStat, taskAnsY;

    /**
     * elapsedRealtime at the last resume. getTime measures the current session from here.
     */
    long startTime;

    /**
     * Sum of audioLen over the open dialog or task in ms. The slider maps its whole width to this
     * total, and a total of 0 keeps the slider from being dragged.
     */
    float audioLenTotal;  ///< suma dlitelnosti

    /**
     * Set to 1 while the answer panel is open.
     */
    int onAns;

    /**
     * Set to 1 once the open task has been completed, after which continueTask skips counting.
     */
    int taskFin;

    /**
     * Audio base name of the open dialog ("T-D") or task ("t-T-N"), one-based. Line n plays
     * voice/<base>_n.mp3 and its answer parts play voice/<base>_n-pK.mp3.
     */
    String convNam;

    int playMod;  ///  playMod - 1 - fonetics, 2 - dialog, 3 - task

    TextView[] taskAnsLab = new TextView[MAX_TASK_CHOICE];
    /**
     * Number of items in the open task.
     */
    int taskCount;

    /// translate hint
    Map<String, String> texts;
    /**
     * Dimmed overlay shown once to demonstrate tapping a line for its translation.
     */
    FrameLayout translateHintView;
    DialogItem translateHintItem;
    TextView translateHintTitle, translateHintLab;
    FrameLayout translateHintBtn;

    /**
     * Preference file and key recording that the translate hint has been shown.
     */
    static String TRANSLATE_HINT_SHOWN_KEY = "translate-hint-shown";
    static String TRANSLATE_HINT_PREFERENCES_KEY = "translate-hint";

    /**
     * Preference file and key holding the wall-clock time in ms after which the get-book prompt
     * may show again.
     */
    static String GET_BOOK_REMIND_TIME_KEY = "get-book-remind-time";
    static String GET_BOOK_PREFERENCES_KEY = "get-book";

    /// dialog list slide
    int dialogListY;

    static final int PLAYMOD_FONETICS = 1;
    static final int PLAYMOD_DIALOG = 2;
    static final int PLAYMOD_TASK = 3;

    static final int FIND_KIND_DIALOG = 1;
    static final int FIND_KIND_TASK = 2;
    static final int FIND_KIND_THEME = 3;

    /// get book config
    String getBookUrl;
    /**
     * Delays in ms added to the current time when the get-book prompt is answered: closing pushes
     * it 100000 days out, later 3 days, get 7 days. The L suffixes make the products long, so they
     * do not overflow int.
     */
    static long GET_BOOK_CLOSE_TIME = 100000 * 24L*60L*60L*1000L;
    static long GET_BOOK_LATER_TIME = 3*24L*60L*60L*1000L;
    static long GET_BOOK_GET_TIME = 7*24L*60L*60L*1000L;

    /**
     * Shortest query that findText searches. At 1, any non-empty text is searched.
     */
    static int MIN_FIND_GLYPH = 1;

    /// stars config
    static String STARS_SHOWN_KEY = "stars";
    /**
     * Preference key for the accumulated usage time in ms.
     */
    static String TIME_KEY = "time";
    /**
     * Number of stars in the rating prompt.
     */
    static int STARS_LIMIT = 5;

    /// Constants
    static int MAX_DIALOG_TASK = 2;  ///< maximum tasks per dialog
    static int MAX_TASK_CHOICE = 5;  ///< maximum choice per task
    static int MAX_TASK_ITEMS = 50;   ///< maximum tasks per task item
    /**
     * Capacity of the all-tasks list rows.
     */
    static int MAX_ALL_TASK_LIST_ITEM = 50;
    /**
     * Size of the theme dimension of all content arrays, so themes.plist must not list more themes
     * than this.
     */
    static int MAX_THEME_ITEM = 10;
    static int MAX_DIALOG_LIST_ITEM = 10;
    /**
     * Capacity of the flat all-dialogs list, which holds every dialog of every theme.
     */
    static int MAX_ALL_DIALOG_LIST_ITEM = 100;
    static int MAX_DIALOG_ITEMS = 50;  ///< maximum phrases in dialog
    /**
     * Capacity for phonetics groups and for phonetics rows alike.
     */
    static int MAX_FONETICS_ITEM = 100;
    /**
     * Number of help sections and about sections built, each with its own page file.
     */
    static int MAX_HELP_ITEM = 5;
    static int MAX_ABOUT_ITEM = 3;

    /**
     * Pauses a playing clip and flags it so that onResume restarts it, then saves the usage total.
     * getTime includes this session's elapsed time and onResume resets startTime, so the same span
     * is not counted twice.
     */
    @Override
    public void onPause(){
        super.onPause();
        if(voice.isPlaying()){
            voice.pause();
            voicePaused = 1;
        }

        SharedPreferences.Editor editor = stats.edit();
        editor.putLong(TIME_KEY,getTime());
        editor.apply();
    }

    /**
     * Removes both pending callbacks before releasing the player, so neither the progress loop nor
     * a delayed next line touches a released MediaPlayer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        delayHandler.removeCallbacks(delayRunnable);
        voice.release();
    }

    @Override
    public synchronized void onResume(){
        super.onResume();
        // Restarts the session clock that getTime measures from.
        startTime = SystemClock.elapsedRealtime();
        // If playback was running when the activity paused, it resumes here and the get-book
        // prompt is not checked on this resume; the flag is cleared so only that resume restarts it.
        if(voicePaused>0){
            voice.start();
            voicePaused = 0;
        }
        else{
            /// show Get Book
            long time = new Date().getTime();
            SharedPreferences last = getSharedPreferences(MainActivity.GET_BOOK_PREFERENCES_KEY,  MODE_PRIVATE);
            // Compares wall-clock now with the stored remind time. With no stored value the
            // default of 0 lets the prompt show on the first resume.
            long remind = last.getLong(GET_BOOK_REMIND_TIME_KEY,0);
            if(time>=remind) showGetBook();
        }
    }

    /**
     * Returns 1 if the asset exists, found by listing its directory and looking up the file name,
     * and 0 otherwise. For "voice/t-1-1_3-p2.mp3" it lists "voice" and looks for "t-1-1_3-p2.mp3",
     * and a path without a slash lists the asset root. Null names and listing errors give 0.
     */
    int assetExists(String fileName){
        int ex=0;
        if(fileName==null)return ex;
        try {
            int p = fileName.lastIndexOf("/");
            String fName;
            String dir;
            if(p<0){
                dir = "";
                fName = fileName;
            }else{
                dir = fileName.substring(0,p);
                fName = fileName.substring(p+1);
            }
            String[] list = assetMgr.list(dir);
            List<String> arr = Arrays.asList(list);
            if(arr.contains(fName))ex = 1;
        } catch (IOException e) {
            e.printStackTrace();
            ex = 0;
        }
        return ex;
    }

    /**
     * Sets the size (through the screen-width scale), the typeface and the color in one call.
     */
    void setTextFont(TextView t, float size, Typeface f, int col){
        setTextSize(t, size);
        t.setTypeface(f);
        t.setTextColor(col);
    }

    /**
     * Sizes text in raw pixels scaled by fontScale, so text keeps the same share of the screen
     * width on any device.
     */
    void setTextSize(TextView t, float a){
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, a*fontScale);
    }

    /**
     * Gives the view a rounded single-color background. Jelly Bean and later use setBackground,
     * and older versions use the deprecated setter.
     */
    void setBackgroundDrawable(FrameLayout f, int col, float size){
        GradientDrawable t = new GradientDrawable();
        t.setCornerRadius(size);
        t.setColor(col);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            f.setBackground(t);
        } else {
            f.setBackgroundDrawable(t);
        }
    }

    /**
     * Reads the position from FrameLayout margins, which is how every view here is placed, so
     * views in other parents would fail the cast. Offsets from a running animation are not
     * included.
     */
    PointF viewPos(View v){
        FrameLayout.LayoutParams l=(FrameLayout.LayoutParams)v.getLayoutParams();
        return new PointF(l.leftMargin, l.topMargin);
    }

    int getViewY(View v){
        FrameLayout.LayoutParams l=(FrameLayout.LayoutParams)v.getLayoutParams();
        return l.topMargin;
    }
    /**
     * Returns the layout height, which may be a fixed pixel size or the negative WRAP_CONTENT or
     * MATCH_PARENT constant.
     */
    int getViewHeight(View v){
        FrameLayout.LayoutParams l=(FrameLayout.LayoutParams)v.getLayoutParams();
        return l.height;
    }

    int getViewWidth(View v){
        FrameLayout.LayoutParams l=(FrameLayout.LayoutParams)v.getLayoutParams();
        return l.width;
    }

    int getViewX(View v){
        FrameLayout.LayoutParams l=(FrameLayout.LayoutParams)v.getLayoutParams();
        return l.leftMargin;
    }

    /**
     * Moves a view by rewriting its margins, with coordinates truncated to whole pixels.
     */
    void setViewPos(View v, PointF p){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.topMargin = (int) p.y;
        l.leftMargin = (int) p.x;
        v.setLayoutParams(l);
    }

    void setViewPos(View v, int x, int y){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.topMargin = y;
        l.leftMargin = x;
        v.setLayoutParams(l);
    }

    void setViewPos(View v, float x, float y){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.topMargin = (int) y;
        l.leftMargin = (int) x;
        v.setLayoutParams(l);
    }

    /**
     * Changes only the top margin. setLayoutParams then requests a new layout pass.
     */
    void setViewY(View v, float y){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.topMargin = (int) y;
        v.setLayoutParams(l);
    }

    void setViewX(View v, float x){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.leftMargin = (int) x;
        v.setLayoutParams(l);
    }

    /**
     * Uses the generic layout params, so unlike the position setters it works in any parent.
     */
    void setViewHeight(View v,  float h){
        ViewGroup.LayoutParams l = v.getLayoutParams();
        l.height = (int)h;
        v.setLayoutParams(l);
    }

    void setViewWidth(View v,  float w){
        ViewGroup.LayoutParams l = v.getLayoutParams();
        l.width = (int)w;
        v.setLayoutParams(l);
    }

    void setViewSize(View v,  float w, float h){
        ViewGroup.LayoutParams l = v.getLayoutParams();
        l.height = (int)h;
        l.width = (int)w;
        v.setLayoutParams(l);
    }

    /**
     * Lets the view size its height to its content.
     */
    void setAutoHeight(View v){
        ViewGroup.LayoutParams l = v.getLayoutParams();
        l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(l);
    }

    /**
     * Measures the text view at most width pixels wide with unlimited height and returns the
     * height it needs. The view keeps these measured values until its next layout.
     */
    public int getTextHeight(TextView text, float width) {
        text.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return text.getMeasuredHeight();
    }

    /**
     * Counts how many pieces breakText cuts the text into at the given width, breaking between any
     * characters rather than at spaces. Empty text gives 0.
     */
    public static int getLineCount(String text, float width, float textSize, Typeface typeFace) {
        int paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        TextPaint textPaint = new TextPaint(paintFlags);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeFace);
        int count = 0;
        int start = 0;
        int len = text.length();
        while (start < len) {
            start += textPaint.breakText(
                    text, start, len, true, width, null);
            count++;
        }
        return count;
    }

    /**
     * Returns the pixel width, rounded up, of the widest line after wrapping at the given width.
     * Each newline-separated line is measured separately. A line, or the rest of one, that fits is
     * measured whole. Otherwise each piece is cut at its last space and start skips that space.
     */
    public static int getTextWidth(TextView text, float width) {
        int paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        TextPaint textPaint = new TextPaint(paintFlags);
        textPaint.setTextSize(text.getTextSize());
        textPaint.setTypeface(text.getTypeface());
        // Splits on CRLF, CR or LF so that each explicit line is wrapped on its own. start goes
        // back to 0 after each line.
        String[] texts = text.getText().toString().split("\\r\\n|\\r|\\n");
        int count = 0;
        int start = 0;
        int w = 0;
        for(int i=0; i<texts.length; i++){
            int len = texts[i].length();
            while (start < len) {
                int l = textPaint.breakText( texts[i], start, len, true, width, null);
                if(start+l>=len){
                    w = (int)Math.ceil(textPaint.measureText(texts[i], start, len));
                    count = Math.max(count, w);
                    break;
                }
                String l2 = texts[i].substring(start, start+l);
                int p = l2.lastIndexOf(" ");
                if(p<0)p=l;
                else start++;
                // A piece whose only space is its first character gives p 0 after the skip, which
                // ends the scan of this line.
                if(p<1)break;
                start += p;
                w = (int)Math.ceil(textPaint.measureText(l2, 0, p));
                count = Math.max(count, w);
            }
            start = 0;
        }
        return count;
    }

    /**
     * Reorders the arguments for Color.argb, so callers pass red, green, blue and then alpha.
     */
    int rgba(int r, int g, int b, int a){
        return Color.argb(a, r, g, b);
    }

    /**
     * Color for a score ratio: light gray for 0 or less, orange-red below 0.25, yellow below 0.75,
     * and green from 0.75 up. For example, 3 of 8 correct gives 0.375, which is yellow.
     */
    int getStatCol(float p){
        int col = Color.argb(255,235,235,235);
        if(p>0.0f){
            if(p<0.25f) col = Color.argb(255,255,80,0);
            else if(p<0.75f) col = Color.argb(255,255,205,0);
            else col = Color.argb(255,0,235,50);
        }
        return col;
    }

    /**
     * Builds a white page with a centered bold title over the middle 70% of the width and a back
     * button in the top right corner. Windows created with an empty key get an empty title that is
     * set later.
     */
    Win makeStandardWin(String titleText){
        Win view = new Win();
        view.view = new FrameLayout(this);
        view.view.setBackgroundColor(0xFFFFFFFF);

        view.title = new TextView(this);
        view.title.setText(getText(titleText));
        setTextFont(view.title, 17, displayBold, Color.BLACK);
        view.title.setGravity(Gravity.CENTER);
        addSubview(view.view, view.title, scrSize.x*0.15f, 0, scrSize.x*0.7f, menuBtnSize);

        view.backBtn = new ImageButton(this);
        view.backBtn.setBackgroundColor(Color.TRANSPARENT);
        view.backBtn.setImageBitmap(imageNamed("app-pic/back-btn.png"));
        view.backBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.backBtn.setPadding(0,0,0,0);
        view.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        addSubview(view.view, view.backBtn, scrSize.x-menuBtnSize, 0, menuBtnSize, menuBtnSize);

        return view;
    }

    /**
     * Slides a window in from the right. One TranslateAnimation, started on both views, moves the
     * old and new windows left by a screen width together. At the end the old view is removed and
     * the new one gets its final margin. A request for the window already shown only closes the
     * menu, and requests made during a switch are dropped.
     */
    void switchWin(Win win) {
        if(curView == win.view) {
            hideMenu();
        } else
        if(switching <= 0) {
            switching = 1;
            switchingView = win.view;
            // The outgoing window and its children are disabled so that taps during the slide do
            // nothing. The incoming window is enabled at the end.
            setViewAndChildrenEnabled(curView, false);
            // insertSubview adds another screen width, so x = scrSize.x puts the window just past
            // the right edge of the screen, below the menu button.
            insertSubview(win.view, scrSize.x, 0, scrSize.x, scrSize.y);
            hideMenu();
            TranslateAnimation anim = new TranslateAnimation(0, -scrSize.x, 0, 0);
            anim.setDuration(250);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    curView.clearAnimation();
                    backView.removeView(curView);
                    switchingView.clearAnimation();
                    setViewPos(switchingView, scrSize.x, 0);
                    curView = switchingView;
                    setViewAndChildrenEnabled(curView, true);
                    switching = 0;
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
            curView.startAnimation(anim);
            switchingView.startAnimation(anim);
        }
    }

    /**
     * Mirror of switchWin for going back. The window enters from the left at x = -scrSize.x, which
     * is backView's hidden left half, and both views slide right by a screen width.
     */
    void switchWinBack(Win win) {
        if(curView == win.view) {
            hideMenu();
        } else
        if(switching <= 0) {
            switching = 1;
            switchingView = win.view;
            setViewAndChildrenEnabled(curView, false);
            insertSubview(win.view, -scrSize.x, 0, scrSize.x, scrSize.y);
            hideMenu();
            TranslateAnimation anim = new TranslateAnimation(0, scrSize.x, 0, 0);
            anim.setDuration(250);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    curView.clearAnimation();
                    backView.removeView(curView);
                    switchingView.clearAnimation();
                    setViewPos(switchingView, scrSize.x, 0);
                    curView = switchingView;
                    setViewAndChildrenEnabled(curView, true);
                    switching = 0;
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
            curView.startAnimation(anim);
            switchingView.startAnimation(anim);
        }
    }

    /**
     * Stops any clip. The next playVoiceVol call resets the player, which a stopped MediaPlayer
     * needs before it can take a new source.
     */
    void stopVoice() {
        if(voice.isPlaying()) voice.stop();
        // Nothing plays any more, so the next play press starts and a pending next line is dropped.
        playing = 0;
    }

    void playVoice(String fname) {
        playVoiceVol(fname, 1.0f, 0);
    }

    /**
     * Plays an asset clip from pos milliseconds: stop, reset, set the file descriptor range,
     * prepare synchronously, seek and start. If the asset cannot be opened, nothing plays and the
     * player stays reset.
     */
    void playVoiceVol(String fname, float vol, float pos) {
        if(voice.isPlaying()) voice.stop();
        voice.reset();
        AssetFileDescriptor afd = null;

        try {
            afd = assetMgr.openFd(fname);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(afd != null) {
            try {
                voice.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                voice.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // pos is the offset into the clip in milliseconds, e.g. where the slider was let go.
            voice.seekTo((int) pos);
            voice.start();
        }
    }

    /**
     * Reads a clip's duration in ms from its metadata without playing it. A missing asset gives 0.
     */
    int getAudioLen(String fname) {
        AssetFileDescriptor afd = null;
        try {
            afd = assetMgr.openFd(fname);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(afd == null) return 0; else {
            MediaMetadataRetriever data = new MediaMetadataRetriever();
            data.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            int len = Integer.parseInt(data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                data.release();
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return len;
        }
    }

    /**
     * Resets every phonetics row to the play icon and an empty progress fill, clears the playing
     * flag and stops the player.
     */
    void stopFonetics() {
        playing = 0;
        for(int v=0; v<foneticsTotal; v++) {
            if(foneticsItem[v].pic != null) {
                foneticsItem[v].pic.setImageBitmap(playImgSmall);
                foneticsItem[v].state.setLevel(0);
            }
        }
        stopVoice();
    }

    /**
     * All UI is built in initialize, after the base layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize();
    }

    /**
     * Sees every touch before any view does. Down records the start point. Move either drags the
     * slide button or, when no overlay blocks gestures, turns a mostly horizontal swipe into
     * opening or closing the menu. Up ends a slider drag and resumes playback from the new
     * position.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchBegin.y = event.getY();
                touchBegin.x = event.getX();
                cursPos.y = event.getY();
                cursPos.x = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                cursPos.y = event.getY();
                cursPos.x = event.getX();
                if (slideTouched > 0) {
                    // Centers the button under the finger and clamps it to the bar. On a 1080 px
                    // screen with a 108 px button, a finger at x 50 gives -4, which is clamped to
                    // 0, and the largest value is 972.
                    slidePos = Math.max(0, Math.min(cursPos.x - slideBtnSize * 0.5f, scrSize.x - slideBtnSize));
                    // Only the dialog window sets PLAYMOD_DIALOG, so any other mode drags the task
                    // slider.
                    if(playMod == PLAYMOD_DIALOG) {
                        setViewX(dialogSlideBtn, slidePos);
                        updateDialogSlide(1);
                    } else {
                        setViewX(taskSlideBtn, slidePos);
                        updateTaskSlide(1);
                    }
                } else if(gesturesBlocked < 1) {
                    // Horizontal swipe: left hides the menu, right opens it
                    if (Math.abs(cursPos.y - touchBegin.y) < scrSize.y * 0.1) {
                        // The swipe counts while vertical drift stays under 10% of the height, and
                        // it fires once the horizontal distance passes 14% of the width, 151 px on
                        // a 1080 px screen.
                        float d = cursPos.x - touchBegin.x;
                        if (d < scrSize.x * -0.14) {
                            hideMenu();
                            // Returning false skips super.dispatchTouchEvent, so the views
                            // underneath never see this move event.
                            return false;
                        }
                        if (d > scrSize.x * 0.14) {
                            // Opens only when the menu is fully closed, with backView at its
                            // resting x of -scrSize.x.
                            if (viewPos(backView).x <= -scrSize.x) {
                                menuBtnClick();
                                return false;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                cursPos.y = event.getY();
                cursPos.x = event.getX();
                // On release, updateDialogSlide(1) uses the slider position to set playNum and
                // returns the ms offset into that line. Playback resumes there if it was running.
                if (slideTouched > 0) {
                    slideTouched = 0;
                    if(playMod == PLAYMOD_DIALOG) {
                        float par = updateDialogSlide(1);
                        if(playing > 0) playVoiceVol(String.format("voice/%s_%d.mp3", convNam, playNum+1), 1, par);
                        moveDialogList();
                    } else {
                        float par = updateTaskSlide(1);
                        if(playing > 0) playVoiceVol(String.format("voice/%s_%d.mp3", convNam, playNum+1), 1, par);
                        moveTaskList();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns a cached bitmap or decodes it from assets. Below Lollipop, images decode at half
     * width and height. A decode that throws is not cached, so the next call tries again.
     */
    Bitmap imageNamed(String fname) {
        if (!bitmaps.containsKey(fname)) {
            Bitmap pic = null;
            try {
                InputStream s = assetMgr.open(fname);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) options.inSampleSize = 2;
                pic = BitmapFactory.decodeStream(s, new Rect(), options);
                bitmaps.put(fname, pic);
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
                pic = null;
            }
            return pic;
        } else return bitmaps.get(fname);
    }

    /**
     * Menu entry whose caption selects both the text key win-title-<caption> and the icon
     * app-pic/btn-<caption>.png. The icon is a square 80% of the height at the left, and the text
     * fills the rest.
     */
    FrameLayout makeMenuBtn(float w, float h, String caption) {
        FrameLayout btn = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText(getText(String.format("win-title-%s", caption)));
        setTextFont(text, 16, displayBold, Color.BLACK);
        text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        addSubview(btn, text, h, 0, w-h, h);
        ImageView image = new ImageView(this);
        image.setImageBitmap(imageNamed(String.format("app-pic/btn-%s.png", caption)));
        addSubview(btn, image, 0, h*0.1f, h*0.8f, h*0.8f);
        return btn;
    }

    /**
     * Rounded blue button with a centered white label from the text key. The caller places it with
     * addSubview, passing the position again.
     */
    FrameLayout makeSimpleBtn(int x, int y, int w, int h, String caption) {
        FrameLayout btn = new FrameLayout(this);
        setBackgroundDrawable(btn, Color.argb(255, 111, 175, 255), scrSize.x*0.057f);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        setTextFont(text, 16, displayBold, Color.WHITE);
        text.setText(getText(caption));
        addSubview(btn, text, 0, 0, w, h);
        return btn;
    }

    //  Stat

    StatItem makeStatItem(int x, int y, int w, int h, int num) {
        StatItem item = new StatItem();
        item.btn = new FrameLayout(this);
        item.btn.setTag(num);
        item.title = new TextView(this);
        item.title.setGravity(Gravity.CENTER);
        setTextFont(item.title, 17, textMedium, Color.BLACK);
        // num 1000 is above MAX_THEME_ITEM, so the summary row gets the all-tasks caption.
        item.title.setText(getTaskNameFind(num, 0));
        addSubview(item.btn, item.title, 0, 0, scrSize.x, scrSize.x*0.08f);
        item.val = new FrameLayout(this);
        item.valFront = new GradientDrawable();
        item.valFront.setCornerRadius(scrSize.x*0.016f);
        item.valFront.setColor(Color.argb(0, 0, 0, 0));
        item.valFront.setStroke((int)(scrSize.x*0.0037f), Color.BLACK);
        item.val.setForeground(item.valFront);
        item.valFill = new GradientDrawable();
        item.valFill.setCornerRadius(scrSize.x*0.016f);
        item.valBack = new ClipDrawable(item.valFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) item.val.setBackground(item.valBack);
        else item.val.setBackgroundDrawable(item.valBack);
        addSubview(item.btn, item.val, scrSize.x*0.15f, scrSize.x*0.08f, scrSize.x*0.7f, scrSize.x*0.07f);

        item.valText = new TextView(this);
        item.valText.setGravity(Gravity.CENTER);
        setTextFont(item.valText, 14, displayRegular, Color.BLACK);
        addSubview(item.btn, item.valText, scrSize.x*0.15f, scrSize.x*0.08f, scrSize.x*0.7f, scrSize.x*0.07f);

        return item;
    }

    //  Help

    HelpItem makeHelpItem(int x, int y, int w, int h, String title, String fileName, int tag, byte flip) {
        HelpItem item = new HelpItem();
        item.open = 0;
        item.btn = new FrameLayout(this);
        if(flip > 0) item.btn.setBackgroundColor(Color.argb(255, 50, 183, 188));
        else item.btn.setBackgroundColor(Color.argb(255, 243, 237, 220));
        item.btn.setTag(tag);
        item.pic = new ImageView(this);
        item.pic.setImageBitmap(imageNamed(String.format("pic/%s.jpg", fileName)));
        int imgPos = 0;
        if(flip < 1) imgPos += scrSize.x - h;
        addSubview(item.btn, item.pic, imgPos, 0, h, h);
        item.title = new TextView(this);
        item.title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        int textColor = Color.WHITE;
        if(flip < 1) textColor = Color.BLACK;
        setTextFont(item.title, 17, textMedium, textColor);
        int titlePos = (int)(scrSize.x*0.05f);
        if (flip > 0) titlePos += h;
        item.title.setText(getText(title));
        addSubview(item.btn, item.title, titlePos, h*0.25f, w-h, h*0.5f);
        item.info = new WebView(this);
        item.info.getSettings().setSupportZoom(false);
        item.info.getSettings().setBuiltInZoomControls(false);
        item.info.getSettings().setTextZoom((int)webTextScale);
        item.info.getSettings().setDefaultTextEncodingName("utf-8");
        // Loads from the app's asset folder through the android_asset file URL.
        item.info.loadUrl(String.format("file:///android_asset/texts/%s.htm", fileName));
        addSubview(item.btn, item.info, 0, h, w, h);
        return item;
    }

    /**
     * Empty line row used only by the translate hint, which refreshDialogItem later fills and
     * places. Until then its texts start at x = scrSize.x, outside the row.
     */
    DialogItem makeDialogItem() {
        DialogItem item = new DialogItem();
        item.btn = new FrameLayout(this);
        item.mytxt = new TextView(this);
        setTextFont(item.mytxt, 14, displayRegular, Color.BLACK);
        item.mytxt.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        addSubview(item.btn, item.mytxt, scrSize.x, scrSize.x*0.05f, scrSize.x*0.05f, scrSize.x*0.05f);

        item.fotxt = new TextView(this);
        setTextFont(item.fotxt, 14, displayRegular, Color.BLACK);
        item.fotxt.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        addSubview(item.btn, item.fotxt, scrSize.x, scrSize.x*0.05f, scrSize.x*0.05f, scrSize.x*0.05f);

        item.pic = new ImageButton(this);
        item.pic.setBackgroundColor(Color.TRANSPARENT);
        item.pic.setImageBitmap(playImgSmall);
        item.pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.pic.setPadding(0, 0, 0, 0);
        addSubview(item.btn, item.pic, 0, 0, scrSize.x*0.18f, scrSize.x*0.18f);
        item.nam = new TextView(this);

        setTextFont(item.nam, 12, displayRegular, Color.GRAY);
        addSubview(item.btn, item.nam, scrSize.x, 0.01f*scrSize.x, 0.15f*scrSize.x, scrSize.x*0.05f);
        item.back = new GradientDrawable();

        item.back.setCornerRadius(scrSize.x*0.037f);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) item.btn.setBackground(item.back);
        else item.btn.setBackgroundDrawable(item.back);
        item.ava = new ImageView(this);
        return item;
    }

    //  List

    ThemeItem makeThemeItem(float x, float y, float w, float h, int tag, int flip) {
        float d = scrSize.x*0.018f;
        ThemeItem item = new ThemeItem();
        item.btn = new FrameLayout(this);
        if(flip > 0) item.btn.setBackgroundColor(Color.argb(255, 50, 183, 188));
        else item.btn.setBackgroundColor(Color.argb(255, 243, 237, 220));
        item.btn.setTag(tag);
        item.btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                themeListBtnClick((Integer)v.getTag());
            }
        });
        item.pic = new ImageView(this);
        item.pic.setImageBitmap(imageNamed(String.format("pic/%d.jpg", tag+1)));
        float l = 0;
        if(flip > 0) l += w-h;
        addSubview(item.btn, item.pic, l, 0, h, h);
        int color = Color.WHITE;
        if(flip < 1) color = Color.BLACK;
        // Text starts after the picture plus a 5% gap when the picture is on the left, or at the
        // 5% gap when the picture is on the right.
        if(flip < 1) l += h + scrSize.x*0.05f; else l = scrSize.x*0.05f;
        item.title = new TextView(this);
        item.title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.title.setSingleLine(false);
        setTextFont(item.title, 17, textMedium, color);
        addSubview(item.btn, item.title, l, 0, w - h - scrSize.x*0.05f, h*0.5f - d);
        item.subTitle = new TextView(this);
        item.subTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.subTitle.setSingleLine(false);
        setTextFont(item.subTitle, 17, textRegular, color);
        addSubview(item.btn, item.subTitle, l, h*0.5f + d, w - h - scrSize.x*0.05f, h*0.5f - d);
        item.line = new View(this);
        if(flip < 1) item.line.setBackgroundColor(Color.BLACK); else item.line.setBackgroundColor(Color.WHITE);
        addSubview(item.btn, item.line, l, h*0.49f, h, h*0.0133f);
        return item;
    }

    /**
     * Dialog list row built like a theme row. Its picture pic/<themeNum>-<tag>.jpg reads the
     * themeNum field, so themeNum must be set before the call.
     */
    ThemeItem makeDialogListItem(float x, float y, float w, float h, int tag, byte flip) {
        int d = (int)(scrSize.x*0.018f);
        ThemeItem item = new ThemeItem();
        item.btn = new FrameLayout(this);
        if(flip > 0) item.btn.setBackgroundColor(Color.argb(255, 50, 183, 188));
        else item.btn.setBackgroundColor(Color.argb(255, 243, 237, 220));
        item.btn.setTag(tag);
        item.btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogListBtnClick((Integer)v.getTag());
            }
        });
        item.pic = new ImageView(this);
        item.pic.setImageBitmap(imageNamed(String.format("pic/%d-%d.jpg", themeNum, tag)));
        float l = 0;
        if(flip > 0) l += w-h;
        addSubview(item.btn, item.pic, l, 0, h, h);
        int color = Color.WHITE;
        if(flip < 1) color = Color.BLACK;
        if(flip < 1) l += h + scrSize.x*0.05f; else l = scrSize.x*0.05f;
        item.title = new TextView(this);
        item.title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.title.setSingleLine(false);
        setTextFont(item.title, 17, textMedium, color);
        addSubview(item.btn, item.title, l, 0, w - h - scrSize.x*0.1f, h*0.5f - d);
        item.subTitle = new TextView(this);
        item.subTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.subTitle.setSingleLine(false);
        setTextFont(item.subTitle, 17, textRegular, color);
        addSubview(item.btn, item.subTitle, l, d + h*0.5f, w - h - scrSize.x*0.1f, h*0.5f - d);
        item.line = new View(this);
        if(flip < 1) item.line.setBackgroundColor(Color.BLACK); else item.line.setBackgroundColor(Color.WHITE);
        addSubview(item.btn, item.line, l, h*0.49f, h, h*0.0133f);
        return item;
    }

    /**
     * Row of the list of all dialogs, with the picture pic/<num>-<dnum>.jpg and black text in size
     * 14. The tag is the flat row index.
     */
    ThemeItem makeAllDialogsListItem(float x, float y, float w, float h, int num, int dnum, int tag, byte flip) {
        ThemeItem item = new ThemeItem();
        item.btn = new FrameLayout(this);
        if(flip > 0) item.btn.setBackgroundColor(Color.argb(255, 50, 183, 188));
        else item.btn.setBackgroundColor(Color.argb(255, 243, 237, 220));
        item.btn.setTag(tag);
        item.btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                allDialogsItemBtnClick((Integer)v.getTag());
            }
        });
        item.pic = new ImageView(this);
        item.pic.setImageBitmap(imageNamed(String.format("pic/%d-%d.jpg", num, dnum)));
        float l = 0;
        if(flip > 0) l += w-h;
        addSubview(item.btn, item.pic, l, 0, h, h);
        int color = Color.BLACK;
        if(flip < 1) l += h + scrSize.x*0.05f; else l = scrSize.x*0.05f;
        item.title = new TextView(this);
        item.title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.title.setSingleLine(false);
        setTextFont(item.title, 14, textMedium, color);
        addSubview(item.btn, item.title, l, 0, w - h - scrSize.x*0.1f, h*0.5f);
        item.subTitle = new TextView(this);
        item.subTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.subTitle.setSingleLine(false);
        setTextFont(item.subTitle, 14, textRegular, color);
        addSubview(item.btn, item.subTitle, l, h*0.5f, w - h - scrSize.x*0.1f, h*0.5f);
        item.line = new View(this);
        item.line.setBackgroundColor(Color.BLACK);
        addSubview(item.btn, item.line, l, h*0.49f, h, h*0.0133f);
        return item;
    }

    /**
     * Task row with a centered caption and a shade that alternates by task number.
     * allTasksItemBtnClick decodes the tag with /2 and %2, which works because each theme has
     * MAX_DIALOG_TASK = 2 tasks: theme 3, task 1 gives 7, which decodes back to 3 and 1.
     */
    ThemeItem makeAllTasksListItem(int x, int y, int w, int h, int num, int tnum, String title) {
        ThemeItem item = new ThemeItem();
        item.btn = new FrameLayout(this);
        if(tnum % 2 > 0) item.btn.setBackgroundColor(Color.argb(255, 180, 216, 220));
        else item.btn.setBackgroundColor(Color.argb(255, 113, 180, 188));
        // Tag packs the item number and task number together
        item.btn.setTag(num*2+tnum);
        item.btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                allTasksItemBtnClick((Integer)v.getTag());
            }
        });
        TextView txt = new TextView(this);
        setTextFont(txt, 16, displayBold, Color.BLACK);
        txt.setGravity(Gravity.CENTER);
        txt.setText(title);
        addSubview(item.btn, txt, 0, 0, w, h);
        item.pic = new ImageView(this);
        item.pic.setImageBitmap(imageNamed("app-pic/btn-tasks.png"));
        addSubview(item.btn, item.pic, h*0.5f, h*0.25f, h*0.5f, h*0.5f);
        return item;
    }

    /**
     * Adds a view straight to the activity content, positioned by margins. It is used for the two
     * root layers.
     */
    void addContentSubview(View v, float x, float y, float w, float h) {
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        l.topMargin = (int)y;
        l.leftMargin = (int)x;
        addContentView(v, l);
    }

    /**
     * Adds a child to a FrameLayout with a fixed size and a margin position, truncated to whole
     * pixels.
     */
    void addSubview(FrameLayout p, View v, float x, float y, float w, float h) {
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        l.topMargin = (int)y;
        l.leftMargin = (int)x;
        p.addView(v, l);
    }

    /**
     * Adds to backView with x measured from the start of its right half, so x 0 is the screen's
     * left edge while the menu is closed.
     */
    void addSubview(View v, float x, float y, float w, float h) {
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        l.topMargin = (int)y;
        l.leftMargin = (int)(scrSize.x + x);
        backView.addView(v, l);
    }

    /**
     * Like the backView addSubview, but inserts at the menu button's index so the new window draws
     * below the menu button. If menuBtn is not yet added, the index is -1 and the view is
     * appended.
     */
    void insertSubview(View v, float x, float y, float w, float h) {
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int)w, (int)h);
        l.topMargin = (int)y;
        l.leftMargin = (int)(scrSize.x + x);
        int z = backView.indexOfChild(menuBtn);
        backView.addView(v, z, l);
    }

    /**
     * Looks up a localized string. A missing table or key gives an empty string rather than null.
     */
    String getText(String key) {
        if (texts == null) return "";
        String s = texts.get(key);
        return s != null ? s : "";
    }

    /**
     * Replaces every character, newlines included, with an underscore and keeps the length, so
     * "cat" becomes "___".
     */
    String hiddenText(String s) {
        if (s == null) return "";
        return s.replaceAll("(?s).", "_");
    }

    /**
     * Formats the theme's title into the theme-nam template.
     */
    String getThemeName(int num) {
        String s = themeNamesMy.get(num).toString();
        return String.format(getText("theme-nam"), s);
    }

    /**
     * Formats the dialog's page label from themes.plist into the dialog template.
     */
    String getDialogName(int num, int dnum) {
        String n = dialogPages[num].get(dnum).toString();
        return String.format(getText("dialog"), n);
    }

    /**
     * Search caption with one-based numbers: theme 0, dialog 2 formats 1 and 3 into dialog-find.
     */
    String getDialogNameFind(int num, int dnum) {
        return String.format(getText("dialog-find"), num + 1, dnum + 1);
    }

    /**
     * Formats the task's page label, looked up as "num-tnum", into the task template.
     */
    String getTaskName(int num, int tnum) {
        String s = taskPag.get(String.format("%d-%d", num, tnum));
        return String.format(getText("task"), s);
    }

    /**
     * Task title from themes.plist, or the all-tasks caption when num is above MAX_THEME_ITEM, as
     * for the statistics summary row.
     */
    String getTaskNameFind(int num, int tnum) {
        if (num > MAX_THEME_ITEM) return getText("stat-all-tasks");
        return taskNames[num].get(tnum).toString();
    }

    /**
     * Picks the result picture by rounding the correct ratio to the nearest 5 percent. 7 of 9
     * gives 0.778 * 20 = 15.6, which rounds to 16, and 16 * 5 gives "80.png". A total of zero
     * gives "0.png".
     */
    String getWinPicName(int p, int t) {
        int v = 0;
        if (t > 0) v = 5 * Math.round((float)p/t * 20);
        Log.v(LOG_TAG, String.format("pic val: %d", v));
        return String.format("%d.png", v);
    }

    /**
     * Wraps loadTextDict. On read or parse errors it prints the stack trace and returns null.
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
     * Reads a plist-style file into a map: the text of each key element becomes the key for the
     * next string element. Only text right after a start tag counts, so whitespace after end tags
     * is ignored. A key followed directly by another key is stored with an empty value, and %@
     * placeholders become %s for String.format.
     */
    static Map<String, String> loadTextDict(String fileName) throws IOException, XmlPullParserException {
        Map<String, String> r = new HashMap<String, String>();
        InputStream is = assetMgr.open(fileName);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(is, null);
        String tag = "", key = "", val;
        boolean keyHasValue = true, tagBegan = false;
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG: tag = xpp.getName(); tagBegan = true; break;
                case XmlPullParser.END_TAG: tag = xpp.getName(); tagBegan = false; break;
                case XmlPullParser.TEXT:
                    if (tagBegan) {
                        val = xpp.getText();
                        if (tag.equals("key")) {
                            // The previous key got no string before this one, so it is stored
                            // empty rather than lost.
                            if (!keyHasValue) {
                                r.put(key, "");
                            }
                            key = val;
                            keyHasValue = false;
                            eventType = xpp.next();
                            continue;
                        }
                        else if (tag.equals("string")) {
                            r.put(key, val.replace("%@", "%s"));
                            keyHasValue = true;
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

    /**
     * Called every 10 ms by the handler loop. In phonetics mode it updates the playing row's fill.
     * In dialog and task modes it turns elapsed playback into a slider position: the time of
     * earlier lines plus the position in the current clip, over audioLenTotal. Nothing moves while
     * not playing, while the slider is dragged, or when the total is 0.
     */
    void playTime()
    {
        int t, v;
        switch (playMod) {
            case PLAYMOD_FONETICS:
                if (playing >= 1) {
                    if (voice.isPlaying()) updateFoneticsSlide();
                }
                break;
            case PLAYMOD_DIALOG:
                if (playing < 1 || audioLenTotal <= 0 || slideTouched > 0) { return; }
                t = 0;
                // During the pause between lines the player is idle, so the current clip counts as
                // position 0.
                if (delay < 1) {
                    if (voice.isPlaying()) {
                        t = voice.getCurrentPosition();
                    } else { return; }
                }
                for (v = 0; v < playNum; v++) t += audioLen[v];
                // Example: with lines of 2000 and 3000 ms and playNum 1 at 1500 ms, t is 3500 of
                // 5000. On a 1080 px screen with a 108 px button the slider then sits at 972 * 0.7
                // = 680.
                slidePos = (scrSize.x - slideBtnSize) * t / audioLenTotal;
                setViewX(dialogSlideBtn, slidePos);
                updateDialogSlide(0);
                break;
            case PLAYMOD_TASK:
                if (playing < 1 || audioLenTotal <= 0 || slideTouched > 0) { return; }
                t = 0;
                if (delay < 1) {
                    if (voice.isPlaying()) {
                        t = voice.getCurrentPosition();
                    } else { return; }
                }
                for (v = 0; v < playNum; v++) t += audioLen[v];
                // A task item's audioLen includes its answer parts, so the parts already played
                // are added as well: the main clip for v 0, then the part files -p2, -p3 and so on
                // for higher v.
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

    /**
     * Fires 500 ms after a line ends. It starts the next clip if playback is still wanted, clears
     * the delay flag, and scrolls whichever list matches playMod to that line.
     */
    void playDelay()
    {
        if (playing > 0) {
            playVoice(String.format("voice/%s_%d.mp3", convNam, playNum + 1));
            delay = 0;
            moveDialogList();
            moveTaskList();
        }
    }

    /**
     * Parses texts/themes.plist with a mode state machine: a top-level key picks the mode, strings
     * are stored according to that mode, and closing tags return to mode 0. It then reads each
     * dialog file texts/T-D.plist and both task files texts/t-T-N.plist of every theme. A missing
     * file throws out of this method, so any content after it stays unloaded.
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
            // The label lets the inner switch cases end the outer switch with break parse, which
            // goes on to the next event.
            parse:
            switch (eventType) {
                case XmlPullParser.START_TAG: tag = xpp.getName(); tagBegan = true; break;
                case XmlPullParser.END_TAG:
                    tag = xpp.getName(); tagBegan = false;
                    // Closing an array ends the theme-name, dialog and task lists. In the
                    // phonetics block, closing a dict ends one group and returns to reading the
                    // next name.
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
                            if (tag.equals("array")) {
                                mod = 0;
                                // dialogs-N blocks are stored by their order in the file, through
                                // d, while tasks-N blocks use their number N, through t.
                                d++;
                            }
                            break;
                        case 4: // тоже, фонетика-темы
                            if (tag.equals("array")) {
                                mod = 0;
                            }
                            break;
                        case 5: // массив строк, в фонетика-темы-аудио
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
                                    if (key.equals("name")) {
                                        // A name string starts a new phonetics group. Mode 5 then
                                        // collects its items until the group's dict closes.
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
                                    getBookUrl = val;
                                }
                                break;
                        }
                        // Text of a key tag that no mode consumed. A known name switches the mode;
                        // otherwise dialogs-N and tasks-N, for N below MAX_THEME_ITEM, create that
                        // theme's lists.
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
        // The group and theme counts come from the list sizes after the main file is parsed.
        foneticsCount = foneticsName.size();

        //парсинг строк в установленных ранее plist
        themeCount = themeNamesMy.size();
        // Second pass: each theme's dialog files are numbered by their position in that theme's
        // dialog list.
        for (t = 0; t < themeCount; t++) {
            int ci, count = dialogNamesMy[t].size();
            for (ci = 0; ci < count; ci++) {
                // Parser state is reset for each file. d counts line dicts and indexes the arrays.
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
                            // Each closing dict inside the dialog array is one finished line.
                            if (tag.equals("dict") && mod == 1) {
                                d++; dialogCounts[t][ci]++;
                            }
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
                Log.v(LOG_TAG, String.format("loaded dialog %d-%d (%d)", t + 1, ci + 1, d));
            }
            // Both task files of every theme are opened, MAX_DIALOG_TASK of them.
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
                            // An opening dict inside the task array starts an item (mode 2). Its
                            // close counts the item and returns to mode 1.
                            if (tag.equals("dict") && mod == 1) { mod = 2; }
                            break;
                        case XmlPullParser.END_TAG:
                            tag = xpp.getName(); tagBegan = false;
                            if (tag.equals("dict") && mod == 2) {
                                d++; taskCounts[t][ci]++; mod = 1;
                            }
                            // An item's answers are an array of their own under key ans, so only a
                            // closing array under another key ends the task list.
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
                                            // Task text placeholders become %s so that answers or
                                            // underscores can be formatted into them.
                                            if (key.equals("fo")) taskTextsFo[t][ci][d] = val.replace("%@", "%s");
                                            if (key.equals("my")) taskTextsMy[t][ci][d] = val;
                                            if (key.equals("name")) taskName[t][ci][d] = val;
                                            if (key.equals("ans")) {
                                                // Answer choices of all slots accumulate in one list
                                                // per item, in file order.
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
                    // Counts slots with a positive choice count, so "3,0,2" adds 2.
                    if (taskAnsNums[t][ci][q] != null) {
                        String[] total = taskAnsNums[t][ci][q].split(",");
                        for (int r = 0; r < total.length; r++) {
                            if (Integer.parseInt(total[r]) > 0) taskTotalAns[t][ci]++;
                        }
                    }
                }
                is.close();
                Log.v(LOG_TAG, String.format("loaded task %d-%d (%d), total ans: %d",
                        t + 1, ci + 1, d, taskTotalAns[t][ci]));
            }
            // Only the first task of each theme goes into the overall total.
            allTaskTotalAns += taskTotalAns[t][0];
        }
    }

    /**
     * Slides backView left by 70% of the width to cover the menu, then fixes its margin at
     * -scrSize.x. It returns at once when the menu is already closed. On a 1080 px screen the open
     * x is -324 and the closed x is -1080, and anything below -324 counts as closed.
     */
    void hideMenu()
    {
        if (viewPos(backView).x < scrSize.x * 0.7f - scrSize.x) return;
        TranslateAnimation anim = new TranslateAnimation(0, -scrSize.x * 0.7f, 0, 0);
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                backView.clearAnimation();
                // The final margin is set only after the animation is cleared, so the layout
                // matches where the animation left the view.
                setViewPos(backView, -scrSize.x, 0);
                setViewAndChildrenEnabled(menuView, false);
                setViewAndChildrenEnabled(curView, true);
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        backView.startAnimation(anim);
    }

    /**
     * Builds one row per theme, 37% of the width tall. The title is measured and placed to end a
     * small gap above the middle, and the subtitle starts the same gap below it. The rule is as
     * wide as the wider text.
     */
    void fillThemeList() {
        int y = 0, h = (int)(scrSize.x * 0.37f), w = scrSize.x;
        int x = 0, s = (int)(scrSize.x * 0.018f);
        int dw = w - h - (int)(scrSize.x * 0.05f);
        int th;
        int count = themeNamesMy.size();
        for (int v = 0; v < count; v++) {
            themeListItem[v] = makeThemeItem(x, y, w, h, v, v%2);
            themeListItem[v].title.setText(themeNamesFo.get(v).toString());
            th = getTextHeight(themeListItem[v].title, dw);
            setViewHeight(themeListItem[v].title, th);
            setViewY(themeListItem[v].title, h * 0.5f - th - s);
            themeListItem[v].subTitle.setText(themeNamesMy.get(v).toString());
            th = getTextHeight(themeListItem[v].subTitle, dw);
            setViewHeight(themeListItem[v].subTitle, th);
            setViewY(themeListItem[v].subTitle, h * 0.5f + s);
            setViewWidth(themeListItem[v].line, Math.max(getTextWidth(themeListItem[v].subTitle, dw), getTextWidth(themeListItem[v].title, dw)));
            addSubview(themeListContent, themeListItem[v].btn, x, y, w, h);
            y += h;
        }
    }

    /**
     * Creates the fixed pool of search result rows once. checkFindText fills and attaches them,
     * setting each row's tag to its index before the row can be tapped.
     */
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

    /**
     * Stacks one row per theme, then the summary row, then the clear button, and fills in the
     * current values.
     */
    void fillStatList() {
        int y = 0;
        int h = (int) (scrSize.x * 0.19f);
        int w = scrSize.x;

        for (int i = 0; i < themeCount; i++) {
            statItem[i] = makeStatItem(0, y, w, h, i);
            addSubview(statListContent, statItem[i].btn, 0, y, w, h);
            y += h;
        }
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
        addSubview(statListContent, new FrameLayout(this), 0, y, 0, 0);

        updateStatList();
    }

    /**
     * Refreshes each theme's saved score against the total of that theme's first task, then the
     * overall score. ClipDrawable levels run from 0 to 10000, so 3 of 4 gives 0.75, level 7500 and
     * green. The outline uses the same color at 70% brightness.
     */
    void updateStatList() {
        countStatTotal();

// по каждой теме
        for (int i = 0; i < themeCount; i++) {
            int n = stats.getInt(String.format("task-%d-0", i), 0);
            float p = (float) n / taskTotalAns[i][0];
            int c = getStatCol(p);
            statItem[i].valBack.setLevel((int) (p * 10000f));
            statItem[i].valFill.setColor(c);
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

    /**
     * Total usage in ms: the time since the last resume plus the total saved at the last pause.
     */
    long getTime() {
        return SystemClock.elapsedRealtime() - startTime + stats.getLong(TIME_KEY, 0);
    }

    void countStatTotal() { // собрать статистку по выполнению всех заданий
        statTotalAns = 0;
        for (int i = 0; i < themeCount; i++) { // по каждой теме
            statTotalAns += stats.getInt(String.format("task-%d-0", i), 0);
        }
        // The percent is truncated, so 7 of 9 gives 77. With no slots at all it keeps its old
        // value.
        if (allTaskTotalAns > 0) statTotalVal = (int) ((float) statTotalAns / allTaskTotalAns * 100f);
        Log.v(LOG_TAG, String.format("all task total ans: %d of %d (%d%%)", statTotalAns, allTaskTotalAns, statTotalVal));
    }

    /**
     * Builds the flat list of every dialog of every theme. The row index n is the tag and indexes
     * dlgTheme and dlgNum. The title and subtitle are centered as one block with a gap d between
     * them, and the rule sits in that gap.
     */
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
                allDialogListItem[n] = makeAllDialogsListItem(x, y, w, h, i, j, n, (byte) (n % 2));

                allDialogListItem[n].title.setText(dialogNamesFo[i].get(j).toString());
                fh = getTextHeight(allDialogListItem[n].title, w - h - scrSize.x * 0.1f);
                fw = getTextWidth(allDialogListItem[n].title, w - h - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[n].title, fh + scrSize.x * 0.01f);

                allDialogListItem[n].subTitle.setText(dialogNamesMy[i].get(j).toString());
                mh = getTextHeight(allDialogListItem[n].subTitle, w - h - scrSize.x * 0.1f);
                mw = getTextWidth(allDialogListItem[n].subTitle, w - h - scrSize.x * 0.1f);
                setViewHeight(allDialogListItem[n].subTitle, mh + scrSize.x * 0.01f);

                sh = mh + fh + d;
                setViewY(allDialogListItem[n].title, (h - sh) * 0.5f);
                setViewY(allDialogListItem[n].subTitle, (h - sh) * 0.5f + fh + d * 0.7f);
                setViewY(allDialogListItem[n].line, (h - sh) * 0.5f + fh + d * 0.5f);
                setViewWidth(allDialogListItem[n].line, Math.max(mw, fw));

                addSubview(allDialogItemsListContent, allDialogListItem[n].btn, x, y, w, h);
                dlgTheme[n] = i;
                dlgNum[n] = j;
                y += h;

                n++;
            }
        }
    }

    /**
     * Builds the flat list of tasks in theme order, one row per task title.
     */
    void fillAllTasksList() {
        int y = 0;
        int h = (int) (scrSize.x * 0.18f);
        int w = scrSize.x;
        int n = 0;
        int m;

        for (int i = 0; i < themeCount; i++) {
            m = taskNames[i].size();
            for (int j = 0; j < m; j++) {
                allTaskListItem[n] = makeAllTasksListItem(0, y, w, h, i, j, getTaskNameFind(i, j));
                addSubview(allTaskItemsListContent, allTaskListItem[n].btn, 0, y, w, h);
                y += h;
                n++;
            }
        }
    }

    /**
     * Moves the slider to the start. Through updateDialogSlide(1) this also sets playNum to 0,
     * shows the play icon and empties every row's fill.
     */
    void setDialogPlayPosBegin() {
        slidePos = 0;
        setViewX(dialogSlideBtn, slidePos);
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

    /**
     * Redraws the bar split at the button center, then maps the slider to a time: lines wholly
     * before it are filled, the line containing it is filled in part, and later lines are empty.
     * With setPlayNum 1 it sets playNum to that line. It returns the ms offset into the line,
     * which is used as the start position when playback resumes.
     */
    float updateDialogSlide(int setPlayNum) { // обновление progress bar заполнения слайдера
        float f, lt, pt;
        int l, i, p, pn;
        float startPer; // нач положение трека в песне

        f = 0;

        l = (int) (slidePos + slideBtnSize * 0.5f);
        setViewWidth(dialogSlideMin, l);
        setViewX(dialogSlideMax, l);
        setViewWidth(dialogSlideMax, scrSize.x - l);

        // At the far right the position wraps to the first line at offset 0, and the row fills are
        // left as they were.
        startPer = slidePos / (scrSize.x - slideBtnSize);
        if (startPer >= 1) {
            if (setPlayNum > 0) playNum = 0;
            f = 0;
        }
        else {
            pt = startPer * audioLenTotal;
            lt = 0;
            pn = 0;
            for (i = 0; i < dialogCount; i++) {
                p = 10000;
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
                dialogItems[i].state.setLevel(p);
                dialogItems[i].pic.setImageBitmap(playImgSmall);
                lt += audioLen[i];
            }
            if (setPlayNum > 0) playNum = pn;

            // Marks the row that will play with the pause icon.
            if (playing > 0) dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);

            curView.invalidate();

        }
        return f;
    }

    /**
     * Fills the playing phonetics row by the player's position over the clip duration and empties
     * the other rows.
     */
    void updateFoneticsSlide() {
        for (int i = 0; i < foneticsTotal; i++) {
            if (playNum == i) foneticsItem[i].state.setLevel((int) ((float) voice.getCurrentPosition() / voice.getDuration() * 1.07f * 10000f));
            else foneticsItem[i].state.setLevel(0);
        }
        curView.invalidate();
    }

    /**
     * Same mapping as updateDialogSlide, applied to the open task's items, whose lengths include
     * their answer parts.
     */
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

    /**
     * Toggles playback for a phonetics row. The playing row stops; any other row stops the current
     * clip and starts its own clip, voice/<name>.mp3.
     */
    void playFonetics(int num) { // включить/выключить звук в списке фонетики
        playMod = PLAYMOD_FONETICS;

        if (num == playNum && voice.isPlaying()) {
            stopFonetics();
        } else { // play
            playNum = num;
            // playNum is set before stopping, and stopFonetics only resets icons and flags, so it
            // does not undo it. playing is set again afterwards.
            stopFonetics();
            playing = 1;
            foneticsItem[num].pic.setImageBitmap(pauseImgSmall);
            playVoice(String.format("voice/%s.mp3", foneticsNames[num]));
        }
    }

    /**
     * Rows with a translation slide between their two texts and fade the background between gray
     * and yellow over 250 ms. Rows without a translation play their clip instead.
     */
    void foneticsItemClick(int num) { // по клику на фонетику
        if (foneticsItem[num].mytxt.getText() != null && foneticsItem[num].mytxt.getText().length() > 0) {
            foneticsItem[num].lang = 1 - foneticsItem[num].lang;
            final int tag = num;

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

    /**
     * Clears the whole statistics file, including the usage time and the stars flag, then redraws
     * the list.
     */
    void cleanAllStat() {
        SharedPreferences.Editor edit = stats.edit();
        edit.clear();
        edit.apply();

        updateStatList();
    }

    /**
     * Rebuilds the search results for t: theme titles, then every dialog line in both languages,
     * then every task line, with task blanks shown as ___. Each match adds a row below the
     * previous one. Text shorter than MIN_FIND_GLYPH is not searched.
     */
    void findText(String t) {
        findCount = 0;
        findCleanBtn.setVisibility(View.INVISIBLE);
        findListContent.removeAllViews();

        if (t == null || t.length() < MIN_FIND_GLYPH) return;
        findCleanBtn.setVisibility(View.VISIBLE);

        int i, j, k, y, dCount, pCount;
        y = 0; // контейнер для позиции верх-низ окна результатов
        for (i = 0; i < themeCount; i++) {
            y += checkFindText(t, themeNamesMy.get(i).toString(), y, (byte) FIND_KIND_THEME, (byte) i, (byte) 0, (byte) 0); // заголовок темы 1
            y += checkFindText(t, themeNamesFo.get(i).toString(), y, (byte) FIND_KIND_THEME, (byte) i, (byte) 0, (byte) 0); // заголовок темы 2

            dCount = dialogNamesMy[i].size();
            for (j = 0; j < dCount; j++) { // перебор диалогов

                pCount = dialogCounts[i][j];
                for (k = 0; k < pCount; k++) { // перебор фраз диалога
                    y += checkFindText(t, dialogTextsMy[i][j][k], y, (byte) FIND_KIND_DIALOG, (byte) i, (byte) j, (byte) k); // диалог
                    y += checkFindText(t, dialogTextsFo[i][j][k], y, (byte) FIND_KIND_DIALOG, (byte) i, (byte) j, (byte) k); // диалог - перевод
                }
            }

            for (j = 0; j < MAX_DIALOG_TASK; j++) { // перебор заданий по темам

                pCount = taskCounts[i][j];
                for (k = 0; k < pCount; k++) { // перебор фраз задания
                    y += checkFindText(t, taskTextsMy[i][j][k], y, (byte) FIND_KIND_TASK, (byte) i, (byte) j, (byte) k);
                    // Extra format arguments are ignored, so items with fewer than three blanks
                    // still format.
                    y += checkFindText(t, String.format(taskTextsFo[i][j][k], "___", "___", "___"), y, (byte) FIND_KIND_TASK, (byte) i, (byte) j, (byte) k);
                }
            }
        }
    }

    /**
     * Adds a result row when s contains t, ignoring case, with the first occurrence highlighted.
     * It returns the row height so the caller can stack the next row. It returns 0 when there is
     * no match or all MAX_FIND_ITEM rows are in use.
     */
    int checkFindText(String t, String s, int y, byte kind, byte tnum, byte num, byte pnum) {
        int l, x, w, n, h;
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
                    case FIND_KIND_DIALOG: findItem[n].add.setText(getDialogNameFind(tnum, num)); break;
                    case FIND_KIND_TASK: findItem[n].add.setText(getTaskNameFind(tnum, num)); break;
                    case FIND_KIND_THEME: findItem[n].add.setText(getThemeName(tnum)); break;
                }

                findItem[n].txt.setText(txt);
                // Row height is the text height plus 1% of the width, then 14% more for the
                // caption line and padding.
                h = (int) (getTextHeight(findItem[n].txt, scrSize.x * 0.90f) + scrSize.x * 0.01f);
                setViewHeight(findItem[n].txt, h + scrSize.x * 0.05f);
                h = (int) (h + scrSize.x * 0.14f);

                findItem[n].btn.setTag(n);
                addSubview(findListContent, findItem[n].btn, 0, y, w, h);
            }
        }

        return h;
    }

    /**
     * Accordion for the help sections: the tapped section toggles, all others close, and every
     * header position, section height and page height animates over 250 ms to the new stacked
     * layout. An opened page takes its height from the WebView content scaled to pixels, and the
     * list scrolls to its header unless it is the first section.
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

            // p stays 0 when the first section opens, since its top is 0, so no scroll is needed.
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

            y += h + t;
        }
    }

    /**
     * Same accordion as helpItemBtnClick for the about sections. It also moves the write button to
     * 10% of the width below the last section.
     */
    void aboutItemBtnClick(int num) {
        int ye = 0, y = 0, t, sb = (int)(scrSize.x * 0.37f);
        for(int v = 0; v < MAX_ABOUT_ITEM; ++v) {
            t = 0;
            if (v == num) {
                aboutItem[v].open = 1 - aboutItem[v].open;
                if (aboutItem[v].open > 0) {
                    t = (int)(aboutItem[v].info.getContentHeight() * aboutItem[v].info.getScale());
                    ye = y;
                }
            } else
                aboutItem[v].open = 0;
            final HelpItem item = aboutItem[v];
            ValueAnimator animY = ValueAnimator.ofInt(getViewY(aboutItem[v].btn), y);
            animY.setDuration(250);
            animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewY(item.btn, value);
                }
            });
            animY.start();
            ValueAnimator animHeight = ValueAnimator.ofInt(getViewHeight(aboutItem[v].btn), sb + t);
            animHeight.setDuration(250);
            animHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.btn, value);
                }
            });
            animHeight.start();
            ValueAnimator animInfoHeight = ValueAnimator.ofInt(getViewHeight(aboutItem[v].info), t);
            animInfoHeight.setDuration(250);
            animInfoHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.info, value);
                }
            });
            animInfoHeight.start();

            if (ye > 0) {
                ValueAnimator animScrollY = ValueAnimator.ofInt(aboutList.getScrollY(), ye);
                animScrollY.setDuration(250);
                animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        aboutList.setScrollY(value);
                    }
                });
                animScrollY.start();
            }

            y += sb + t;
        }
        y += (int)(scrSize.x * 0.1);
        ValueAnimator animY = ValueAnimator.ofInt(getViewY(aboutWriteBtn), y);
        animY.setDuration(250);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setViewY(aboutWriteBtn, value);
            }
        });
        animY.start();
    }

    /**
     * Unblocks gestures at once, fades the hint out over 250 ms, and removes it from backView when
     * the fade ends.
     */
    void translateHintCloseBtnClick() {
        gesturesBlocked = 0;
        ValueAnimator alpha = ValueAnimator.ofFloat(1, 0);
        alpha.setDuration(250);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                translateHintView.setAlpha(value);
            }
        });
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backView.removeView(translateHintView);
            }
        });
        alpha.start();
    }

    /**
     * Starts task item num at t ms. If t lies past the main clip and the item has answer slots,
     * playback continues in the first answer part: with a 4000 ms main clip and t 5000, part -p2
     * plays from 1000 ms with curAnsNum 1.
     */
    void playTask(int num, float t, int only) {
        playMod = PLAYMOD_TASK; playNum = num; playOnly = only; curAnsNum = 0;
        taskPlayBtn.setImageBitmap(pauseImg);
        taskItems[playNum].pic.setImageBitmap(pauseImgSmall);
        String fname = String.format("voice/%s_%d.mp3", convNam, num + 1);
        float f = getAudioLen(fname);
        // position past the question clip: continue in the first answer clip
        if (t > f && taskItems[num].ansNumsCount > 0) {
            curAnsNum = 1;
            t -= f;
            fname = String.format("voice/%s_%d-p%d.mp3", convNam, playNum + 1, curAnsNum + 1);
        }
        playVoiceVol(fname, 1, t);
    }

    /**
     * Starts dialog line num at t ms and marks the line and the window button with the pause icon.
     */
    void playDialog(int num, float t, int only) {
        playMod = PLAYMOD_DIALOG; playNum = num; playOnly = only;
        dialogPlayBtn.setImageBitmap(pauseImg);
        dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);
        playVoiceVol(String.format("voice/%s_%d.mp3", convNam, num+1), 1, t);
    }

    /**
     * Keeps the playing line visible. p is the line's bottom in screen terms, found by adding the
     * list's top offset. If p falls below the screen, the list scrolls so the bottom ends 5% of
     * the width above the screen edge. If the line's top is within 5% of the width of the scroll
     * top, the list scrolls up to show it.
     */
    void moveDialogList() {
        if (playMod == PLAYMOD_DIALOG) {
            int p = dialogItems[playNum].y + dialogItems[playNum].h + dialogListY;
            int sy = dialogList.getScrollY();
            if (p - sy >= scrSize.y) { // Scroll down
                ValueAnimator animScrollY = ValueAnimator.ofInt(sy, p - scrSize.y + (int)(scrSize.x * 0.05f));
                animScrollY.setDuration(250);
                animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        dialogList.setScrollY(value);
                    }
                });
                animScrollY.start();
            } else if (dialogItems[playNum].y - sy <= scrSize.x * 0.05f) { // Scroll up
                ValueAnimator animScrollY = ValueAnimator.ofInt(sy, dialogItems[playNum].y - (int) (scrSize.x * 0.05f));
                animScrollY.setDuration(250);
                animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        dialogList.setScrollY(value);
                    }
                });
                animScrollY.start();
            }
        }
    }

    /**
     * Builds the phonetics list: a centered, underlined header for each group with a non-empty
     * name, then one row per item showing the foreign text, with the translation waiting off to
     * the right. Row height comes from the taller of the two texts. foneticsTotal ends as the
     * number of rows.
     */
    void fillFoneticsList() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int t = (int)v.getTag();
                foneticsItemClick(t);
            }
        };
        View.OnClickListener clickPicListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int t = (int)v.getTag();
                foneticsItemPicClick(t);
            }
        };
        int y = 0, w, x, dh, h, count, n = 0;
        String p;
        TextView title;
        FrameLayout headerLine;
        for (int v = 0; v < foneticsCount; ++v) {
            count = foneticsFo[v].size();
            p = foneticsName.get(v).toString();
            if (p != null && p.length() > 0) { // add header
                title = new TextView(this);
                setTextFont(title, 17.f, textMedium, Color.BLACK);
                title.setText(p);
                title.setGravity(Gravity.CENTER);
                h = (int) (getTextHeight(title, scrSize.x * 0.9f) + scrSize.x * 0.01f);
                w = (int) (getTextWidth(title, scrSize.x * 0.9f) + scrSize.x * 0.01f);
                x = (int) (scrSize.x * 0.5f - w * 0.5f);
                addSubview(foneticsListContent, title, x, y, w, h);
                y += h;
                headerLine = new FrameLayout(this);
                headerLine.setBackgroundColor(Color.BLACK);
                addSubview(foneticsListContent, headerLine, x, y, w, scrSize.x * 0.007f);
                y += scrSize.x * 0.05f;
            }
            for (int c1 = 0; c1 < count; ++c1) {
                w = (int) (scrSize.x * 0.7f);
                foneticsItem[n] = new FoneticsItem();
                foneticsItem[n].btn = new FrameLayout(this);
                foneticsItem[n].btn.setTag(n);
                foneticsItem[n].btn.setOnClickListener(clickListener);
                // One-based group and item numbers give audio names such as 0-2_3.
                foneticsNames[n] = String.format("0-%d_%d", v + 1, c1 + 1);
                foneticsItem[n].back = new GradientDrawable();
                foneticsItem[n].back.setCornerRadius(scrSize.x * 0.037f);
                foneticsItem[n].back.setColor(Color.argb(255, 241, 241, 241));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    foneticsItem[n].btn.setBackground(foneticsItem[n].back);
                else
                    foneticsItem[n].btn.setBackgroundDrawable(foneticsItem[n].back);
                GradientDrawable cd = new GradientDrawable();
                cd.setCornerRadius(scrSize.x * 0.037f);
                cd.setColor(Color.argb(25, 0, 0, 0));
                foneticsItem[n].state = new ClipDrawable(cd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                foneticsItem[n].btn.setForeground(foneticsItem[n].state);
                foneticsItem[n].fotxt = new TextView(this);
                setTextFont(foneticsItem[n].fotxt, 14.f, displayRegular, Color.BLACK);
                foneticsItem[n].fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                foneticsItem[n].fotxt.setText(foneticsFo[v].get(c1).toString());
                dh = getTextHeight(foneticsItem[n].fotxt, w);
                foneticsItem[n].mytxt = new TextView(this);
                // A group may have fewer translations than texts. A row without one keeps an empty
                // text view, which foneticsItemClick treats as having no translation.
                if (foneticsMy[v].size() > c1) {
                    p = foneticsMy[v].get(c1).toString();
                    setTextFont(foneticsItem[n].mytxt, 14.f, displayRegular, Color.BLACK);
                    foneticsItem[n].mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    foneticsItem[n].mytxt.setText(p);
                    dh = Math.max(getTextHeight(foneticsItem[n].mytxt, w), dh);
                }
                h = (int) (scrSize.x * 0.1f + dh);
                // translation text starts outside the visible area, to the right
                addSubview(foneticsItem[n].btn, foneticsItem[n].mytxt, scrSize.x, 0, w, h);
                addSubview(foneticsItem[n].btn, foneticsItem[n].fotxt, scrSize.x * 0.05f, 0, w, h);
                w = (int) (scrSize.x * 0.97f);
                foneticsItem[n].pic = new ImageButton(this);
                foneticsItem[n].pic.setBackgroundColor(Color.TRANSPARENT);
                foneticsItem[n].pic.setImageBitmap(playImgSmall);
                foneticsItem[n].pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                foneticsItem[n].pic.setPadding(0, 0, 0, 0);
                foneticsItem[n].pic.setTag(n);
                foneticsItem[n].pic.setOnClickListener(clickPicListener);
                addSubview(foneticsItem[n].btn, foneticsItem[n].pic,w - scrSize.x * 0.18f, h * 0.5f - scrSize.x * 0.09f, scrSize.x * 0.18f, scrSize.x * 0.18f);
                addSubview(foneticsListContent, foneticsItem[n].btn, scrSize.x * 0.015f, y, w, h);
                y += (h + scrSize.x * 0.05f);

                ++n;
            }
        }
        foneticsTotal = n;
        addSubview(foneticsListContent, new FrameLayout(this), 0, y, 0, 0);
    }

    /**
     * Like moveDialogList for the task list. While the answer panel is open, it also tries to
     * bring the bottom of the panel into view.
     */
    void moveTaskList() {
        if (playMod == PLAYMOD_TASK) {
            int p = taskItems[playNum].y + taskItems[playNum].h + taskListY;
            int sy = taskList.getScrollY();
            if (p - sy >= scrSize.y) { // Scroll down
                ValueAnimator animScrollY = ValueAnimator.ofInt(sy, p - scrSize.y + (int)(scrSize.x * 0.05f));
                animScrollY.setDuration(250);
                animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        taskList.setScrollY(value);
                    }
                });
                animScrollY.start();
            } else if (taskItems[playNum].y - sy <= scrSize.x * 0.05f) { // Scroll up
                ValueAnimator animScrollY = ValueAnimator.ofInt(sy, taskItems[playNum].y - (int) (scrSize.x * 0.05f));
                animScrollY.setDuration(250);
                animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        taskList.setScrollY(value);
                    }
                });
                animScrollY.start();
            }
            if (onAns > 0) {
                p = getViewY(taskAnsView) + getViewHeight(taskAnsView) + taskAnsY;
                if (p - sy >= scrSize.y) { // Scroll down
                    ValueAnimator animScrollY = ValueAnimator.ofInt(sy, p - scrSize.y + (int) (scrSize.x * 0.05f));
                    animScrollY.setDuration(250);
                    animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            taskList.setScrollY(value);
                        }
                    });
                    animScrollY.start();
                } else if (getViewY(taskAnsView) - sy <= scrSize.x * 0.05f) {
                    ValueAnimator animScrollY = ValueAnimator.ofInt(sy, taskItems[playNum].y - (int) (scrSize.x * 0.05f));
                    animScrollY.setDuration(250);
                    animScrollY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            taskList.setScrollY(value);
                        }
                    });
                    animScrollY.start();
                }
            }
        }
    }

    /**
     * Rebuilds the dialog window's lines for theme num, dialog dnum. Each row shows the foreign
     * text, with the translation off to the right, plus a play button and the speaker name. Lines
     * alternate sides, with the speaker picture on the outer edge. Clip lengths are read for the
     * slider, and the slider resets to the start.
     */
    void loadDialog(int num, int dnum) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int t = (int)v.getTag();
                dialogItemBtnClick(t);
            }
        };
        View.OnClickListener clickPicListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int t = (int)v.getTag();
                dialogItemPicClick(t);
            }
        };
        convNam = String.format("%d-%d", num + 1, dnum + 1);
        dialogCount = dialogCounts[num][dnum];
        Log.v(LOG_TAG, String.format("Loaded dialog %d-%d: %d items", num + 1, dnum + 1, dialogCount));

        int v2, w, x, dh, dw, y = (int)(scrSize.x * 0.05f);
        String p, ava;
        audioLenTotal = 0;
        dialogListContent.removeAllViews();
        for (v2 = 0, w = (int)(scrSize.x * 0.517f); v2 < dialogCount; ++v2) {
            dialogItems[v2] = new DialogItem();
            dialogItems[v2].btn = new FrameLayout(this);
            dialogItems[v2].mytxt = new TextView(this);
            dialogItems[v2].mytxt.setText(dialogTextsMy[num][dnum][v2]);
            setTextFont(dialogItems[v2].mytxt, 14.f, displayRegular, Color.BLACK);
            dialogItems[v2].mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            dialogItems[v2].fotxt = new TextView(this);
            dialogItems[v2].fotxt.setText(dialogTextsFo[num][dnum][v2]);
            setTextFont(dialogItems[v2].fotxt, 14.f, displayRegular, Color.BLACK);
            dialogItems[v2].fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            dh = Math.max(getTextHeight(dialogItems[v2].mytxt, w), getTextHeight(dialogItems[v2].fotxt, w));
            // The row is sized for the wider and the taller of the two texts, so either text fits
            // after a flip.
            dw = Math.max(getTextWidth(dialogItems[v2].mytxt, w), getTextWidth(dialogItems[v2].fotxt, w));

            // odd items are laid out mirrored to even ones
            if (v2 % 2 > 0)
                x = (int) (dw + scrSize.x * 0.12f);
            else
                x = (int) (-scrSize.x * 0.025f);
            dialogItems[v2].pic = new ImageButton(this);
            dialogItems[v2].pic.setBackgroundColor(Color.TRANSPARENT);
            dialogItems[v2].pic.setImageBitmap(playImgSmall);
            dialogItems[v2].pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dialogItems[v2].pic.setPadding(0, 0, 0, 0);
            dialogItems[v2].pic.setTag(v2);
            dialogItems[v2].pic.setOnClickListener(clickPicListener);
            addSubview(dialogItems[v2].btn, dialogItems[v2].pic,x, (dh + scrSize.x * 0.1f) * 0.5f - scrSize.x * 0.09f, scrSize.x * 0.18f, scrSize.x * 0.18f);
            if (v2 % 2 > 0) {
                x = (int) (scrSize.x * 0.1f);
            } else {
                x = (int) (scrSize.x * 0.12f);
            }
            addSubview(dialogItems[v2].btn, dialogItems[v2].mytxt, scrSize.x + x, scrSize.x * 0.05f, scrSize.x * 0.05f + dw, scrSize.x * 0.05f + dh);
            addSubview(dialogItems[v2].btn, dialogItems[v2].fotxt, x, scrSize.x * 0.05f, scrSize.x * 0.05f + dw, scrSize.x * 0.05f + dh);
            p = dialogName[num][dnum][v2];
            if (p == null)
                p = "";
            dialogItems[v2].nam = new TextView(this);
            dialogItems[v2].nam.setText(p);
            setTextFont(dialogItems[v2].nam, 12.f, displayRegular, Color.GRAY);
            addSubview(dialogItems[v2].btn, dialogItems[v2].nam, x, scrSize.x * 0.01f, scrSize.x * 0.15f + dw, scrSize.x * 0.05f);

            if (v2 % 2 > 0)
                x = (int) (scrSize.x * 0.095f);
            else
                x = (int) (scrSize.x - dw - scrSize.x * 0.35f);
            dialogItems[v2].back = new GradientDrawable();
            dialogItems[v2].back.setCornerRadius(scrSize.x * 0.037f);
            dialogItems[v2].back.setColor(Color.argb(255, 241, 241, 241));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                dialogItems[v2].btn.setBackground(dialogItems[v2].back);
            else
                dialogItems[v2].btn.setBackgroundDrawable(dialogItems[v2].back);
            GradientDrawable c = new GradientDrawable();
            c.setCornerRadius(scrSize.x * 0.037f);
            c.setColor(Color.argb(25, 0, 0, 0));
            dialogItems[v2].state = new ClipDrawable(c, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            dialogItems[v2].btn.setForeground(dialogItems[v2].state);
            dialogItems[v2].btn.setTag(v2);
            dialogItems[v2].btn.setOnClickListener(clickListener);
            dialogItems[v2].y = y;
            dialogItems[v2].h = (int) (dh + scrSize.x * 0.1f);
            addSubview(dialogListContent, dialogItems[v2].btn, x, dialogItems[v2].y, scrSize.x * 0.255f + dw, dialogItems[v2].h);
            // Without an explicit picture, the speaker name becomes the file name, lowercased with
            // dashes: "Old Man" gives pic/ava/old-man.png.
            ava = dialogAva[num][dnum][v2];
            if (ava == null && p != null && p.length() > 0)
                ava = p.toLowerCase().replace(" ", "-");
            dialogItems[v2].ava = new ImageView(this);
            if (v2 % 2 > 0)
                x = (int) (scrSize.x * 0.0125f);
            else
                x = (int) (scrSize.x - scrSize.x * 0.18f);
            addSubview(dialogListContent, dialogItems[v2].ava, x, scrSize.x * 0.05f + (y + dh * 0.5f - scrSize.x * 0.085f), scrSize.x * 0.17f, scrSize.x * 0.17f);
            if (ava != null) {
                dialogItems[v2].ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
                dialogItems[v2].ava.setVisibility(View.VISIBLE);
            } else
                dialogItems[v2].ava.setVisibility(View.INVISIBLE);
            y += (dh + scrSize.x * 0.15f);

            // Only lines with a speaker name get a clip length and count toward audioLenTotal.
            if (p.length() > 0) {
                audioLen[v2] = getAudioLen(String.format("voice/%s_%d.mp3", convNam, v2 + 1));
                audioLenTotal += audioLen[v2];
            }
        }
        addSubview(dialogListContent, new FrameLayout(this), 0, y, 0, 0);
        // Scrolls back to the top for the newly loaded dialog.
        dialogList.scrollTo(0, 0);
        setDialogPlayPosBegin();
    }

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
        setViewY(this.dialogTitleFo, scrSize.x * 0.17F - h);
        loadDialog(themeNum, num);
        switchWin(this.dialogWin);
        showTranslateHint(themeNum, num, 0);
    }

    /**
     * Fills a reusable row with line phNum placed at offsY, positioned like loadDialog's rows. A
     * tap on the row or on its button flips the translation. Returns a fixed gap of 15% of the
     * width.
     */
    float refreshDialogItem(final DialogItem i, int themeNum, int num, int offsY, final int phNum) {
        int w = (int)(scrSize.x * 0.517F);
        i.lang = 0;
        i.back.setColor(Color.argb(255, 241, 241 ,241));
        i.mytxt.setText(dialogTextsMy[themeNum][num][phNum]);
        i.fotxt.setText(dialogTextsFo[themeNum][num][phNum]);
        int dh = Math.max(getTextHeight(i.mytxt, w), getTextHeight(i.fotxt, w));
        int dw = Math.max(getTextWidth(i.mytxt, w), getTextWidth(i.fotxt, w));
        int x;
        if (phNum % 2 > 0)
            x = (int)(scrSize.x * 0.1F);
        else
            x = (int)(scrSize.x * 0.12F);
        setViewPos(i.mytxt, scrSize.x + x, scrSize.x * 0.05F);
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
        return scrSize.x * 0.15F;
    }

    /**
     * Flips a row between languages. lang 1 slides the translation in to x, slides the foreign
     * text one screen to the left and turns the background yellow; lang 0 reverses this. Both take
     * 250 ms.
     */
    void translateDialogItem(final DialogItem i, int phNum) {
        i.lang = 1 - i.lang;
        float x;
        if (phNum % 2 > 0)
            x = scrSize.x * 0.1F;
        else
            x = scrSize.x * 0.12F;
        if (i.lang > 0) {
            ObjectAnimator myPos = ObjectAnimator.ofFloat(i.mytxt, "x", x);
            ObjectAnimator foPos = ObjectAnimator.ofFloat(i.fotxt, "x", x - scrSize.x);
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 241, 241, 241), Color.argb(255, 255, 199, 0));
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
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(255, 255, 199, 0), Color.argb(255, 241, 241, 241));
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
        this.convNam = String.format("t-%d-%d", themeNum + 1, num + 1);
        this.taskCount = taskCounts[themeNum][num];
        Log.v(MainActivity.LOG_TAG, String.format("Loaded task %d-%d: %d items", themeNum + 1, num + 1, taskCount));
        taskFin = 0; //отвеченных вопросов -- 0
        onAns = 0;
        curAnsNum = 0;
        audioLenTotal = 0;
        this.taskListContent.removeAllViews();
        // The answer panel is a child of the list content, so it is re-added after the list is
        // cleared.
        addSubview(this.taskListContent, this.taskAnsView, 0, 0, 0, 0);
        int y = (int)(scrSize.x * 0.05F);
        int w = (int)(scrSize.x * 0.517F);
        int v, dh, dw, x, p;
        for (v = 0; v < this.taskCount; v++) { //цикл по всем тексточкам диалога
            taskItems[v] = new TaskItem();
            taskItems[v].btn = new FrameLayout(this);
            // loadTaskAns reads the themeNum and taskNum fields, so they must already match the
            // parameters. showTask sets taskNum first.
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
            addSubview(taskItems[v].btn, taskItems[v].mytxt, scrSize.x + x, scrSize.x * 0.05F, scrSize.x * 0.05F + dw, scrSize.x * 0.05F + dh);
            addSubview(taskItems[v].btn, taskItems[v].fotxt, x, scrSize.x * 0.05F, scrSize.x * 0.05F + dw, scrSize.x * 0.05F + dh);
            // Replaces the text with blanks. It needs ftext and the shuffled answers set above.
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                taskItems[v].btn.setBackground(taskItems[v].back);
            else
                taskItems[v].btn.setBackgroundDrawable(taskItems[v].back);
            GradientDrawable c = new GradientDrawable();
            c.setCornerRadius(scrSize.x * 0.037F);
            c.setColor(Color.argb(25, 0, 0, 0));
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
            if (ava == null && name != null)
                ava = name.toLowerCase().replace(" ", "-");
            // The speaker picture's y is kept so that showAns and hideAns can shift it along with
            // the row.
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
            y += dh + scrSize.x * 0.15F;
            this.audioLen[v] = getAudioLen(String.format("voice/%s_%d.mp3", this.convNam, v + 1));
            if (taskItems[v].ansNumsCount > 0) { //если информационные запросы есть -- то и их аудио по-максимуму!
                for (p = 1; p < taskItems[v].ansNumsCount + 1; p++)
                    this.audioLen[v] += getAudioLen(String.format("voice/%s_%d-p%d.mp3", this.convNam, v + 1, p + 1));
            }
            this.audioLenTotal += this.audioLen[v];
        }
        addSubview(this.taskListContent, new FrameLayout(this), 0, y, 0, 0);
        this.taskList.scrollTo(0, 0);
        this.setTaskPlayPosBegin();
    }

    void loadTaskAns(int v) { //загрузка ответов, при этом они перемешиваются
        if (this.taskAns[themeNum][taskNum][v] != null) {
            // Slot counts "3,2" with the list a0 a1 a2 b0 b1 give slot 0 its choices from offsets
            // 0 to 2 and slot 1 from offsets 3 and 4. z is the running offset.
            String[] s = taskAnsNums[themeNum][taskNum][v].split(",");
            taskItems[v].ansNumsCount = s.length;
            taskItems[v].ansCount = new int[MAX_TASK_ANS];
            taskItems[v].ans = new String[MAX_TASK_ANS][MAX_TASK_CHOICE];
            taskItems[v].rightAns = new int[MAX_TASK_ANS];
            taskItems[v].ansFin = new int[MAX_TASK_ANS];
            int z = 0, n, l, rnd, ans, a; //само перемешивание происходит по алгоритму Fisher-Yates
            for (n = 0; n < taskItems[v].ansNumsCount; n++) {
                taskItems[v].ansCount[n] = Integer.parseInt(s[n]);
                // Slots with zero choices get no entries and do not advance z.
                if (taskItems[v].ansCount[n] >= 1) {
                    int[] ansChoice = new int[taskItems[v].ansCount[n]];
                    for (a = 0; a < taskItems[v].ansCount[n]; a++)
                        ansChoice[a] = a;
                    Random rand = new Random();
                    for (l = ansChoice.length - 1; l > 0; l--) {
                        rnd = rand.nextInt(l + 1);
                        ans = ansChoice[rnd];
                        ansChoice[rnd] = ansChoice[l];
                        ansChoice[l] = ans;
                    }
                    for (a = 0; a < taskItems[v].ansCount[n]; a++) {
                        ans = ansChoice[a];
                        taskItems[v].ans[n][a] = taskAns[themeNum][taskNum][v].get(ans + z).toString();
                        // Entry 0 of each group is the correct answer, so rightAns[n] records where
                        // the shuffle moved it.
                        if (ans == 0)
                            taskItems[v].rightAns[n] = a;
                    }
                    z += taskItems[v].ansCount[n];
                }
            }
        }
    }

    /**
     * Puts underscores into the item's blanks, for up to three slots. Each blank is as long as the
     * choice shuffled into position 0 of its slot. Items with more slots keep their raw text.
     */
    void setTaskTextHid(int n) {
        switch (taskItems[n].ansNumsCount) {
            case 1: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]))); break;
            case 2: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]), hiddenText(taskItems[n].ans[1][0]))); break;
            case 3: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]), hiddenText(taskItems[n].ans[1][0]), hiddenText(taskItems[n].ans[2][0]))); break;
            default: break;
        }
    }

    /**
     * Redraws an item's text after a correct answer, revealing answered slots and keeping
     * underscores for the rest.
     */
    void setTaskTextShow(int n) {
        switch (taskItems[n].ansNumsCount) {
            // Revealed slots use rightAns to pick the correct answer out of the shuffled choices.
            case 1: taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].rightAns[0]])); break;
            case 2:
                // When slot 1 is unfinished, only slot 0 is revealed. Otherwise each slot is
                // revealed once its ansFin flag is at least 1.
                if (taskItems[n].ansFin[1] < 1)
                    taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].rightAns[0]], hiddenText(taskItems[n].ans[1][0])));
                else {
                    if (taskItems[n].ansFin[0] < 1)
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, hiddenText(taskItems[n].ans[0][0]), taskItems[n].ans[1][taskItems[n].rightAns[1]]));
                    else
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].rightAns[0]], taskItems[n].ans[1][taskItems[n].rightAns[1]]));
                }
                break;
            case 3:
                // ansFin[0] is not checked here, so slot 0 is always revealed. Slot 1 is revealed
                // once finished, and slot 2 only when slot 1 is finished as well.
                if (taskItems[n].ansFin[1] < 1)
                    taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].rightAns[0]], hiddenText(taskItems[n].ans[1][0]), hiddenText(taskItems[n].ans[2][0])));
                else {
                    if (taskItems[n].ansFin[2] < 1)
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].rightAns[0]], taskItems[n].ans[1][taskItems[n].rightAns[1]], hiddenText(taskItems[n].ans[2][0])));
                    else
                        taskItems[n].fotxt.setText(String.format(taskItems[n].ftext, taskItems[n].ans[0][taskItems[n].rightAns[0]], taskItems[n].ans[1][taskItems[n].rightAns[1]], taskItems[n].ans[2][taskItems[n].rightAns[2]]));
                }
                break;
            default: break;
        }
    }

    /**
     * Reads the system status bar height resource, or 0 when it cannot be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    };

    /**
     * Opens task tnum of theme num. The first task shows its lines and the second hides them:
     * min(1, tnum) is 0 for task 0 and 1 for task 1.
     */
    void showTask(int num, int tnum) {
        // Set before loadTask, because loadTaskAns reads this field.
        taskNum = tnum;
        
        taskWin.title.setText(getTaskName(num, tnum));
        
        taskBackImg.setImageBitmap(imageNamed(String.format("pic/%d-back.jpg", num + 1)));
        taskBackImg.setAlpha(0.5f);
        taskSubTitle.setText(String.format(getText(String.format("task-subtitle-%d", tnum + 1)), taskPag.get(String.format("%d-%d", num, tnum))));
        taskAnsView.setVisibility(View.GONE);
        
        loadTask(num, tnum, (byte)Math.min(1, tnum));
        
        switchWin(taskWin);
    };

    /**
     * Opens the answer panel below the playing item for slot curAnsNum, with one button per
     * choice. Each button is as tall as its label plus a margin, and the buttons stack with gap d.
     * The panel grows from 0 to the stack height over 250 ms while later items slide down by the
     * same amount. Nothing opens when the panel is already open.
     */
    void showAns() {
        Log.v(LOG_TAG, String.format("Answer %d of %d", curAnsNum + 1, taskItems[playNum].ansNumsCount));
        
        if (onAns <= 0) {
            onAns = 1;
            
            int y = (int)(scrSize.x * 0.05f), d = (int)(scrSize.x * 0.025f),
                    w = 0;
            
            for (int i = 0; i < MAX_TASK_CHOICE; i ++) {
                if (i < taskItems[playNum].ansCount[curAnsNum]) {
                    taskAnsBtnBack[i].setColor(Color.argb(255, 239, 239, 255));
                    taskAnsBtn[i].setVisibility(View.VISIBLE);
                    taskAnsLab[i].setText(taskItems[playNum].ans[curAnsNum][i]);
                    w = getViewWidth(taskItems[playNum].btn) - d * 2;
                    int h = getTextHeight(taskAnsLab[i], w - d * 2) + (int)(scrSize.x * 0.05f);
                    setViewSize(taskAnsLab[i], w - d * 2, h);
                    setViewPos(taskAnsBtn[i], d, y);
                    setViewSize(taskAnsBtn[i], w - d, h);
                    y += h + d;
                } else {
                    taskAnsBtn[i].setVisibility(View.GONE);
                };
            };
            
            int h = y;
            
            y = getViewY(taskItems[playNum].btn) + getViewHeight(taskItems[playNum].btn) - d;
            w += d;
            final int x = getViewX(taskItems[playNum].btn) + d;
            
            setViewPos(taskAnsView, x, y);
            setViewSize(taskAnsView, w, 0);
            taskAnsView.setVisibility(View.VISIBLE);
            
            // Kept for moveTaskList, so it can scroll the panel into view.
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

    /**
     * Closes the answer panel from its current height and slides the following items back to their
     * stored positions.
     */
    void hideAns() {
        onAns = 0;
        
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

    /**
     * Shows the translate hint once: a dimmed overlay holding a copy of line v, flipped to its
     * translation. Gestures stay blocked until the hint is closed. The shown flag is written with
     * commit, which is synchronous.
     */
    void showTranslateHint(int num, int dnum, int v) {
        SharedPreferences sharedPref = getSharedPreferences(TRANSLATE_HINT_PREFERENCES_KEY, MODE_PRIVATE);
        
        if (!sharedPref.getBoolean(TRANSLATE_HINT_SHOWN_KEY, false)) {
            gesturesBlocked = 1;
            
            addSubview(translateHintView, 0, 0, scrSize.x, scrSize.y);
            
            translateHintView.setAlpha(0.0f);
            
            // The copy sits at the line's screen y: the list top plus the line's y in the content.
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

    /**
     * Removes the get-book prompt and lets swipes work again.
     */
    void hideGetBook() {
        gesturesBlocked = 0;
        
        backView.removeView(getBookView);
    };

    /**
     * The parent check keeps onResume from adding the prompt twice, since adding a view that
     * already has a parent throws.
     */
    void showGetBook() {
        if (getBookView.getParent() == null) {
            addSubview(getBookView, 0, 0, scrSize.x, scrSize.y);
            gesturesBlocked = 1;
        };
    };

    /**
     * Stores now plus addTime in wall-clock ms. onResume shows the prompt once that time is
     * reached.
     */
    void setGetBookRemindTime(long addTime) {
        SharedPreferences sharedPref = getSharedPreferences(GET_BOOK_PREFERENCES_KEY, MODE_PRIVATE);
        
        SharedPreferences.Editor editor = sharedPref.edit();
        
        editor.putLong(GET_BOOK_REMIND_TIME_KEY, (new Date()).getTime() + addTime);
        editor.commit();
    };

    void hideStars() {
        gesturesBlocked = 0;
        
        backView.removeView(starsView);
    };

    /**
     * Opens the rating prompt with all stars selected and records that it was shown, so
     * winTaskSaveBtnClick does not open it again.
     */
    void showStars() {
        curStars = (byte)STARS_LIMIT;
        addSubview(starsView, 0, 0, scrSize.x, scrSize.y);
        gesturesBlocked = 1;
        refreshStars();
        
        SharedPreferences.Editor edit = stats.edit();
        edit.putInt(STARS_SHOWN_KEY, 1);
        edit.apply();
    };

    /**
     * Colors the first curStars stars yellow and the rest gray.
     */
    void refreshStars() {
        for (int i = 0; i < STARS_LIMIT; i ++) {
            if (i >= curStars) {
                stars[i].setColorFilter(rgba(230, 230, 230, 255));
            } else {
                stars[i].setColorFilter(rgba(255, 230, 0, 255));
            };
        };
    };

    /**
     * Builds all state and views in this order: assets and preferences, localized texts and
     * content, screen metrics, fonts, the menu layer, every window, the overlays, then the
     * starting window, the menu button on top, the playback completion logic and the progress
     * loop.
     */
    void initialize() {
        int x,y,w,h,i;

        Log.v(LOG_TAG,"Initializing");

        assetMgr = getResources().getAssets();
        stats = getSharedPreferences("statistics", Context.MODE_PRIVATE);

        // Texts must load before any view takes a caption, and content must load before the lists
        // are filled from it.
        texts = loadTexts("app-texts/ru.plist");
        try {
            loadThemes("texts/themes.plist");
        } catch (IOException|XmlPullParserException e) {
            // A content parse error is only printed, and the lists are built from whatever was
            // read before it.
            e.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(scrSize);
        // Later sizes use the area below the status bar.
        scrSize.y -= getStatusBarHeight();
        menuBtnSize = (int)(scrSize.x * 0.17f);
        Log.v(LOG_TAG, String.format("Screen size: %d x %d", scrSize.x, scrSize.y));

        fontScale = scrSize.x * 0.003175f;

        displayBold = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-bold.ttf");
        displayRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-regular.ttf");
        displayLight = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-light.ttf");
        textMedium = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-medium.ttf");
        textRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-regular.ttf");
        webTextScale = (scrSize.y / getResources().getDisplayMetrics().ydpi) * 27;

        menuView = new FrameLayout(this);
        // Added first, so the menu lies under backView.
        addContentSubview(menuView, 0, 0, scrSize.x, scrSize.y);

        backView = new FrameLayout(this);
        // backView starts at -scrSize.x, so its right half covers the screen and the menu stays
        // hidden.
        addContentSubview(backView, -scrSize.x, 0, scrSize.x * 2, scrSize.y);

        menuFindBtn = new FrameLayout(this);
        menuFindBtn.setBackgroundColor(rgba(225, 239, 239, 255));
        TextView txt = new TextView(this);
        txt.setText(getText("win-title-find"));
        setTextFont(txt, 16, displayBold, rgba(0, 0, 0, 255));
        txt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addSubview(menuFindBtn, txt, menuBtnSize, 0, scrSize.x - menuBtnSize, menuBtnSize);
        ImageView img = new ImageView(this);
        img.setImageBitmap(imageNamed("app-pic/btn-find.png"));
        menuFindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFindBtnClick();
            }
        });
        addSubview(menuFindBtn, img, menuBtnSize * 0.25f, menuBtnSize * 0.25f, menuBtnSize * 0.5f, menuBtnSize * 0.5f);
        // The find entry spans the whole top row of the menu.
        addSubview(menuView, menuFindBtn, 0, 0, scrSize.x, menuBtnSize);

        // Menu entries start 31% of the width down and are each 15.2% tall and 70% wide, which is
        // the part of the screen left uncovered while the menu is open.
        y = (int)(scrSize.x * 0.31f); h = (int)(scrSize.x * 0.152f); w = (int)(scrSize.x * 0.7f);
        x = (int)(scrSize.x * 0.028f);

        menuThemesBtn = makeMenuBtn(w, h, "themes");
        menuThemesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuThemesBtnClick();
            }
        });
        addSubview(menuView, menuThemesBtn, x, y, w, h);

        y += h;
        menuFoneticsBtn = makeMenuBtn(w, h, "fonetics");
        menuFoneticsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFoneticsBtnClick();
            }
        });
        addSubview(menuView, menuFoneticsBtn, x, y, w, h);

        y += h;
        menuDialogsBtn = makeMenuBtn(w, h, "dialogs");
        menuDialogsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialogsBtnClick();
            }
        });
        addSubview(menuView, menuDialogsBtn, x, y, w, h);

        y += h;
        menuTasksBtn = makeMenuBtn(w, h, "tasks");
        menuTasksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuTasksBtnClick();
            }
        });
        addSubview(menuView, menuTasksBtn, x, y, w, h);

        y += h;
        menuStatBtn = makeMenuBtn(w, h, "stat");
        menuStatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuStatBtnClick();
            }
        });
        addSubview(menuView, menuStatBtn, x, y, w, h);

        y += h;
        menuHelpBtn = makeMenuBtn(w, h, "help");
        menuHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuHelpBtnClick();
            }
        });
        addSubview(menuView, menuHelpBtn, x, y, w, h);

        y += h;
        menuAboutBtn = makeMenuBtn(w, h, "about");
        menuAboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuAboutBtnClick();
            }
        });
        addSubview(menuView, menuAboutBtn, x, y, w, h);

        y += h;
        menuStarsBtn = makeMenuBtn(w, h, "stars");
        menuStarsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuStarsBtnClick();
            }
        });
        addSubview(menuView, menuStarsBtn, x, y, w, h);

        // The shadow is wider than the screen and added before the windows, so the windows draw
        // over it.
        shadowView = new ImageView(this);
        shadowView.setImageBitmap(imageNamed("app-pic/shadow.png"));
        shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
        addSubview(shadowView, scrSize.x * -0.35f, 0, scrSize.x * 1.7f, scrSize.y);

        themesWin = makeStandardWin("win-title-themes");
        // The themes window is the root window and has no back button.
        themesWin.backBtn.setVisibility(View.INVISIBLE);
        themeList = new ScrollView(this);
        // Forwards list touches to the activity's onTouchEvent. If that returns true, the list
        // itself does not scroll.
        themeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        addSubview(themesWin.view, themeList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        themeListContent = new FrameLayout(this);
        addSubview(themeList, themeListContent, 0, 0, scrSize.x, scrSize.y);
        fillThemeList();

        foneticsWin = makeStandardWin("win-title-fonetics");
        foneticsList = new ScrollView(this);
        addSubview(foneticsWin.view, foneticsList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        foneticsListContent = new FrameLayout(this);
        addSubview(foneticsList, foneticsListContent, 0, 0, scrSize.x, scrSize.y);
        playImgSmall = imageNamed("app-pic/play-btn-small.png");
        // The small play and pause images must exist before rows are built with them.
        pauseImgSmall = imageNamed("app-pic/pause-btn-small.png");
        fillFoneticsList();

        // Its title is set to the chosen theme by themeListBtnClick.
        dialogListWin = makeStandardWin("");
        dialogItemsList = new ScrollView(this);
        dialogItemsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        addSubview(dialogListWin.view, dialogItemsList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        dialogItemsListContent = new FrameLayout(this);
        addSubview(dialogItemsList, dialogItemsListContent, 0, 0, scrSize.x, scrSize.y);

        allDialogListWin = makeStandardWin("win-title-dialogs");
        allDialogItemsList = new ScrollView(this);
        allDialogItemsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        addSubview(allDialogListWin.view, allDialogItemsList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        allDialogItemsListContent = new FrameLayout(this);
        addSubview(allDialogItemsList, allDialogItemsListContent, 0, 0, scrSize.x, scrSize.y);
        fillAllDialogsList();

        dialogWin = makeStandardWin("");

        y = menuBtnSize;
        // Header image 34% of the width tall, then a slider bar 1.2% tall, then the line list down
        // to the bottom of the screen.
        h = (int)(scrSize.x * 0.34f);
        w = scrSize.x;
        dialogBackView = new FrameLayout(this);
        dialogBackView.setBackgroundColor(rgba(0, 0, 0, 255));
        addSubview(dialogWin.view, dialogBackView, 0, y, w, h);
        dialogBackImg = new ImageView(this);
        dialogBackImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addSubview(dialogBackView, dialogBackImg, 0, 0, w, h);
        dialogTitleMy = new TextView(this);
        setTextFont(dialogTitleMy, 16, displayLight, rgba(255, 255, 255, 255));
        addSubview(dialogBackView, dialogTitleMy, scrSize.x * 0.05f, scrSize.x * 0.17f, scrSize.x * 0.597f, scrSize.x * 0.5f);
        dialogTitleFo = new TextView(this);
        setTextFont(dialogTitleFo, 16, displayBold, rgba(255, 255, 255, 255));
        addSubview(dialogBackView, dialogTitleFo, scrSize.x * 0.05f, scrSize.x * 0.17f, scrSize.x * 0.597f, scrSize.x * 0.5f);

        dialogList = new ScrollView(this);
        y += h; h = (int)(scrSize.x * 0.012f);
        dialogSlideMin = new FrameLayout(this);
        dialogSlideMin.setBackgroundColor(rgba(255, 199, 0, 255));
        addSubview(dialogWin.view, dialogSlideMin, 0, y, w, h);
        dialogSlideMax = new FrameLayout(this);
        dialogSlideMax.setBackgroundColor(rgba(0, 0, 0, 255));
        addSubview(dialogWin.view, dialogSlideMax, 0, y, w, h);
        y += h;
        // Saved so that moveDialogList and the hint can convert content y to screen y.
        dialogListY = y;
        addSubview(dialogWin.view, dialogList, 0, y, w, scrSize.y - y);
        dialogListContent = new FrameLayout(this);
        addSubview(dialogList, dialogListContent, 0, 0, scrSize.x, scrSize.y);

        // center the slide button on the middle of the slide bar
        y = (int)(y - h * 0.5); h = (int)(scrSize.x * 0.1f); y = (int)(y - h * 0.5f);
        // Both sliders use the same size; the task window sets it again to the same value.
        slideBtnSize = h;
        dialogSlideBtn = new ImageButton(this);
        dialogSlideBtn.setBackgroundColor(rgba(0, 0, 0, 0));
        dialogSlideBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialogSlideBtn.setPadding(0, 0, 0, 0);
        dialogSlideBtn.setImageBitmap(imageNamed("app-pic/slide.png"));
        // Pressing the slide button starts a drag, but only when audioLenTotal is above 0. The
        // clip pauses, and dispatchTouchEvent does the dragging and resumes playback on release.
        dialogSlideBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() ){
                    case MotionEvent.ACTION_DOWN:
                        if(audioLenTotal > 0) {
                            slideTouched = 1;
                            if (voice.isPlaying()) {
                                voice.pause();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        addSubview(dialogWin.view, dialogSlideBtn, 0, y, h, h);

        playImg = imageNamed("app-pic/play-btn.png");
        pauseImg = imageNamed("app-pic/pause-btn.png");
        dialogPlayBtn = new ImageButton(this);
        dialogPlayBtn.setBackgroundColor(rgba(0, 0, 0, 0));
        dialogPlayBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialogPlayBtn.setPadding(0, 0, 0, 0);
        dialogPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPlayBtnClick();
            }
        });
        dialogPlayBtn.setImageBitmap(playImg);
        // The play button is centered on the header's vertical middle, at 70% of the width.
        y = menuBtnSize + (int)(scrSize.x * 0.17f); h = (int)(scrSize.x * 0.1f); y = (int)(y - h * 0.5f);
        w = h; x = (int)(scrSize.x * 0.7f);
        addSubview(dialogWin.view, dialogPlayBtn, x, y, w, h);

        allTaskListWin = makeStandardWin("win-title-tasks");
        allTaskItemsList = new ScrollView(this);
        allTaskItemsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        addSubview(allTaskListWin.view, allTaskItemsList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        allTaskItemsListContent = new FrameLayout(this);
        addSubview(allTaskItemsList, allTaskItemsListContent, 0, 0, scrSize.x, scrSize.y);
        fillAllTasksList();

        taskWin = makeStandardWin("");
        y = menuBtnSize; h = (int)(scrSize.x * 0.34f); w = scrSize.x;
        taskBackView = new FrameLayout(this);
        taskBackView.setBackgroundColor(rgba(0, 0, 0, 255));
        addSubview(taskWin.view, taskBackView, 0, y, w, h);
        taskBackImg = new ImageView(this);
        taskBackImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addSubview(taskBackView, taskBackImg, 0, 0, w, h);
        taskSubTitle = new TextView(this);
        setTextFont(taskSubTitle, 16, displayLight, rgba(255, 255, 255, 255));
        addSubview(taskBackView, taskSubTitle, scrSize.x * 0.05f, scrSize.x * 0.07f, scrSize.x * 0.5f, h - scrSize.x * 0.14f);

        taskList = new ScrollView(this);

        y += h; h = (int)(scrSize.x * 0.012f);
        taskSlideMin = new FrameLayout(this);
        taskSlideMin.setBackgroundColor(rgba(255, 199, 0, 255));
        addSubview(taskWin.view, taskSlideMin, 0, y, w, h);
        taskSlideMax = new FrameLayout(this);
        taskSlideMax.setBackgroundColor(rgba(0, 0, 0, 255));
        addSubview(taskWin.view, taskSlideMax, 0, y, w, h);
        y += h;
        taskListY = y;
        addSubview(taskWin.view, taskList, 0, y, w, scrSize.y - y);
        taskListContent = new FrameLayout(this);
        addSubview(taskList, taskListContent, 0, 0, scrSize.x, scrSize.y);

        y = (int)(y - h * 0.5); h = (int)(scrSize.x * 0.1f); y = (int)(y - h * 0.5f);
        slideBtnSize = h;
        taskSlideBtn = new ImageButton(this);
        taskSlideBtn.setBackgroundColor(rgba(0, 0, 0, 0));
        taskSlideBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        taskSlideBtn.setPadding(0, 0, 0, 0);
        taskSlideBtn.setImageBitmap(imageNamed("app-pic/slide.png"));
        taskSlideBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() ){
                    case MotionEvent.ACTION_DOWN:
                        if(audioLenTotal > 0) {
                            slideTouched = 1;
                            if (voice.isPlaying()) {
                                voice.pause();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        addSubview(taskWin.view, taskSlideBtn, 0, y, h, h);

        taskPlayBtn = new ImageButton(this);
        taskPlayBtn.setBackgroundColor(rgba(0, 0, 0, 0));
        taskPlayBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        taskPlayBtn.setPadding(0, 0, 0, 0);
        taskPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskPlayBtnClick();
            }
        });
        taskPlayBtn.setImageBitmap(playImg);

        // The answer panel starts without a parent or size. loadTask attaches it and showAns sizes
        // it.
        taskAnsView = new FrameLayout(this);
        GradientDrawable taskAnsBack = new GradientDrawable();
        taskAnsBack.setCornerRadius(scrSize.x * 0.037f);
        taskAnsBack.setColor(rgba(250, 250, 250, 255));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) taskAnsView.setBackground(taskAnsBack);
        else taskAnsView.setBackgroundDrawable(taskAnsBack);

        y = menuBtnSize + (int)(scrSize.x * 0.17f); h = (int)(scrSize.x * 0.1f); y = (int)(y - h * 0.5f);
        w = h; x = (int)(scrSize.x * 0.7f);
        addSubview(taskWin.view, taskPlayBtn, x, y, w, h);

        // Answer buttons and labels start at zero size, and showAns sizes and positions them. The
        // tag is the choice index that taskAnsBtnClick compares with rightAns.
        for(i=0;i<MAX_TASK_CHOICE;i++) {
            taskAnsBtn[i] = new FrameLayout(this);
            taskAnsBtn[i].setTag(i);
            taskAnsBtn[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    taskAnsBtnClick(index);
                }
            });
            taskAnsBtnBack[i] = new GradientDrawable();
            taskAnsBtnBack[i].setCornerRadius(scrSize.x * 0.037f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) taskAnsBtn[i].setBackground(taskAnsBtnBack[i]);
            else taskAnsBtn[i].setBackgroundDrawable(taskAnsBtnBack[i]);
            addSubview(taskAnsView, taskAnsBtn[i], 0, 0, 0, 0);
            taskAnsLab[i] = new TextView(this);
            taskAnsLab[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setTextFont(taskAnsLab[i], 12, displayRegular, rgba(0, 0, 0, 255));
            addSubview(taskAnsBtn[i], taskAnsLab[i], scrSize.x * 0.025f, 0, 0, 0);
        }

        // Result window: a score picture with the score over it, a caption, and buttons to retry
        // or save.
        winTaskWin = makeStandardWin("win-title-win");
        y = (int)(scrSize.x * 0.3f); h = (int)(scrSize.x * 0.5f);
        winTaskPic = new ImageView(this);
        addSubview(winTaskWin.view, winTaskPic, scrSize.x * 0.25f, y, h, h);
        winTaskVal = new TextView(this);
        winTaskVal.setGravity(Gravity.CENTER);
        setTextFont(winTaskVal, 28, displayBold, rgba(0, 0, 0, 255));
        addSubview(winTaskWin.view, winTaskVal, scrSize.x * 0.25f, y, h, h);
        winTaskText = new TextView(this);
        winTaskText.setGravity(Gravity.CENTER);
        setTextFont(winTaskText, 17, displayBold, rgba(0, 0, 0, 255));
        winTaskText.setText(getText("win-val"));
        addSubview(winTaskWin.view, winTaskText, 0, scrSize.x * 0.17f, scrSize.x, scrSize.x * 0.1f);
        winTaskBeginBtn = makeSimpleBtn((int)(scrSize.x * 0.225f), (int)(scrSize.x * 0.89f), (int)(scrSize.x * 0.55f), (int)(scrSize.x * 0.14f), "btn-win-begin");
        winTaskBeginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winTaskBeginBtnClick();
            }
        });
        addSubview(winTaskWin.view, winTaskBeginBtn, scrSize.x * 0.225f, scrSize.x * 0.89f, scrSize.x * 0.55f, scrSize.x * 0.14f);
        winTaskSaveBtn = makeSimpleBtn((int)(scrSize.x * 0.225f), (int)(scrSize.x * 1.1f), (int)(scrSize.x * 0.55f), (int)(scrSize.x * 0.14f), "btn-win-save");
        winTaskSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winTaskSaveBtnClick();
            }
        });
        addSubview(winTaskWin.view, winTaskSaveBtn, scrSize.x * 0.225f, scrSize.x * 1.1f, scrSize.x * 0.55f, scrSize.x * 0.14f);

        statWin = makeStandardWin("win-title-stat");
        statList = new ScrollView(this);
        statList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        addSubview(statWin.view, statList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        statListContent = new FrameLayout(this);
        addSubview(statList, statListContent, 0, 0, scrSize.x, scrSize.y);
        fillStatList();

        helpWin = makeStandardWin("win-title-help");
        helpList = new ScrollView(this);
        helpList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        addSubview(helpWin.view, helpList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        helpListContent = new FrameLayout(this);
        addSubview(helpList, helpListContent, 0, 0, scrSize.x, scrSize.y);
        y = 0; h = (int)(scrSize.x * 0.37f); w = scrSize.x;
        // Help sections stacked at 37% of the width each, with the layout alternating by index.
        // The tag is the section index.
        for(i=0;i<MAX_HELP_ITEM;i++) {
            helpItem[i] = makeHelpItem(0, y, w, h, String.format("title-help-%d", i + 1), String.format("help-%d", i + 1), i, (byte) (i % 2));
            helpItem[i].btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    helpItemBtnClick(index);
                }
            });
            addSubview(helpListContent, helpItem[i].btn, 0, y, w, h);
            y += h;
        }

        aboutWin = makeStandardWin("win-title-about");
        aboutList = new ScrollView(this);
        aboutList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        addSubview(aboutWin.view, aboutList, 0, menuBtnSize, scrSize.x, scrSize.y - menuBtnSize);
        aboutListContent = new FrameLayout(this);
        // Bottom padding leaves room below the last section for the write button.
        aboutListContent.setPadding(0, 0, 0, (int)(scrSize.x * 0.275));
        addSubview(aboutList, aboutListContent, 0, 0, scrSize.x, scrSize.y);
        y = 0; h = (int)(scrSize.x * 0.37f); w = scrSize.x;
        for(i=0;i<MAX_ABOUT_ITEM;i++) {
            aboutItem[i] = makeHelpItem(0, y, w, h, String.format("title-about-%d", i + 1), String.format("about-%d", i + 1), i, (byte) (i%2));
            aboutItem[i].btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    aboutItemBtnClick(index);
                }
            });
            addSubview(aboutListContent, aboutItem[i].btn, 0, y, w, h);
            y += h;
        }

        // The write button reuses starsLikeBtnClick. menuAboutBtnClick sets curStars to 0, so the
        // button opens the mail composer.
        aboutWriteBtn = makeSimpleBtn((int)(scrSize.x * 0.1), y + (int)(scrSize.x * 0.1), (int)(scrSize.x * 0.8), (int)(scrSize.x * 0.125), "about-write-btn");
        aboutWriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starsLikeBtnClick();
            }
        });
        addSubview(aboutListContent, aboutWriteBtn, (int)(scrSize.x * 0.1), y + (int)(scrSize.x * 0.1), (int)(scrSize.x * 0.8), (int)(scrSize.x * 0.125));

        findWin = makeStandardWin("win-title-find");
        findTextField = new EditText(this);
        findTextField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        findTextField.setSingleLine();
        // Runs a full search after every edit.
        findTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public synchronized void afterTextChanged(Editable s) {
                findText(findTextField.getText().toString());
            }
            @Override
            public synchronized void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // The edit field draws no background of its own; its look comes from a white strip inside
        // a tinted bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) findTextField.setBackground(null);
        else findTextField.setBackgroundDrawable(null);
        setTextFont(findTextField, 14, displayRegular, rgba(0, 0, 0, 255));
        FrameLayout findTextBack = new FrameLayout(this);
        findTextBack.setBackgroundColor(rgba(225, 239, 239, 255));
        FrameLayout findTextBackWhite = new FrameLayout(this);
        findTextBackWhite.setBackgroundColor(rgba(255, 255, 255, 255));
        addSubview(findTextBack, findTextBackWhite, scrSize.x * 0.014f, scrSize.x * 0.014f, scrSize.x - scrSize.x * 0.028f, scrSize.x * 0.072f);
        addSubview(findWin.view, findTextBack, 0, menuBtnSize, scrSize.x, scrSize.x * 0.1f);
        addSubview(findTextBack, findTextField, scrSize.x * 0.017f, 0, scrSize.x * 0.7f, scrSize.x * 0.11f);
        findCleanBtn = new ImageButton(this);
        findCleanBtn.setBackgroundColor(rgba(0, 0, 0, 0));
        findCleanBtn.setImageBitmap(imageNamed("app-pic/find-clean.png"));
        findCleanBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        findCleanBtn.setPadding(0, 0, 0, 0);
        findCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findCleanBtnClick();
            }
        });
        findCleanBtn.setVisibility(View.INVISIBLE);
        addSubview(findTextBack, findCleanBtn, scrSize.x - scrSize.x * 0.125f, 0, scrSize.x * 0.15f, scrSize.x * 0.1f);
        findList = new ScrollView(this);
        findList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
        y = menuBtnSize + (int)(scrSize.x * 0.1f);
        addSubview(findWin.view, findList, 0, y, scrSize.x, scrSize.y - y);
        findListContent = new FrameLayout(this);
        addSubview(findList, findListContent, 0, 0, scrSize.x, scrSize.y);
        fillFindList();

        // Clickable so that touches on the dimmed area do not reach the window below.
        translateHintView = new FrameLayout(this);
        translateHintView.setClickable(true);
        translateHintView.setBackgroundColor(rgba(0, 0, 0, 187));
        translateHintBtn = makeSimpleBtn((int)(scrSize.x * 0.225f), (int)(scrSize.y * 0.839f), (int)(scrSize.x * 0.55f), (int)(scrSize.x * 0.14f), "translate-hint-close");
        setBackgroundDrawable(translateHintBtn, rgba(57, 89, 127, 255), scrSize.x * 0.057f);
        addSubview(translateHintView, translateHintBtn, scrSize.x * 0.225f, scrSize.y * 0.839f, scrSize.x * 0.55f, scrSize.x * 0.14f);
        translateHintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateHintCloseBtnClick();
            }
        });
        // The sample row's y and h are 0 at this point. refreshDialogItem places it when the hint
        // shows.
        translateHintItem = makeDialogItem();
        addSubview(translateHintView, translateHintItem.btn, 0, translateHintItem.y, scrSize.x * 0.255f, translateHintItem.h);
        addSubview(translateHintView, translateHintItem.ava, 0, 0, scrSize.x * 0.17f, scrSize.x * 0.17f);
        translateHintLab = new TextView(this);
        setTextFont(translateHintLab, 16, displayLight, rgba(255, 255, 255, 255));
        translateHintLab.setGravity(Gravity.CENTER);
        translateHintLab.setText(getText("translate-hint"));
        addSubview(translateHintView, translateHintLab, scrSize.x * 0.1f, scrSize.x * 0.3f, scrSize.x * 0.8f, scrSize.x * 0.3f);
        translateHintTitle = new TextView(this);
        setTextFont(translateHintTitle, 17, displayBold, rgba(255, 255, 255, 255));
        translateHintTitle.setGravity(Gravity.CENTER);
        translateHintTitle.setText(getText("hint-title"));
        addSubview(translateHintView, translateHintTitle, scrSize.x * 0.1f, scrSize.x * 0.25f, scrSize.x * 0.8f, scrSize.x * 0.1f);

        // Get-book prompt: a centered white card 125% of the width tall, with a picture, a title,
        // a subtitle, and get, close and later buttons.
        getBookView = new FrameLayout(this);
        getBookView.setClickable(true);
        getBookView.setBackgroundColor(rgba(0, 0, 0, 187));
        h = (int)(scrSize.x * 1.25f);
        getBookBackView = new FrameLayout(this);
        getBookBackView.setBackgroundColor(rgba(255, 255, 255, 255));
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(scrSize.x * 0.057f);
        back.setColor(rgba(255, 255, 255, 255));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) getBookBackView.setBackground(back);
        else getBookBackView.setBackgroundDrawable(back);
        addSubview(getBookView, getBookBackView, scrSize.x * 0.1f, (int)(scrSize.y * 0.5f - h * 0.5f), (int)(scrSize.x * 0.8f), h);
        getBookImage = new ImageView(this);
        getBookImage.setImageBitmap(imageNamed("pic/about-2.jpg"));
        addSubview(getBookBackView, getBookImage, scrSize.x * 0.05f, 0, scrSize.x * 0.7f, scrSize.x * 0.7f);
        getBookTextBackView = new FrameLayout(this);
        getBookTextBackView.setBackgroundColor(rgba(255, 255, 255, 255));
        addSubview(getBookBackView, getBookTextBackView, scrSize.x * 0.05f, scrSize.x * 0.5f, scrSize.x * 0.7f, scrSize.x * 0.25f);
        getBookTitle = new TextView(this);
        setTextFont(getBookTitle, 17, textMedium, rgba(0, 0, 0, 255));
        getBookTitle.setGravity(Gravity.CENTER);
        getBookTitle.setText(getText("get-book-title"));
        addSubview(getBookTextBackView, getBookTitle, 0, scrSize.x * 0.01f, scrSize.x * 0.7f, scrSize.x * 0.05f);
        getBookSubtitle = new TextView(this);
        setTextFont(getBookSubtitle, 17, textRegular, rgba(0, 0, 0, 255));
        getBookSubtitle.setGravity(Gravity.CENTER);
        getBookSubtitle.setText(getText("get-book-subtitle"));
        addSubview(getBookTextBackView, getBookSubtitle, 0, scrSize.x * 0.05f, scrSize.x * 0.7f, scrSize.x * 0.2f);

        getBookCloseBtn = makeSimpleBtn((int)(scrSize.x * 0.05f), (int)(scrSize.x * 0.9125f), (int)(scrSize.x * 0.7f), (int)(scrSize.x * 0.125f), "get-book-close-btn");
        setBackgroundDrawable(getBookCloseBtn, rgba(50, 183, 187, 255),  scrSize.x * 0.057f);
        getBookCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBookCloseBtnClick();
            }
        });
        addSubview(getBookBackView, getBookCloseBtn, scrSize.x * 0.05f, scrSize.x * 0.9125f, scrSize.x * 0.7f, scrSize.x * 0.125f);
        getBookLaterBtn = makeSimpleBtn((int)(scrSize.x * 0.05f), (int)(scrSize.x * 1.075f), (int)(scrSize.x * 0.7f), (int)(scrSize.x * 0.125f), "get-book-later-btn");
        getBookLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBookLaterBtnClick();
            }
        });
        addSubview(getBookBackView, getBookLaterBtn, scrSize.x * 0.05f, scrSize.x * 1.075f, scrSize.x * 0.7f, scrSize.x * 0.125f);

        getBookGetBtn = makeSimpleBtn((int)(scrSize.x * 0.05f), (int)(scrSize.x * 0.75f), (int)(scrSize.x * 0.7f), (int)(scrSize.x * 0.12f), "get-book-get-btn");
        setBackgroundDrawable(getBookGetBtn, rgba(255, 190, 0, 255),  scrSize.x * 0.057f);
        getBookGetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBookGetBtnClick();
            }
        });
        addSubview(getBookBackView, getBookGetBtn, scrSize.x * 0.05f, scrSize.x * 0.75f, scrSize.x * 0.7f, scrSize.x * 0.12f);

        starsView = new FrameLayout(this);
        starsView.setClickable(true);
        starsView.setBackgroundColor(rgba(0, 0, 0, 187));
        starsBackView = new FrameLayout(this);
        starsBackView.setBackgroundColor(rgba(255, 255, 255, 255));
        setBackgroundDrawable(starsBackView, rgba(255, 255, 255, 255), scrSize.x * 0.057f);
        addSubview(starsView, starsBackView, scrSize.x * 0.1f, (scrSize.y - scrSize.x * 0.7f) * 0.5f, scrSize.x * 0.8f, scrSize.x * 0.7f);
        starsTitle = new TextView(this);
        setTextFont(starsTitle, 17, textMedium, rgba(0, 0, 0, 255));
        starsTitle.setGravity(Gravity.CENTER);
        starsTitle.setText(getText("stars-title"));
        addSubview(starsBackView, starsTitle, 0, 0, scrSize.x * 0.8f, scrSize.x * 0.17f);

        // Stars sit in a row 14% of the width apart. Tapping star i selects i + 1 stars.
        for(i = 0; i < STARS_LIMIT; i++) {
            starsBtn[i] = new FrameLayout(this);
            addSubview(starsBackView, starsBtn[i], (scrSize.x * 0.05f) + scrSize.x * i * 0.14f, scrSize.x * 0.17f, scrSize.x * 0.14f, scrSize.x * 0.14f);
            stars[i] = new ImageView(this);
            stars[i].setImageBitmap(imageNamed("app-pic/star.png"));
            addSubview(starsBtn[i], stars[i], 0, 0, getViewWidth(starsBtn[i]), getViewHeight(starsBtn[i]));
            final int tag = i;
            starsBtn[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curStars = (byte)(tag + 1);
                    refreshStars();
                }
            });
        }

        starsLikeBtn = makeSimpleBtn((int)(scrSize.x * 0.05f), (int)(scrSize.x * 0.349f), (int)(scrSize.x * 0.7f), (int)(scrSize.x * 0.12f), "stars-button-like");
        starsLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starsLikeBtnClick();
            }
        });
        addSubview(starsBackView, starsLikeBtn, scrSize.x * 0.05f, scrSize.x * 0.349f, scrSize.x * 0.7f, scrSize.x * 0.12f);

        starsLaterBtn = makeSimpleBtn((int)(scrSize.x * 0.05f), (int)(scrSize.x * 0.529f), (int)(scrSize.x * 0.7f), (int)(scrSize.x * 0.12f), "stars-button-later");
        starsLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStars();
            }
        });
        setBackgroundDrawable(starsLaterBtn, rgba(190, 190, 190, 255), scrSize.x * 0.057f);
        addSubview(starsBackView, starsLaterBtn, scrSize.x * 0.05f, scrSize.x * 0.529f, scrSize.x * 0.7f, scrSize.x * 0.12f);

        // The themes window is the first current view, added into the visible half of backView.
        curView = themesWin.view;
        addSubview(themesWin.view, 0, 0, scrSize.x, scrSize.y);

        // The menu starts closed, so its buttons are disabled.
        setViewAndChildrenEnabled(menuView, false);

        menuBtn = new ImageButton(this);
        menuBtn.setBackgroundColor(rgba(0, 0, 0, 0));
        menuBtn.setImageBitmap(imageNamed("app-pic/menu-btn.png"));
        menuBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        menuBtn.setPadding(0, 0, 0, 0);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuBtnClick();
            }
        });
        // The menu button is added last so it draws above every window, and insertSubview keeps
        // later windows below it.
        y = 0; h = menuBtnSize; w = h;
        addSubview(menuBtn, 0, y, w, h);

        // Decides what follows each finished clip. Phonetics playback stops. In a dialog,
        // continuous play waits 500 ms and plays the next line, or stops at the end with the
        // slider at the far right. Single-line play stops and moves playNum to the next line, so
        // the play button continues from there. Tasks do the same after an item's last part, but
        // before that they ask any unanswered slot or play the next part.
        voice.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v(LOG_TAG, String.format("Finished playing: %d", playNum));

                switch (playMod)
                {
                    case PLAYMOD_FONETICS:
                        stopFonetics();
                        break;
                    case PLAYMOD_DIALOG:
                        if(playing > 0) {
                            if(playOnly < 1) {
                                if(playNum < dialogCount - 1) {
                                    playNum++;
                                    delay = 1;
                                    delayHandler.postDelayed(delayRunnable, 500);
                                } else {
                                    playing = 0;
                                    slidePos = scrSize.x - slideBtnSize;
                                    setViewX(dialogSlideBtn, slidePos);
                                    dialogItems[playNum].pic.setImageBitmap(playImgSmall);
                                    dialogPlayBtn.setImageBitmap(playImg);
                                }
                            } else {
                                playing = 0;
                                dialogItems[playNum].pic.setImageBitmap(playImgSmall);
                                dialogPlayBtn.setImageBitmap(playImg);
                                if(playNum < dialogCount - 1) {
                                    playNum++;
                                }
                            }
                        }
                        break;
                    case PLAYMOD_TASK:
                        if(playing > 0) {
                            // curAnsNum counts the parts played for this item, so reaching the
                            // slot count means every part is done.
                            if (curAnsNum >= taskItems[playNum].ansNumsCount) {
                                curAnsNum = 0;
                                if(playOnly < 1) {
                                    if(playNum < taskCount - 1) {
                                        playNum++;
                                        delay = 1;
                                        delayHandler.postDelayed(delayRunnable, 500);
                                    } else {
                                        playing = 0;
                                        slidePos = scrSize.x - slideBtnSize;
                                        setViewX(taskSlideBtn, slidePos);
                                        taskItems[playNum].pic.setImageBitmap(playImgSmall);
                                        taskPlayBtn.setImageBitmap(playImg);
                                    }
                                } else {
                                    playing = 0;
                                    taskItems[playNum].pic.setImageBitmap(playImgSmall);
                                    taskPlayBtn.setImageBitmap(playImg);
                                    if(playNum < taskCount - 1) {
                                        playNum++;
                                    }
                                }
                            } else if (taskItems[playNum].ansFin[curAnsNum] <= 0 && taskItems[playNum].ansCount[curAnsNum] >= 1) {
                                // The slot just introduced has choices and no answer yet, so
                                // playback stops and the answers show. For example, after the main
                                // clip of an item with two slots, slot 0 is asked; after part -p2,
                                // slot 1 is asked.
                                playing = 0;
                                taskItems[playNum].pic.setImageBitmap(playImgSmall);
                                taskPlayBtn.setImageBitmap(playImg);
                                showAns();
                            } else {
                                // An answered slot goes straight on to the next part.
                                continueTask();
                            }
                        }
                        break;
                }
            }
        });

        // Runs one tick now, and run() schedules the rest every 10 ms.
        runnable.run();
    }

    /**
     * When the menu is closed, disables the window, slides backView right by 70% of the width,
     * then enables the menu and fixes the margin at 0.7 * scrSize.x - scrSize.x. Otherwise it
     * closes the menu.
     */
    void menuBtnClick() {
        PointF pos = viewPos(backView);
        if(pos.x <= -scrSize.x) {
            setViewAndChildrenEnabled(curView,false);
            TranslateAnimation a = new TranslateAnimation(0,scrSize.x*0.7f,0,0);
            a.setDuration(250);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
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
     * Recursively enables or disables a view and all of its descendants.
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

    /**
     * Stops playback and returns to the right window: from the result to its task, from search to
     * themes with the keyboard hidden, from a search hit back to search with the keyboard shown,
     * from a dialog or task to the list it came from, and from anything else to themes.
     */
    void backBtnClick() {
        stopVoice();
        playing = 0;
        playNum = 0;
        slideTouched = 0;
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

    /**
     * Clearing the field fires the text watcher, which already empties the results. findText then
     * runs again with the same empty text.
     */
    void findCleanBtnClick() {
        findTextField.setText("");
        findText("");
    }

    /**
     * Opens what a search row points to. For dialog and task hits, playNum is set to the matched
     * line and the list scrolls to it. curList is set afterwards, so back returns to the search
     * window.
     */
    void findItemBtnClick(int num) {
        themeNum = (byte)findItem[num].tnum;
        switch (findItem[num].kind) {
            case FIND_KIND_DIALOG:
                showDialog(themeNum,findItem[num].num);
                playNum = findItem[num].pnum;
                moveDialogList();
                break;
            case FIND_KIND_TASK:
                showTask(themeNum,findItem[num].num);
                playNum = findItem[num].pnum;
                moveTaskList();
                break;
            case FIND_KIND_THEME:
                themeListBtnClick(themeNum);
                break;
        }
        curList = findWin.view;
    }

    void menuThemesBtnClick() {
        stopVoice();
        switchWin(themesWin);
    }

    /**
     * Coming from another window resets every phonetics row to its foreign text and stops
     * playback. The list scrolls to the top in either case.
     */
    void menuFoneticsBtnClick() {
        if(curView != foneticsWin.view) {
            stopFonetics();
            for(int v=0; v<foneticsTotal; v++) {
                foneticsItem[v].lang = 0;
                foneticsItem[v].back.setColor(Color.argb(255,241,241,241));
                setViewX(foneticsItem[v].mytxt,scrSize.x);
                setViewX(foneticsItem[v].fotxt,scrSize.x * 0.05f);
            }
        }
        foneticsList.scrollTo(0,0);
        curList = foneticsWin.view;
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
        curList = helpWin.view;
        switchWin(helpWin);
    }

    void menuAboutBtnClick() {
        stopVoice();
        // Zero stars routes the about window's write button to the mail composer.
        curStars = 0;
        curList = aboutWin.view;
        switchWin(aboutWin);
    }

    void menuStarsBtnClick() { rateApp(); }

    /**
     * Opens search and raises the keyboard if the field takes focus.
     */
    void menuFindBtnClick() {
        stopVoice();
        switchWin(findWin);
        if(findTextField.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(findTextField,InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens a theme: rebuilds its dialog list, dropping titles to size 14 when they need more than
     * 45% of the row height, and adds the theme's task buttons below. themeNum is set first
     * because the row pictures are named by it.
     */
    void themeListBtnClick(int num) {
        Log.v(LOG_TAG,String.format("Clicked theme: %d",num));
        themeNum = (byte)num;
        dialogListWin.title.setText(themeNamesMy.get(num).toString());

        int x = 0, y = 0;
        int w = scrSize.x;
        int h = (int)(scrSize.x * 0.37f);
        float d = scrSize.x * 0.018f;
        float dw = w - h - scrSize.x * 0.1f;
        int count = dialogNamesMy[themeNum].size();

        dialogItemsListContent.removeAllViews();
        for(int v=0; v<count; v++) {
            dialogListItem[v] = makeDialogListItem(x,y,w,h,v,(byte)(v%2));
            dialogListItem[v].title.setText(dialogNamesFo[themeNum].get(v).toString());
            float th = getTextHeight(dialogListItem[v].title,dw);
            if(th > h * 0.45) {
                setTextSize(dialogListItem[v].title,14);
                th = getTextHeight(dialogListItem[v].title,dw);
            }
            setViewHeight(dialogListItem[v].title,th);
            setViewY(dialogListItem[v].title,h*0.5f - th - d);
            dialogListItem[v].subTitle.setText(dialogNamesMy[themeNum].get(v).toString());
            th = getTextHeight(dialogListItem[v].subTitle,dw);
            if(th > h * 0.45) {
                setTextSize(dialogListItem[v].subTitle,14);
                th = getTextHeight(dialogListItem[v].subTitle,dw);
            }
            setViewHeight(dialogListItem[v].subTitle,th);
            setViewY(dialogListItem[v].subTitle,h*0.5f + d);
            setViewWidth(dialogListItem[v].line,Math.max(getTextWidth(dialogListItem[v].subTitle,w - h - scrSize.x * 0.1f),
                    getTextWidth(dialogListItem[v].title,w - h - scrSize.x * 0.1f)));
            addSubview(dialogItemsListContent,dialogListItem[v].btn,x,y,w,h);
            y += h;
        }
        if(taskNames[themeNum] != null) {
            h = (int)(scrSize.x * 0.18f);
            count = taskNames[themeNum].size();
            for(int v=0; v<count; v++) {
                dialogTaskBtn[v] = new FrameLayout(this);
                if(v%2 < 1) dialogTaskBtn[v].setBackgroundColor(Color.argb(255,180,216,220));
                else dialogTaskBtn[v].setBackgroundColor(Color.argb(255,113,180,188));
                // Tag v % 2 is the task number, 0 or 1, which fits the two tasks per theme.
                dialogTaskBtn[v].setTag(v%2);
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
        Log.v(LOG_TAG,String.format("Clicked dialog: %d",num));
        translateDialogItem(dialogItems[num],num);
    }

    /**
     * Tapping the playing line's button stops it. Any other line plays alone from its start.
     */
    void dialogItemPicClick(int num) {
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

    /**
     * Flips a task line between languages, the same way translateDialogItem does.
     */
    void taskItemBtnClick(int num) {
        taskItems[num].lang = 1 - taskItems[num].lang;
        final int tag = num;
        final float x = (num % 2 > 0) ? scrSize.x * 0.1f : scrSize.x * 0.12f;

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

    /**
     * Toggles single-item playback. The answer panel of another item is closed first.
     */
    void taskItemPicClick(int num) {
        if(playing > 0 && playNum == num) {
            playing = 0;
            stopVoice();
            taskPlayBtn.setImageBitmap(playImg);
            taskItems[num].pic.setImageBitmap(playImgSmall);
        }
        else {
            if(onAns > 0 && num != playNum) hideAns();
            playing = 1;
            playTask(num,0,1);
        }
    }

    /**
     * Toggles a hidden line: fades both texts to 0 when hiding and back to 1 when showing, over
     * 250 ms.
     */
    void taskViewBtnClick(int num) {
        taskItems[num].hid = 1 - taskItems[num].hid;
        if(taskItems[num].hid > 0) {
            final float v0 = 1.0f, v1 = 0.0f;
            final TaskItem item = taskItems[num];
            ValueAnimator animAlp = ValueAnimator.ofFloat(v0,v1);
            animAlp.setDuration(250);
            animAlp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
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
                    Float value = (Float) animation.getAnimatedValue();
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

    /**
     * Toggles continuous play. After continuous play it resumes from the slider's line and offset.
     * After single-line play it starts the line playNum now points at, from its start. During the
     * pause between lines it plays the next line right away.
     */
    void dialogPlayBtnClick() {
        playing = 1 - playing;
        if(playing < 1) {
            stopVoice();
            dialogPlayBtn.setImageBitmap(playImg);
            dialogItems[playNum].pic.setImageBitmap(playImgSmall);
        }
        else {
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

    /**
     * Task counterpart of dialogPlayBtnClick.
     */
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

    /**
     * Checks a choice against the slot's correct index. A right answer flashes green, marks the
     * slot, reveals its text and continues; a wrong one flashes red and marks the slot 2. Math.max
     * keeps a 2, so only first-try answers stay 1: slots answered right, wrong then right, and
     * right give count 3 and stat 2.
     */
    void taskAnsBtnClick(final int num) {
        if(taskItems[playNum].rightAns[curAnsNum] == num) {
            ValueAnimator col = ValueAnimator.ofObject(new ArgbEvaluator(),Color.argb(255,100,255,100),Color.argb(255,241,241,241));
            final GradientDrawable back = taskAnsBtnBack[num];
            col.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    back.setColor((int) animator.getAnimatedValue());
                }
            });
            col.start();
            taskItems[playNum].ansFin[curAnsNum] = Math.max(1,taskItems[playNum].ansFin[curAnsNum]);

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
            taskItems[playNum].ansFin[curAnsNum] = 2;
        }
    }

    /**
     * Runs after a slot is answered. It finishes the task once enough slots are answered.
     * Otherwise it plays the item's next part, moves to the next item after the 500 ms pause, or
     * stops at the last item.
     */
    void continueTask() {
        playOnly = 0;
        int count = 0, stat = 0;
        // Once the task is finished, counting is skipped, so count stays 0 and the result window
        // is not shown again while the task's total is above 0.
        if(taskFin < 1) {
            for (int v=0; v<taskCount; v++)
                for (int c=0; c<taskItems[v].ansNumsCount; c++) {
                    if (taskItems[v].ansFin[c] > 0) {
                        count++;
                        if (taskItems[v].ansFin[c] == 1) stat++;
                    }
                }
        }
        Log.v(LOG_TAG,String.format("Ans %d of %d",count,taskTotalAns[themeNum][taskNum]));
        // The open task's own number of answer parts is the one to reach.
        if(count >= taskTotalAns[themeNum][taskNum]) {
            Log.v(LOG_TAG,String.format("Finished task. %d of %d",stat,count));
            taskFin = 1;
            taskStat = stat;
            // The picture follows the share of first-try answers, as computed by getWinPicName.
            winTaskPic.setImageBitmap(imageNamed(String.format("app-pic/%s",getWinPicName(stat,count))));
            winTaskVal.setText(String.format("%d / %d",stat,count));
            switchWin(winTaskWin);
        }
        else {
            curAnsNum++;
            String path = String.format("voice/%s_%d-p%d.mp3",convNam,playNum + 1,curAnsNum + 1);
            // Parts are found by file name: when -p(curAnsNum+1) is missing, the item is done.
            if(assetExists(path) < 1) {
                // no further part for this item: go on with the next one, or stop at the end
                curAnsNum = 0;
                if(playNum < taskCount - 1) {
                    playing = 1;
                    playNum++;
                    delay = 1;
                    delayHandler.postDelayed(delayRunnable, 500);
                    moveTaskList();
                }
                else {
                    playing = 0;
                    slidePos = scrSize.x - slideBtnSize;
                    setViewX(taskSlideBtn,slidePos);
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

    /**
     * Reloads the same task, which reshuffles the answers and clears progress.
     */
    void winTaskBeginBtnClick() {
        showTask(themeNum,taskNum);
    }

    /**
     * Saves the score under task-<theme>-0 and refreshes the statistics. It then goes back to the
     * all-tasks list if that is where the task was opened from, and to the theme's dialog list
     * otherwise. After 15 minutes of total use (900000 ms) the rating prompt shows, once.
     */
    void winTaskSaveBtnClick() {
        SharedPreferences.Editor edit = stats.edit();
        edit.putInt(String.format("task-%d-0",themeNum),taskStat);
        edit.apply();
        updateStatList();
        if(curList == allTaskListWin.view) switchWinBack(allTaskListWin);
        else switchWinBack(dialogListWin);
        int shown = stats.getInt(STARS_SHOWN_KEY,0);
        if(shown <= 0) {
            long t = getTime();
            Log.v(LOG_TAG,String.format("T: %d",t));
            if(t >= 900000) showStars();
        }
    }

    /**
     * Asks for confirmation before clearing all statistics.
     */
    void statCleanBtnClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getText("stat-clean-conf"));
        builder.setPositiveButton(getText("yes-btn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cleanAllStat();
            }
        });
        builder.setNegativeButton(getText("no-btn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }

    /**
     * Decodes the packed tag, so 7 gives theme 3, task 1.
     */
    void allTasksItemBtnClick(int num) {
        themeNum = (byte)(num / 2);
        showTask(themeNum,num % 2);
    }

    /**
     * Pushes the next prompt about 100000 days away.
     */
    void getBookCloseBtnClick() {
        setGetBookRemindTime(GET_BOOK_CLOSE_TIME);
        hideGetBook();
    }

    /**
     * Asks again in three days.
     */
    void getBookLaterBtnClick() {
        setGetBookRemindTime(GET_BOOK_LATER_TIME);
        hideGetBook();
    }

    //button in get book view
    void getBookGetBtnClick() {
        // 0 gestures in future to unblock main view
        gesturesBlocked = 0;
        // postpone the next get-book reminder
        setGetBookRemindTime(GET_BOOK_GET_TIME);

        // The link comes from the get-book-link entry of themes.plist.
        Log.v(LOG_TAG, String.format("Opening url: '%s'", getBookUrl));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getBookUrl));
        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ex) {
            // Without an app for the link, the prompt still closes and the delay still applies.
            Log.v(LOG_TAG, "No app opens the url");
        }

        // Removes the prompt directly, since gestures were already unblocked above.
        backView.removeView(getBookView);
    }

    // like market button
    void starsLikeBtnClick() {
        // Closes the prompt first, whatever the rating.
        hideStars();
        if (curStars < 4) { // we dont like it, show mail
            showSendMail();
        } else { // we like it, go to market and rate
            rateApp();
        }
    }

    /**
     * Opens this app's store page by package name.
     */
    void rateApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(intent);
    }

    //create email intent
    void showSendMail() {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getText("mail-recipient"), null));
        i.putExtra(Intent.EXTRA_SUBJECT, getText("mail-theme"));
        i.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(i, getText("mail-theme")));
        } catch (ActivityNotFoundException ex) {
            showToast(getText("mail-not-available-text"));
        }
    }

    /**
     * Short toast for messages to the user.
     */
    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
