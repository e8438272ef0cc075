package com.velrodex.sms.audiomsg;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

/**
 * The message editor: besides text it takes the images and GIFs that a keyboard commits, and hands
 * them to the listener set with setKeyBoardInputCallbackListener.
 */
public class ComposeEditText extends AppCompatEditText {
    private static final String[] CONTENT_MIME_TYPES = {"image/gif", "image/png", "image/jpeg", "image/webp"};

    /**
     * Receives the content a keyboard commits.
     */
    public interface KeyBoardInputCallbackListener {
        void onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    public interface InputCallback extends KeyBoardInputCallbackListener {
    }

    public interface CommitContentCallback extends KeyBoardInputCallbackListener {
    }

    private KeyBoardInputCallbackListener keyBoardInputCallbackListener;

    public ComposeEditText(Context context) {
        super(context);
    }

    public ComposeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBoardInputCallbackListener(KeyBoardInputCallbackListener listener) {
        this.keyBoardInputCallbackListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        if (connection == null || keyBoardInputCallbackListener == null) {
            return connection;
        }
        EditorInfoCompat.setContentMimeTypes(editorInfo, CONTENT_MIME_TYPES);
        return InputConnectionCompat.createWrapper(connection, editorInfo, new InputConnectionCompat.OnCommitContentListener() {
            @Override
            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                KeyBoardInputCallbackListener listener = keyBoardInputCallbackListener;
                if (listener == null) {
                    return false;
                }
                if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                        inputContentInfo.requestPermission();
                    } catch (Exception e) {
                        return false;
                    }
                }
                listener.onCommitContent(inputContentInfo, flags, opts);
                return true;
            }
        });
    }
}
