/*
 * Generates a four-character random code and draws it onto a bitmap with jittered, randomly
 * colored glyphs and three noise lines. createCode must run before createCodeBitmap, because it
 * stores the width, height and font size that drawing uses; the defaults of 120x40 with font size
 * 30 apply only if it was never called. The single shared instance holds these values and the
 * Random between the two calls.
 */
package com.bridalix.queenbk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: 生成随机字符并画到图片上
 */
public class SecurityCodeUtil {

    private static final char[] CHARS = {
            '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private static final int CODE_LENGTH = 4;
    private static final int LINE_NUMBER = 3;

    private static SecurityCodeUtil instance;

    private final Random random = new Random();
    private int width = 120, height = 40, fontSize = 30;

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static SecurityCodeUtil getInstance() {
        if (instance == null) {
            instance = new SecurityCodeUtil();
        }
        return instance;
    }

    /**
     * 生成随机验证码, 并记下图片宽高和字号
     */
    public String createCode(int width, int height, int fontSize) {
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    /**
     * 把验证码画成图片(随机颜色、位置和干扰线)
     */
    public Bitmap createCodeBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // Splits the width into code.length() + 1 slots; for example a width of 120 with 4
        // characters gives a step of 24.
        float step = (float) width / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // Character i starts half a slot into slot i plus up to step/2 - 1 of jitter; with
            // step 24, character 0 lands between x 12 and 23. The Math.max(1, ...) keeps nextInt's
            // bound positive on very narrow bitmaps.
            float x = step * (i + 0.5f) + random.nextInt((int) Math.max(1, step / 2));
            // The baseline sits at (height + fontSize) / 2 and is raised by a random 0 to height/6
            // - 1 pixels; with height 40 and font 30 that is y 30 to 35.
            float y = (height + fontSize) / 2f - random.nextInt(Math.max(1, height / 6));
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        // Lines are drawn after the text, so they cross over the characters.
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        // Each channel is 0 to 159, so no color comes close to the white background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
