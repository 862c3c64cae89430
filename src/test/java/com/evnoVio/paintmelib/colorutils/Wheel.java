package com.evnoVio.paintmelib.colorutils;

/** Where the wheel's pickers are on the screen, for tests that tap them. */
public class Wheel {
	public static float[] picker(stsColorSelector sel, int i) {
		return new float[] {sel.pntColor[i].getCenterX(), sel.pntColor[i].getCenterY()};
	}
}
