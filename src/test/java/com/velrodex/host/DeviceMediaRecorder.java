package com.velrodex.host;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Host support: the device's microphone recorder writes what it records to the output file, as a
 * device does; Robolectric's ShadowMediaRecorder writes nothing. The file holds the AMR header
 * ("#!AMR\n"), the start of every AMR-NB recording (robolectric.properties names this shadow).
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (getOutputPath() != null) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes("US-ASCII"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
