package com.jalnerex.ast;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /// Static consts
    static int MAX_TASK_ANS = 5;
    static int MAX_FIND_ITEM = 100;  ///< maximum items in search list

    StatItem statTotalItem;
    /**
     * Array sizes read the static constants declared further down. Those are set before any
     * instance exists, but changing them later does not resize arrays that are already built.
     */
    StatItem[] statItem = new StatItem[MAX_THEME_ITEM];

    FrameLayout menuView, backView;
    ImageButton menuBtn;
    FrameLayout menuFoneticsBtn, menuDialogsBtn;
    FrameLayout menuTasksBtn, menuStarsBtn;
    FrameLayout menuThemesBtn, menuFindBtn;
    FrameLayout menuStatBtn;
    FrameLayout menuHelpBtn, menuAboutBtn;

    Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    /**
     * assetExists reads this, so it must be set before any asset lookup.
     */
    public static AssetManager assetMgr;
    static String log_Tag = "ast-log";
    int sdkVersion = Build.VERSION.SDK_INT;
    int menuBtnSize;
    PointF touchBegin = new PointF();
    PointF cursPos = new PointF();
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * so both runnables run on that thread.
     */
    Handler handler = new Handler();
    /// Repeats playTime() every 10 ms while posted
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playTime();
            // The runnable reposts itself after playTime() returns, so ticks are 10 ms plus
            // playTime's own duration. It repeats until it is removed from the handler.
            handler.postDelayed(this, 10L);
        }
    };
    Handler delayHandler = new Handler();
    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            playDelay();
        }
    };
    Point scrSize = new Point();
    float fontScale;
    Typeface textRegular, textMedium, displayRegular, displayLight, displayBold;
    float webTextScale;

    int dialogCount, themeCount;
    ArrayList themeNamesMy = new ArrayList<String[]>();
    ArrayList themeNamesFo = new ArrayList<String[]>();
    ArrayList[] dialogNamesMy = new ArrayList[MAX_THEME_ITEM];
    ArrayList[] dialogNamesFo = new ArrayList[MAX_THEME_ITEM];
    ArrayList[] dialogPages = new ArrayList[MAX_THEME_ITEM];
    ArrayList[] taskNames = new ArrayList[MAX_THEME_ITEM];
    Map<String, String> taskPag = new HashMap<String, String>();

    //Строки, xранящие тексты диалогов
    String[][][] dialogAva = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    String[][][] dialogTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    String[][][] dialogTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    String[][][] dialogName = new String[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM][MAX_DIALOG_ITEMS];
    int[][] dialogCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_LIST_ITEM];
    int[] dlgTheme = new int[MAX_ALL_DIALOG_LIST_ITEM];
    int[] dlgNum = new int[MAX_ALL_DIALOG_LIST_ITEM];
    ArrayList foneticsName = new ArrayList<String[]>();
    int foneticsCount, foneticsTotal;
    ArrayList[] foneticsMy = new ArrayList[MAX_FONETICS_ITEM];
    ArrayList[] foneticsFo = new ArrayList[MAX_FONETICS_ITEM];
    String[] foneticsNames = new String[MAX_FONETICS_ITEM];
    int[][] taskCounts = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];
    String[][][] taskAva = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    String[][][] taskTextsFo = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    String[][][] taskTextsMy = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    String[][][] taskName = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    ArrayList[][][] taskAns = new ArrayList[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    String[][][] taskAnsNums = new String[MAX_THEME_ITEM][MAX_DIALOG_TASK][MAX_TASK_ITEMS];
    int[][] taskTotalAns = new int[MAX_THEME_ITEM][MAX_DIALOG_TASK];

    SharedPreferences stats;

    /// Views for every window
    /// Themes
    Win themesWin;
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
    ThemeItem[] dialogListItem = new ThemeItem[MAX_DIALOG_LIST_ITEM];

    ThemeItem[] allDialogListItem = new ThemeItem[MAX_ALL_DIALOG_LIST_ITEM];
    Win allDialogListWin;
    ScrollView allDialogItemsList;
    FrameLayout allDialogItemsListContent;

    ///Dialog
    Win dialogWin;
    DialogItem[] dialogItems = new DialogItem[MAX_DIALOG_ITEMS];
    ScrollView dialogItemsList;
    FrameLayout dialogItemsListContent;
    TextView dialogTitleMy, dialogTitleFo;
    ImageButton dialogSlideBtn;
    FrameLayout[] dialogTaskBtn = new FrameLayout[MAX_DIALOG_TASK];
    FrameLayout dialogSlideMin, dialogSlideMax;
    ImageView[] dialogTaskPic = new ImageView[MAX_DIALOG_TASK];
    FrameLayout dialogBackView;
    ImageView dialogBackImg;
    ImageButton dialogPlayBtn;

    ///Task list
    Win allTaskListWin;
    ScrollView allTaskItemsList;
    FrameLayout allTaskItemsListContent;
    ThemeItem[] allTaskListItem = new ThemeItem[MAX_ALL_TASK_LIST_ITEM];
    byte themeNum;
    byte switching;
    View switchingView;
    int allTaskTotalAns;
    int taskListY;

    ///Task
    Win taskWin;
    ImageButton taskSlideBtn;
    FrameLayout taskSlideMin, taskSlideMax;
    FrameLayout[] taskAnsBtn = new FrameLayout[MAX_TASK_CHOICE];
    GradientDrawable[] taskAnsBtnBack = new GradientDrawable[MAX_TASK_CHOICE];
    TextView taskSubTitle;
    TaskItem[] taskItems = new TaskItem[MAX_TASK_ITEMS];
    ScrollView taskList;
    FrameLayout taskListContent;
    FrameLayout taskAnsView;
    ImageView taskBackImg;
    FrameLayout taskBackView;
    ImageButton taskPlayBtn;

    ///Stars win
    int statTotalVal, statTotalAns;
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
    byte curStars;


    MediaPlayer voice = new MediaPlayer();
    int curAnsNum;
    View curList;
    View curView;
    ImageView shadowView;

    int[] audioLen = new int[MAX_DIALOG_ITEMS];

    ///  Roller support
    int gesturesBlocked;
    float slidePos;
    int slideBtnSize;
    int slideTouched;
    int playNum, playOnly, delay, voicePaused, playing;
    /// Task roller support
    int taskNum, taskStat, taskAnsY;

    long startTime;

    float audioLenTotal;  ///< suma dlitelnosti

    int onAns;

    int taskFin;

    String convNam;

    int playMod;  ///  playMod - 1 - fonetics, 2 - dialog, 3 - task

    TextView[] taskAnsLab = new TextView[MAX_TASK_CHOICE];
    int taskCount;

    /// translate hint
    Map<String, String> texts;
    FrameLayout translateHintView;
    DialogItem translateHintItem;
    TextView translateHintTitle, translateHintLab;
    FrameLayout translateHintBtn;

    static String TRANSLATE_HINT_SHOWN_KEY = "translate-hint-shown";
    static String TRANSLATE_HINT_PREFERENCES_KEY = "translate-hint";

    static String GET_BOOK_REMIND_TIME_KEY = "get-book-remind-time";
    static String GET_BOOK_PREFERENCES_KEY = "get-book";

    /// dialog list slide
    int dialogListY;

    /**
     * These values are the ones playMod holds.
     */
    static final int PLAYMOD_FONETICS = 1;
    static final int PLAYMOD_DIALOG = 2;
    static final int PLAYMOD_TASK = 3;

    static final int FIND_KIND_DIALOG = 1;
    static final int FIND_KIND_TASK = 2;
    static final int FIND_KIND_THEME = 3;

    /// get book config
    String getBookUrl;
    /**
     * 100000 days is about 8.64e12 ms, far past int range. The long literals 24L, 60L and 1000L
     * keep the product from overflowing. A remind time this far ahead keeps the prompt from
     * showing again for practical purposes.
     */
    static long GET_BOOK_CLOSE_TIME = 100000 * 24L*60L*60L*1000L;
    /**
     * 3 days, 259,200,000 ms.
     */
    static long GET_BOOK_LATER_TIME = 3*24L*60L*60L*1000L;
    /**
     * 7 days, 604,800,000 ms.
     */
    static long GET_BOOK_GET_TIME = 7*24L*60L*60L*1000L;

    static int MIN_FIND_GLYPH = 1;

    /// stars config
    static String STARS_SHOWN_KEY = "stars";
    static String TIME_KEY = "time";
    static int STARS_LIMIT = 5;

    /// Constants
    static int MAX_DIALOG_TASK = 2;  ///< maximum tasks per dialog
    static int MAX_TASK_CHOICE = 5;  ///< maximum choice per task
    static int MAX_TASK_ITEMS = 50;   ///< maximum tasks per task item
    static int MAX_ALL_TASK_LIST_ITEM = 50;
    static int MAX_THEME_ITEM = 10;
    static int MAX_DIALOG_LIST_ITEM = 10;
    static int MAX_ALL_DIALOG_LIST_ITEM = 100;
    static int MAX_DIALOG_ITEMS = 50;  ///< maximum phrases in dialog
    static int MAX_FONETICS_ITEM = 100;
    static int MAX_HELP_ITEM = 5;
    static int MAX_ABOUT_ITEM = 3;

    @Override
    public void onPause(){
        super.onPause();
        // Only audio that was actually playing is marked, so onResume restarts only what onPause
        // stopped.
        if(voice.isPlaying()){
            voice.pause();
            voicePaused = 1;
        }

        SharedPreferences.Editor editor = stats.edit();
        // apply() writes asynchronously, which keeps onPause from blocking on disk.
        editor.putLong(TIME_KEY,getTime());
        editor.apply();
    }

    @Override
    public synchronized void onResume(){
        super.onResume();
        // Taken from elapsedRealtime, so device clock changes do not shift it.
        startTime = SystemClock.elapsedRealtime();
        // If playback was running when the activity paused, it resumes here and the get-book
        // prompt is not checked on this resume.
        if(voicePaused>0)voice.start();
        else{
            /// show Get Book
            long time = new Date().getTime();
            SharedPreferences last = getSharedPreferences(MainActivity.GET_BOOK_PREFERENCES_KEY,  0);
            // With no stored value the default is 0, so the prompt shows on the first resume. The
            // check compares wall-clock time, not elapsedRealtime.
            long remind = last.getLong(GET_BOOK_REMIND_TIME_KEY,0);
            if(time>=remind) showGetBook();
        }
    }

    /**
     * Returns 1 if the asset exists and 0 otherwise, including for null names or a listing
     * failure. Everything before the last '/' is treated as the directory. For example,
     * "app-pic/back-btn.png" lists "app-pic" and looks for "back-btn.png". A name with no '/' is
     * looked up in the asset root "". Because list() also returns subdirectory names, a directory
     * path matches too.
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

    void setTextFont(TextView t, float size, Typeface f, int col){
        setTextSize(t, size);
        t.setTypeface(f);
        t.setTextColor(col);
    }

    /**
     * The size is in pixels scaled by fontScale, so callers pass unscaled design sizes such as 17.
     */
    void setTextSize(TextView t, float a){
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)a*fontScale);
    }

    void setBackgroundDrawable(FrameLayout f, int col, float size){
        GradientDrawable t = new GradientDrawable();
        t.setCornerRadius(size);
        t.setColor(col);
        // setBackground exists from API 16. Older devices fall back to the deprecated setter.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            f.setBackground(t);
        } else {
            f.setBackgroundDrawable(t);
        }
    }

    /**
     * These position helpers treat leftMargin and topMargin as x and y. They cast to
     * FrameLayout.LayoutParams, so the view must already have FrameLayout params or a
     * ClassCastException is thrown.
     */
    PointF viewPos(View v){
        FrameLayout.LayoutParams l=(FrameLayout.LayoutParams)v.getLayoutParams();
        PointF p = new PointF(l.leftMargin, l.topMargin);
        return p;
    }

    int getViewY(View v){
        FrameLayout.LayoutParams l=(FrameLayout.LayoutParams)v.getLayoutParams();
        return l.topMargin;
    }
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
     * Coordinates are cast to int, which truncates toward zero, so 12.9 becomes 12.
     */
    void setViewPos(View v, PointF p){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.topMargin = (int) p.y;
        l.leftMargin = (int) p.x;
        v.setLayoutParams(l);
    }

    void setViewPos(View v, int x, int y){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.topMargin = (int) y;
        l.leftMargin = (int) x;
        v.setLayoutParams(l);
    }

    void setViewPos(View v, float x, float y){
        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) v.getLayoutParams();
        l.topMargin = (int) y;
        l.leftMargin = (int) x;
        v.setLayoutParams(l);
    }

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
     * These use plain ViewGroup.LayoutParams, so unlike the position helpers they work under any
     * parent.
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

    void setAutoHeight(View v){
        ViewGroup.LayoutParams l = v.getLayoutParams();
        l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(l);
    }

    /**
     * Width is a maximum and height is unconstrained. The result is the height the text would wrap
     * to within that width.
     */
    public int getTextHeight(TextView text, float width) {
        text.measure(View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return text.getMeasuredHeight();
    }

    /**
     * Counts how many width-limited pieces breakText splits the text into. An empty string returns
     * 0.
     */
    public static int getLineCount(String text, float width, float textSize, Typeface typeFace) {
        int paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        TextPaint textPaint = new TextPaint(paintFlags);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeFace);
        int count = 0;
        int start = 0;
        int len = text.length();
        while (start < len - 1) {
            start += textPaint.breakText(
                    text, start, len, true, width, null);
            count++;
        }
        return count;
    }

    /**
     * Returns the pixel width, rounded up, of the widest line after wrapping at the given width.
     * Each newline-separated line is measured separately. A line that fits whole is measured
     * whole. Otherwise each piece is cut at its last space and start skips that space.
     */
    public static int getTextWidth(TextView text, float width) {
        int paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG;
        TextPaint textPaint = new TextPaint(paintFlags);
        textPaint.setTextSize(text.getTextSize());
        textPaint.setTypeface(text.getTypeface());
        String[] texts = text.getText().toString().split("\\r\\n|\\r|\\n");
        int count = 0;
        int start = 0;
        int w = 0;
        for(int i=0; i<texts.length; i++){
            int len = texts[i].length();
            while (start < len - 1) {
                int l = textPaint.breakText( texts[i], start, len, true, width, null);
                if(l>=len){
                    w = (int)Math.ceil(textPaint.measureText(texts[i], 0, len));
                    count = Math.max(count, w);
                    break;
                }
                String l2 = texts[i].substring(start, start+l);
                int p = l2.lastIndexOf(" ");
                if(p<0)p=l;
                else start++;
                if(p<1)break;
                start += p;
                w = (int)Math.ceil(textPaint.measureText(l2, 0, p));
                count = Math.max(count, w);
            }
            // The offset restarts for the next line because breakText offsets are per string.
            start = 0;
        }
        return count;
    }

    /**
     * Takes arguments in RGBA order and passes them to Color.argb in its alpha-first order.
     */
    int rgba(int r, int g, int b, int a){
        return Color.argb(a, r, g, b);
    }

    /**
     * p is a fraction. 0 or less gives grey, below 0.25 orange, below 0.75 yellow, and anything
     * else green. For example, 0.5 gives yellow and 1.0 gives green.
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
     * Builds a white full window with a centered title spanning 15% to 85% of screen width and a
     * square back button at the top-right corner. scrSize, menuBtnSize and displayBold must be set
     * before this is called.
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
        // The back button is menuBtnSize square and flush with the right edge, matching the
        // title's row height.
        addSubview(view.view, view.backBtn, scrSize.x-menuBtnSize, 0, menuBtnSize, menuBtnSize);

        return view;
    }

}
