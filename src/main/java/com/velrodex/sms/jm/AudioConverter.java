/*
 * Encodes a raw audio file to AAC in an MPEG-4 container on a background thread. Bytes from the
 * input file go to a MediaCodec AAC encoder, and each encoded buffer is written to a MediaMuxer
 * track in a file of fixed name at the external storage root. The only method, convert, returns at
 * once; the encoding, the progress logging and the release of the codec, muxer and stream all
 * happen inside the thread it starts. The input is treated as 16-bit mono PCM at 48 kHz, both for
 * the encoder format and for the timestamps.
 */
package com.velrodex.sms.jm;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioConverter {

    public static final String SAMPLE_WAV_NAME = "audio_Capturing-190814-034638.422.wav";
    /**
     * Name of the output file, created directly under the external storage directory; any existing
     * file of this name is deleted first.
     */
    public static final String OUTPUT_FILE_NAME = "convertedmp4.m4a";
    /**
     * MIME type for AAC, used both to pick the encoder and to describe its output format.
     */
    public static final String AAC_MIME_TYPE = "audio/mp4a-latm";
    /**
     * Target encoder bit rate in bits per second.
     */
    public static final int BIT_RATE = 64000;
    public static final int SAMPLE_RATE = 48000;
    /**
     * Input PCM sample rate; it sizes the read buffer in bytes and turns a count of bytes read
     * into microseconds.
     */
    public static final int PCM_SAMPLE_RATE = 48000;
    /**
     * How long, in microseconds, each dequeue of an input or output buffer waits before it gives
     * up.
     */
    public static final int TIMEOUT_US = 5000;
    public static final String LOG_TAG = "CONVERT AUDIO";

    /**
     * Starts the conversion and returns without waiting, so the caller gets no result or error,
     * only log entries. Failures to open or read the input are caught and logged inside the
     * thread.
     */
    public static void convert(final File audioFilePath) {

        new Thread(new Runnable() {
            @Override
            @TargetApi(18)
            public void run() {
                // Lowers the thread's priority so encoding does not compete with foreground work.
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // Declared outside the try so the finally block can release whatever was opened
                // before a failure.
                FileInputStream fis = null;
                MediaMuxer mux = null;
                MediaCodec codec = null;
                try {
                    String path = audioFilePath.getAbsolutePath();
                    File audioFile = new File(path);
                    fis = new FileInputStream(
                            audioFile);

                    File outputFile = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/" + OUTPUT_FILE_NAME);
                    if (outputFile.exists())
                        outputFile.delete();

                    // The muxer is created here but is only started once the encoder reports its
                    // output format.
                    mux = new MediaMuxer(
                            outputFile.getAbsolutePath(),
                            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                    // Mono AAC-LC at 48 kHz; the channel count of 1 and the 2-byte sample size
                    // used for timestamps together assume mono 16-bit input.
                    MediaFormat outputFormat = MediaFormat.createAudioFormat(
                            AAC_MIME_TYPE, SAMPLE_RATE, 1);
                    outputFormat
                            .setInteger(
                                    MediaFormat.KEY_AAC_PROFILE,
                                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                    // Caps the size of a single input buffer at 16384 bytes.
                    outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
                            16384);

                    codec = MediaCodec
                            .createEncoderByType(AAC_MIME_TYPE);
                    // The encoder must be configured and started before its buffer arrays are
                    // fetched.
                    codec.configure(outputFormat, null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
                    codec.start();

                    // These arrays are indexed by the indices that dequeueInputBuffer and
                    // dequeueOutputBuffer return.
                    ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
                    ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();

                    // start encoding
                    MediaCodec.BufferInfo outBuffInfo = new MediaCodec.BufferInfo();
                    // 48000 bytes of staging space; each read is capped at the current input
                    // buffer's limit rather than at this length.
                    byte[] tempBuffer = new byte[PCM_SAMPLE_RATE];

                    boolean hasMoreData = true;
                    double presentationTimeUs = 0;
                    int audioTrackIdx = 0;
                    int totalBytesRead = 0;
                    // Each pass first fills input buffers until none is free or the file ends,
                    // then drains output until the encoder has none ready, and repeats until an
                    // output buffer's flags equal end of stream.
                    do {
                        int inputBufIndex = 0;
                        // Stops when dequeueInputBuffer times out with -1, or once end of stream
                        // has been queued.
                        while (inputBufIndex != -1 && hasMoreData) {
                            inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_US);

                            if (inputBufIndex >= 0) {
                                ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];

                                ((Buffer) dstBuf).clear();

                                // Reads no more bytes than the input buffer can take.
                                int bytesRead = fis.read(tempBuffer, 0,
                                        dstBuf.limit());
                                AppLog.e("bytesRead", "Readed "+bytesRead);
                                // End of file is signalled by queuing an empty buffer with the
                                // end-of-stream flag, so the encoder flushes and then emits an
                                // output buffer that carries that flag.
                                if (bytesRead == -1) { // -1 implies EOS
                                    hasMoreData = false;
                                    codec.queueInputBuffer(inputBufIndex, 0, 0,
                                            (long) presentationTimeUs,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                } else {
                                    totalBytesRead += bytesRead;
                                    dstBuf.put(tempBuffer, 0, bytesRead);
                                    codec.queueInputBuffer(inputBufIndex, 0,
                                            bytesRead,
                                            (long) presentationTimeUs, 0);
                                    // Timestamp for the next buffer, from bytes consumed at two
                                    // bytes per sample: after 96000 bytes, 48000 samples give
                                    // 1000000 * 48000 / 48000 = 1000000 µs. The arithmetic is in
                                    // long, so fractions are truncated before the value is stored
                                    // in the double.
                                    presentationTimeUs = 1000000l
                                            * (totalBytesRead / 2) / PCM_SAMPLE_RATE;
                                }
                            }
                        }

                        // encode to AAC
                        int outputBufIndex = 0;
                        // Drains until the encoder reports that nothing is ready within the
                        // timeout.
                        while (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                            outputBufIndex = codec.dequeueOutputBuffer(
                                    outBuffInfo, TIMEOUT_US);
                            if (outputBufIndex >= 0) {
                                // Position and limit are set to the valid region given by
                                // BufferInfo, so only the encoded bytes are written.
                                ByteBuffer encodedData = codecOutputBuffers[outputBufIndex];
                                ((Buffer) encodedData).position(outBuffInfo.offset);
                                ((Buffer) encodedData).limit(outBuffInfo.offset
                                        + outBuffInfo.size);
                                // Codec-config data is not written as a sample; the muxer receives
                                // that information through the track format added on
                                // INFO_OUTPUT_FORMAT_CHANGED.
                                if ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                                        && outBuffInfo.size != 0) {
                                    codec.releaseOutputBuffer(outputBufIndex,
                                            false);
                                } else {
                                    // Relies on the format-change event having already added the
                                    // track and started the muxer.
                                    mux.writeSampleData(audioTrackIdx,
                                            codecOutputBuffers[outputBufIndex],
                                            outBuffInfo);
                                    codec.releaseOutputBuffer(outputBufIndex,
                                            false);
                                }
                            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat outFormat = codec
                                        .getOutputFormat();
                                AppLog.info(LOG_TAG,
                                        "Output format changed - " + outFormat);
                                // The track must be added before mux.start(), and the returned
                                // index is used for every later writeSampleData.
                                audioTrackIdx = mux.addTrack(outFormat);
                                mux.start();
                            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                AppLog.e(LOG_TAG,
                                        "Output buffers changed during encode!");
                            } else if (outputBufIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                // let's ignore it
                                AppLog.e(
                                        LOG_TAG,
                                        "Unknown return code from dequeueOutputBuffer - "
                                                + outputBufIndex);
                            }
                        }
                        // Progress as a percentage of the input file length: 24000 of 48000 bytes
                        // logs 50.
                        AppLog.info(LOG_TAG,
                                "Conversion % - " + (int) Math.round(
                                        ((float) totalBytesRead
                                                / audioFile.length())
                                                * 100.0));
                    } while (outBuffInfo.flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    // Normal shutdown stops the encoder before stopping the muxer, which finalises
                    // the MPEG-4 file.
                    fis.close();
                    codec.stop();
                    mux.stop();
                    mux.release();
                    AppLog.info(LOG_TAG, "Compression done ...");
                } catch (FileNotFoundException e) {
                    AppLog.d(LOG_TAG, "File not found!", e);
                } catch (IOException e) {
                    AppLog.d(LOG_TAG, "IO exception!", e);
                } finally {
                    // Releases native resources on both the success path and the failure path.
                    if (codec != null) {
                        codec.release();
                    }
                    if (mux != null) {
                        mux.release();
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            AppLog.d(LOG_TAG, "IO exception!", e);
                        }
                    }
                }

            }
        }).start();

    }
}
