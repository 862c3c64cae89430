/*
 * Toggle control drawn as one of two sprites sharing a size and position; its checked state is
 * kept as "true" or "false" in the library's private SharedPreferences under Name, read once on
 * construction and written on every Click.
 */
package com.evnoVio.paintmelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;

public class stsCheckBox {
	Context context;
	stsSprite bmpOn;
	stsSprite bmpOff;
	public float curX;
	public float curY;
	String Name;
	
	public boolean checked = false;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor eSaver;
    static String resf = "false";
    static String rest = "true";
	
    public stsCheckBox(Context c, int inResOn, int inResOff, int inW, int inH, String inName) {
    	this.context = c;
    	this.Name = inName;
    	this.bmpOn = new stsSprite(this.context, inResOn, inW, inH);
    	this.bmpOff = new stsSprite(this.context, inResOff, inW, inH);
    	
    	// LoadState reads through prefs, so it must stay after these two assignments.
    	prefs = this.context.getSharedPreferences(this.context.getString(R.string.PaintMeLibPref), Context.MODE_PRIVATE);
    	eSaver = prefs.edit();
    	
    	LoadState();
	}
    
	public void SetXY(float inX,float inY){
		this.curX = inX;
		this.curY = inY;
		
		this.bmpOn.setXY(this.curX, this.curY);
		this.bmpOff.setXY(this.curX, this.curY);
	}
	
	private void SaveState(){
		try{
			String res = resf;	
			if ( checked )
				res = rest;
			
			if (checked)
				eSaver.putString(Name, res );
			else
				eSaver.putString(Name, res );
						
			// commit writes synchronously; exceptions are ignored, leaving checked toggled even if
			// saving fails.
			eSaver.commit();
			}catch (Exception e) {

			}
	}	
	
	private void LoadState(){
		try{
			// A missing key falls back to "false"; any other stored text matches neither check and
			// leaves checked at false.
			String res = prefs.getString(Name, resf);
			
			if ( res.equalsIgnoreCase(resf) )
				checked = false;
			
			if ( res.equalsIgnoreCase(rest) )
				checked = true;
						
		}catch (Exception e) {
	
		}
	}
	
	public void Draw(Canvas inCanvas,Paint p){
		if ( this.checked )
			this.bmpOn.draw(inCanvas, p);
		else
			this.bmpOff.draw(inCanvas, p);
	}
	
    /**
     * Only bmpOn's bounds are tested, which covers both states because SetXY and the constructor
     * give the two sprites the same position and size.
     */
    public boolean IsSelected(float inX,float inY){
    	boolean res = false;
    	if (this.bmpOn.isSelected(inX, inY))
    		res = true;
    	return res;
    }
    
    public void Click(){
    	this.checked = !this.checked;
    	SaveState();
    }
	
    public int GetWidth(){
    	return this.bmpOn.getWidth();
    }

    public int GetHeight(){
    	return this.bmpOn.getHeight();
    }
	
}
