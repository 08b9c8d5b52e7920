/*
 * Checks, one rule at a time, what the jobs rest on: the plist readers, theme loading, answer
 * shuffling, task progress, the result picture, hidden text, stat colours and asset lookup. Reader
 * tests swap MainActivity.assetMgr for an AssetManager built over a temporary zip holding only the
 * files the test writes, so parsed values depend on that content alone. Tests that need screens
 * reuse JobsTest's started activity and helpers on the bundled assets. Pure helpers are called on
 * a new MainActivity that has run no lifecycle.
 */
package com.jalnerex.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: the readers, the task's answers and score, the pictures and colours. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Points the app's asset manager at a package holding only the given files (name, text, ...). */
    void assets(String... files) throws Exception {
        // newFile fails if the name already exists, so assets can be called only once per test.
        File apk = dir.newFile("assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // files must alternate name and content, two entries per asset.
            for (int i = 0; i < files.length; i += 2) {
                // Entries go under assets/, the folder an APK's AssetManager serves as its root,
                // so names are read back without that prefix.
                zip.putNextEntry(new ZipEntry("assets/" + files[i]));
                zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // Assigning the static field makes the app's readers open this package instead of the
        // bundled assets.
        MainActivity.assetMgr = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
    }

    /**
     * Wraps the given key and value entries in the plist header and root dict.
     */
    static String plist(String dict) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n" + dict + "</dict>\n</plist>\n";
    }

    @Test
    public void textDictTurnsPlaceholdersAndKeepsEmptyStrings() throws Exception {
        assets("t.plist", plist("<key>a</key><string>Тема %@ из %@</string>\n"
                + "<key>empty</key><string></string>\n<key>b</key>\n<string>b</string>\n<key>last</key>\n"));
        Map<String, String> t = MainActivity.loadTextDict("t.plist");
        assertEquals("Тема %s из %s", t.get("a"));
        assertEquals("", t.get("empty"));
        assertEquals("b", t.get("b"));
        assertFalse(t.containsKey("last"));
        assertNull(MainActivity.loadTexts("missing.plist"));
    }

    /**
     * Line A has two blanks. Its "ans-num" value 2,2 holds two counts, and their sum matches the
     * four choices listed. Line B has neither choices nor counts.
     */
    static final String TASK = plist("<key>task</key><array><dict><key>name</key><string>A</string>"
            + "<key>fo</key><string>Ich %@ aus %@.</string><key>my</key><string>Я из.</string>"
            + "<key>ans</key><array><string>komme</string><string>kommt</string><string>Rom</string><string>Bonn</string></array>"
            + "<key>ans-num</key><string>2,2</string></dict>"
            + "<dict><key>name</key><string>B</string><key>fo</key><string>Gut.</string><key>my</key><string>Хорошо.</string></dict>"
            + "</array>\n");

    /**
     * A one-line dialog, reused for every dialog file.
     */
    static final String DIALOG = plist("<key>dialog</key><array><dict><key>name</key><string>A</string>"
            + "<key>fo</key><string>Ja.</string><key>my</key><string>Да.</string></dict></array>\n");

    @Test
    public void themesFillInDocumentOrderAndPhoneticsNeedTheirNameFirst() throws Exception {
        assets("texts/themes.plist", plist("<key>theme-names-my</key><array><string>Один</string><string>Два</string></array>\n"
                        + "<key>theme-names-fo</key><array><string>Eins</string><string>Zwei</string></array>\n"
                        + "<key>dialogs-7</key><array><dict><key>my</key><string>Первый</string><key>fo</key><string>Erster</string><key>pag</key><string>3</string></dict></array>\n"
                        + "<key>dialogs-0</key><array><dict><key>my</key><string>Второй</string><key>fo</key><string>Zweiter</string><key>pag</key><string>9</string></dict></array>\n"
                        + "<key>tasks-1</key><array><string>Т2</string><string>Т2б</string></array>\n"
                        + "<key>task-pag</key><dict><key>1-0</key><string>10</string></dict>\n"
                        + "<key>fonetics</key><array>"
                        + "<dict><key>name</key><string>Г1</string><key>items-my</key><array><string>м</string></array>"
                        + "<key>items-fo</key><array><string>f1</string><string>f2</string></array></dict>"
                        + "<dict><key>items-fo</key><array><string>x</string></array><key>name</key><string>Г2</string></dict>"
                        + "</array>\n<key>get-book-link</key><string>https://example.com/b</string>\n"),
                "texts/1-1.plist", DIALOG, "texts/2-1.plist", DIALOG,
                "texts/t-1-1.plist", TASK, "texts/t-1-2.plist", TASK, "texts/t-2-1.plist", TASK, "texts/t-2-2.plist", TASK);
        // The activity is built directly, with no lifecycle, and loadThemes is called on it by
        // hand.
        MainActivity app = new MainActivity();
        app.loadThemes("texts/themes.plist");
        assertEquals(2, app.themeCount);
        assertEquals("Erster", app.dialogNamesFo[0].get(0));
        assertEquals("Второй", app.dialogNamesMy[1].get(0));
        assertEquals("Т2б", app.taskNames[1].get(1));
        assertNull(app.taskNames[0]);
        assertEquals("10", app.taskPag.get("1-0"));
        assertEquals("https://example.com/b", app.getBookUrl);
        assertEquals(Arrays.asList("Г1"), app.foneticsName);
        assertEquals(Arrays.asList("f1", "f2"), app.foneticsFo[0]);
        assertEquals(1, app.foneticsMy[0].size());
        assertNull(app.foneticsFo[1]);
        assertEquals("Ja.", app.dialogTextsFo[1][0][0]);
        // Each TASK copy has two lines with two blanks in all, so two tasks give allTaskTotalAns
        // 4. Line B's null answers show that lines without blanks get no list.
        assertEquals(2, app.taskCounts[0][1]);
        assertEquals("Ich %s aus %s.", app.taskTextsFo[0][0][0]);
        assertEquals(Arrays.asList("komme", "kommt", "Rom", "Bonn"), app.taskAns[0][0][0]);
        assertNull(app.taskAns[0][0][1]);
        assertEquals(2, app.taskTotalAns[0][0]);
        assertEquals(4, app.allTaskTotalAns);
    }

    @Test
    public void shuffledChoicesKeepTheRightAnswersPlace() {
        MainActivity app = JobsTest.started();
        JobsTest.click(app.themeListItem[0].btn);
        JobsTest.click(app.dialogTaskBtn[0]);
        // The order of the choices is random, so 30 rounds are run. Each round must keep rightAns
        // pointing at the right word in both groups and keep every choice.
        for (int i = 0; i < 30; i++) {
            app.loadTaskAns(1);
            TaskItem line = app.taskItems[1];
            assertEquals(2, line.ansNumsCount);
            assertEquals("bin", line.ans[0][line.rightAns[0]]);
            assertEquals("Berlin", line.ans[1][line.rightAns[1]]);
            assertTrue(Arrays.asList(line.ans[0]).containsAll(Arrays.asList("bin", "bist", "ist")));
            assertTrue(Arrays.asList(line.ans[1]).containsAll(Arrays.asList("Berlin", "Moskau")));
        }
        // A line with no blanks gets no answer groups.
        app.loadTaskAns(2);
        assertEquals(0, app.taskItems[2].ansNumsCount);
    }

    @Test
    public void taskGoesOnPartByPartAndFinishesAtItsLastBlank() {
        MainActivity app = JobsTest.started();
        JobsTest.click(app.themeListItem[0].btn);
        JobsTest.click(app.dialogTaskBtn[0]);
        app.playNum = 0;
        app.taskItems[0].ansFin[0] = 1;
        app.curAnsNum = 1;
        app.continueTask();
        assertEquals(0, app.curAnsNum);
        assertEquals(1, app.playNum);
        assertFalse(app.voice.isPlaying());
        Host.idle(500);
        assertTrue(app.voice.isPlaying());

        app.taskItems[1].ansFin[0] = 1;
        app.continueTask();
        assertEquals(1, app.curAnsNum);
        assertTrue(app.voice.isPlaying());
        assertSame(app.taskWin.view, app.curView);

        // Answering the last blank finishes the task. ansFin 1 scores a point and 2 does not, so
        // the values 1, 1 and 2 score 2 of 3.
        app.taskItems[1].ansFin[1] = 2;
        app.continueTask();
        Host.idle(300);
        assertSame(app.winTaskWin.view, app.curView);
        assertEquals(1, app.taskFin);
        assertEquals(2, app.taskStat);
        assertEquals("2 / 3", app.winTaskVal.getText().toString());
    }

    @Test
    public void taskPlaysOnAfterItsResultAndRestartsFromTheFirstLine() {
        MainActivity app = JobsTest.started();
        JobsTest.click(app.menuTasksBtn);
        JobsTest.click(app.allTaskListItem[2].btn);
        JobsTest.answerAll(app, false);
        JobsTest.click(app.winTaskWin.backBtn);
        JobsTest.click(app.taskPlayBtn);
        Host.idle(6000);
        assertEquals(0, app.playing);
        assertEquals(app.scrSize.x - app.slideBtnSize, app.getViewX(app.taskSlideBtn));
        JobsTest.click(app.taskPlayBtn);
        assertEquals(0, app.playNum);
        assertTrue(app.voice.isPlaying());
    }

    @Test
    public void playStartsAtTheFirstPressAfterTheMenuLeftAClipPlaying() {
        MainActivity app = JobsTest.started();
        JobsTest.openDialog(app, 0, 0);
        JobsTest.click(app.dialogPlayBtn);
        JobsTest.click(app.menuHelpBtn);
        Host.idle(1500);
        assertFalse(app.voice.isPlaying());
        JobsTest.openDialog(app, 1, 1);
        JobsTest.click(app.dialogPlayBtn);
        assertTrue(app.voice.isPlaying());
        assertEquals(1, app.playing);
    }

    @Test
    public void resultPictureRoundsToTheNearestFivePercent() {
        MainActivity app = new MainActivity();
        assertEquals("80.png", app.getWinPicName(7, 9));
        assertEquals("15.png", app.getWinPicName(1, 8));
        assertEquals("100.png", app.getWinPicName(3, 3));
        assertEquals("0.png", app.getWinPicName(0, 3));
        assertEquals("0.png", app.getWinPicName(2, 0));
    }

    @Test
    public void hiddenTextKeepsEveryCharactersPlace() {
        MainActivity app = new MainActivity();
        assertEquals("____", app.hiddenText("ab\nc"));
        assertEquals("______", app.hiddenText("heißen"));
        assertEquals("", app.hiddenText(null));
    }

    @Test
    public void statColourBands() {
        MainActivity app = new MainActivity();
        int grey = app.getStatCol(0), orange = app.getStatCol(0.1f), yellow = app.getStatCol(0.25f), green = app.getStatCol(0.75f);
        assertEquals(grey, app.getStatCol(-1));
        assertEquals(orange, app.getStatCol(0.249f));
        assertEquals(yellow, app.getStatCol(0.749f));
        assertEquals(green, app.getStatCol(1));
        assertEquals(4, new java.util.HashSet<>(Arrays.asList(grey, orange, yellow, green)).size());
    }

    @Test
    public void assetExistsLooksInTheNamesFolder() {
        MainActivity app = JobsTest.started();
        assertEquals(1, app.assetExists("voice/t-1-1_2-p3.mp3"));
        assertEquals(0, app.assetExists("voice/t-1-1_3-p2.mp3"));
        assertEquals(0, app.assetExists("nothing/here.png"));
        assertEquals(0, app.assetExists(null));
    }
}
