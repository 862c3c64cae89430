package com.evnoVio.paintmelib.stsGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail view of layout item; the layout scales the picture to the column width.
 */
public class stsScalePicView extends ImageView {
    public stsScalePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
