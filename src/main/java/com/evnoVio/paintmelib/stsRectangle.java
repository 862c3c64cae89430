/*
 * Models an axis-aligned rectangle as a top-left point plus a float width and height, and keeps
 * integer bounds cached in mRect and mRectF. Every setter changes the point or size and then calls
 * SetRect, so the cached bounds follow. Drawing uses the inherited shPaint and picks a plain or
 * rounded rectangle by RoundCorner.
 */
package com.evnoVio.paintmelib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

public class stsRectangle extends stsShapes
{

	final Rect mRect = new Rect();
	final RectF mRectF = new RectF();
	public  stsPoint pntLT;
	public float height;
	public float width;
	float EdgePerc = 0.0f;

	public float RoundCorner = 0f;
	Paint shPnt;
	int[] mColors;
	float[] mLengthColors;
	Shader shd;
  boolean UseInvalidate;

	/**
	 * Fills only mRect; mRectF stays empty until a setter calls SetRect, so rounded drawing needs
	 * a setter call first.
	 */
	public stsRectangle(int x, int y, float inWidth, float inHeight, boolean inUseInvalidate)
	{
   pntLT=new stsPoint(x,y);
   width=inWidth;
   height=inHeight;
   type=TYPE_RECT;
    UseInvalidate=inUseInvalidate;
   Name="-";
   mRect.left=(int) pntLT.x;
   mRect.top=(int) pntLT.y;
   mRect.right=(int) (pntLT.x+width);
   mRect.bottom=(int) (pntLT.y+height);
	}

	/**
	 * Bounds are truncated: x 10.7 with width 5.6 gives left 10 and right (int)16.3 = 16.
	 */
	void SetRect()
	{
		mRect.left=(int) pntLT.x;
		mRect.top=(int) pntLT.y;
		mRect.right=(int) (pntLT.x+width);
		mRect.bottom=(int) (pntLT.y+height);

		mRectF.left=(int) pntLT.x;
		mRectF.top=(int) pntLT.y;
		mRectF.right=(int) (pntLT.x+width);
		mRectF.bottom=(int) (pntLT.y+height);
	}

	@Override
	void update() {

	}

	/**
	 * All edges count as inside, so a point exactly on the border is selected.
	 */
	boolean isSelected(float X, float Y) //checks whether the point lies inside the rectangle
	{
		if (   X>=pntLT.x && X<=pntLT.x+width
				&& Y>= pntLT.y &&  Y<=pntLT.y+height
				) {
			return true;
		}
		else
			return false;
	}
	public void SetXY(int x, int y)
	{
		pntLT.x=x;
		pntLT.y=y;
    SetRect();
  }
  public void SetX(int x)
  {
    pntLT.x=x;
    SetRect();
  }
	public void SetWidth(int inWidth)
	{
		width=inWidth;
		SetRect();
	}
	public void SetHeight(int inHeight)
	{
		height=inHeight;
		SetRect();
	}
	@Override
	public void draw(Canvas c, Paint p)
	{
	try {
			if (RoundCorner <= 0 && shPaint!=null)
				c.drawRect(mRect, shPaint);
			if (RoundCorner > 0 && shPaint!=null) {
				c.drawRoundRect(mRectF, RoundCorner, RoundCorner, shPaint);
			}
	}
	catch (Exception E)
    {
        Log.d("!!!", "draw circle err:" + E.getMessage());
    }
	}

  /**
   * Skips drawing when either size is zero or negative. When invalidation is enabled, it
   * invalidates only a 4x4 area around the top-left corner.
   */
  public void draw(Canvas c, Paint p, stsView view)
  {
    if (height<=0 | width<=0 )
		  return;
	  try {
		  if (RoundCorner <= 0 && shPaint!=null)
			  c.drawRect(mRect, shPaint);
		  if (RoundCorner > 0 && shPaint!=null) {
			  c.drawRoundRect(mRectF, RoundCorner, RoundCorner, shPaint);
		  }
      if (view!=null && UseInvalidate)
      {
        view.invalidate((int)(pntLT.x-2),(int)(pntLT.y-2),(int)(pntLT.x+2),(int)(pntLT.y+2));
      }
	  }
	  catch (Exception E) {
		  Log.d("!!!", "draw circle err:" + E.getMessage());
	  }
  }

}
