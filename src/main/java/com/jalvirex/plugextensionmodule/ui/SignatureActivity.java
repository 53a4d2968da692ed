/*
 * Lets the user draw a signature on a canvas built in code and, on confirm, writes it twice as PNG
 * under the app's files directory, once over white and once over a transparent background. The
 * caller's IntentTransformer extra is reused when present, filled with both absolute paths and
 * sent back as the result, and then the activity finishes. The drawing view keeps one Path for
 * every stroke; clear resets it, and saving is refused while it is empty.
 */
package com.jalvirex.plugextensionmodule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvirex.plugextensionmodule.widget.IntentTransformer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 手写签名：在画板上签名，确定后保存带白色背景与透明背景两张 png，
 * 路径写入传入的 IntentTransformer(extra "intent_trans_params")并返回 RESULT_OK
 */
public class SignatureActivity extends Activity {
    /**
     * The same key is used to read the incoming transformer and to write the outgoing one, so
     * callers read the result under the key they sent.
     */
    public static final String EXTRA_TRANS_PARAMS = "intent_trans_params";

    private SignatureView mSignatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSignatureView = new SignatureView(this);
        // Height 0 with weight 1 makes the canvas fill all the space left above the button row.
        root.addView(mSignatureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button clear = new Button(this);
        clear.setText("重写");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignatureView.clear();
            }
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(clear);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
    }

    private void save() {
        // mEmpty turns false on the first touch down, so even a single tap counts as a signature.
        if (mSignatureView.isEmpty()) {
            Toast.makeText(this, "请先签名", Toast.LENGTH_SHORT).show();
            return;
        }
        IntentTransformer transformer = (IntentTransformer) getIntent().getSerializableExtra(EXTRA_TRANS_PARAMS);
        // Starting without the extra still works, because a new transformer carries the paths
        // back.
        if (transformer == null) {
            transformer = new IntentTransformer();
        }
        File dir = new File(getFilesDir(), "signature");
        dir.mkdirs();
        // One timestamp for both names keeps the pair matched, e.g. sign_1000.png and
        // sign_1000_transparent.png.
        long time = System.currentTimeMillis();
        File withBg = new File(dir, "sign_" + time + ".png");
        File transparent = new File(dir, "sign_" + time + "_transparent.png");
        try {
            writePng(mSignatureView.toBitmap(Color.WHITE), withBg);
            writePng(mSignatureView.toBitmap(Color.TRANSPARENT), transparent);
        } catch (Exception e) {
            Toast.makeText(this, "签名保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        transformer.setSignatureFilePath(withBg.getAbsolutePath());
        transformer.setTransparentSignatureFilePath(transparent.getAbsolutePath());
        Intent data = new Intent();
        data.putExtra(EXTRA_TRANS_PARAMS, transformer);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void writePng(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * 签名画板
     */
    private static class SignatureView extends View {
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mEmpty = true;

        SignatureView(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // Each touch down starts a new subpath in the same Path, so separate strokes stay
                // unconnected but are cleared together.
                case MotionEvent.ACTION_DOWN:
                    mPath.moveTo(event.getX(), event.getY());
                    mEmpty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPath.lineTo(event.getX(), event.getY());
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true claims the gesture; without it the view would not receive the MOVE
            // events that follow DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(mPath, mPaint);
        }

        void clear() {
            mPath.reset();
            mEmpty = true;
            invalidate();
        }

        boolean isEmpty() {
            return mEmpty;
        }

        Bitmap toBitmap(int background) {
            // Draws onto a fresh bitmap the size of the view, so the view's own white background
            // is not copied; the minimum of 1 keeps createBitmap from throwing before the view has
            // been laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(background);
            canvas.drawPath(mPath, mPaint);
            return bitmap;
        }
    }
}
