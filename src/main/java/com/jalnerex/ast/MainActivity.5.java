package com.jalnerex.ast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

/**
 * Screen activity that builds and animates the help, phonetics, dialog and task lists. All sizes
 * are fractions of screen width scrSize.x.
 */
public class MainActivity extends AppCompatActivity {

    static String log_Tag = "ast-log";
    /**
     * aboutItemBtnClick walks this many entries, so aboutItem must have at least this length.
     */
    static int MAX_ABOUT_ITEM = 3;

    FrameLayout backView;
    Bitmap pauseImg, playImgSmall, pauseImgSmall;
    Typeface textMedium, displayRegular;

    String[][][] dialogAva, dialogTextsFo, dialogTextsMy, dialogName;
    int[][] dialogCounts;
    ArrayList foneticsName;

    Point scrSize = new Point();

    /* HelpItem */
    ScrollView aboutList;
    HelpItem[] aboutItem;
    FrameLayout aboutWriteBtn;

    /* FoneticsItem */
    ArrayList[] foneticsMy, foneticsFo;
    String[] foneticsNames;
    FrameLayout foneticsListContent;
    int foneticsCount, foneticsTotal;
    FoneticsItem[] foneticsItem;

    /* DialogItem */
    ScrollView dialogList;
    FrameLayout dialogListContent;
    String convNam;
    DialogItem[] dialogItems;
    int[] audioLen;
    int dialogCount, dialogListY;
    float audioLenTotal;
    ImageButton dialogPlayBtn;

    /* TaskItem */
    ScrollView taskList;
    FrameLayout taskAnsView;
    TaskItem[] taskItems;
    int taskListY, curAnsNum, onAns, taskAnsY;
    ImageButton taskPlayBtn;

    /* translateHintItem */
    FrameLayout translateHintView;

    int gesturesBlocked;
    /* audioPlay */
    int playMod, playOnly, playNum;

    void aboutItemBtnClick(int num) {
        // sb is the collapsed height, 37% of screen width. With x = 1000 and all items closed,
        // they sit at y 0, 370 and 740.
        int ye = 0, y = 0, t, sb = (int)(scrSize.x * 0.37f);
        for(int v = 0; v < MAX_ABOUT_ITEM; ++v) {
            t = 0;
            if (v == num) {
                // Only the clicked item toggles; every other item is forced closed, so at most one
                // is open.
                aboutItem[v].open = 1 - aboutItem[v].open;
                if (aboutItem[v].open > 0) {
                    // The open height is the content height times its scale, and the button grows
                    // by the same amount.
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
                    setViewY(item.btn, (float)value);
                }
            });
            animY.start();
            ValueAnimator animHeight = ValueAnimator.ofInt(getViewHeight(aboutItem[v].btn), sb + t);
            animHeight.setDuration(250);
            animHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.btn, (float)value);
                }
            });
            animHeight.start();
            ValueAnimator animInfoHeight = ValueAnimator.ofInt(getViewHeight(aboutItem[v].info), t);
            animInfoHeight.setDuration(250);
            animInfoHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setViewHeight(item.info, (float)value);
                }
            });
            animInfoHeight.start();

            // ye stays 0 when the click closes an item or opens the first one, because the first
            // item sits at y 0. In those cases the list is not scrolled.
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
        // The write button goes 10% of width below the last item, at 1110 + 100 = 1210 in the
        // example above.
        y += (int)(scrSize.x * 0.1);
        ValueAnimator animY = ValueAnimator.ofInt(getViewY(aboutWriteBtn), y);
        animY.setDuration(250);
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setViewY(aboutWriteBtn, (float)value);
            }
        });
        animY.start();
    }

    void translateHintCloseBtnClick() {
        // Gestures are unblocked at once, before the fade finishes. The hint view is only removed
        // from backView when the animation ends.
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

    void playTask(int num, float t, int only) {
        // playMod 3 marks task playback, matching the check in moveTaskList. curAnsNum is reset so
        // playback starts from the question clip.
        playMod = 3; playNum = num; playOnly = only; curAnsNum = 0;
        taskPlayBtn.setImageBitmap(pauseImg);
        taskItems[playNum].pic.setImageBitmap(pauseImgSmall);
        String fname = String.format("voice/%s_%d.mp3", convNam, num + 1);
        float f = getAudioLen(fname);
        // position past the question clip: continue in the first answer clip
        if (t > f && taskItems[num].ansNumsCount > 0) {
            curAnsNum = 1;
            // Answer clips are numbered from p2, since curAnsNum + 1 is 2 for the first answer.
            // For convNam "1-2" and num 0 this gives "voice/1-2_1-p2.mp3", while the question clip
            // is "voice/1-2_1.mp3".
            fname = String.format("voice/%s_%d-p%d.mp3", convNam, playNum + 1, curAnsNum + 1);
        }
        playVoiceVol(fname, 1, t);
    }

    void playDialog(int num, float t, int only) {
        // playMod 2 marks dialog playback, matching the check in moveDialogList. The clip index is
        // 1-based, so item 0 plays "voice/<convNam>_1.mp3".
        playMod = 2; playNum = num; playOnly = only;
        dialogPlayBtn.setImageBitmap(pauseImg);
        dialogItems[playNum].pic.setImageBitmap(pauseImgSmall);
        playVoiceVol(String.format("voice/%s_%d.mp3", convNam, num+1), 1, t);
    }

    void moveDialogList() {
        if (playMod == 2) {
            // p is the bottom of the playing item in scroll coordinates. Scrolling down leaves a
            // 0.05x margin above the screen bottom, and scrolling up leaves 0.05x above the item
            // top.
            int p = dialogItems[playNum].y + dialogItems[playNum].h + dialogListY;
            int sy = dialogList.getScrollY();
            if (p - sy >= scrSize.y) { // Scroll down
                // For example, with x = 1000, y = 1800 and p = 2000, the target scroll is 2000 -
                // 1800 + 50 = 250.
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
        FrameLayout h1;
        for (int v = 0; v < foneticsCount; ++v) {
            count = foneticsFo[v].size();
            p = foneticsName.get(v).toString();
            // A group gets a centered title and underline only when its name is non-empty;
            // otherwise its items follow directly.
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
                h1 = new FrameLayout(this);
                h1.setBackgroundColor(Color.BLACK);
                addSubview(foneticsListContent, h1, x, y, w, scrSize.x * 0.007f);
                // The 0.007x underline lies inside this 0.05x gap rather than adding its own
                // height.
                y += scrSize.x * 0.05f;
            }
            for (int c1 = 0; c1 < count; ++c1) {
                w = (int) (scrSize.x * 0.7f);
                // n counts across all groups, so foneticsItem and foneticsNames must hold at least
                // the total size of every foneticsFo list.
                foneticsItem[n] = new FoneticsItem();
                foneticsItem[n].btn = new FrameLayout(this);
                foneticsItem[n].btn.setTag(n);
                foneticsItem[n].btn.setOnClickListener(clickListener);
                // Names are 1-based group and item numbers, for example "0-2_3" for the third item
                // of the second group.
                foneticsNames[n] = String.format("0-%d_%d", v + 1, c1 + 1);
                foneticsItem[n].back = new GradientDrawable();
                foneticsItem[n].back.setCornerRadius(scrSize.x * 0.037f);
                foneticsItem[n].back.setColor(Color.argb(255, 241, 241, 241));
                if (Build.VERSION.SDK_INT >= 16)
                    foneticsItem[n].btn.setBackground(foneticsItem[n].back);
                else
                    foneticsItem[n].btn.setBackgroundDrawable(foneticsItem[n].back);
                GradientDrawable cd = new GradientDrawable();
                cd.setCornerRadius(scrSize.x * 0.037f);
                cd.setColor(Color.argb(25, 0, 0, 0));
                // The shade is clipped horizontally from the left, so its level decides how much
                // of the button it covers.
                foneticsItem[n].state = new ClipDrawable(cd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                foneticsItem[n].btn.setForeground(foneticsItem[n].state);
                foneticsItem[n].fotxt = new TextView(this);
                setTextFont(foneticsItem[n].fotxt, 14.f, displayRegular, Color.BLACK);
                foneticsItem[n].fotxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                foneticsItem[n].fotxt.setText(foneticsFo[v].get(c1).toString());
                dh = (int) getTextHeight(foneticsItem[n].fotxt, w);
                foneticsItem[n].mytxt = new TextView(this);
                // foneticsMy may be shorter than foneticsFo. An item with no translation keeps an
                // empty mytxt, and its height comes from fotxt alone.
                if (foneticsMy[v].size() > c1) {
                    p = foneticsMy[v].get(c1).toString();
                    setTextFont(foneticsItem[n].mytxt, 14.f, displayRegular, Color.BLACK);
                    foneticsItem[n].mytxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    foneticsItem[n].mytxt.setText(p);
                    dh = (int) Math.max(getTextHeight(foneticsItem[n].mytxt, w), dh);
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
                // The play button is 0.18x square, right-aligned in the 0.97x row and vertically
                // centered in the row height h.
                addSubview(foneticsItem[n].btn, foneticsItem[n].pic,w - scrSize.x * 0.18f, h * 0.5f - scrSize.x * 0.09f, scrSize.x * 0.18f, scrSize.x * 0.18f);
                addSubview(foneticsListContent, foneticsItem[n].btn, scrSize.x * 0.015f, y, w, h);
                y += (h + scrSize.x * 0.05f);

                ++n;
            }
        }
        // foneticsTotal ends equal to the number of items created across all groups.
        foneticsTotal = n;
        // A zero-size view at the final y marks the bottom of the content, below the last item and
        // its gap.
        addSubview(foneticsListContent, new FrameLayout(this), 0, y, 0, 0);
    }

    void moveTaskList() {
        if (playMod == 3) {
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
            // While an answer is shown, its view is checked too, offset by taskAnsY. This uses the
            // same sy read before the item check, so two scroll animations can start in one call.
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
        // convNam is the 1-based pair used in every voice file name. For example, num 0 and dnum 2
        // give "1-3".
        convNam = String.format("%d-%d", num + 1, dnum + 1);
        dialogCount = dialogCounts[num][dnum];
        Log.v(log_Tag, String.format("Loaded dialog %d-%d: %d items", num + 1, dnum + 1, dialogCount));

        int v2, w, x, dh, dw, y = (int)(scrSize.x * 0.05f);
        String p, ava;
        audioLenTotal = 0;
        // Old rows are cleared first so a reload does not stack on the previous dialog.
        // dialogItems and audioLen must hold at least dialogCount entries.
        dialogListContent.removeAllViews();
        // w (0.517x) is the width limit used to measure both texts. The bubble is sized to the
        // wider and taller of the two.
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
            dh = (int)Math.max(getTextHeight(dialogItems[v2].mytxt, w), getTextHeight(dialogItems[v2].fotxt, w));
            dw = (int)Math.max(getTextWidth(dialogItems[v2].mytxt, w), getTextWidth(dialogItems[v2].fotxt, w));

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
            // The play button is 0.18x square, vertically centered in the item height dh + 0.1x.
            addSubview(dialogItems[v2].btn, dialogItems[v2].pic,x, (dh + scrSize.x * 0.1f) * 0.5f - scrSize.x * 0.09f, scrSize.x * 0.18f, scrSize.x * 0.18f);
            if (v2 % 2 > 0) {
                x = (int) (scrSize.x * 0.1f);
            } else {
                x = (int) (scrSize.x * 0.12f);
            }
            // As in the phonetics list, the translation starts a full screen width to the right of
            // the original text. Both share the same size so they can swap places.
            addSubview(dialogItems[v2].btn, dialogItems[v2].mytxt, scrSize.x + x, scrSize.x * 0.05f, scrSize.x * 0.05f + dw, scrSize.x * 0.05f + dh);
            addSubview(dialogItems[v2].btn, dialogItems[v2].fotxt, x, scrSize.x * 0.05f, scrSize.x * 0.05f + dw, scrSize.x * 0.05f + dh);
            p = dialogName[num][dnum][v2];
            // A missing name becomes "", so later p.length() calls do not see null.
            if (p == null)
                p = "";
            dialogItems[v2].nam = new TextView(this);
            dialogItems[v2].nam.setText(p);
            setTextFont(dialogItems[v2].nam, 12.f, displayRegular, Color.GRAY);
            addSubview(dialogItems[v2].btn, dialogItems[v2].nam, x, scrSize.x * 0.01f, scrSize.x * 0.15f + dw, scrSize.x * 0.05f);

            // Bubble width is 0.255x + dw. Even lines start at x - dw - 0.35x, so their right edge
            // sits at x - 0.095x. Odd lines start at 0.095x, so both sides keep the same 0.095x
            // margin.
            if (v2 % 2 > 0)
                x = (int) (scrSize.x * 0.095f);
            else
                x = (int) (scrSize.x - dw - scrSize.x * 0.35f);
            dialogItems[v2].back = new GradientDrawable();
            dialogItems[v2].back.setCornerRadius(scrSize.x * 0.037f);
            dialogItems[v2].back.setColor(Color.argb(255, 241, 241, 241));
            if (Build.VERSION.SDK_INT >= 16)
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
            ava = dialogAva[num][dnum][v2];
            // Without an explicit avatar, a non-empty speaker name becomes the file name: it is
            // lowercased and spaces become hyphens. For example, "Anna Lee" gives
            // "pic/ava/anna-lee.png".
            if (ava == null && p != null && p.length() > 0)
                ava = p.toLowerCase().replace(" ", "-");
            dialogItems[v2].ava = new ImageView(this);
            // The avatar sits on the side opposite the bubble's margin: at the left for odd lines
            // and 0.18x from the right for even lines.
            if (v2 % 2 > 0)
                x = (int) (scrSize.x * 0.0125f);
            else
                x = (int) (scrSize.x - scrSize.x * 0.18f);
            // The avatar is 0.17x square, vertically centered on the text block, which starts
            // 0.05x below the row top.
            addSubview(dialogListContent, dialogItems[v2].ava, x, scrSize.x * 0.05f + (y + dh * 0.5f - scrSize.x * 0.085f), scrSize.x * 0.17f, scrSize.x * 0.17f);
            if (ava != null) {
                dialogItems[v2].ava.setImageBitmap(imageNamed(String.format("pic/ava/%s.png", ava)));
                dialogItems[v2].ava.setVisibility(View.VISIBLE);
            } else
                dialogItems[v2].ava.setVisibility(View.INVISIBLE);
            // The step is dh + 0.15x against an item height of dh + 0.1x, leaving a 0.05x gap
            // between rows.
            y += (dh + scrSize.x * 0.15f);

            // Only lines with a speaker name are measured. Unnamed lines add nothing to
            // audioLenTotal, and their audioLen slot is not written here.
            if (p.length() > 0) {
                audioLen[v2] = getAudioLen(String.format("voice/%s_%d.mp3", convNam, v2 + 1));
                audioLenTotal += audioLen[v2];
            }
        }
        addSubview(dialogListContent, new FrameLayout(this), 0, y, 0, 0);
        dialogList.scrollTo(0, 0);
        setDialogPlayPosBegin();
    }
}
