/*
 * Abstract base for drawable canvas items: subclasses supply update, drawing with a given Canvas
 * and Paint, and a point hit test, and carry a Name and an int type, with the TYPE_ constants
 * giving codes 1 to 7.
 */
package com.evnoVio.paintmelib;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class stsBasic {
	public static final int TYPE_POINT = 1;
	public static final int TYPE_LINE = 2;
	public static final int TYPE_POLYLINE = 3;
	public static final int TYPE_RECT = 4;
	public static final int TYPE_CIRCLE = 5;
	public static final int TYPE_SIMPLESPRITE = 6;
	public static final int TYPE_SMARTBRUSH = 7;
	
	public int type; 
	public String Name;
	abstract void update();
	abstract void draw(Canvas canvas,Paint paint);
	abstract boolean isSelected(float x, float y);
}
