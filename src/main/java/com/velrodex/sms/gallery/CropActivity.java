package com.velrodex.sms.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui.base.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops a picture. In: "sharePath" (uri or path of the picture), optional "aspectX"/"aspectY" (a
 * fixed frame ratio), "filepath" (where to write the crop: an absolute path, or a file name in
 * the app's files folder) and "mediaId" (handed back). The frame is dragged to move it and by a
 * corner to resize it. Out (RESULT_OK): "paths" with the path of the cropped picture, "mediaId".
 */
public class CropActivity extends AppCompatActivity {
    private static final String TAG = "CropActivity";
    private CropView cropView;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picture = loadPicture(getIntent().getStringExtra("sharePath"));
        if (picture == null) {
            AppLog.logMessage(TAG, "no picture to crop");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = new CropView(this, picture, getIntent().getIntExtra("aspectX", 0),
                getIntent().getIntExtra("aspectY", 0));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button confirm = new Button(this);
        confirm.setText(R.string.main_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** The picture, scaled down by powers of two to about the screen size. */
    private Bitmap loadPicture(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int target = Math.max(metrics.widthPixels, metrics.heightPixels);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= target) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            AppLog.logMessage(TAG, "load " + path + " failed: " + e);
            return null;
        }
    }

    private File outputFile() {
        String name = getIntent().getStringExtra("filepath");
        if (TextUtils.isEmpty(name)) {
            return new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        }
        File file = new File(name);
        return file.isAbsolute() ? file : new File(getFilesDir(), name);
    }

    private void saveCrop() {
        RectF rect = cropView.getCropInPicture();
        Bitmap crop = Bitmap.createBitmap(picture, Math.round(rect.left), Math.round(rect.top),
                Math.max(1, Math.round(rect.width())), Math.max(1, Math.round(rect.height())));
        File file = outputFile();
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            boolean png = file.getName().toLowerCase().endsWith(".png");
            crop.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            AppLog.logMessage(TAG, "save " + file + " failed: " + e);
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getAbsolutePath());
        Intent result = new Intent();
        result.putStringArrayListExtra("paths", paths);
        result.putExtra("mediaId", getIntent().getIntExtra("mediaId", -1));
        setResult(RESULT_OK, result);
        finish();
    }

    /** The picture fitted in the view, with the crop frame over it. */
    static class CropView extends View {
        private final Bitmap picture;
        private final float aspect;
        private final Matrix fit = new Matrix();
        private final RectF pictureRect = new RectF();
        private final RectF frame = new RectF();
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        private final float touchSlop;
        private int dragCorner = -1;
        private float lastX, lastY;

        CropView(Context context, Bitmap picture, int aspectX, int aspectY) {
            super(context);
            this.picture = picture;
            this.aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0f;
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            touchSlop = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            RectF source = new RectF(0, 0, picture.getWidth(), picture.getHeight());
            fit.setRectToRect(source, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            fit.mapRect(pictureRect, source);
            float fw = pictureRect.width() * 0.8f;
            float fh = pictureRect.height() * 0.8f;
            if (aspect > 0) {
                if (fw / fh > aspect) {
                    fw = fh * aspect;
                } else {
                    fh = fw / aspect;
                }
            }
            frame.set(pictureRect.centerX() - fw / 2, pictureRect.centerY() - fh / 2,
                    pictureRect.centerX() + fw / 2, pictureRect.centerY() + fh / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(picture, fit, null);
            canvas.drawRect(pictureRect.left, pictureRect.top, pictureRect.right, frame.top, shade);
            canvas.drawRect(pictureRect.left, frame.bottom, pictureRect.right, pictureRect.bottom, shade);
            canvas.drawRect(pictureRect.left, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, pictureRect.right, frame.bottom, shade);
            canvas.drawRect(frame, border);
        }

        /** 0..3 for a corner near the point (top-left, top-right, bottom-right, bottom-left), else -1. */
        private int cornerAt(float x, float y) {
            float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                    {frame.right, frame.bottom}, {frame.left, frame.bottom}};
            for (int i = 0; i < corners.length; i++) {
                if (Math.abs(x - corners[i][0]) < touchSlop && Math.abs(y - corners[i][1]) < touchSlop) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragCorner = cornerAt(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragCorner >= 0) {
                        resizeTo(x, y);
                    } else {
                        moveBy(x - lastX, y - lastY);
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        private void moveBy(float dx, float dy) {
            dx = Math.max(pictureRect.left - frame.left, Math.min(pictureRect.right - frame.right, dx));
            dy = Math.max(pictureRect.top - frame.top, Math.min(pictureRect.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
        }

        /** The dragged corner follows the finger; the opposite corner stays. */
        private void resizeTo(float x, float y) {
            x = Math.max(pictureRect.left, Math.min(pictureRect.right, x));
            y = Math.max(pictureRect.top, Math.min(pictureRect.bottom, y));
            float anchorX = dragCorner == 0 || dragCorner == 3 ? frame.right : frame.left;
            float anchorY = dragCorner == 0 || dragCorner == 1 ? frame.bottom : frame.top;
            float w = Math.max(touchSlop * 2, Math.abs(x - anchorX));
            float h = Math.max(touchSlop * 2, Math.abs(y - anchorY));
            if (aspect > 0) {
                h = w / aspect;
            }
            float left = x < anchorX ? anchorX - w : anchorX;
            float top = y < anchorY ? anchorY - h : anchorY;
            RectF next = new RectF(left, top, left + w, top + h);
            if (pictureRect.contains(next)) {
                frame.set(next);
            }
        }

        /** The frame in picture pixels. */
        RectF getCropInPicture() {
            Matrix inverse = new Matrix();
            fit.invert(inverse);
            RectF rect = new RectF();
            inverse.mapRect(rect, frame);
            rect.intersect(0, 0, picture.getWidth(), picture.getHeight());
            return rect;
        }
    }
}
