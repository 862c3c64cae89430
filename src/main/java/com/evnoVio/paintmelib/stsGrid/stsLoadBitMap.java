package com.evnoVio.paintmelib.stsGrid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Pictures are drawables named pic<picture>_<variant>: variant 0 is the outline layer, 1 the colour
 * picture, 2 the thumbnail and 3 the light/shade map.
 */
public class stsLoadBitMap {

    /**
     * Returns 0 when the picture has no such variant.
     */
    public static int GetIdentifierePic(Context context, int inPic, int inVariant) {
        return context.getResources().getIdentifier("pic" + inPic + "_" + inVariant, "drawable", context.getPackageName());
    }

    /**
     * The ids of one variant of pictures 1..inCount, as decimal strings.
     */
    public static ArrayList<String> LoadPicToObjects(Context context, int inVariant, int inCount) {
        ArrayList<String> res = new ArrayList<String>();
        for (int i = 1; i <= inCount; i++)
            res.add(Integer.toString(GetIdentifierePic(context, i, inVariant)));
        return res;
    }

    /**
     * Decodes with the largest power-of-two inSampleSize that keeps the width at least reqWidth.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
