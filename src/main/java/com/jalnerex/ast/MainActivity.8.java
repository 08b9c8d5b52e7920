package com.jalnerex.ast;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Single activity that builds every window in code with absolute frames. Almost every size is a
 * fraction of the screen width, so the layout keeps its proportions across devices.
 */
public class MainActivity extends AppCompatActivity {
    static String log_Tag = "ast-log";
    public static AssetManager assetMgr;

    FrameLayout menuView;
    ImageView shadowView;
    FrameLayout backView;

    View curView;

    Win themesWin;
    ScrollView themeList;
    FrameLayout themeListContent;

    Win foneticsWin;
    ScrollView foneticsList;
    FrameLayout foneticsListContent;

    Win dialogListWin;
    ScrollView dialogItemsList;
    FrameLayout dialogItemsListContent;

    Win allDialogListWin;
    ScrollView allDialogItemsList;
    FrameLayout allDialogItemsListContent;

    Win dialogWin;
    FrameLayout dialogBackView;
    ImageView dialogBackImg;
    TextView dialogTitleMy;
    TextView dialogTitleFo;
    FrameLayout dialogSlideMax;
    FrameLayout dialogSlideMin;

    Win taskWin;
    FrameLayout taskBackView;
    ImageView taskBackImg;
    TextView taskSubTitle;
    FrameLayout taskSlideMax;
    FrameLayout taskSlideMin;

    Win allTaskListWin;
    ScrollView allTaskItemsList;
    FrameLayout allTaskItemsListContent;

    Win statWin;

    Win helpWin;

    Win aboutWin;

    Win winTaskWin;

    ImageButton menuBtn;

    ImageView getBookImage;
    FrameLayout getBookBackView;
    TextView getBookTitle;
    TextView getBookSubtitle;
    FrameLayout getBookTextBackView;
    FrameLayout getBookView;
    FrameLayout getBookCloseBtn;
    FrameLayout getBookGetBtn;
    FrameLayout getBookLaterBtn;

    FrameLayout starsView;
    FrameLayout starsBackView;
    FrameLayout starsBtn[];
    ImageView stars[];
    FrameLayout starsLikeBtn;
    FrameLayout starsLaterBtn;
    TextView starsTitle;
    /**
     * Set from 1 to STARS_LIMIT by tapping a star. The tap handler maps star index i to curStars =
     * i + 1.
     */
    byte curStars;
    static int STARS_LIMIT = 5;

    FrameLayout menuFindBtn;
    FrameLayout menuThemesBtn;
    FrameLayout menuFoneticsBtn;
    FrameLayout menuDialogsBtn;
    FrameLayout menuTasksBtn;
    FrameLayout menuStatBtn;
    FrameLayout menuHelpBtn;
    FrameLayout menuAboutBtn;
    FrameLayout menuStarsBtn;

    float fontScale;
    int menuBtnSize;
    Point scrSize = new Point();
    float webTextScale;

    SharedPreferences stats;
    Map<String, String> texts;
    Typeface displayBold;
    Typeface displayRegular;
    Typeface displayLight;
    Typeface textMedium;
    Typeface textRegular;

    Bitmap playImg, pauseImg;
    Bitmap playImgSmall, pauseImgSmall;

    MediaPlayer voice;
    int delay = 0;
    /**
     * Chooses what the completion listener does when a clip ends: 1 stops phonetics, 2 steps
     * through dialog lines, 3 steps through task answers. Any other value does nothing.
     */
    int playMod = 0;
    int playing = 0;
    int playNum;
    /**
     * Below 1 means continuous play that moves on to the next item. 1 or more plays a single item
     * and then stops.
     */
    int playOnly = 0;

    DialogItem[] dialogItems;
    int dialogCount;
    DialogItem translateHintItem;

    TextView translateHintLab;
    TextView translateHintTitle;
    FrameLayout translateHintBtn;
    FrameLayout translateHintView;

    TaskItem[] taskItems;
    int taskCount;
    FrameLayout[] taskAnsBtn;
    GradientDrawable taskAnsBtnBack[];
    TextView[] taskAnsLab;
    FrameLayout taskAnsView;
    TextView winTaskVal;
    TextView winTaskText;
    FrameLayout winTaskBeginBtn;
    FrameLayout winTaskSaveBtn;
    ImageView winTaskPic;

    HelpItem[] helpItem;
    HelpItem[] aboutItem;

    ScrollView findList;
    FrameLayout findListContent;
    Win findWin;
    EditText findTextField;
    ImageButton findCleanBtn;

    ScrollView statList;
    FrameLayout statListContent;

    ScrollView helpList;
    FrameLayout helpListContent;
    ScrollView aboutList;
    FrameLayout aboutListContent;
    FrameLayout aboutWriteBtn;

    ScrollView dialogList;
    FrameLayout dialogListContent;
    float audioLenTotal;
    int dialogListY;
    ImageButton dialogSlideBtn;
    ImageButton taskSlideBtn;
    ImageButton taskPlayBtn;
    ImageButton dialogPlayBtn;
    int slideBtnSize;

    ScrollView taskList;
    FrameLayout taskListContent;
    int taskListY;
    int slideTouched = 0;

    static int MAX_TASK_CHOICE = 5;
    int curAnsNum;

    static int MAX_HELP_ITEM = 5;
    static int MAX_ABOUT_ITEM = 3;

    Runnable runnable;
    Handler delayHandler;
    Runnable delayRunnable;

    /**
     * Builds all windows, overlays and listeners in one pass. Before it runs, voice, runnable,
     * delayHandler and delayRunnable must be assigned. The arrays taskAnsBtn, taskAnsBtnBack,
     * taskAnsLab, helpItem, aboutItem, starsBtn and stars must also be allocated with at least as
     * many slots as their loop limits, or the loops below throw.
     */
    void initialize() {
        int x,y,w,h,i;

        Log.v(log_Tag,"Initializing");

        // Assigned before any asset is read, because the fonts and images loaded below go through
        // this manager.
        assetMgr = getResources().getAssets();
        stats = getSharedPreferences("statistics", Context.MODE_PRIVATE);

        // Loaded before any getText call, since every label built below reads from this map.
        texts = loadTexts("app-texts/ru.plist");
        try {
            loadThemes("texts/themes.plist");
        } catch (IOException|XmlPullParserException e) {
            e.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(scrSize);
        // The status bar height is taken off, so all full-height frames fit in the space below it.
        scrSize.y -= getStatusBarHeight();
        // Side of the square menu button and height of every window title bar, e.g. 1080 px wide
        // gives 183 px.
        menuBtnSize = (int)(scrSize.x * 0.17f);
        Log.v(log_Tag, String.format("Screen size: %d x %d", scrSize.x, scrSize.y));

        // Font size multiplier tied to width, e.g. 1080 px gives about 3.43.
        fontScale = scrSize.x * 0.003175f;

        displayBold = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-bold.ttf");
        displayRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-regular.ttf");
        displayLight = Typeface.createFromAsset(assetMgr, "fonts/pfdindisplaypro-light.ttf");
        textMedium = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-medium.ttf");
        textRegular = Typeface.createFromAsset(assetMgr, "fonts/pfdintextpro-regular.ttf");
        // Screen height in inches times 27, e.g. 1800 px at 400 dpi is 4.5 in, giving 121.5.
        webTextScale = (scrSize.y / getResources().getDisplayMetrics().ydpi) * 27;

        menuView = new FrameLayout(this);
        addContentSubview(menuView, 0, 0, scrSize.x, scrSize.y);

        backView = new FrameLayout(this);
        // Twice the screen width, starting one screen to the left, so it covers both the
        // off-screen area on the left and the visible screen.
        addContentSubview(backView, -scrSize.x, 0, scrSize.x * 2, scrSize.y);

        menuFindBtn = new FrameLayout(this);
        menuFindBtn.setBackgroundColor(rgba(225, 239, 239, 255));
        TextView txt = new TextView(this);
        txt.setText(getText("win-title-find"));
        setTextFont(txt, 16, displayBold, rgba(0, 0, 0, 255));
        txt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The label starts at x = menuBtnSize, which leaves a square at the left for the icon
        // added below.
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
        addSubview(menuView, menuFindBtn, 0, 0, scrSize.x, menuBtnSize);

        // Menu rows start at 31% of the width and stack with no gap. At 1080 px wide, h = 164 and
        // the first row is at 334, so the eighth row (stars) ends at 1646.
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

        shadowView = new ImageView(this);
        shadowView.setImageBitmap(imageNamed("app-pic/shadow.png"));
        shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts 0.35 widths left of the screen and is 1.7 widths wide, so it reaches 0.35 widths
        // past each edge.
        addSubview(shadowView, scrSize.x * -0.35f, 0, scrSize.x * 1.7f, scrSize.y);

        themesWin = makeStandardWin("win-title-themes");
        // The themes window is the root window, so it has no back button.
        themesWin.backBtn.setVisibility(View.INVISIBLE);
        themeList = new ScrollView(this);
        // Scroll touches go to the activity's onTouchEvent. If that returns true, the event is
        // consumed and the ScrollView's own handling does not run.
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
        pauseImgSmall = imageNamed("app-pic/pause-btn-small.png");
        fillFoneticsList();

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
        // Both titles get the same frame and overlap in one spot.
        addSubview(dialogBackView, dialogTitleMy, scrSize.x * 0.05f, scrSize.x * 0.17f, scrSize.x * 0.597f, scrSize.x * 0.5f);
        dialogTitleFo = new TextView(this);
        setTextFont(dialogTitleFo, 16, displayBold, rgba(255, 255, 255, 255));
        addSubview(dialogBackView, dialogTitleFo, scrSize.x * 0.05f, scrSize.x * 0.17f, scrSize.x * 0.597f, scrSize.x * 0.5f);

        dialogList = new ScrollView(this);
        // The slide bar is 1.2% of the width tall, placed directly under the header image.
        y += h; h = (int)(scrSize.x * 0.012f);
        dialogSlideMin = new FrameLayout(this);
        dialogSlideMin.setBackgroundColor(rgba(255, 199, 0, 255));
        addSubview(dialogWin.view, dialogSlideMin, 0, y, w, h);
        dialogSlideMax = new FrameLayout(this);
        dialogSlideMax.setBackgroundColor(rgba(0, 0, 0, 255));
        // Same frame as dialogSlideMin but added later, so it is drawn above it in the
        // FrameLayout.
        addSubview(dialogWin.view, dialogSlideMax, 0, y, w, h);
        y += h;
        // Kept as the top edge of the dialog list for later layout.
        dialogListY = y;
        addSubview(dialogWin.view, dialogList, 0, y, w, scrSize.y - y);
        dialogListContent = new FrameLayout(this);
        addSubview(dialogList, dialogListContent, 0, 0, scrSize.x, scrSize.y);

        // center the slide button on the middle of the slide bar
        y = (int)(y - h * 0.5); h = (int)(scrSize.x * 0.1f); y = (int)(y - h * 0.5f);
        // The slide button is square, 10% of the width. The dialog and task windows both set this
        // field to the same value.
        slideBtnSize = h;
        dialogSlideBtn = new ImageButton(this);
        dialogSlideBtn.setBackgroundColor(rgba(0, 0, 0, 0));
        dialogSlideBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialogSlideBtn.setPadding(0, 0, 0, 0);
        dialogSlideBtn.setImageBitmap(imageNamed("app-pic/slide.png"));
        dialogSlideBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch ( event.getAction() ){
                    case MotionEvent.ACTION_DOWN:
                        // Dragging is only armed when there is audio length to seek in. Any
                        // running clip is paused so the position can move freely.
                        if(audioLenTotal > 0) {
                            slideTouched = 1;
                            if (voice.isPlaying()) {
                                voice.pause();
                            }
                        }
                        break;
                }
                // Returning false lets the button's own touch handling run as well.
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
        // Top offset is 7% of the width and the height shrinks by 14%, leaving the same margin
        // above and below inside the header.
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

        // Same centring as the dialog window: the button's centre sits on the middle of the thin
        // bar.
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

        taskAnsView = new FrameLayout(this);
        GradientDrawable taskAnsBack = new GradientDrawable();
        taskAnsBack.setCornerRadius(scrSize.x * 0.037f);
        taskAnsBack.setColor(rgba(250, 250, 250, 255));
        // setBackground exists only from API 16. Older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) taskAnsView.setBackground(taskAnsBack);
        else taskAnsView.setBackgroundDrawable(taskAnsBack);

        y = menuBtnSize + (int)(scrSize.x * 0.17f); h = (int)(scrSize.x * 0.1f); y = (int)(y - h * 0.5f);
        w = h; x = (int)(scrSize.x * 0.7f);
        addSubview(taskWin.view, taskPlayBtn, x, y, w, h);

        for(i=0;i<MAX_TASK_CHOICE;i++) {
            taskAnsBtn[i] = new FrameLayout(this);
            // The index is stored as the tag and unboxed in the listener, so one listener class
            // serves every answer slot.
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
            if (Build.VERSION.SDK_INT >= 16) taskAnsBtn[i].setBackground(taskAnsBtnBack[i]);
            else taskAnsBtn[i].setBackgroundDrawable(taskAnsBtnBack[i]);
            // The button and its label are added with zero size, so nothing shows until their
            // frames are set.
            addSubview(taskAnsView, taskAnsBtn[i], 0, 0, 0, 0);
            taskAnsLab[i] = new TextView(this);
            taskAnsLab[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setTextFont(taskAnsLab[i], 12, displayRegular, rgba(0, 0, 0, 255));
            addSubview(taskAnsBtn[i], taskAnsLab[i], scrSize.x * 0.025f, 0, 0, 0);
        }

        winTaskWin = makeStandardWin("win-title-win");
        y = (int)(scrSize.x * 0.3f); h = (int)(scrSize.x * 0.5f);
        winTaskPic = new ImageView(this);
        // The picture and the value label share one square, 0.5 widths wide at x = 0.25, so the
        // number is centred over the image and both are centred horizontally.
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
        // makeSimpleBtn gets the same frame as the addSubview call below, so the two must be
        // changed together.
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
        for(i=0;i<MAX_HELP_ITEM;i++) {
            // Keys are 1-based (title-help-1 and so on). i % 2 alternates 0 and 1 down the list.
            helpItem[i] = makeHelpItem(0, y, w, h, String.format("title-help-%d", i + 1), String.format("help-%d", i + 1), i, (byte) (i % 2));
            // The listener casts the tag to int, so each item's button must carry its Integer
            // index as the tag.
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
        // The bottom padding leaves room under the items for the write button placed after them.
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

        // Placed 0.1 widths below the last item. At 1080 px, three items of 399 end at 1197, so
        // the button starts at 1305.
        aboutWriteBtn = makeSimpleBtn((int)(scrSize.x * 0.1), y + (int)(scrSize.x * 0.1), (int)(scrSize.x * 0.8), (int)(scrSize.x * 0.125), "about-write-btn");
        aboutWriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same action as the like button in the stars overlay.
                starsLikeBtnClick();
            }
        });
        addSubview(aboutListContent, aboutWriteBtn, (int)(scrSize.x * 0.1), y + (int)(scrSize.x * 0.1), (int)(scrSize.x * 0.8), (int)(scrSize.x * 0.125));

        findWin = makeStandardWin("win-title-find");
        findTextField = new EditText(this);
        findTextField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        findTextField.setSingleLine();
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
        // A null background removes the EditText's default background drawable.
        if (Build.VERSION.SDK_INT >= 16) findTextField.setBackground(null);
        else findTextField.setBackgroundDrawable(null);
        setTextFont(findTextField, 14, displayRegular, rgba(0, 0, 0, 255));
        FrameLayout findTextBack = new FrameLayout(this);
        findTextBack.setBackgroundColor(rgba(225, 239, 239, 255));
        FrameLayout finTextBackWhite = new FrameLayout(this);
        finTextBackWhite.setBackgroundColor(rgba(255, 255, 255, 255));
        // The white inset keeps a 1.4% margin on every side of the grey strip, hence the width
        // minus 2.8%.
        addSubview(findTextBack, finTextBackWhite, scrSize.x * 0.014f, scrSize.x * 0.014f, scrSize.x - scrSize.x * 0.028f, scrSize.x * 0.072f);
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
        // Hidden at start because the field starts empty.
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

        translateHintView = new FrameLayout(this);
        // Being clickable makes the overlay consume touches, so views underneath do not react
        // while it is shown. The same holds for getBookView and starsView.
        translateHintView.setClickable(true);
        // Alpha 187 of 255 dims whatever lies beneath the overlay.
        translateHintView.setBackgroundColor(rgba(0, 0, 0, 187));
        translateHintBtn = makeSimpleBtn((int)(scrSize.x * 0.225f), (int)(scrSize.y * 0.839f), (int)(scrSize.x * 0.55f), (int)(scrSize.x * 0.14f), "translate-hint-close");
        // Unlike most frames here, this button's y is a fraction of the screen height, so it stays
        // near the bottom on tall screens.
        setBackgroundDrawable(translateHintBtn, rgba(57, 89, 127, 255), scrSize.x * 0.057f);
        addSubview(translateHintView, translateHintBtn, scrSize.x * 0.225f, scrSize.y * 0.839f, scrSize.x * 0.55f, scrSize.x * 0.14f);
        translateHintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateHintCloseBtnClick();
            }
        });
        translateHintItem = makeDialogItem();
        // The sample dialog item is placed at its own y and height from makeDialogItem.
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

        getBookView = new FrameLayout(this);
        getBookView.setClickable(true);
        getBookView.setBackgroundColor(rgba(0, 0, 0, 187));
        h = (int)(scrSize.x * 1.25f);
        getBookBackView = new FrameLayout(this);
        getBookBackView.setBackgroundColor(rgba(255, 255, 255, 255));
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(scrSize.x * 0.057f);
        back.setColor(rgba(255, 255, 255, 255));
        if (Build.VERSION.SDK_INT >= 16) getBookBackView.setBackground(back);
        else getBookBackView.setBackgroundDrawable(back);
        // Centred vertically: at 1080 x 1800, h = 1350 and y = 900 - 675 = 225.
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
        // Centred vertically: at 1080 x 1800, the panel is 756 tall and starts at (1800 - 756) / 2
        // = 522.
        addSubview(starsView, starsBackView, scrSize.x * 0.1f, (scrSize.y - scrSize.x * 0.7f) * 0.5f, scrSize.x * 0.8f, scrSize.x * 0.7f);
        starsTitle = new TextView(this);
        setTextFont(starsTitle, 17, textMedium, rgba(0, 0, 0, 255));
        starsTitle.setGravity(Gravity.CENTER);
        starsTitle.setText(getText("stars-title"));
        addSubview(starsBackView, starsTitle, 0, 0, scrSize.x * 0.8f, scrSize.x * 0.17f);

        for(i = 0; i < STARS_LIMIT; i++) {
            starsBtn[i] = new FrameLayout(this);
            // Five stars 0.14 widths apart from x = 0.05 end at 0.75. That leaves equal 0.05
            // margins inside the 0.8-wide panel.
            addSubview(starsBackView, starsBtn[i], (scrSize.x * 0.05f) + scrSize.x * i * 0.14f, scrSize.x * 0.17f, scrSize.x * 0.14f, scrSize.x * 0.14f);
            stars[i] = new ImageView(this);
            stars[i].setImageBitmap(imageNamed("app-pic/star.png"));
            // Reads the size just set on starsBtn[i], so this call must follow the addSubview
            // above.
            addSubview(starsBtn[i], stars[i], 0, 0, getViewWidth(starsBtn[i]), getViewHeight(starsBtn[i]));
            // A final copy of the loop index, so each listener keeps its own star number.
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

        // The themes window is the first one shown and becomes the current view.
        curView = themesWin.view;
        addSubview(themesWin.view, 0, 0, scrSize.x, scrSize.y);

        // The menu stays disabled while a window covers it, so its hidden buttons do not react.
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
        // The menu button takes the top-left square, menuBtnSize on each side, matching the title
        // bar height.
        y = 0; h = menuBtnSize; w = h;
        addSubview(menuBtn, 0, y, w, h);

        // Called when a clip ends. What follows depends on playMod, playing and playOnly.
        voice.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v(log_Tag, String.format("Finished playing: %d", playNum));

                switch (playMod)
                {
                    case 1:
                        stopFonetics();
                        break;
                    case 2:
                        if(playing > 0) {
                            if(playOnly < 1) {
                                // Continuous dialog play moves to the next line after a 500 ms
                                // pause. delay stays 1 while the delayed runnable is pending.
                                if(playNum < dialogCount - 1) {
                                    playNum++;
                                    delay = 1;
                                    delayHandler.postDelayed(delayRunnable, 500);
                                } else {
                                    playing = 0;
                                    // After the last line, the slider is parked so its right edge
                                    // meets the screen edge.
                                    setViewX(dialogSlideBtn, scrSize.x - slideBtnSize);
                                    dialogItems[playNum].pic.setImageBitmap(playImgSmall);
                                    dialogPlayBtn.setImageBitmap(playImg);
                                }
                            } else {
                                playing = 0;
                                dialogItems[playNum].pic.setImageBitmap(playImgSmall);
                                dialogPlayBtn.setImageBitmap(playImg);
                                // Single-item play stops but moves playNum on, so the next press
                                // starts at the following line. playNum never passes dialogCount -
                                // 1.
                                if(playNum < dialogCount - 1) {
                                    playNum++;
                                }
                            }
                        }
                        break;
                    case 3:
                        if(playing > 0) {
                            // curAnsNum counts the answers already played for this task. Once all
                            // are done, the counter resets and play moves to the next task.
                            if (curAnsNum >= taskItems[playNum].ansNumsCount) {
                                curAnsNum = 0;
                                if(playOnly < 1) {
                                    if(playNum < taskCount - 1) {
                                        playNum++;
                                        delay = 1;
                                        delayHandler.postDelayed(delayRunnable, 500);
                                    } else {
                                        playing = 0;
                                        setViewX(taskSlideBtn, scrSize.x - slideBtnSize);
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
                            } else if (taskItems[playNum].ans_Fin[curAnsNum] <= 0 && taskItems[playNum].ansCount[curAnsNum] >= 1) {
                                playing = 0;
                                taskItems[playNum].pic.setImageBitmap(playImgSmall);
                                taskPlayBtn.setImageBitmap(playImg);
                                showAns();
                            } else {
                                continueTask();
                            }
                        }
                        break;
                }
            }
        });

        // Runs once on the calling thread at the end of setup, so runnable must be assigned by
        // then.
        runnable.run();
    }

}
