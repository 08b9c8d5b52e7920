package com.jalnerex.ast;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    Map<String, Bitmap> bitmaps = new HashMap<>();

    FrameLayout backView;
    /**
     * Holds the ACTION_DOWN point, which swipe distances are measured from.
     */
    PointF touchBegin = new PointF();
    PointF cursPos = new PointF();
    Point scrSize = new Point();

    View curView;

    Bitmap playImgSmall;

    float webTextScale;

    Typeface displayBold;
    Typeface displayRegular;
    Typeface textMedium;
    Typeface textRegular;

    byte themeNum;

    /**
     * Positive while a window slide runs. switchWin and switchWinBack ignore new requests until
     * onAnimationEnd sets it back to 0.
     */
    byte switching;
    View switchingView;
    int slideBtnSize;
    ImageButton dialogSlideBtn, taskSlideBtn;

    void switchWin(Win win) {
        if(curView == win.view) {
            hideMenu();
        } else
        if(switching <= 0) {
            switching = 1;
            switchingView = win.view;
            // The outgoing view is disabled for the slide so taps cannot reach it mid-animation.
            // Only the incoming view is enabled again at the end.
            setViewAndChildrenEnabled(curView, false);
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
                    // A view animation moves only the drawing, not the layout position. So the
                    // animation is cleared first and the real position set after; otherwise the
                    // view would snap back to its old place.
                    setViewPos(switchingView, scrSize.x, 0);
                    curView = switchingView;
                    setViewAndChildrenEnabled(curView, true);
                    switching = 0;
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
            // One Animation instance drives both views, so they move by the same offset in step.
            curView.startAnimation(anim);
            switchingView.startAnimation(anim);
        }
    }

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
                    // Both slide directions leave the incoming view at x = scrSize.x once the
                    // animation ends.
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

    //  Sound

    MediaPlayer voice;

    void stopVoice() {
        if(voice.isPlaying()) voice.stop();
    }

    void playVoice(String fname) {
        playVoiceVol(fname, 1.0f, 0);
    }

    void playVoiceVol(String fname, float vol, float pos) {
        if(voice.isPlaying()) voice.stop();
        // reset() returns the player to its idle state, which setDataSource requires. It runs even
        // when the asset then fails to open, leaving the player silent.
        voice.reset();
        AssetFileDescriptor afd = null;

        try {
            afd = assetMgr.openFd(fname);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(afd != null) {
            try {
                // An asset descriptor points into the package file, so the offset and length
                // select just this clip.
                voice.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                voice.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            voice.start();
        }
    }

    /**
     * Returns the clip duration in milliseconds read from its metadata, or 0 when the asset cannot
     * be opened.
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
            return Integer.parseInt(data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
    }

    int playMod;
    String convNam;

    FoneticsItem foneticsItem[];
    int foneticsTotal;
    int playing;
    int playNum;

    float slidePos;
    int slideTouched;

    void stopFonetics() {
        // playing is cleared before the voice stops. Items without a pic are skipped.
        playing = 0;
        for(int v=0; v<foneticsTotal; v++) {
            if(foneticsItem[v].pic != null) {
                foneticsItem[v].pic.setImageBitmap(playImgSmall);
                foneticsItem[v].state.setLevel(0);
            }
        }
        stopVoice();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialize();
    }

    /**
     * A value of 1 or more turns off the menu swipe. Slider dragging still works.
     */
    int gesturesBlocked;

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
                // slideTouched > 0 means a slider drag is in progress. playMod 2 drives the dialog
                // slider and any other value the task slider.
                if (slideTouched > 0) {
                    // Centers the slider button under the finger and keeps it on screen. With
                    // scrSize.x = 1080 and slideBtnSize = 120 the range is 0..960, and a finger at
                    // 500 gives 440.
                    slidePos = Math.max(0, Math.min(cursPos.x - slideBtnSize * 0.5f, scrSize.x - slideBtnSize));
                    if(playMod == 2) {
                        setViewX(dialogSlideBtn, slidePos);
                        updateDialogSlide(1);
                    } else {
                        setViewX(taskSlideBtn, slidePos);
                        updateTaskSlide(1);
                    }
                } else if(gesturesBlocked < 1) {
                    // Horizontal swipe: left hides the menu, right opens it
                    if (Math.abs(cursPos.y - touchBegin.y) < scrSize.y * 0.1) {
                        // A swipe counts only if vertical drift stays under 10% of screen height
                        // and horizontal travel passes 14% of width, about 151 px on a 1080 px
                        // screen.
                        float d = cursPos.x - touchBegin.x;
                        if (d < scrSize.x * -0.14) {
                            hideMenu();
                            // Returning false skips super, so child views do not get this move
                            // event.
                            return false;
                        }
                        if (d > scrSize.x * 0.14) {
                            // The menu opens only while backView is shifted at least one screen
                            // width to the left.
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
                if (slideTouched > 0) {
                    slideTouched = 0;
                    if(playMod == 2) {
                        float par = updateDialogSlide(1);
                        // Voice files are numbered from 1, so playNum 0 plays
                        // voice/<convNam>_1.mp3. par is the position read back from the slider.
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

    //  Images

    public static AssetManager assetMgr;

    Bitmap imageNamed(String fname) {
        // Bitmaps are cached by file name. A null result from decodeStream is still stored, so
        // later calls return null without retrying. An IOException stores nothing, so the next
        // call tries again.
        if (!bitmaps.containsKey(fname)) {
            Bitmap pic = null;
            try {
                InputStream s = assetMgr.open(fname);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Below Lollipop each dimension is halved, which leaves a quarter of the pixels.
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

    FrameLayout makeMenuBtn(float w, float h, String caption) {
        FrameLayout btn = new FrameLayout(this);
        TextView text = new TextView(this);
        text.setText(getText(String.format("win-title-%s", caption)));
        setTextFont(text, 16, displayBold, Color.BLACK);
        text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        addSubview(btn, text, h, 0, w-h, h);
        ImageView image = new ImageView(this);
        image.setImageBitmap(imageNamed(String.format("app-pic/btn-%s.png", caption)));
        // The icon is 80% of the row height with 10% above it. The caption starts at x = h, right
        // of the icon square.
        addSubview(btn, image, 0, h*0.1f, h*0.8f, h*0.8f);
        return btn;
    }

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
        item.title.setText(getTaskNameFind(num, 0));
        addSubview(item.btn, item.title, 0, 0, scrSize.x, scrSize.x*0.08f);
        item.val = new FrameLayout(this);
        item.valFront = new GradientDrawable();
        item.valFront.setCornerRadius(scrSize.x*0.016f);
        item.valFront.setColor(Color.argb(0, 0, 0, 0));
        item.valFront.setStroke((int)(scrSize.x*0.0037f), Color.BLACK);
        // The outline is a foreground so it draws over the clipped fill.
        item.val.setForeground(item.valFront);
        item.valFill = new GradientDrawable();
        item.valFill.setCornerRadius(scrSize.x*0.016f);
        // The ClipDrawable shows the fill from the left in proportion to its level, 0 to 10000, so
        // the bar length is set by the level alone.
        item.valBack = new ClipDrawable(item.valFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // setBackground exists only from API 16. Older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) item.val.setBackground(item.valBack);
        else item.val.setBackgroundDrawable(item.valBack);
        addSubview(item.btn, item.val, scrSize.x*0.15f, scrSize.x*0.08f, scrSize.x*0.7f, scrSize.x*0.07f);

        item.valText = new TextView(this);
        item.valText.setGravity(Gravity.CENTER);
        setTextFont(item.valText, 14, displayRegular, Color.BLACK);
        // Uses the same rect as the bar so the value text sits centered on it.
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
        int img_Pos = 0;
        // Without flip the picture sits at the right edge, x = scrSize.x - h, and the title starts
        // at the 5% margin. With flip the picture is at the left and the title starts after it.
        if(flip < 1) img_Pos += scrSize.x - h;
        addSubview(item.btn, item.pic, img_Pos, 0, h, h);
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
        // Text zoom is a percentage, so a webTextScale of 100 means normal size.
        item.info.getSettings().setTextZoom((int)webTextScale);
        item.info.getSettings().setDefaultTextEncodingName("utf-8");
        item.info.loadUrl(String.format("file:///android_asset/texts/%s.htm", fileName));
        // The web text sits directly under the h-high header, in a box of the same height.
        addSubview(item.btn, item.info, 0, h, w, h);
        return item;
    }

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
        // Tags count from 0 and image files from 1, so tag 0 loads pic/1.jpg.
        item.pic.setImageBitmap(imageNamed(String.format("pic/%d.jpg", tag+1)));
        float l = 0;
        // With flip the picture is at the right (x = w - h) and the text starts at a 5% margin.
        // Otherwise the text starts after the picture plus that margin.
        if(flip > 0) l += w-h;
        addSubview(item.btn, item.pic, l, 0, h, h);
        int color = Color.WHITE;
        if(flip < 1) color = Color.BLACK;
        if(flip < 1) l += h + scrSize.x*0.05f; else l = scrSize.x*0.05f;
        item.title = new TextView(this);
        item.title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.title.setSingleLine(false);
        setTextFont(item.title, 17, textMedium, color);
        // The title fills the top half less the gap d, and the subtitle the bottom half after d.
        // For example, h = 300 on a 1080 px screen gives d ≈ 19.4, a title height of ≈ 130.6 and a
        // subtitle top of ≈ 169.4.
        addSubview(item.btn, item.title, l, 0, w - h - scrSize.x*0.05f, h*0.5f - d);
        item.subTitle = new TextView(this);
        item.subTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        item.subTitle.setSingleLine(false);
        setTextFont(item.subTitle, 17, textRegular, color);
        addSubview(item.btn, item.subTitle, l, h*0.5f + d, w - h - scrSize.x*0.05f, h*0.5f - d);
        item.line = new View(this);
        if(flip < 1) item.line.setBackgroundColor(Color.BLACK); else item.line.setBackgroundColor(Color.WHITE);
        // The divider sits between title and subtitle at 49% of h and is 1.33% of h thick.
        addSubview(item.btn, item.line, l, h*0.49f, h, h*0.0133f);
        return item;
    }

    ThemeItem makeDialogListItem(float x, float y, float w, float h, int tag, byte flip) {
        // d is truncated to whole pixels here, unlike in makeThemeItem.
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
        // The image name combines the current theme and the tag, e.g. pic/2-3.jpg for themeNum 2
        // and tag 3.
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
        // The text stays black whatever flip is.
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

    ThemeItem makeAllTasksListItem(int x, int y, int w, int h, int num, int tnum, String title) {
        ThemeItem item = new ThemeItem();
        item.btn = new FrameLayout(this);
        // Rows alternate color by the parity of tnum.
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

}
