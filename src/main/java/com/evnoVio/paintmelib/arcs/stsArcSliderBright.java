/*
 * Turns the arc slider into a brightness picker for one base color. SetBaseColor paints a vertical
 * white, base, black gradient and samples its first column into valMap, with index 0 as the bottom
 * row. It then copies the gradient into bmpDraw only where the mask image has coverage. Each
 * knob-placing override calls the base method and then SetColorPickers, which looks up valMap at
 * the knob height, puts that color into pnt and hands pnt to the color listener. LoadImage must
 * run before SetCenter or SetBaseColor, since they use the sprites and the array it creates.
 */
package com.evnoVio.paintmelib.arcs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.evnoVio.paintmelib.stsSprite;

public class stsArcSliderBright extends stsArcSlider {
	//Изображение маски
	stsSprite SliderFieldMask;
	public Paint pntMtr;
	//Изображение внутри курсора
	stsSprite bmpDraw;
	/**
	 * A value of 0 selects the CLEAR mode in SetBaseColor; any other value is the color at the
	 * middle of the gradient.
	 */
	public int BaseColor;
	Paint MaskPnt; 
	Canvas MaskCnv;
	stsSprite tmpDraw;
	int[] mGradColors;
	/**
	 * The same Paint object is handed to the color listener on every call.
	 */
	public Paint pnt = new Paint();
	  
	  public interface OnColorChangedListener {
		//Цвет или значение яркости изменилось
		  void colorChanged(Paint color);
		}
	
	public void SetColorPickers(){
		if (pnt != null)
		{
			// Clamps the knob height into valMap; an entry still 0 is replaced by white and
			// written back.
			if (curPosPicker<0)  curPosPicker=0;
			if (curPosPicker>=valMap.length) curPosPicker=valMap.length-1;
			if (valMap[curPosPicker] == 0)  {valMap[curPosPicker] = Color.rgb(255,255,255);}
			// With a BaseColor of 0 the paint takes color 0, paired with the CLEAR mode set in
			// SetBaseColor.
			if (BaseColor!=0){pnt.setColor(valMap[curPosPicker]);}else{pnt.setColor(BaseColor);}
			if (clListener != null){clListener.colorChanged(pnt);}
		}		
	}
	
	public stsArcSliderBright(int inType,Context c,float inrtX, float inrtY){
		super(inType,c,inrtX,inrtY);
	}
	
	@Override
	public void SetCenter(float inX,float inY){
		super.SetCenter(inX,inY);
		bmpDraw.setXY((int)fldX, fldY);		
		return;
	}
	
	public void LoadImage(int inFieldResID,int inFieldMaskResID,int inSize){
		// The base loader runs first because the mask and drawing sprites take their size from
		// fldW and fldH.
		LoadImages( inFieldResID,inSize);
		
		if (SliderFieldMask!=null){SliderFieldMask.Destroy();SliderFieldMask=null;}
		SliderFieldMask = new stsSprite(context,inFieldMaskResID,fldW,fldH);	
		
		if (tmpDraw!=null){tmpDraw.Destroy();tmpDraw=null;}
		tmpDraw = new stsSprite(context,fldW,fldH);
    	
    	if (bmpDraw!=null){bmpDraw.Destroy();bmpDraw=null;}
    	bmpDraw = new stsSprite(context,fldW,fldH);	
    	bmpDraw.setXY((int)fldX,fldY);
    	
    	MaskCnv=null;
    	// MaskCnv starts on bmpDraw; ColoryField points it at tmpDraw for a moment.
    	MaskCnv=new Canvas(bmpDraw.bmp);
    	MaskPnt=null;
    	MaskPnt=new Paint();  	
    	MaskPnt.setAntiAlias(true);	     
        MaskPnt.setStyle(Paint.Style.FILL_AND_STROKE);
    	mGradColors=null;
    	mGradColors=new int[3];    	
	}
	
	
	/**
	 * Smallest of the red, green and blue channels; rgb(200, 100, 50) gives 50.
	 */
	int GetMinRGB(int inColor){
		int min=-1;
		if (Color.green(inColor)<=Color.red(inColor) && Color.green(inColor)<=Color.blue(inColor) && min<0)  min=Color.green(inColor);
		if (Color.red(inColor)<=Color.green(inColor) && Color.red(inColor)<=Color.blue(inColor) && min<0)  min=Color.red(inColor);
		if (min<0) min=Color.blue(inColor);
		return min;
	}
	
	/**
	 * Half of the largest channel, at least 1; rgb(200, 100, 50) gives 100.
	 */
	int GetMaxRGB(int inColor){	
		int max=-1;
		if (Color.green(inColor)>=Color.red(inColor) && Color.green(inColor)>=Color.blue(inColor) && max<0)  max=Color.green(inColor);
		if (Color.red(inColor)>=Color.green(inColor) && Color.red(inColor)>=Color.blue(inColor) && max<0)  max=Color.red(inColor);
		if (max<0) max=Color.blue(inColor);
		max = (int) (max - max*0.5);
		if (max<=0) max=1;
		return max;	
	}
	
	@Override
	public void draw(Canvas c, Paint p){
		if (SliderFieldMask!=null){
			// The colored layer is drawn beneath the field image and the knob.
			bmpDraw.draw(c, p);
		}
		super.draw(c, p);
	}
	
	  void ColoryField(){
		  if (BaseColor!=0){
			  if (SliderFieldMask!=null && SliderField!=null && bmpDraw!=null && tmpDraw!=null && MaskCnv!=null && MaskPnt != null){
				  	mGradColors[0] = Color.rgb(255, 255, 255);
				  	mGradColors[1] = BaseColor;
			        mGradColors[2] = Color.rgb(0, 0, 0);
			        // The gradient runs down the center: white at the top, the base color in the
			        // middle, black at the bottom.
			        Shader grSh = new LinearGradient(bmpDraw.width/2,0,bmpDraw.width/2,bmpDraw.height,
			        									mGradColors,null,Shader.TileMode.CLAMP);
			        MaskPnt.setShader(grSh);
			        
			        // The whole gradient goes into tmpDraw so it can be sampled without the mask.
			        MaskCnv.setBitmap(tmpDraw.bmp);
					MaskCnv.drawRect(0,0,tmpDraw.width,tmpDraw.height,MaskPnt);	
					MaskCnv.setBitmap(bmpDraw.bmp);
					
				    int bH = bmpDraw.bmp.getHeight();
				    int bW = bmpDraw.bmp.getWidth();
				    pixels=null;
				    pixels = new int[bW*bH];
				    tmpDraw.bmp.getPixels(pixels,0,bW,0,0,bW,bH);
				    for (int Y=0;Y<bH;Y++){				    	
				    	// Flips rows so valMap is indexed by height above the bottom, matching
				    	// curPosPicker: valMap[0] holds the black end.
				    	valMap[bH-Y-1]=pixels[0+bW*Y];
				    }
				     pixels=null;
					SliderFieldMask.draw(MaskCnv, MaskPnt);
			        // SRC_IN keeps the gradient only where the mask just drawn has coverage.
			        MaskPnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			        MaskCnv.drawRect(0,0,bmpDraw.width,bmpDraw.height,MaskPnt);	
			        
			}
		  }
	}
	 
	 public void SetBaseColor(int inColor){
		 if (pnt!=null){
			BaseColor=inColor;
			// A nonzero color removes any CLEAR mode left from an earlier 0.
			if (BaseColor!=0){pnt.setStyle(Paint.Style.FILL_AND_STROKE);pnt.setXfermode(null);}
			if (BaseColor==0){ pnt.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.CLEAR) );}			
			if (BaseColor!=0) {ColoryField();}
			SetColorPickers();	
		 }
	 }
	
	private OnColorChangedListener clListener;
	  
	  public void SetOnColorChangeListener(OnColorChangedListener inListener){
		  clListener = inListener;
	  }
	  
	  void InitSelector()
	  {
		  // Places the knob at half the field height, Radius to the right of the pivot.
		  SetPlaceSelector(rtPntX+Radius,rtPntY-Size/2);
	  }
	  
	  @Override
	  public void SetPlaceSelector(float inX, float inY){
		  super.SetPlaceSelector(inX, inY);
		  SetColorPickers();	
	  }
	  
	  @Override
	  public void SetYSelector(int inY){
			super.SetYSelector(inY);
			SetColorPickers();
			return;
		}
	  
	  @Override
	  public void SetPosSelector(int inPos){
			super.SetPosSelector(inPos);
			SetColorPickers();
			return;		
		}
	 
	
}
