/*
 * Holds a lazily created anti-aliased paint and an optional gradient shader for shapes. ReShader
 * builds a linear, radial or sweep gradient from the stored colour stops, and SetShader attaches
 * it to shPaint. SetEdge switches the same paint between fill and stroke according to the edge
 * width.
 */
package com.evnoVio.paintmelib;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

public abstract class stsShapes extends stsBasic {
	public Paint shPaint;
	Shader shader;
	/**
	 * Shader kinds checked by ReShader's switch.
	 */
	public final static int NONE_TP = 0, LINEAR_TP = 1, RADIAL_TP = 2, SWEEP_TP = 3;
	/**
	 * Zero or less means the shape is filled and not stroked.
	 */
	float EdgeSize = 0;
	public int shader_type = NONE_TP;
	/**
	 * With Android gradients, null positions spread the colours evenly.
	 */
	float[] mPosColors;
	int[] mColors;
	   
	void crtShPaint(){
		shPaint = new Paint();
		shPaint.setAntiAlias(true);
		shPaint.setDither(true);
	}
	
	public void SetShader(Shader inShd){
		shader = inShd;
		if ( shPaint == null )  crtShPaint();
		if ( shPaint != null ) shPaint.setShader(shader);
	}
	
	/**
	 * Rebuilds the gradient from the stored colours. With no colours, NONE_TP or an unknown type
	 * the shader stays null, and SetShader then removes any earlier gradient from shPaint.
	 */
	public void ReShader(int inX, int inY, int inRadius, int inWidth, int inHeight){
		if ( shader!=null ) shader=null;
		if ( mColors != null ){
			if ( shader_type!= NONE_TP ) 
			  switch (shader_type){
			    case LINEAR_TP:
			    	// The line runs from the corner to the opposite corner, and inRadius is not
			    	// used. For example, x=10, y=20, w=100, h=0 gives a horizontal gradient from
			    	// (10,20) to (110,20), and CLAMP repeats the end colours beyond it.
			    	shader = new LinearGradient(inX, inY, inX+inWidth, inY+inHeight, 
	                       mColors, mPosColors,
	                       Shader.TileMode.CLAMP);
			         break;
			    case RADIAL_TP:
			    	shader =  new RadialGradient(inX, inY, inRadius,
			                         mColors, mPosColors, Shader.TileMode.CLAMP);
			    	break;
			    case SWEEP_TP:
			    	// A sweep uses only the centre, so the radius and size are ignored.
			    	shader = new SweepGradient(inX, inY, mColors, mPosColors);
			    	break;	    	 
			  }
		}
		SetShader(shader);
	}
	
	public void ReShader(int[] inColors, float[] inPositions ,int inX, int inY, int inRadius, int inWidth, int inHeight){
		// The arrays are kept by reference, and the five-argument ReShader reuses them later.
		mColors=inColors; mPosColors=inPositions;
		ReShader(inX, inY, inRadius, inWidth, inHeight);
	}
	
	public void SetEdge(float inEdgeSize){
		// An unchanged width does nothing. On a fresh shape this means SetEdge(0) creates no
		// paint, because EdgeSize already starts at 0.
		if (EdgeSize!=inEdgeSize) {
		  if ( shPaint==null ) this.crtShPaint();
		  EdgeSize=inEdgeSize;
		  if ( EdgeSize<=0 ) {
			shPaint.setStyle(Paint.Style.FILL);
			shPaint.setStrokeWidth( 0 );
		  }
		  // For example, 2.5 gives a 2.5-pixel stroke.
		  if ( EdgeSize>0 )if ( shPaint!=null ) {
			  shPaint.setStyle(Paint.Style.STROKE);
			  shPaint.setStrokeWidth(EdgeSize);
		  }
		}
	}
	
	public float GetEdge(){
		return(EdgeSize);
	}
}
