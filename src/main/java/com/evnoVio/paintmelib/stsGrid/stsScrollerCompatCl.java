/*
 * Reads a Scroller's current velocity, a call marked for API level 14.
 */
package com.evnoVio.paintmelib.stsGrid;

import android.annotation.TargetApi;
import android.widget.Scroller;

class stsScrollerCompatCl{
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
