/*
 * Stand-in for the AvatarView library: the placeholder drawable, the first letter of the name
 * (or defaultString when the name is empty) in white on a blue disc, the letter's height being
 * textSizePercentage percent of the drawable's.
 */
package agency.tango.android.avatarview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AvatarPlaceholder extends Drawable {
    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String letter;
    private final int textSizePercentage;

    public AvatarPlaceholder(String name, int textSizePercentage, String defaultString) {
        String trimmed = name == null ? "" : name.trim();
        letter = trimmed.isEmpty() ? defaultString
                : trimmed.substring(0, Character.charCount(trimmed.codePointAt(0))).toUpperCase();
        this.textSizePercentage = textSizePercentage;
        disc.setColor(0xFF3F7FBF);
        letterPaint.setColor(0xFFFFFFFF);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, disc);
        letterPaint.setTextSize(b.height() * textSizePercentage / 100f);
        float baseline = b.exactCenterY() - (letterPaint.ascent() + letterPaint.descent()) / 2;
        canvas.drawText(letter, b.exactCenterX(), baseline, letterPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        disc.setAlpha(alpha);
        letterPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        disc.setColorFilter(colorFilter);
        letterPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
