package com.velrodex.sms.recycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.velrodex.app.nextsms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video player of an MMS video (MmsItemView / MmsPlusItemView start it through launchVideoPlay):
 * a file path plays as a file URI in full screen, and a tap brings the toolbar back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryActivityTest {

    @Test
    public void aVideoFilePlaysAndATapLeavesFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGalleryActivity.class)
                .putExtra(VideoGalleryActivity.KEY_VIDEO_PATH, "/sdcard/Movies/clip1.mp4");
        VideoGalleryActivity player = Robolectric.buildActivity(VideoGalleryActivity.class, intent).setup().get();

        VideoPlayerView view = player.findViewById(R.id.videogallery_vp);
        ShadowVideoView video = shadowOf((VideoView) view.getChildAt(0));
        assertEquals("file:///sdcard/Movies/clip1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        View bar = player.findViewById(R.id.collapContainter);
        assertEquals(View.GONE, bar.getVisibility());
        view.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
