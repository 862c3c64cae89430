/*
 * Draws a slider whose knob travels along an arc around a pivot point (rtPntX, rtPntY), with a
 * field image placed to the pivot's right (TYPE_RIGHT) or left (TYPE_LEFT). LoadImages must run
 * before anything that touches SliderField or ValueSelector: it sizes the field from the image's
 * aspect ratio, measures the drawn band to find the knob radius, and derives the angle span
 * minBrightRad..maxBrightRad. The SetPos, SetPerc and SetY entry points turn a value into a point
 * and pass it to SetPlaceSelector. That method maps the point's angle onto the span, rotates the
 * top of the knob circle through RotateXY (results in tmpX/tmpY), moves the knob and notifies the
 * listener. Angles are degrees clockwise from straight up.
 */
package com.evnoVio.paintmelib.arcs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.evnoVio.paintmelib.stsRectangle;
import com.evnoVio.paintmelib.stsSprite;

public class stsArcSlider {
	private OnValueChangedListener mListener;
	// параметры расположения
	public float Radius;
	public float fldX;
	public float fldY;
	public int Size;
	/**
	 * Pivot of the arc; every angle, distance and knob height in this class is measured from this
	 * point, in screen coordinates with y growing downward.
	 */
	float rtPntX;
	float rtPntY;
	
	//Изображение поля бегунка
	int FieldResID;
	stsSprite SliderField;
	//Параметры заполнения поля
	float PrcWidthFld = (float) 0.117;
	public int fldW;
	public int fldH;
	//Значение бегунка
	public int curPosPicker = 0;
	float curDgrPicker = 0;
		
	//Значения величин поля бегунка
	float frmDgrField = 25;
	/**
	 * Angle range that IsSelected accepts, set per type in the constructor.
	 */
	float untDgrField = 90;

	// Рект который определяет величиину на поле бегунка
	public final static int TYPE_LEFT=1;
	public final static int TYPE_RIGHT=2;	
	private int type;
	stsRectangle ValueSelector;
	int[] mColors;
	/**
	 * Output of RotateXY, read right after each call by the knob-placing methods.
	 */
	float tmpX;
	float tmpY;
	/**
	 * Distance from the pivot to the knob's path; it starts as fldW and is moved to the middle of
	 * the drawn band by EvalPercWidthField.
	 */
	int RadiusSelector;
	/**
	 * Angle span of the knob path, derived in LoadImages; SetPlaceSelector maps input angles onto
	 * it.
	 */
	int minBrightRad;
	int maxBrightRad;
	Context context;
	
	//Маssив значений в поле
	int[] valMap;
	int[] pixels;
	
	public stsArcSlider(int inType,Context c,float inrtX, float inrtY){
		type=inType;

		// The RIGHT field spans 25..90 degrees (upper right quadrant), the LEFT one 270..335
		// (upper left).
		if (type==TYPE_RIGHT){
			frmDgrField = 25;
			untDgrField = 90;
		}
		if (type==TYPE_LEFT){
			frmDgrField = 270;
			untDgrField = 335;
		}		
	    rtPntX=inrtX;
	    rtPntY=inrtY;
	    context=c;  
	}

	/**
	 * DifX and DifY must be taken before rtPntX and rtPntY are overwritten. Call LoadImages first,
	 * because the sprite and the selector are dereferenced here.
	 */
	public void SetCenter(float inX,float inY){

		float DifX = inX-rtPntX;
		float DifY = inY-rtPntY;
		rtPntX=inX;
		rtPntY=inY;
		SetCoordinates();
		SliderField.setXY((int)fldX, fldY);
		ValueSelector.SetXY((int)(ValueSelector.pntLT.x+DifX),(int)(ValueSelector.pntLT.y+DifY));
		// ReShader gets the new top-left corner so the gradient stays anchored to the moved
		// rectangle.
		ValueSelector.ReShader(mColors, null, (int) ValueSelector.pntLT.getX(), (int)ValueSelector.pntLT.getY(), 0, (int)ValueSelector.width, (int)ValueSelector.height);
		return;
	}	
	
	public void LoadImages(int inFieldResID,int inSize){
		// FieldResID must be stored before SetSize, which reads the image's dimensions from it.
		FieldResID=inFieldResID;
		SetSize(inSize);	
		
		if (SliderField!=null){SliderField.Destroy();SliderField=null;}
		SliderField = new stsSprite(context,FieldResID,fldW,fldH);
		SliderField.setXY((int)fldX, fldY);
		
		// Runs after the sprite is created because it samples SliderField's bitmap, and before the
		// span below because it sets RadiusSelector.
		EvalPercWidthField();	
		if (type==TYPE_RIGHT){
			maxBrightRad=90;
			float ry = rtPntY-Size;
			// Point where the knob circle meets the field's top edge, Size above the pivot.
			// Example: RadiusSelector 100 and Size 60 give an x offset of 80 and an angle of
			// acos(0.6), about 53, so the span is 53..90.
			float rx =  (int) (rtPntX+Math.sqrt(RadiusSelector*RadiusSelector-Size*Size));
			minBrightRad = (int) EvalDegrees(rtPntX, rtPntY-Size, rx, ry);
		}	
		if (type==TYPE_LEFT){
			minBrightRad=270;
			float ry = rtPntY-Size;
			// Mirror of the RIGHT case: the same numbers give 360 - 53, about 306, so the span is
			// 270..306.
			float rx =  (int) (rtPntX-Math.sqrt(RadiusSelector*RadiusSelector-Size*Size));
			maxBrightRad = (int) EvalDegrees(rtPntX, rtPntY-Size, rx, ry);
		}
		
		if (ValueSelector != null){
			ValueSelector=null;
		}
		
		// The knob is 80% of the band width wide and 20% of it high; a 40-pixel band gives 32 by
		// 8.
		ValueSelector = new stsRectangle(0,0,(int)(PrcWidthFld*fldW * 0.8), (int)( PrcWidthFld * fldW * 0.2), true);
		ValueSelector.RoundCorner=5;
		ValueSelector.SetEdge(ValueSelector.height * 0.6f );
		mColors=null;
		mColors=new int[]{Color.rgb(0, 100, 250),Color.rgb(255,255,230),Color.rgb(0, 100, 250)};
		ValueSelector.shader_type=stsRectangle.LINEAR_TP;
	}
	
	private void SetCoordinates(){
		// The field's bottom edge sits at the pivot's height, and the field extends right of the
		// pivot for TYPE_RIGHT or left of it for TYPE_LEFT.
		fldY = rtPntY - fldH;
	    if (type == TYPE_RIGHT) { fldX=rtPntX; }
	    if (type == TYPE_LEFT) {  fldX=rtPntX - fldW; }
		return;		
	}
	
	private void SetSize(int inSize){
		Size = inSize;
		fldH=Size;
		valMap=null;
		valMap=new int[fldH];
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeResource(context.getResources(), FieldResID, options);
	    // Width follows the image's aspect ratio: a 300-wide, 400-high image with Size 200 gives a
	    // ratio of 1.33 and fldW 150.
	    float ratio =  (float)(options.outHeight) / options.outWidth;
	    fldW =(int) (fldH / ratio);
	    // IsSelected accepts touches between fldH and this radius from the pivot.
	    Radius = Math.abs(fldW);
	    RadiusSelector = fldW;
	    SetCoordinates();
	}
	
	//Вычисление числа после которого идет 0 градусов
	int NrmDgr(float inDgr){
		// Wraps an angle into 0..359: 370 gives 360 - (720 - 370) = 10, while -30 skips the first
		// branch and becomes 330.
		float res = inDgr;
		if (Math.ceil(Math.abs(inDgr)/360)>1){
			res = (int) (360 - (Math.ceil(Math.abs(inDgr)/360)*360 - inDgr));
		}
		if (res<0) res=360+res;
		return (int)res;
	}
	
	/**
	 * Both vectors start at the pivot, with y flipped so that up is positive. acos yields 0..180,
	 * and the result becomes 360 minus that when the second point lies left of the pivot, which
	 * makes it a clockwise angle. Measured from straight up, a point directly right gives 90 and
	 * one directly left gives 270.
	 */
	float EvalDegrees(float inX1,float inY1,float inX2,float inY2){
		float dx1 = inX2 - rtPntX;
		float dy1 = (rtPntY - inY2);
		float dx0 = inX1 - rtPntX;
		float dy0 = (rtPntY - inY1);
		double znam = Math.sqrt(Math.pow(dx1,2)+Math.pow(dy1,2))*Math.sqrt(Math.pow(dx0,2)+Math.pow(dy0,2));
		double chisl = (dx1*dx0+dy1*dy0);
		float res=(float)Math.toDegrees(Math.acos((float)chisl/(float)znam));
		if (inX2<rtPntX) res=360-res;
		return res;
	}
	
	public boolean IsSelected(int inX, int inY){
		boolean res=false;
		// Accepted area is a ring from fldH out to Radius around the pivot, further limited to the
		// angle range frmDgrField..untDgrField.
		float minRads = fldH;
		 if ( (Math.pow((float)inX-rtPntX,2)+
				  Math.pow((float)inY-rtPntY,2))<= Math.pow(Radius,2) &&
			  (Math.pow((float)inX-rtPntX,2)+
			   Math.pow((float)inY-rtPntY,2))>= Math.pow(minRads,2)
			)
			{res= true;}	
		 
		 if (res) {
			 res=false;	
			 float curPntDgr = EvalDegrees(rtPntX,rtPntY-Radius,inX,inY);	
			 float frmDgr = frmDgrField;
			 float untDgr = untDgrField; 
			 // When the range crosses 0 degrees (from greater than until), one bound is shifted by
			 // 360 depending on which half the point lies in, so a single comparison works.
			 if((frmDgr > untDgr) && (curPntDgr > 180)) 	{ untDgr = untDgr+360; }
			 if((frmDgr > untDgr) && (curPntDgr < 180)) 	{ frmDgr = frmDgr-360; }
			 if(curPntDgr >= frmDgr && curPntDgr < untDgr) 	{	res = true; }
		 }		 
			return res;
	}
	
	int EvalLengthTouch(float tchX,float tchY){
		// Height of the point above the pivot; negative below it.
		int res = (int) (rtPntY - tchY);
		return res;
	}
	
	float EvalDegreeSelector(float inX,float inY){
		float res = NrmDgr(EvalDegrees(rtPntX,rtPntY-fldH,inX,inY));
		return res;
	}
	
	private void SetXYSelector(float inX,float inY){
		if (ValueSelector != null){
			// Centers the knob rectangle on the point.
			ValueSelector.SetXY((int) (inX-ValueSelector.width/2),(int) (inY-ValueSelector.height/2));
			ValueSelector.ReShader(mColors, null, (int) ValueSelector.pntLT.getX(), (int)ValueSelector.pntLT.getY(), 0, (int)ValueSelector.width, (int)ValueSelector.height);
			curPosPicker = (int) (rtPntY - inY);
		}		
		return;			
	}
	
	public void SetYSelector(int inY){
		// Screen y becomes height above the pivot.
		SetPosSelector((int) (rtPntY - inY));
		return;
	}
	
	public interface OnValueChangedListener  {
		//Значение изменилось
		  void valueChanged(int value);
		}
	
	public void SetPosSelector(int inPos){
		
		// The position is clamped to 0..Size-1 and turned into a point on the straight line from
		// Size beside the pivot, at its height, to directly above it. Example, TYPE_RIGHT with
		// Size 60 and position 30: the point is 30 right and 30 up, at 45 degrees.
		if (inPos < 0) inPos=0;
		if (inPos>=Size) inPos=Size-1;
		int sgn=0;
		if (type==TYPE_LEFT) sgn = Size-inPos;
		if (type==TYPE_RIGHT) sgn = inPos-Size;
		SetPlaceSelector(rtPntX-sgn, rtPntY-inPos);
		return;		
	}
	
	public void SetPercSelector(float inPerc){
		if (inPerc < 0 ) { inPerc = 0; }
		if (inPerc > 100) { inPerc = 100; }
		// 50 percent of Size 60 gives position 30.
		SetPosSelector( (int) (inPerc / 100 * Size));
		return;		
	}
	
	public void SetPlaceSelector(float inX, float inY){
		if (ValueSelector != null){
			float dgr;
			dgr=EvalDegrees(rtPntX,rtPntY-RadiusSelector, inX, inY);
			
			float frmGrad=0;
			if (type==TYPE_RIGHT) frmGrad=0;
			if (type==TYPE_LEFT) frmGrad=minBrightRad;
			
			// Input angles 0..90, offset by minBrightRad for TYPE_LEFT, map linearly onto the
			// span. With TYPE_RIGHT and a span of 53..90, an input at 45 degrees gives ratio 0.5
			// and 53 + 37 × 0.5 = 71.5.
			float ratio = Math.abs ((dgr - frmGrad)/90);
			dgr = minBrightRad + Math.abs(maxBrightRad - minBrightRad)*ratio;
			// Rotating the topmost point of the knob circle by this angle gives the knob position;
			// y is then kept from going below the pivot.
			RotateXY(dgr,rtPntX,rtPntY,rtPntX,rtPntY-RadiusSelector);
			if (tmpY>rtPntY) tmpY = rtPntY;
			SetXYSelector((int)tmpX,(int)tmpY);
			// Replaces the value SetXYSelector derived from the knob, so the reported value is the
			// input point's height above the pivot.
			curPosPicker = EvalLengthTouch(inX, inY);
			curDgrPicker = dgr;
			if (mListener != null) {
				mListener.valueChanged(curPosPicker);
			}
		}		
		return ;		
	}
	
	public void RotateXY(float Grad, float inCntX, float inCntY, float inX, float inY){
		// Builds a rotation about the given center and applies its affine part to the point. On
		// screen, positive angles turn clockwise, so rotating the point R above the center by 90
		// lands it R to the right.
		Matrix  inMtr = new Matrix();
		inMtr.preRotate(Grad, inCntX, inCntY);
		float[] pnt = new float[9];
		inMtr.getValues(pnt);
		float x = pnt[0]*inX + pnt[1]*inY + pnt[2];
		float y = pnt[3]*inX + pnt[4]*inY + pnt[5];
		tmpX=x; tmpY=y;
	}
	
	public void SetDegreeSelector(float inDegree){
		if (ValueSelector != null){
			curDgrPicker = inDegree;
			if (curDgrPicker == frmDgrField) curPosPicker = fldH - 1;
			if (curDgrPicker == untDgrField) curPosPicker = 0;
			RotateXY(curDgrPicker,rtPntX,rtPntY,rtPntX,rtPntY-RadiusSelector);
			SetXYSelector((int)tmpX,(int)tmpY);
		}
	}
	
	/**
	 * Field first, knob on top.
	 */
	public void draw(Canvas c, Paint p){
		if (SliderField!=null){
			SliderField.draw(c, null);
		}
		if (ValueSelector != null) {
			ValueSelector.draw(c, p);
		}
	}
	
	void EvalPercWidthField()
	{
		if (SliderField != null){
		    int bH = SliderField.bmp.getHeight();
		    int bW = SliderField.bmp.getWidth();
		    pixels = null;
		    pixels = new int[bW*bH];
		    SliderField.bmp.getPixels(pixels,0,bW,0,0,bW,bH);
		    
		    // Scans the row six pixels above the bottom from both ends for the first nonzero
		    // pixel; IndUnt comes out as the column index bW - X - 1.
		    int Y=bH-6;
		    int IndFrm=-1;
		    int IndUnt=-1;
		    for (int X=0; X < bW; X++){
		      int ind = X + bW*Y;
		      int indMaxW = bW + bW*Y;
		      if (pixels[ind] !=0 && IndFrm<0) IndFrm=X;
		      if (pixels[indMaxW-X-1] !=0 && IndUnt<0) IndUnt= indMaxW-ind-1;
		      if (IndFrm>=0 && IndUnt>=0) break;	      
		    }
		    
		    if (IndFrm>=0 && IndUnt>=0) {
		    	// Example: bW 200 with opaque columns 150..189 gives PrcWidthFld 39/200 = 0.195
		    	// and puts the knob path 19 pixels inside fldW, in the band's middle.
		    	PrcWidthFld = (float)(IndUnt-IndFrm)/bW;
		    	RadiusSelector = fldW - (IndUnt-IndFrm)/2;
		    }
		    
		    pixels=null;
		}
	}
	
	 public void SetOnValueChangeListener(OnValueChangedListener inListener){
		  mListener = inListener;
	  }
	
	
}
