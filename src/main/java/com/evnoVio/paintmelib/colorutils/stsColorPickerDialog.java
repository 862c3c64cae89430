/*
 * A modal colour picker sized by the caller: the dialog stacks a ColorField above an OK button and
 * then sets its window to the given width and height. ColorField paints a bitmap sampled from
 * ColorAt over the top 85% of its height and fills the rest with the current colour. The dialog
 * and the field share mColor: touches in the field set it, SetPointColor sets it from outside, and
 * OK hands it to the listener and closes. The bitmap is rebuilt from the same ColorAt mapping that
 * touches use, so a touched pixel and the picked colour agree.
 */
package com.evnoVio.paintmelib.colorutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog of the given size with a colour field: hue runs left to right, the upper half goes from
 * white to the full hue and the lower half from it to black. A touch picks the colour under it,
 * the strip below the field shows the current colour, and OK hands it to the listener and closes.
 */
public class stsColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private OnColorChangedListener mListener;
    private int mColor;
    private int mWidth, mHeight;
    ColorField field;

    public stsColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor, int width, int height) {
        super(context);
        mListener = listener;
        mColor = initialColor;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Before onCreate there is no field, so the colour is only stored and will be shown once the
     * field draws; after that, the field is redrawn to update the strip.
     */
    public void SetPointColor(int color) {
        mColor = color;
        if (field != null) field.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        field = new ColorField(getContext());
        layout.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the last colour picked or set, which is the initial colour if the user
                // never touched the field.
                mListener.colorChanged(mColor);
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        // Sizes the window after the content is set, using the width and height given to the
        // constructor.
        getWindow().setLayout(mWidth, mHeight);
    }

    /**
     * Clamps x to 0..w-1, so the hue 360*x/w stays below 360 and never wraps back to red. Clamps y
     * to 0..h-1 and takes t = y/h. The upper half raises saturation 2t at full value, running from
     * white to the pure hue. The lower half lowers value 2-2t at full saturation, running towards
     * black. Example: w=200, h=100, x=50, y=75 gives hue 90 and t=0.75, so HSV(90, 1, 0.5).
     */
    static int ColorAt(float x, float y, int w, int h) {
        float[] hsv = {360f * Math.max(0, Math.min(x, w - 1)) / w, 1f, 1f};
        float t = Math.max(0, Math.min(y, h - 1)) / h;
        if (t < 0.5f) hsv[1] = t * 2;
        else hsv[2] = 2 - t * 2;
        return Color.HSVToColor(hsv);
    }

    class ColorField extends View {
        Bitmap bmpField;
        Paint pntColor = new Paint();

        ColorField(Context context) {
            super(context);
        }

        /**
         * The lower 15% is the current-colour strip; for a height of 400 the field is 340 pixels
         * high.
         */
        int FieldHeight() {
            return (int) (getHeight() * 0.85f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The gradient is recomputed on every resize at the new size; with no width or no
            // field height it is skipped and the old bitmap, if any, stays.
            int fh = FieldHeight();
            if (w <= 0 || fh <= 0) return;
            int[] pixels = new int[w * fh];
            for (int y = 0; y < fh; y++)
                for (int x = 0; x < w; x++)
                    pixels[y * w + x] = ColorAt(x, y, w, fh);
            bmpField = Bitmap.createBitmap(pixels, w, fh, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Until the first usable resize there is no bitmap and only the strip is drawn.
            if (bmpField != null) canvas.drawBitmap(bmpField, 0, 0, null);
            pntColor.setColor(mColor);
            canvas.drawRect(0, FieldHeight(), getWidth(), getHeight(), pntColor);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches on the strip change nothing, but every event is consumed so that a drag
            // begun there still delivers its moves.
            if (event.getY() < FieldHeight()) {
                // Uses the same width and field height the bitmap was built with, so the colour
                // matches the pixel under the finger.
                mColor = ColorAt(event.getX(), event.getY(), getWidth(), FieldHeight());
                invalidate();
            }
            return true;
        }
    }
}
