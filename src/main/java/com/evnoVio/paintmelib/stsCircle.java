/*
 * Models a circle shape with a center point and a radius, draws it on a Canvas and answers hit
 * tests. Each setter that changes the center or the radius calls ReShader, so the shader region
 * from stsShapes moves and resizes with the geometry. Radius changes also reapply the edge width,
 * which is stored as a percentage in EdgePerc. Hit testing uses BaseRadius rather than Radius. The
 * draw overload that takes a view also invalidates only the circle's padded bounding box when
 * UseInvalidate is set.
 */
package com.evnoVio.paintmelib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class stsCircle extends stsShapes {
	public stsPoint pntCenter;
	float Radius;
	public boolean  UseInvalidate;
	
	/**
	 * Starts as the constructor radius truncated to int and only grows in setRadius; e.g. radius
	 * 40 followed by setRadius(25) keeps BaseRadius at 40, so taps up to 40 away still select the
	 * circle.
	 */
	int BaseRadius;		
	
	public stsCircle(float x, float y, float iRadius,boolean inUseInvalidate) {
		pntCenter = new stsPoint(x, y);
		Radius = iRadius;
		type = TYPE_CIRCLE;
		UseInvalidate=inUseInvalidate;
		Name="-";			
		BaseRadius=(int)iRadius;
	}
	public stsCircle(int inx, int iny,int iRadius, boolean inUseInvalidate) {
		pntCenter = new stsPoint(inx, iny);
		Radius = (float)iRadius;
		type = TYPE_CIRCLE;
		UseInvalidate=inUseInvalidate;
		Name="-";			
		BaseRadius=iRadius;
	}
	
	/**
	 * Stores the given point object itself, so the coordinate setters later change that same
	 * stsPoint instance.
	 */
	public stsCircle(stsPoint pXY,float iRadius, boolean inUseInvalidate) {
		pntCenter=pXY;
		Radius=iRadius;
		type = TYPE_CIRCLE;
		UseInvalidate=inUseInvalidate;
		Name="-";
		BaseRadius=(int)iRadius;
	}

	public void setCenter(stsPoint pXY) {
		// Compares by reference: a different stsPoint with equal coordinates still replaces the
		// center and rebuilds the shader.
		if (pntCenter!=pXY){
			pntCenter=pXY;
			ReShader();
		}
	}
    public void SetCenter(int x, int y) {
        if (pntCenter.x!=x||pntCenter.y!=y){
            pntCenter.x=x;
            pntCenter.y=y;
            ReShader();
        }
    }
    public void setCenter(float x, float y) {
		if (pntCenter.x!=x||pntCenter.y!=y){
			pntCenter.x=x;
			pntCenter.y=y;
			ReShader();
		}
    }

	public void setRadius(int  inRadius) {
		// Reapplies the edge as a percentage of the new radius.
		if (Radius!=inRadius){
			// Radius must be stored before SetEdge, which converts EdgePerc against the current
			// Radius; e.g. EdgePerc 10 with a new radius of 50 gives an edge of 5.
			Radius=inRadius;
			if (BaseRadius<Radius)BaseRadius=(int)Radius;		
			SetEdge(EdgePerc);
			ReShader();
		}
	}

	public void setRadius(float  inRadius) {
		if (Radius!=inRadius){
			Radius=inRadius;
			if (BaseRadius<Radius)BaseRadius=(int)Radius;		
			SetEdge(EdgePerc);
			ReShader();
		}
	}
	
	public stsPoint getCenter() {
		return pntCenter;
	}

	public float getCenterX() {
		return pntCenter.getX();
	}

	public float getCenterY() {
		return pntCenter.getY();
	}
    public void ReShader(){
		int dr=0;
		// The stroke width is cast to int before halving, so a width of 5 gives dr 2; the region
		// then grows by dr, e.g. radius 30 with stroke 6 passes radius 33 and a 66 by 66 box
		// around the center.
		if (shPaint!=null)dr=(int)shPaint.getStrokeWidth()/2;
		super.ReShader((int)getCenterX(),(int)getCenterY(),(int)Radius+dr,(int)(Radius+dr)*2,(int)(Radius+dr)*2);		
	}

	public void ReShader(int[] inColors, float positions[]){
		int dr=0;
		// Same extent calculation as the no-argument ReShader, with explicit gradient colors and
		// stop positions.
		if (shPaint!=null)dr=(int)shPaint.getStrokeWidth()/2;
		super.ReShader(inColors,positions,(int)getCenterX(),(int)getCenterY(),(int)Radius+dr,(int)(Radius+dr)*2,(int)(Radius+dr)*2);
	}
	
	// Edge size is given as a percentage of the radius
	@Override
	public void SetEdge(float inEdgeSize){
		// The percentage is kept so setRadius can reapply it, and the base class receives an
		// absolute width, e.g. 20 percent of radius 50 gives 10.
		EdgePerc=inEdgeSize;		
		super.SetEdge(Radius*(inEdgeSize/100f));	
		
		if (EdgePerc>0&&shPaint!=null){
			shPaint.getStrokeWidth();
		}
	}
	
	@Override
	void update() {
	}

	@Override
	public boolean isSelected(float inx, float iny) {
		// Squared distances avoid a square root, and the strict comparison excludes the rim; e.g.
		// BaseRadius 10 and an offset of (6,8) give 100, which is not below 100, so the result is
		// false.
		return (inx-pntCenter.x)*(inx-pntCenter.x)+(iny-pntCenter.y)*(iny-pntCenter.y) < 
				(BaseRadius*BaseRadius) ;
	}

	@Override
	void draw(Canvas c,Paint CntxtPaint) {
		try {
			// When colors are set, the circle is drawn only once a shader exists; when colors are
			// null, it is drawn with shPaint directly.
			if (mColors!=null && shader!=null){				
				c.drawCircle(pntCenter.x,pntCenter.y,Radius,shPaint);
            }
			if (mColors==null)		
				c.drawCircle(pntCenter.x,pntCenter.y,Radius,shPaint);
		}
		catch (Exception err){
			Log.d("!!!","draw circle err:"+err.getMessage());
		}
	}
	/**
	 * Reused by every draw call, so invalidating the view allocates no new Rect.
	 */
	final Rect mRect =new Rect(); 
	public void draw(Canvas c,Paint CntxtPaint,stsView view) {
		try {	
			if (mColors!=null && shader!=null){			
				c.drawCircle(pntCenter.x,pntCenter.y,Radius,shPaint);
            }
			if (mColors==null)				
				c.drawCircle(pntCenter.x,pntCenter.y,Radius,shPaint);

			// Pads the circle's box by 2 pixels on each side; e.g. center (100,100) with radius 20
			// invalidates (78,78) to (122,122).
			if (view!=null&&UseInvalidate){
				mRect.set((int)(pntCenter.x-Radius-2), (int)(pntCenter.y-Radius-2),
						(int)(pntCenter.x+Radius+2), (int)(pntCenter.y+Radius+2));
				view.invalidate(mRect);
			}
		}
		catch (Exception err){
			Log.d("!!!","draw circle err:"+err.getMessage());
		}
	}	
	/**
	 * Edge width as a percentage of Radius, 0 until SetEdge runs; setRadius feeds it back to
	 * SetEdge.
	 */
	float EdgePerc = 0;
}
