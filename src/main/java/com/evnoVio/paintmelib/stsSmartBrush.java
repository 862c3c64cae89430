/*
 * Runs a multi-touch brush with up to ten centres, one per pointer, and each centre remembers its
 * previous position. For each centre, DrawA shrinks the working radius near the leaf's edges. With
 * a shadow bitmap and a non-zero colour, it then copies W×H squares of the view, edge and shadow
 * bitmaps into arrays. Next it flood-fills a disc from the square's centre, tints the pixels the
 * edge map lets through, and draws the result. Without a shadow bitmap it draws circles and a
 * thick line from the previous position instead.
 */
package com.evnoVio.paintmelib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Arrays;

public class stsSmartBrush extends stsBasic{
	/**
	 * Radius is the current working radius and Radius_2 is its square. W and H are both twice the
	 * radius. BaseRadius is the requested radius that DrawA clips from.
	 */
	private int Radius, Radius_2, W, H, BaseRadius;
	public final Rect mRect = new Rect();
	Canvas ExtCanvas;
	/**
	 * Index i is the i-th pointer of the motion event.
	 */
	public stsPoint[] ApntCenter, ApntCenterPrev;
	/**
	 * Flat patch arrays with index y*W+x. FillMap marks a pixel with 1 once it is queued.
	 */
	int[] pixels_clr, pixels_edg, pixels_sl, FillMap;
	Bitmap bmp_clr, bmp_bw, bmp_edg, bmpEdg;
	float psw;
	SystemClock sclock;
	int cntX, cntY, ResColor, NewR, NewG, NewB;
	int MaxX, MaxY, MinX, MinY;
	//*** ALpha =255-C, because Alpha invert to (transperent) in 0xAARRGGBB by simplimi trnsformation
	int transp, step, plus, minus;
	long glUseMemBeg, glUseMem;
	stsArrayFIFO infifo;
	int radx, rady;
	
	/**
	 * Per-channel weights used to darken a pixel by its edge grey.
	 */
	float cR= 0.38f, cG= 0.51f, cB= 0.11f; //to Grey
	/**
	 * glLimitG is the minimum edge transparency (255 minus alpha) a pixel needs to be filled.
	 */
	int invGray, glLimitG= 99;
	float coef;
	
	Math mt;
	private boolean bDontDraw=false;
	boolean bDrawing=false;
	int cntBrush=10;
	static int StopColor=Color.BLACK; 
	
	public stsSmartBrush(int x, int y, int Radius) {
		ApntCenter=new stsPoint[cntBrush];
		for ( int i=0; i<cntBrush; i++ ) ApntCenter[i]=new stsPoint(x,y);
		type=TYPE_SMARTBRUSH;
		ExtCanvas=new Canvas();
		SetRadius(Radius);
		// The queue is sized from the constructor's radius, and ElaborateBMP re-initialises it
		// before every fill.
		infifo=new stsArrayFIFO(W*H+10);
		glUseMem=0;
	}
	
	void SetCenter(int ind, float x, float y){
		if ( ind<ApntCenter.length && ind>=0 ){
		  // Negative coordinates, such as the -1000 reset, are copied into prev as well, so DrawA
		  // sees no previous point and draws no joining line.
		  if ( x<0 ) ApntCenter[ind].prev_x=x; else ApntCenter[ind].prev_x=ApntCenter[ind].x;
		  if ( y<0 ) ApntCenter[ind].prev_y=y; else ApntCenter[ind].prev_y=ApntCenter[ind].y;
		  ApntCenter[ind].x=x; ApntCenter[ind].y=y;
		}
	}
	
	void SetCenters(MotionEvent event){
		// A new stroke resets every centre, so it never joins the last stroke.
		if ( event.getAction()==MotionEvent.ACTION_DOWN) SetNullCenters();
		int pntcnt=event.getPointerCount();
		// Pointers beyond the tenth are ignored.
		if ( pntcnt>cntBrush ) pntcnt=cntBrush;
		for ( int i=0; i<pntcnt; i++ ) {
			int mActivePointerId;
			mActivePointerId=event.getPointerId(i);
			int pointerIndex = event.findPointerIndex(mActivePointerId);
	        float x = event.getX(pointerIndex);
	        float y = event.getY(pointerIndex);	
	        SetCenter(i, x, y);
		}
	}
	
	void SetCenters(float x, float y, float px, float py){
		for ( int i=0; i<cntBrush; i++ ) {
			SetCenter(i, x, y);
		}
	}
	
	void SetNullCenters(){
		for ( int i=0; i<cntBrush; i++ ) {
			SetCenter(i, -1000, -1000);
		}
	}
	
	boolean InPaintLeaf(int x, int y){
		// True only if the whole circle lies inside the leaf. For example, MinX=0, MaxX=500 and
		// Radius=25 accept x from 25 to 475.
		return ( Radius>0 && x>=MinX+Radius && x<=MaxX-Radius && y>=MinY+Radius && y<=MaxY-Radius );
	}
	
	public void AnalyzeDrawFlag(stsSprite clrPic, stsSprite bwPic){
		if ( bwPic==null || clrPic==null ) bDontDraw=false;
		if ( bwPic!=null && clrPic!=null ) bDontDraw=true;
	}
	
	public void PaintLeafSize(int x, int y, int Width, int Height){
		MinX=x; MinY=y; MaxX=x+Width; MaxY=y+Height;
		int rad=0;
		// The radius is 5% of the larger side, so an 800×600 leaf gives 40.
		if ( Height>Width ) rad=(int) (Height*0.05); else rad=(int) (Width*0.05);
		SetRadius(rad);
	}
	
	public void SetRadius(int radius){
		SetRadius(radius, true);
	}
	
	public void SetRadius(int radius, boolean bBaseRad){
		// The radius is never below 6, so the patch is at least 12×12. A false bBaseRad makes a
		// temporary change that leaves BaseRadius alone.
		if ( radius<6 ) radius=6;
		if ( bBaseRad ) BaseRadius=radius;
		// Bitmaps and arrays are reallocated only when the radius actually changes.
		if ( Radius!=radius ) {
		  Radius=radius;
		  Radius_2=Radius*Radius;
		  bmp_clr=Bitmap.createBitmap(radius*2,radius*2,Bitmap.Config.RGB_565);
		  bmp_bw=Bitmap.createBitmap(radius*2,radius*2,Bitmap.Config.RGB_565);
		  bmp_edg=Bitmap.createBitmap(radius*2,radius*2,Bitmap.Config.RGB_565);
		  ExtCanvas.setBitmap(bmp_clr);
		  // For example, Radius 20 gives a 40×40 patch with its centre at (19,19).
		  W=Radius*2; cntX=W/2-1; H=W; cntY=H/2-1;
		  InitArrays();
		}
	}
	
	public void InitArrays(){
		pixels_clr=null; pixels_clr=new int[(H)*(W)];
		pixels_edg=null; pixels_edg=new int[(H)*(W)]; 
		pixels_sl=null; pixels_sl=new int[(H)*(W)];
		FillMap=null; FillMap=new int[(H)*(W)]; 
	}
	
	boolean InArea(float x, float y){
		// With Radius 20, pixel (0,19) gives 361, which is below 400, so it lies inside.
		return (x-cntX)*(x-cntX)+(y-cntY)*(y-cntY)<Radius_2;
	}
	
	int GetY(int ind){
		return  (int)Math.floor((ind+1)/W); 
	}
	
	int GetX(int ind, int Y){
		return ind-W*Y;
	}
	
	int GetInd(int X, int Y){
		return W*Y+X;
	}
	
	int GetInd(int X, int Y, int W){
		return W*Y+X;
	}
	
	int GetTransparent(int inColor){
		// Inverts alpha: an opaque pixel gives 0 and a fully transparent one gives 255.
		return 255-Color.alpha(inColor);
	}
	
	/**
	 * Shifts all channels by one step: minus scaled by green darkens, and plus scaled by green
	 * lightens and wins when both are set. For example, shadow (0,128,100) gives step -50, so
	 * colour (200,100,30) becomes (150,50,0).
	 */
	private int EvalLightShadow(int ind, int inColor){
		plus=Color.red(pixels_sl[ind]);
		transp=Color.green(pixels_sl[ind]);
		minus=Color.blue(pixels_sl[ind]);
		step=0;
		coef=transp/255.0f;
		if ( minus>0 ) step=-(int)(minus*coef);
		if ( plus>0 ) step=(int)(plus*coef);
		NewR=Color.red(inColor)+step;
		if ( NewR<0 ) NewR=0; if ( NewR>255 ) NewR=255;
		NewG=Color.green(inColor)+step;
		if ( NewG<0 ) NewG=0; if ( NewG>255 ) NewG=255;
		NewB=Color.blue(inColor)+step;
		if ( NewB<0 ) NewB=0; if ( NewB>255 ) NewB=255;
		return Color.rgb(NewR, NewG, NewB);
	}
	
	private void PushPixel(int ind, int LimitG, int inColor){
		// Already visited pixels, and pixels whose edge transparency is below LimitG, block the
		// fill.
		if ( FillMap[ind]==0 ) {
		  int gray=GetTransparent(pixels_edg[ind]);
		  if ( gray>=LimitG ) {
			  invGray=255-gray;
			  // A zero channel stays zero. With edge grey 199, invGray is 56, so red 200 becomes
			  // 200-0.38*56, which is 178.
			  if ( Color.red(inColor)!=0 && invGray!=0  ) NewR=(int)(Color.red(inColor)-cR*invGray); else NewR=Color.red(inColor); 
		      if ( NewR<0 ) NewR=0; if ( NewR>255 ) NewR=255;
			  if ( Color.green(inColor)!=0 && invGray!=0 ) NewG=(int)(Color.green(inColor)-cG*invGray); else NewG=Color.green(inColor); 
		      if ( NewG<0 ) NewG=0; if ( NewG>255 ) NewG=255;
			  if ( Color.blue(inColor)!=0 && invGray!=0  ) NewB=(int)(Color.blue(inColor)-cB*invGray); else NewB=Color.blue(inColor); 
		      if ( NewB<0 ) NewB=0; if ( NewB>255 ) NewB=255;			  
			  pixels_clr[ind]=EvalLightShadow(ind, Color.rgb(NewR, NewG, NewB));
			  // The pixel is marked when it is queued, so each pixel enters the queue at most
			  // once.
			  infifo.push(ind); FillMap[ind]=1;
		  }
		}
	}
	
	private void ElaboratePixel(int LimitG, int inColor){
		if (!infifo.isEmpty())  {
		  // Pops one pixel and tries its four neighbours that lie inside the square and the
		  // circle.
		  int ind=infifo.pop(), pY=GetY(ind), pX=GetX(ind, pY);
		  if ( pX>0 ) if (InArea(pX-1, pY)) PushPixel(GetInd(pX-1, pY), LimitG, inColor);
		  if ( pY>0 ) if (InArea(pX, pY-1)) PushPixel(GetInd(pX,pY-1), LimitG, inColor);
		  if ( pY<H-1 ) if (InArea(pX, pY+1)) PushPixel(GetInd(pX,pY+1), LimitG, inColor);
		  if ( pX<W-1 ) if (InArea(pX+1, pY)) PushPixel(GetInd(pX+1,pY), LimitG, inColor);
		}
	}
	
	void ElaboratePixelsFIFO(int LimitG, int inColor){
		// The fill is seeded at the centre. If the centre fails the limit, nothing is tinted and
		// pixels_clr keeps the copied view pixels.
		PushPixel(GetInd(cntX, cntY), LimitG, inColor);
		while (!infifo.isEmpty() && infifo.size()<1000000) ElaboratePixel(LimitG, inColor);
	}
	
	void ElaborateBMP(int ind, Bitmap inbmp, Bitmap inbmpsl, Bitmap inbmpedg, Paint p){
		if (inbmp==null || (ind<0 || ind>=cntBrush)) return;
		// This also rejects the -1000 reset position.
		if (ApntCenter[ind].x<=0 || ApntCenter[ind].y<=0) return;
		// Each square's top-left corner is the centre minus Radius, and all three copies share
		// that origin.
		inbmp.getPixels(pixels_clr, 0, W, (int)(ApntCenter[ind].x-Radius), (int)(ApntCenter[ind].y-Radius), W, H);
		inbmpedg.getPixels(pixels_edg, 0, W, (int)(ApntCenter[ind].x-Radius), (int)(ApntCenter[ind].y-Radius), W, H);
		if (inbmpsl!=null) inbmpsl.getPixels(pixels_sl, 0, W, (int)(ApntCenter[ind].x-Radius), (int)(ApntCenter[ind].y-Radius), W, H);
		// The visited map and the queue are cleared for every centre.
		Arrays.fill(FillMap, 0, FillMap.length, 0);
		infifo.Init(W*H+10);
		ElaboratePixelsFIFO(glLimitG, p.getColor());
		// The tinted patch goes into bmp_clr, which DrawA then draws onto the canvas.
		bmp_clr.setPixels(pixels_clr, 0, W, 0, 0, W, H);
	}
	
	@Override
	void update() {
		
	}
	
	@Override
	boolean isSelected(float x, float y) {
		boolean res=false;
		// only the first touch point is tested
		int i=0;
		// A hit means the point lies within Radius of the first centre.
		if ( i<cntBrush && (x-ApntCenter[i].x)*(x-ApntCenter[i].x)+(y-ApntCenter[i].y)*(y-ApntCenter[i].y)<Radius*Radius ) res=true; 
		return res;
	}

	@Override
	void draw(Canvas c, Paint p) {
		
	}

	void DrawA(int ind, Canvas c, Paint p, stsView view, Bitmap bmpEdge, Bitmap bmpShadow){
		if ( ind<0 || ind>=cntBrush ) return; 
		// bDrawing stops nested drawing while a patch is being processed.
		if ( bDrawing ) return;
		if (ApntCenter[ind].x<=0 || ApntCenter[ind].y<=0) return;
		if (ApntCenter[ind].x>=MaxX || ApntCenter[ind].y>=MaxY) return;
		if ( bmpEdge==null ) return;
		try{
		  bDrawing=true; 
		  // The radius is clipped to the distance from 0 and from MaxX/MaxY. For example,
		  // BaseRadius 40 at x=25 gives radx 25, and the smaller of radx and rady is used.
		  radx=BaseRadius; rady=BaseRadius; 
		  if ( ApntCenter[ind].x-(BaseRadius)<0 ) radx=(int)(ApntCenter[ind].x);
		  if ( ApntCenter[ind].x+(BaseRadius)>=MaxX ) radx=(int)(MaxX-ApntCenter[ind].x);
		  if ( ApntCenter[ind].y-(BaseRadius)<0 ) rady=(int)(ApntCenter[ind].y);
		  if ( ApntCenter[ind].y+(BaseRadius)>=MaxY ) rady=(int)(MaxY-ApntCenter[ind].y);
		  // Passing false keeps BaseRadius, so the next centre starts again from the full size.
		  SetRadius(rady<=radx ? rady : radx, false);
		  
		  if ( p.getColor()!=0 && bmpShadow!=null ){
		    if (InPaintLeaf((int)(ApntCenter[ind].x), (int)(ApntCenter[ind].y)) && p.getColor()!=0) {
			  ElaborateBMP(ind, view.mBitmap, bmpShadow, bmpEdge, p);
		      c.drawBitmap(bmp_clr, (int)(ApntCenter[ind].x-Radius), (int)(ApntCenter[ind].y-Radius), p);
		    }  
		  } else {
			if ( ApntCenter[ind].prev_x >=0 && ApntCenter[ind].prev_y >=0 ) c.drawCircle(ApntCenter[ind].prev_x , ApntCenter[ind].prev_y, Radius, p); 
			c.drawCircle(ApntCenter[ind].x, ApntCenter[ind].y, Radius, p);
			//-- очертим линию движения
			if ( ApntCenter[ind].prev_x >=0 && ApntCenter[ind].prev_y >=0 ) {
		      psw=p.getStrokeWidth();
			  p.setStrokeWidth(Radius*2);
			  c.drawLine(ApntCenter[ind].prev_x , ApntCenter[ind].prev_y, ApntCenter[ind].x, ApntCenter[ind].y, p);
			  // Restores the caller's stroke width.
			  p.setStrokeWidth(psw);
			}
		  }
		} finally {
		  bDrawing=false;
		  // Storing the position here makes it the start of the next line.
		  ApntCenter[ind].prev_x=ApntCenter[ind].x;
		  ApntCenter[ind].prev_y=ApntCenter[ind].y;
		}
	}
	  
	  public void PrintMemory(){  
		  long def=0,curuse;
		  // The value is absolute while glUseMemBeg is 0, otherwise it is relative to it, and it
		  // is added to glUseMem.
		  if ( glUseMemBeg!=0 ) def=MemoryUsage.getUsedMemorySize()-glUseMemBeg; else def=MemoryUsage.getUsedMemorySize(); 
		  curuse=def; glUseMem+=curuse;
		  if ( curuse>0 ) Log.d("!!!", "   glMem   ="+glUseMem);
		  if ( curuse<0 ) Log.d("!!!", "   ---glMem="+glUseMem);
	  }
	  
	  float LenC(float inlenX, float inLenY){
		// Euclidean length, so (3,4) gives 5.
		return (float) Math.sqrt(inlenX*inlenX+inLenY*inLenY);  
	  }
	  
	  void draw(Canvas c, Paint p, stsView view, Bitmap bmpEdge, Bitmap bmpShadow){
		for ( int i=0; i<cntBrush; i++ ) {
		  DrawA(i, c, p, view, bmpEdge, bmpShadow);
		}
        
	  }
}
