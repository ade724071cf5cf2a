/*
 * Draws font sample images with a typeface loaded from a font file. Each image has, on white, a
 * title line, a line naming the app from its app_name resource, then letter, digit and punctuation
 * lines. The two render methods differ only in bitmap size, text size and line layout. Each call
 * returns a new bitmap.
 */
package com.talvizo.fdjs.aeight.fonts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.talvizo.fdjs.aeight.App;
import com.talvizo.fdjs.aeight.R;

import java.io.File;

/**
 * 渲染字体预览图片
 */
public final class FontPreviewRenderer {

    public static final FontPreviewRenderer INSTANCE = new FontPreviewRenderer();

    private FontPreviewRenderer() {
    }

    public final Bitmap renderLargeSample(File file, String fontTitle) {
        // 980 by 1360 pixels at four bytes each (ARGB_8888) is 5,331,200 bytes per call.
        Bitmap bitmap = Bitmap.createBitmap(980, 1360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(46.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // A file that cannot be read as a font makes Typeface.createFromFile throw, so nothing is
        // drawn or returned.
        paint.setTypeface(Typeface.createFromFile(file));
        // Line pitch is the text size plus 20, which is 66. Baseline n sits at 180 + 66n, so the
        // title is at 246 and the sixth and last line at 576.
        float textSize = paint.getTextSize() + 20.0f;
        canvas.drawText(fontTitle, 40.0f, 180.0f + textSize, paint);
        canvas.drawText("此字体由" + App.getInstance().getString(R.string.app_name) + "App安装生成", 40.0f, (textSize * 2) + 180.0f, paint);
        canvas.drawText("abcdefghijklmnopqrstuvwxyz", 40.0f, (textSize * 3) + 180.0f, paint);
        canvas.drawText("ABCDEFGHIJKLMNOPQRSTUVWXYZ", 40.0f, (textSize * 4) + 180.0f, paint);
        canvas.drawText("0123456789", 40.0f, (5 * textSize) + 180.0f, paint);
        canvas.drawText("/.,:;'(!?)+-#=", 40.0f, 180.0f + (6 * textSize), paint);
        return bitmap;
    }

    public final Bitmap renderSmallSample(File file, String fontTitle) {
        Bitmap bitmap = Bitmap.createBitmap(332, 182, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(18.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.createFromFile(file));
        // Line pitch is 18 + 10 = 28, giving baselines at 28, 56, 84 and 112 inside the 182-pixel
        // height.
        float textSize = paint.getTextSize() + 10.0f;
        canvas.drawText(fontTitle, 10.0f, textSize, paint);
        canvas.drawText("此字体由" + App.getInstance().getString(R.string.app_name) + "App安装生成", 10.0f, textSize * 2, paint);
        canvas.drawText("abcdefghijABCDEFGHIJ", 10.0f, textSize * 3, paint);
        canvas.drawText("0123456789/.,:;'(!?)+-#=", 10.0f, textSize * 4, paint);
        return bitmap;
    }
}
