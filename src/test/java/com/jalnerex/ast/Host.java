package com.jalnerex.ast;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric. Robolectric decodes no audio, so the device's decoder is
 * stood in for: every clip opened from the assets reports 1 s and plays to its end when the
 * clock passes it. Then MainActivity is started the way Android starts it (create, start, resume).
 */
class Host {
    static final int CLIP_MS = 1000;

    static ActivityController<MainActivity> launch() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset-fd");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset-fd"),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(CLIP_MS));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        return controller;
    }

    static MainActivity start() {
        return launch().get();
    }

    /** Lets the app's clock run; its playTime runnable reposts itself, so never run until empty. */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
