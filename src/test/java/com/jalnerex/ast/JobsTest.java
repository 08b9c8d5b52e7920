/*
 * Drives MainActivity through each job a user can do, under Robolectric, with one test per job.
 * Every test starts from Host's launch, so the activity has run create, start and resume before
 * any assertion. Small helpers stand in for the user: click and swipe send input and then let the
 * main looper run 300 ms, so posted runnables and short transitions settle. openDialog and
 * answerAll walk the app through its theme, dialog and task screens. Assertions read the
 * activity's package-visible fields, such as the current view, list items, player state and
 * preference values, rather than rendered pixels. Waits are sized against the 1000 ms length that
 * Host gives every clip.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** One test per job of the app, each from the start as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * An opaque ARGB colour that the tests expect as the background fill of a translated line. It
     * is compared against the default colour of the line's GradientDrawable.
     */
    static final int YELLOW = 0xFFFFC700;
    /**
     * Milliseconds in one day, used to check the get-book reminder times, which are stored as
     * epoch milliseconds. The long literal keeps 100000 * DAY in j18 from overflowing int
     * arithmetic.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /** Started, with the first start's get-book prompt put away as its later button does. */
    static MainActivity started() {
        // Host.start already puts the app on the theme list, and on a first launch it also shows
        // the get-book overlay.
        MainActivity app = Host.start();
        // Removing the get-book overlay matters because, while it is shown, it holds
        // gesturesBlocked at 1 (see j18) and would swallow the later taps and swipes.
        app.hideGetBook();
        return app;
    }

    static void click(View v) {
        // performClick runs the view's click listener synchronously, as a real tap would.
        v.performClick();
        // The clock runs a bounded 300 ms rather than until the queue is empty, because the app's
        // playback runnable reposts itself and an unbounded idle would never return.
        Host.idle(300);
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    /**
     * getColor returns the shape's ColorStateList, so the colour compared is its default,
     * unpressed state.
     */
    static int color(GradientDrawable d) {
        return d.getColor().getDefaultColor();
    }

    /**
     * The view must hold a BitmapDrawable. Returning the Bitmap itself lets tests use assertSame
     * against the app's cached images, such as playImgSmall.
     */
    static Object picture(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static void swipe(MainActivity app, float fromX, float toX) {
        // All three events share one downTime, so the activity treats them as a single gesture.
        long t = SystemClock.uptimeMillis();
        // The down, move and up events all sit at y = 200. The move arrives 50 ms after the down
        // and the up 10 ms later, which makes a quick horizontal drag from fromX to toX. For
        // example, swipe(app, 20, width * 0.5) starts at the left edge, and j02 shows that it
        // opens the side menu.
        app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 200, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
        Host.idle(300);
    }

    static boolean menuOpen(MainActivity app) {
        // Any x greater than minus the screen width counts as open. Only a back view slid fully
        // off the left edge reads as closed.
        return app.viewPos(app.backView).x > -app.scrSize.x;
    }

    static Intent nextIntent(MainActivity app) {
        // Pops the oldest activity start that the shadow has recorded and not yet returned. It
        // gives null when none is queued, which j19 relies on to show that the later button
        // launches nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    static void openDialog(MainActivity app, int theme, int dialog) {
        // The path is theme row first, then dialog row.
        click(app.themeListItem[theme].btn);
        click(app.dialogListItem[dialog].btn);
        // The translate hint overlay appears on the first dialog opened in a run (j06). It is
        // dismissed only when attached, so that later taps reach the dialog's lines.
        if (app.translateHintView.getParent() != null) click(app.translateHintBtn);
    }

    /** Plays the open task on and picks each blank's right choice, once after a wrong one. */
    static void answerAll(MainActivity app, boolean first) {
        // A playing value below 1 means the task is idle, so the play button starts it; pressing
        // it while playing would toggle playback off instead.
        if (app.playing < 1) click(app.taskPlayBtn);
        // The loop runs until the result window is current and is capped at 100 rounds. A task
        // that never finishes therefore surfaces as a failed assertion afterwards rather than a
        // hang.
        for (int i = 0; i < 100 && app.curView != app.winTaskWin.view; i++) {
            // An onAns value above zero means playback has halted at a blank and the answer
            // buttons are waiting. Otherwise, 250 ms more of the clip is let run.
            if (app.onAns > 0) {
                int right = app.taskItems[app.playNum].rightAns[app.curAnsNum];
                // When first is set, the choice after the right one is pressed once, wrapping by
                // that blank's choice count. This scores exactly one wrong try in the whole run.
                // For example, right = 2 with 3 choices presses button 0 first.
                if (first) click(app.taskAnsBtn[(right + 1) % app.taskItems[app.playNum].ansCount[app.curAnsNum]]);
                first = false;
                click(app.taskAnsBtn[right]);
            } else Host.idle(250);
        }
    }

    /**
     * Checks that the first screen is the theme list built from the bundled texts: two themes,
     * each with its German title and Russian subtitle. Every image the app cached is loaded, and a
     * theme row shows its picture.
     */
    @Test
    public void j01StartListsTheThemes() {
        MainActivity app = Host.start();
        assertSame(app.themesWin.view, app.curView);
        assertEquals("Темы", text(app.themesWin.title));
        assertEquals(2, app.themeListContent.getChildCount());
        assertEquals("Kennenlernen", text(app.themeListItem[0].title));
        assertEquals("Знакомство", text(app.themeListItem[0].subTitle));
        assertEquals("Im Café", text(app.themeListItem[1].title));
        assertEquals("В кафе", text(app.themeListItem[1].subTitle));
        assertNotNull(app.displayBold);
        assertFalse(app.bitmaps.containsValue(null));
        assertNotNull(picture(app.themeListItem[1].pic));
    }

    /**
     * The menu opens and closes from its button, opens by a drag from the left edge to mid-screen,
     * and closes by a drag back from 80% of the width.
     */
    @Test
    public void j02SideMenuOpensAndClosesAndEachRowOpensItsWindow() {
        MainActivity app = started();
        click(app.menuBtn);
        assertTrue(menuOpen(app));
        click(app.menuBtn);
        assertFalse(menuOpen(app));
        swipe(app, 20, app.scrSize.x * 0.5f);
        assertTrue(menuOpen(app));
        swipe(app, app.scrSize.x * 0.8f, 20);
        assertFalse(menuOpen(app));

        // rows and wins are paired by index. Each row must switch to its own window and leave the
        // menu closed.
        View[] rows = {app.menuFoneticsBtn, app.menuDialogsBtn, app.menuTasksBtn, app.menuStatBtn,
                app.menuHelpBtn, app.menuAboutBtn, app.menuFindBtn, app.menuThemesBtn};
        Win[] wins = {app.foneticsWin, app.allDialogListWin, app.allTaskListWin, app.statWin,
                app.helpWin, app.aboutWin, app.findWin, app.themesWin};
        for (int i = 0; i < rows.length; i++) {
            click(app.menuBtn);
            click(rows[i]);
            assertSame(wins[i].view, app.curView);
            assertFalse(menuOpen(app));
        }
        click(app.menuBtn);
        // The stars row opens no window; it launches a VIEW intent instead.
        click(app.menuStarsBtn);
        assertEquals(Intent.ACTION_VIEW, nextIntent(app).getAction());
    }

    /**
     * A theme row opens that theme's dialog list, titled with the theme's Russian name. The task
     * buttons under it carry the theme name and the task number, counted from 1.
     */
    @Test
    public void j03ThemeOpensItsDialogsAndTasks() {
        MainActivity app = started();
        click(app.themeListItem[1].btn);
        assertSame(app.dialogListWin.view, app.curView);
        assertEquals("В кафе", text(app.dialogListWin.title));
        assertEquals(4, app.dialogItemsListContent.getChildCount());
        assertEquals("Die Bestellung", text(app.dialogListItem[0].title));
        assertEquals("Счёт, пожалуйста", text(app.dialogListItem[1].subTitle));
        assertEquals("В кафе: задание 2", text((TextView) app.dialogTaskBtn[1].getChildAt(0)));
    }

    /**
     * The dialog window's title carries the book page, and the header shows the dialog's German
     * and Russian titles over its background picture. Each line shows the speaker's name and
     * avatar.
     */
    @Test
    public void j04DialogShowsItsLinesAndTranslatesOnTap() {
        MainActivity app = started();
        openDialog(app, 0, 1);
        assertSame(app.dialogWin.view, app.curView);
        assertEquals("Диалог, стр. 7", text(app.dialogWin.title));
        assertEquals("Woher kommst du?", text(app.dialogTitleFo));
        assertEquals("Откуда ты?", text(app.dialogTitleMy));
        assertNotNull(picture(app.dialogBackImg));
        assertEquals(3, app.dialogCount);
        assertEquals("Ich komme aus Moskau. Und du?", text(app.dialogItems[1].fotxt));
        assertEquals("Anna", text(app.dialogItems[1].nam));
        assertEquals(View.VISIBLE, app.dialogItems[1].ava.getVisibility());
        assertNotNull(picture(app.dialogItems[1].ava));

        // A tap on a line toggles lang between 0 and 1 and slides the translation. At lang 1 the
        // translation sits at 10% of the screen width on a yellow fill. At lang 0 it sits at 110%,
        // just past the right edge. Both positions are checked to within one pixel.
        click(app.dialogItems[1].btn);
        assertEquals(1, app.dialogItems[1].lang);
        assertEquals(app.scrSize.x * 0.1f, app.dialogItems[1].mytxt.getX(), 1);
        assertEquals(YELLOW, color(app.dialogItems[1].back));
        click(app.dialogItems[1].btn);
        assertEquals(0, app.dialogItems[1].lang);
        assertEquals(app.scrSize.x * 1.1f, app.dialogItems[1].mytxt.getX(), 1);
    }

    @Test
    public void j05DialogPlaysLineByLineAndFromTheSlider() {
        MainActivity app = started();
        openDialog(app, 1, 0);

        click(app.dialogPlayBtn);
        assertEquals(0, app.playNum);
        // The click has already run 300 ms, so after 900 more (1200 in all) the 1000 ms clip has
        // ended but the next line has not begun; a gap separates the lines.
        Host.idle(900);
        assertFalse(app.voice.isPlaying());
        Host.idle(500);
        assertEquals(1, app.playNum);
        assertTrue(app.voice.isPlaying());
        assertTrue(app.dialogItems[0].state.getLevel() > 0);
        // 5000 ms more plays out the rest. Playback stops with the slider at the right end, at the
        // screen width minus the button's own size.
        Host.idle(5000);
        assertEquals(0, app.playing);
        assertEquals(app.scrSize.x - app.slideBtnSize, app.getViewX(app.dialogSlideBtn));
        click(app.dialogPlayBtn);
        assertEquals(0, app.playNum);
        assertTrue(app.voice.isPlaying());

        long t = SystemClock.uptimeMillis();
        // Touching the slider button pauses the clip.
        app.dialogSlideBtn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(app.voice.isPlaying());
        float x = app.scrSize.x * 0.8f;
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 300, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 300, 0));
        assertEquals(3, app.playNum);
        assertTrue(app.voice.isPlaying());

        // A line's small picture toggles play and pause for that line, swapping between the shared
        // pause and play bitmaps.
        click(app.dialogItems[2].pic);
        assertTrue(app.voice.isPlaying());
        assertSame(app.pauseImgSmall, picture(app.dialogItems[2].pic));
        click(app.dialogItems[2].pic);
        assertFalse(app.voice.isPlaying());
        assertSame(app.playImgSmall, picture(app.dialogItems[2].pic));
    }

    /**
     * The hint blocks gestures while shown and demonstrates a translation on the dialog's first
     * line, already set to lang 1. Once its button is pressed, gestures are freed.
     */
    @Test
    public void j06TranslateHintShowsOnceAndFades() {
        MainActivity app = started();
        click(app.themeListItem[0].btn);
        click(app.dialogListItem[0].btn);
        assertNotNull(app.translateHintView.getParent());
        assertEquals(1, app.gesturesBlocked);
        assertEquals("Hallo! Ich heiße Anna.", text(app.translateHintItem.fotxt));
        assertEquals(1, app.translateHintItem.lang);
        click(app.translateHintBtn);
        assertNull(app.translateHintView.getParent());
        assertEquals(0, app.gesturesBlocked);

        // A second dialog in the same run opens without the hint.
        click(app.dialogWin.backBtn);
        click(app.dialogListItem[1].btn);
        assertSame(app.dialogWin.view, app.curView);
        assertNull(app.translateHintView.getParent());
    }

    /**
     * Phonetics rows differ by index. Row 0 holds a translation: a tap shows it at 5% of the width
     * on a yellow fill and plays nothing.
     */
    @Test
    public void j07PhoneticsTranslateOrPlay() {
        MainActivity app = started();
        click(app.menuFoneticsBtn);
        assertSame(app.foneticsWin.view, app.curView);
        assertEquals(5, app.foneticsTotal);
        assertEquals("ä — Mädchen", text(app.foneticsItem[0].fotxt));

        click(app.foneticsItem[0].btn);
        assertEquals(1, app.foneticsItem[0].lang);
        assertEquals(app.scrSize.x * 0.05f, app.foneticsItem[0].mytxt.getX(), 1);
        assertEquals(YELLOW, color(app.foneticsItem[0].back));
        assertFalse(app.voice.isPlaying());

        // Row 2's tap plays its clip instead of translating, showing the pause bitmap and raising
        // the state level. A tap on its picture stops the clip and resets both.
        click(app.foneticsItem[2].btn);
        assertEquals(0, app.foneticsItem[2].lang);
        assertTrue(app.voice.isPlaying());
        assertSame(app.pauseImgSmall, picture(app.foneticsItem[2].pic));
        assertTrue(app.foneticsItem[2].state.getLevel() > 0);
        click(app.foneticsItem[2].pic);
        assertFalse(app.voice.isPlaying());
        assertSame(app.playImgSmall, picture(app.foneticsItem[2].pic));
        assertEquals(0, app.foneticsItem[2].state.getLevel());

        // A clip started from the picture stops by itself at its 1000 ms end, and the picture
        // returns to the play bitmap.
        click(app.foneticsItem[4].pic);
        assertTrue(app.voice.isPlaying());
        Host.idle(1000);
        assertFalse(app.voice.isPlaying());
        assertSame(app.playImgSmall, picture(app.foneticsItem[4].pic));
    }

    /**
     * The all-dialogs list holds every dialog across themes. Row 3 opens that dialog, with its
     * book page in the window title.
     */
    @Test
    public void j08AllDialogsListsEveryDialogAndOpensIt() {
        MainActivity app = started();
        click(app.menuDialogsBtn);
        assertEquals(4, app.allDialogItemsListContent.getChildCount());
        assertEquals("Die Rechnung, bitte", text(app.allDialogListItem[3].title));
        click(app.allDialogListItem[3].btn);
        assertSame(app.dialogWin.view, app.curView);
        assertEquals("Диалог, стр. 14", text(app.dialogWin.title));
        assertEquals("Das macht drei Euro.", text(app.dialogItems[1].fotxt));
    }

    /**
     * The all-tasks list opens the chosen task. The task keeps its %s placeholders in ftext, while
     * the shown text (j10) carries underscores.
     */
    @Test
    public void j09AllTasksListsEveryTaskAndOpensIt() {
        MainActivity app = started();
        click(app.menuTasksBtn);
        assertEquals(4, app.allTaskItemsListContent.getChildCount());
        click(app.allTaskListItem[2].btn);
        assertSame(app.taskWin.view, app.curView);
        assertEquals("Задание, стр. 13", text(app.taskWin.title));
        assertEquals("Was %s Sie?", app.taskItems[0].ftext);
    }

    @Test
    public void j10TaskShowsBlanksAndHidesTheSecondTasksTexts() {
        MainActivity app = started();
        click(app.themeListItem[0].btn);
        click(app.dialogTaskBtn[0]);
        assertSame(app.taskWin.view, app.curView);
        assertEquals("Задание, стр. 6", text(app.taskWin.title));
        assertTrue(text(app.taskSubTitle).endsWith("стр. 6"));
        assertEquals(3, app.taskCount);
        assertTrue(text(app.taskItems[1].fotxt).matches("Ich _{3,4} Max und komme aus _{6}\\."));
        assertEquals("Freut mich!", text(app.taskItems[2].fotxt));
        // This task gives its lines no show/hide button, and tapping a line translates it as in a
        // dialog.
        assertNull(app.taskItems[0].viewBtn);
        click(app.taskItems[0].btn);
        assertEquals(1, app.taskItems[0].lang);
        assertEquals(YELLOW, color(app.taskItems[0].back));

        // The theme's second task opens with its line texts hidden at alpha 0. viewBtn shows both
        // the German and the Russian text at alpha 1, and a second press hides them again.
        click(app.taskWin.backBtn);
        click(app.dialogTaskBtn[1]);
        assertEquals("Задание, стр. 8", text(app.taskWin.title));
        assertEquals(0f, app.taskItems[1].fotxt.getAlpha(), 0);
        click(app.taskItems[1].viewBtn);
        assertEquals(1f, app.taskItems[1].fotxt.getAlpha(), 0);
        assertEquals(1f, app.taskItems[1].mytxt.getAlpha(), 0);
        click(app.taskItems[1].viewBtn);
        assertEquals(0f, app.taskItems[1].fotxt.getAlpha(), 0);
    }

    @Test
    public void j11TaskStopsAtEachBlankAndScoresTheAnswers() {
        MainActivity app = started();
        click(app.themeListItem[1].btn);
        click(app.dialogTaskBtn[0]);
        // After playTask(0, 1500, 0) the test expects blank 1 to be current and the player at 500
        // ms, 1000 less than the 1500 passed in.
        app.playTask(0, 1500, 0);
        Host.idle(0);
        assertEquals(1, app.curAnsNum);
        assertEquals(500, app.voice.getCurrentPosition());
        // Play runs from there and halts at the blank within the 1000 ms clip. The answer panel
        // then shows three choices, with button 3 gone.
        click(app.taskPlayBtn);
        assertTrue(app.voice.isPlaying());
        Host.idle(1000);
        assertEquals(1, app.onAns);
        assertEquals(View.VISIBLE, app.taskAnsView.getVisibility());
        assertEquals(View.VISIBLE, app.taskAnsBtn[2].getVisibility());
        assertEquals(View.GONE, app.taskAnsBtn[3].getVisibility());
        int right = app.taskItems[0].rightAns[0];
        assertEquals("möchten", text(app.taskAnsLab[right]));

        // With three choices, (right + 1) % 3 is always a wrong button. It leaves the blank open,
        // records 2 in ansFin and keeps the underscores in the text.
        click(app.taskAnsBtn[(right + 1) % 3]);
        assertEquals(1, app.onAns);
        assertEquals(2, app.taskItems[0].ansFin[0]);
        assertTrue(text(app.taskItems[0].fotxt).startsWith("Was _"));
        // The right choice writes the word into the text, clears onAns and resumes the clip.
        click(app.taskAnsBtn[right]);
        assertEquals("Was möchten Sie?", text(app.taskItems[0].fotxt));
        assertEquals(0, app.onAns);
        assertTrue(app.voice.isPlaying());

        // One wrong try and every other blank right gives 2 of 3. That is 66.7%, so the result
        // picture is the one named 65, the nearest multiple of five.
        answerAll(app, false);
        assertSame(app.winTaskWin.view, app.curView);
        assertEquals("2 / 3", text(app.winTaskVal));
        assertSame(app.imageNamed("app-pic/65.png"), picture(app.winTaskPic));
    }

    /**
     * Begin restarts the same task with taskFin reset to 0.
     */
    @Test
    public void j12ResultAgainOrSaveAndTheRatingPromptOnce() {
        MainActivity app = started();
        click(app.menuTasksBtn);
        click(app.allTaskListItem[0].btn);
        answerAll(app, true);
        click(app.winTaskBeginBtn);
        assertSame(app.taskWin.view, app.curView);
        assertEquals(0, app.taskFin);
        answerAll(app, true);
        // Save returns to the list the task came from and stores the score under task-0-0. The
        // statistics row then reads 2 / 3, and at this stored usage time no rating prompt appears.
        click(app.winTaskSaveBtn);
        assertSame(app.allTaskListWin.view, app.curView);
        assertEquals(2, app.stats.getInt("task-0-0", 0));
        assertEquals("2 / 3", text(app.statItem[0].valText));
        assertNull(app.starsView.getParent());

        // With the stored usage time set to 15 minutes, the next save shows the rating prompt.
        // After Later, the following save does not show it again.
        app.stats.edit().putLong(MainActivity.TIME_KEY, 15 * 60 * 1000).apply();
        click(app.allTaskListItem[1].btn);
        answerAll(app, true);
        click(app.winTaskSaveBtn);
        assertNotNull(app.starsView.getParent());
        click(app.starsLaterBtn);
        click(app.allTaskListItem[1].btn);
        answerAll(app, true);
        click(app.winTaskSaveBtn);
        assertNull(app.starsView.getParent());
    }

    /**
     * Scores stored under task-<theme>-<task> feed the statistics rows. A full 3 of 3 fills the
     * bar to level 10000, the drawable maximum, and colours it getStatCol(1).
     */
    @Test
    public void j13StatisticsShowsEachThemeAndCleansOnYes() {
        MainActivity app = started();
        click(app.menuStatBtn);
        assertEquals("Знакомство: задание 1", text(app.statItem[0].title));
        assertEquals("0 / 3", text(app.statItem[0].valText));
        // updateStatList is called directly, because writing the preferences does not refresh the
        // rows by itself.
        app.stats.edit().putInt("task-0-0", 3).putInt("task-1-0", 1).apply();
        app.updateStatList();
        assertEquals("3 / 3", text(app.statItem[0].valText));
        assertEquals(10000, app.statItem[0].valBack.getLevel());
        assertEquals(app.getStatCol(1), color(app.statItem[0].valFill));
        assertEquals("1 / 3", text(app.statItem[1].valText));
        // The total reads 66% with task-0-0 at 3 and task-1-0 at 1, and 100% once task-1-0 also
        // reaches 3.
        assertEquals("66%", text(app.statTotalItem.valText));
        app.stats.edit().putInt("task-1-0", 3).apply();
        app.updateStatList();
        assertEquals("100%", text(app.statTotalItem.valText));

        // Cleaning asks first. No keeps the scores, and Yes empties the whole preferences file,
        // usage time included, resetting both the rows and the total.
        click(app.statCleanBtn);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Да", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, app.stats.getInt("task-0-0", 0));
        click(app.statCleanBtn);
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(app.stats.getAll().isEmpty());
        assertEquals("0 / 3", text(app.statItem[0].valText));
        assertEquals("0%", text(app.statTotalItem.valText));
    }

    /**
     * Help rows load their pages from the asset texts folder, numbered from 1, so row 3 shows
     * help-4. Opening one row closes the open one, and tapping an open row closes it.
     */
    @Test
    public void j14HelpItemsOpenOneAtATime() {
        MainActivity app = started();
        click(app.menuHelpBtn);
        assertEquals(5, app.helpListContent.getChildCount());
        assertEquals("Фонетика", text(app.helpItem[3].title));
        assertEquals("file:///android_asset/texts/help-4.htm", shadowOf(app.helpItem[3].info).getLastLoadedUrl());
        click(app.helpItem[3].btn);
        assertEquals(1, app.helpItem[3].open);
        click(app.helpItem[1].btn);
        assertEquals(1, app.helpItem[1].open);
        assertEquals(0, app.helpItem[3].open);
        click(app.helpItem[1].btn);
        assertEquals(0, app.helpItem[1].open);
    }

    /**
     * About rows follow the same one-open rule and page naming as help.
     */
    @Test
    public void j15AboutItemsAndTheWriteButton() {
        MainActivity app = started();
        click(app.menuAboutBtn);
        assertEquals("Учебник", text(app.aboutItem[1].title));
        assertEquals("file:///android_asset/texts/about-2.htm", shadowOf(app.aboutItem[1].info).getLastLoadedUrl());
        click(app.aboutItem[2].btn);
        assertEquals(1, app.aboutItem[2].open);
        click(app.aboutItem[0].btn);
        assertEquals(0, app.aboutItem[2].open);

        // The write button wraps a SENDTO mailto intent with a subject in a chooser.
        click(app.aboutWriteBtn);
        Intent chooser = nextIntent(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Отзыв о приложении", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // checkActivities(true) makes startActivity throw when no installed activity resolves the
        // intent. The app then answers with a toast instead of failing.
        shadowOf(app.getApplication()).checkActivities(true);
        click(app.aboutWriteBtn);
        assertEquals("Не найдено почтовое приложение", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The same row as in j02, checked here for the store page address built from the app's
     * package.
     */
    @Test
    public void j16StarsRowOpensTheStorePage() {
        MainActivity app = started();
        click(app.menuBtn);
        click(app.menuStarsBtn);
        Intent store = nextIntent(app);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.jalnerex.ast.german", store.getDataString());
    }

    /**
     * Setting the field's text runs the search with no button press. The lower-case query matches
     * four entries, so matching ignores case. The hit is marked by a BackgroundColorSpan starting
     * at 17, where the name begins in the first line.
     */
    @Test
    public void j17FindListsHitsAndOpensThem() {
        MainActivity app = started();
        click(app.menuFindBtn);
        app.findTextField.setText("anna");
        assertEquals(4, app.findCount);
        assertEquals(4, app.findListContent.getChildCount());
        assertEquals(View.VISIBLE, app.findCleanBtn.getVisibility());
        Spanned hit = (Spanned) app.findItem[0].txt.getText();
        assertEquals("Hallo! Ich heiße Anna.", hit.toString());
        assertEquals(17, hit.getSpanStart(hit.getSpans(0, hit.length(), BackgroundColorSpan.class)[0]));
        assertEquals("Тема 1, диалог 1", text(app.findItem[0].add));
        // Hits carry a kind; entry 3 is a task and is labelled with its theme and task number.
        assertEquals(MainActivity.FIND_KIND_TASK, app.findItem[3].kind);
        assertEquals("Знакомство: задание 1", text(app.findItem[3].add));

        // A task hit opens that task, and back returns to search.
        click(app.findItem[3].btn);
        assertSame(app.taskWin.view, app.curView);
        assertEquals("Задание, стр. 6", text(app.taskWin.title));
        click(app.taskWin.backBtn);
        assertSame(app.findWin.view, app.curView);

        // The upper-case query matches one theme name, and a theme hit opens that theme's dialog
        // list.
        app.findTextField.setText("КАФЕ");
        assertEquals(1, app.findCount);
        assertEquals("Тема «В кафе»", text(app.findItem[0].add));
        click(app.findItem[0].btn);
        assertSame(app.dialogListWin.view, app.curView);
        assertEquals("В кафе", text(app.dialogListWin.title));
        click(app.dialogListWin.backBtn);

        // An empty query empties the list and hides the clean button with INVISIBLE, which keeps
        // its layout space.
        app.findTextField.setText("");
        assertEquals(0, app.findListContent.getChildCount());
        assertEquals(View.INVISIBLE, app.findCleanBtn.getVisibility());
        app.findTextField.setText("bitte");
        assertTrue(app.findCount > 0);
        // The clean button empties both the field and the list.
        click(app.findCleanBtn);
        assertEquals("", app.findTextField.getText().toString());
        assertEquals(0, app.findListContent.getChildCount());
    }

    @Test
    public void j18GetBookPromptWaitsAsItsButtonsSay() {
        // Host.launch is used directly, so the first-start prompt stays up.
        ActivityController<MainActivity> run = Host.launch();
        MainActivity app = run.get();
        assertNotNull(app.getBookView.getParent());
        assertEquals(1, app.gesturesBlocked);

        long now = System.currentTimeMillis();
        // Later sets the reminder three days ahead, and a pause and resume before that time leaves
        // the prompt hidden. Reminder times are compared to the test's clock within one minute.
        click(app.getBookLaterBtn);
        assertNull(app.getBookView.getParent());
        assertEquals(0, app.gesturesBlocked);
        assertEquals(now + 3 * DAY, remind(app), 60000);
        run.pause().resume();
        assertNull(app.getBookView.getParent());

        app.showGetBook();
        // Get sets the reminder seven days ahead, opens the book link and closes the prompt.
        click(app.getBookGetBtn);
        assertEquals(now + 7 * DAY, remind(app), 60000);
        Intent link = nextIntent(app);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/book", link.getDataString());
        assertNull(app.getBookView.getParent());
        // With no activity able to open the link, Get still closes the prompt.
        shadowOf(app.getApplication()).checkActivities(true);
        app.showGetBook();
        click(app.getBookGetBtn);
        assertNull(app.getBookView.getParent());

        app.showGetBook();
        // Close pushes the reminder 100000 days ahead.
        click(app.getBookCloseBtn);
        assertEquals(now + 100000 * DAY, remind(app), 60000);
        assertNull(app.getBookView.getParent());
    }

    static long remind(MainActivity app) {
        // Reads the reminder time from the prompt's own preferences file, or 0 when none is saved.
        return app.getSharedPreferences(MainActivity.GET_BOOK_PREFERENCES_KEY, 0)
                .getLong(MainActivity.GET_BOOK_REMIND_TIME_KEY, 0);
    }

    @Test
    public void j19RatingPromptStarsLikeAndLater() {
        MainActivity app = started();
        // Showing the rating prompt adds to STARS_SHOWN_KEY and blocks the edge swipe that opens
        // the menu.
        app.showStars();
        assertNotNull(app.starsView.getParent());
        assertEquals(1, app.stats.getInt(MainActivity.STARS_SHOWN_KEY, 0));
        swipe(app, 20, app.scrSize.x * 0.5f);
        assertFalse(menuOpen(app));

        // Star button 2 sets curStars to 3. Stars up to it share one colour filter, and the next
        // star has another.
        click(app.starsBtn[2]);
        assertEquals(3, app.curStars);
        assertEquals(app.stars[0].getColorFilter(), app.stars[2].getColorFilter());
        assertFalse(app.stars[2].getColorFilter().equals(app.stars[3].getColorFilter()));
        // With three stars, Like closes the prompt and launches a chooser.
        click(app.starsLikeBtn);
        assertNull(app.starsView.getParent());
        assertEquals(Intent.ACTION_CHOOSER, nextIntent(app).getAction());

        app.showStars();
        // With four stars, Like opens the store page.
        click(app.starsBtn[3]);
        click(app.starsLikeBtn);
        assertEquals("http://play.google.com/store/apps/details?id=com.jalnerex.ast.german", nextIntent(app).getDataString());

        app.showStars();
        // Later closes the prompt, launches nothing and frees the menu swipe again.
        click(app.starsLaterBtn);
        assertNull(app.starsView.getParent());
        assertNull(nextIntent(app));
        swipe(app, 20, app.scrSize.x * 0.5f);
        assertTrue(menuOpen(app));
    }

    /**
     * Back returns to the screen the user came from: dialog to its theme's list to themes, and
     * dialog opened from the all-dialogs list back to that list.
     */
    @Test
    public void j20BackReturnsWhereTheUserCameFrom() {
        MainActivity app = started();
        openDialog(app, 0, 0);
        click(app.dialogWin.backBtn);
        assertSame(app.dialogListWin.view, app.curView);
        click(app.dialogListWin.backBtn);
        assertSame(app.themesWin.view, app.curView);

        click(app.menuDialogsBtn);
        click(app.allDialogListItem[1].btn);
        click(app.dialogWin.backBtn);
        assertSame(app.allDialogListWin.view, app.curView);

        // From the task result, back returns to the task, and back again to the all-tasks list.
        click(app.menuTasksBtn);
        click(app.allTaskListItem[1].btn);
        answerAll(app, true);
        click(app.winTaskWin.backBtn);
        assertSame(app.taskWin.view, app.curView);
        click(app.taskWin.backBtn);
        assertSame(app.allTaskListWin.view, app.curView);

        // A dialog opened from search returns to search. Back from search, and from help, goes to
        // the themes screen.
        click(app.menuFindBtn);
        app.findTextField.setText("Max");
        click(app.findItem[0].btn);
        assertSame(app.dialogWin.view, app.curView);
        click(app.dialogWin.backBtn);
        assertSame(app.findWin.view, app.curView);
        click(app.findWin.backBtn);
        assertSame(app.themesWin.view, app.curView);

        click(app.menuHelpBtn);
        click(app.helpWin.backBtn);
        assertSame(app.themesWin.view, app.curView);
    }

    @Test
    public void j21PauseStopsTheClipAndResumeGoesOnWithIt() {
        // The controller is kept so the test can drive pause, resume and destroy itself.
        ActivityController<MainActivity> run = Host.launch();
        MainActivity app = run.get();
        app.hideGetBook();
        click(app.menuFoneticsBtn);
        click(app.foneticsItem[2].pic);
        // Pause stops the clip and adds the elapsed time (at least the 300 ms of the clicks) to
        // TIME_KEY.
        run.pause();
        assertFalse(app.voice.isPlaying());
        assertTrue(app.stats.getLong(MainActivity.TIME_KEY, 0) >= 300);
        // Resume restarts the clip that pause stopped, and the get-book prompt stays hidden.
        run.resume();
        assertTrue(app.voice.isPlaying());
        assertNull(app.getBookView.getParent());

        // Once the clip has ended, a pause and resume starts nothing, and the get-book prompt
        // shows again.
        Host.idle(1000);
        run.pause().resume();
        assertFalse(app.voice.isPlaying());
        assertNotNull(app.getBookView.getParent());
        // Destroy releases the player, leaving its shadow in END. The final idle runs whatever was
        // still posted, now that the activity is gone.
        run.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(app.voice).getState());
        Host.idle(100);
    }
}
