/*
 * Makes image captchas from one shared instance. createBitmap picks a new 4-character code and
 * stores it. It draws the code on a 200 by 80 white bitmap, with a random colour, weight, skew and
 * position for each character, then draws 4 random lines over it. getCode hands back the code of
 * the most recent bitmap, so a check compares against the code of the last image made.
 */
package com.priterix.sdk.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * @Description: 图形验证码生成
 * createBitmap draws a new random code; getCode returns the code of the last bitmap.
 **/

public class CaptchaGenerator {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int FONT_SIZE = 50;
    private static final int LINE_COUNT = 4;

    private static CaptchaGenerator instance;
    private final Random random = new Random();
    private String code = "";

    public static synchronized CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // step is 200 / 5 = 40, so character i starts at x 20 + 40i plus up to 19; the fourth
        // lands between 140 and 159, leaving room for the 50 px glyph.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // Skew ranges from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            // The baseline y is 40 + 16 plus up to 15, so it falls between 56 and 71 on the 80 px
            // bitmap.
            canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + step * i + random.nextInt(step / 2),
                    HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 5), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Channels stay below 200 so the text and lines remain darker than the white background.
        return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
    }
}
