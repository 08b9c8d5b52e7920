package com.jalnerex.ast;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    static String log_Tag = "ast-log";

    //frame layout with get book view
    FrameLayout getBookView;

    String getBookUrl;

    // count using gestures to block everything
    int gesturesBlocked;

    FrameLayout backView;
    byte curStars;

    // remind time added after the get-book button is used
    static long GET_BOOK_GET_TIME = 7 * 24 * 60 * 60 * 1000; // 7 days

    //button in get book view
    void getBookGetBtnClick() {
        // 0 gestures in future to unblock main view
        gesturesBlocked = 0;
        // postpone the next get-book reminder
        setGetBookRemindTime(GET_BOOK_GET_TIME);

        Log.v(log_Tag, String.format("Opening url: '%s'", getBookUrl));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getBookUrl));
        startActivity(browserIntent);

        // Reached only if startActivity returned; with no browser it throws first, leaving this
        // view attached while the counter and reminder are already reset.
        backView.removeView(getBookView);
    }

    // like market button
    void starsLikeBtnClick() {
        // Stars are hidden before either branch, so they close whichever path is taken.
        hideStars();
        // Ratings 0 to 3 send the user to feedback mail; 4 and above open the store page to rate.
        if (curStars < 4) { // we dont like it, show mail
            showSendMail();
        } else { // we like it, go to market and rate
            rateApp();
        }
    }

    void rateApp() {
        Uri uri =Uri.parse("market://details?id=" + getPackageName());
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
            // A missing mail handler is caught below and reported with a toast.
            startActivity(Intent.createChooser(i, getText("mail-theme")));
        } catch (ActivityNotFoundException ex) {
            showToast(getText("mail-not-available-text"));
        }
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
