/*
 * Holds a bitmap sprite that loads an image resource, either scaled directly or centred on a
 * fixed-size canvas, and draws it through a translate-and-rotate matrix with an optional colour
 * filter. Loading runs LoadResource, then LoadBMP, then LoadSampledBitmapFromResource if the
 * scaled decode fails, and each stage leaves its image in tmpbmp for the caller to copy into bmp
 * and recycle. Changes to position, rotation or bitmap end in refreshAll, which rebuilds the draw
 * matrix from x, y, Grad and the pivot and updates width, height and the hit rectangle. Most
 * failures are caught and shown as short toasts.
 */
package com.evnoVio.paintmelib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

public class stsSprite extends stsPoint {

	/* Float point of center of rotation */
	float rpx=-1;
	/**
	 * A value of -1 in both rpx and rpy means no explicit pivot, so refreshAll rotates about the
	 * top-centre of the bitmap instead.
	 */
	float rpy=-1;
	/**
	 * Rotation angle in degrees, as passed to Matrix.postRotate; AddRotate accumulates into it.
	 */
	float Grad=0;
	
	/* Bitmap sprite */
	public Bitmap bmp;
	
	/**
	 * Normally mirrors bmp's size after refreshAll, but LoadBMP temporarily holds the target
	 * scaled size here and LoadResource then sets the canvas size.
	 */
	public int width=0;
	
	public int height=0;	
	
	boolean centralAxis=true;	
	
	/**
	 * Draw transform rebuilt from scratch by refreshAll on every position or rotation change.
	 */
	Matrix matrix = new Matrix();
	
	boolean selected=false;
	
	/**
	 * Unrotated bounds grown by one pixel on each side, used as the dirty region when drawing with
	 * a view.
	 */
	private Rect mRect = new Rect();
	
	Context context;

	ColorMatrix colorMatrix = new ColorMatrix();
	
	ColorMatrixColorFilter filter;
	
	private float mArray[];	
	
	/* Saturation */
	float Satur=1f;
	
	/* apply ColorMatrixColorFilter */
	boolean bApplyMatrix=false;
	
	/**
	 * When set, both draw methods log the values of mtr on every call.
	 */
	boolean bPrintMatrix=false;
	
	/**
	 * Native pixel size of the last resource decoded by LoadBMP, before any scaling.
	 */
	int rlW;
	int rlH;
	
	/**
	 * Set to -1 for sprites not built from a resource; resize does nothing in that case.
	 */
	int ResID;
	
	/* error resize bitmap in LoadBMP and must load sampled bitmap */
	boolean bErrorScaledLoad=false;
	
	public String Name;

	/**
	 * Builds a sprite with no bitmap; refreshAll skips its work while bmp is null.
	 */
	public stsSprite(Context inContext){
		super(0,0);
		
		try{		
			context= inContext;
			bmp=null;
			type=TYPE_SIMPLESPRITE;
			ResID=-1;
			refreshAll();
		}catch(Exception e){
			if (context!=null)
			{
				Toast toast = Toast.makeText(context, "stsSprite(Context inContext) Error: can't create sprite "
									+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);

				toast.show(); 
			}
		}
	}
	
	public stsSprite(Context inContext, int ID){
		super(0,0);		
		
		ResID=ID;
		
		try{		
			context= inContext;
			Bitmap tmp= BitmapFactory.decodeResource(context.getResources(),ID);
			
			// Copies the decoded image through an identity matrix, so bmp has the resource's own
			// decoded size.
			bmp = Bitmap.createBitmap(tmp,0,0,tmp.getWidth(),tmp.getHeight(),new Matrix(),false);
			type=TYPE_SIMPLESPRITE;
			ResID=ID;
			refreshAll();
		}catch(Exception e){
			if (context!=null)
			{
				Toast toast = Toast.makeText(context, "stsSprite(Context inContext, int ID="+ID+") Error: can't create sprite "
									+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);

				toast.show(); 
			}
		}
	}
	
	/* create the empty sprite with the given size */
	public stsSprite(Context inContext, int inWidth, int inHeight){
		super(0,0);
		
		try{		
			context= inContext;
			// Sizes are clamped to at least 1 because a bitmap cannot be created with a zero or
			// negative dimension.
			if (inWidth<=0) inWidth=1;
			if (inHeight<=0) inHeight=1;
			
			bmp = Bitmap.createBitmap(inWidth,inHeight,Bitmap.Config.ARGB_8888);
			type=TYPE_SIMPLESPRITE;
			ResID=-1;
			refreshAll();
		}catch(Exception e){
			if (context!=null)
			{
				Toast toast = Toast.makeText(context, "stsSprite(Context inContext, int inWidth="+inWidth+",int inHeight"+inHeight+") Error: can't create sprite "
									+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);

				toast.show(); 
			}
		}
	}
	
	public stsSprite(Context inContext, int ID, int inWidthEtalon, int inHeightEtalon){
		
		super(0,0);		
		ResID=ID;	
		try{		
			context= inContext;
			// LoadBMP sets width and height to the target size and leaves the image in tmpbmp; if
			// it fell back to a sampled decode, tmpbmp may be smaller, and createScaledBitmap
			// brings it to the target size.
			LoadBMP(context.getResources(),ID,inWidthEtalon,inHeightEtalon,0);	
			
			if (tmpbmp!=null)
			{
				bmp = Bitmap.createScaledBitmap (tmpbmp,width,height,true);
				// createScaledBitmap can return its source when no scaling is needed, so recycling
				// it then would destroy bmp as well.
				if (bmp!=tmpbmp) tmpbmp.recycle();
				tmpbmp=null;
				type=TYPE_SIMPLESPRITE;
				ResID=ID;
				refreshAll();
			}
		}catch(Exception e){
			if (context!=null)
			{
				Toast toast = Toast.makeText(context, "stsSprite(Context inContext, int ID="+ID+",int inWidth="+inWidthEtalon+",int inHeight"+inHeightEtalon+") Error: can't create sprite "
									+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);

				toast.show(); 
			}
		}
	}
	
	/**
	 * Builds a canvas-sized sprite with the resource centred on it; prcStep shrinks the image by
	 * that fraction.
	 */
	public stsSprite(Context inContext, int ID, int inCanWidth, int inCanHeight, float prcStep){
		super(0,0);
		
		ResID=ID;
		
		try{		
			context= inContext;
				
			LoadResource(context.getResources(), ID, inCanWidth, inCanHeight,prcStep,false);
			
		}catch(Exception e){
			if (context!=null)
			{
				Toast toast = Toast.makeText(context, "stsSprite(Context inContext, int ID="+ID+",int inCanWidth="+inCanWidth+",int inCanHeight"+inCanHeight+",float prcStep="+prcStep+") Error: can't create sprite "
									+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);

				toast.show(); 
			}
		}
		
	}
	
	/* calculate in_sample_size parametr of etalon canvas */
	public int calcEtalonInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
		   
		// Doubles the sample size while both halved dimensions stay above the request, which keeps
		// the decoded image at least as large as requested. Example: a 2000x1000 image with a
		// 500x300 request gives halves 1000x500; at size 1 both exceed the request, so it becomes
		// 2; then 1000/2=500 is not above 500, so 2 is returned.
		int in_sample_size=1;
		
	    final int height = options.outHeight;
	    final int width = options.outWidth;

	    if (height > reqHeight || width > reqWidth) {
	    	int halfHeight =  height / 2;
	        int halfWidth =  width / 2;
	      
	        while (((halfHeight /in_sample_size) > reqHeight) && ((halfWidth /in_sample_size) > reqWidth)) {
	        	in_sample_size*= 2;
	        }
	    }
	    return in_sample_size;
	}

	Bitmap tmpbmp;
	
	/* loading from resourses by the calculating in_sample_size */
	public void LoadSampledBitmapFromResource(Resources res, int resId, BitmapFactory.Options options,
	        int reqWidth, int reqHeight, int inCnt) {
		
		// The depth limit of 50 bounds the recursion that runs after repeated out-of-memory
		// errors.
		if (options==null || inCnt > 50) 
			return;
		
	    options.inJustDecodeBounds = true;
	
	    BitmapFactory.decodeResource(res, resId, options);
	    
	    // Calculate inSampleSize on the first pass
	    if (inCnt==0)        
	    	options.inSampleSize = calcEtalonInSampleSize(options, reqWidth, reqHeight);
	    else
	    {
	    	// Each retry halves the decoded resolution again, reusing the sample size kept in
	    	// options from the previous pass.
	    	options.inSampleSize *= 2;
	    }
	    
	    // Decode bitmap with inSampleSize set and create sprite
	    options.inJustDecodeBounds = false;
	    
	    try{
	    	  // The previous temporary bitmap is released before decoding so its memory is
	    	  // available for the new one.
	    	  if (tmpbmp!=null)
	    	  {
	    		  tmpbmp.recycle();
	    		  tmpbmp=null;
	    	  }
	    	  
	    	  tmpbmp = BitmapFactory.decodeResource(res, resId, options);
	    	      	  
	    }
	    catch(OutOfMemoryError e){	    	
	    	// On out-of-memory the method retries itself with a doubled sample size, leaving
	    	// tmpbmp null if every attempt fails.
	    	LoadSampledBitmapFromResource(res, resId, options,
	    								  reqWidth, reqHeight, inCnt + 1);
	    }	    
	    
		return;
	}

	/**
	 * Releases both bitmaps and drops the matrices, canvas and filter state; later calls that use
	 * those fields will find them null.
	 */
	public void Destroy(){
		
		try{
			
			if (bmp!=null)
			{
				bmp.recycle();
				bmp=null;
			}
			
			if (tmpbmp!=null)
			{
				tmpbmp.recycle();
				tmpbmp=null;
			}
		
			matrix=null;
			mtr=null;
			tmpcnv=null;
			colorMatrix=null;
			filter=null;
			mArray=null;
			
		}catch(Exception e){
			Log.d("Err","mes: "+e.getMessage());
		}
		
	}
	
	/* check resource */
	public boolean CheckOutOfMemoryRes(Resources Res, int inResID,  BitmapFactory.Options inOpt){
		
		boolean res=false;
		
		// Only the image header is read; inOpt is left with inJustDecodeBounds set, so callers
		// reusing it must clear that flag before a real decode.
		inOpt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(Res, inResID,inOpt);
				
		// The result only tells whether the resource decodes as an image at all.
		if (inOpt.outMimeType != null)
			res=true;
		else
			res=false;

		return res;
	}
	
	public void PressSprite(boolean inVal){
		
		bApplyMatrix=inVal;		
		
		if (bApplyMatrix)
		{
			// A first press raises the factor from 1 to 1.5; a factor already set to another value
			// is kept. Releasing applies 1, which also resets Satur, so the next press uses 1.5
			// again.
			if 	(Satur == 1f)
				Satur=1.5f;
		}
		
		FilterSaturation (bApplyMatrix?Satur:1f);
	}
	
	/* Filter */
	public void FilterSaturation(float inVal){
		
		Satur=inVal;
		mArray= colorMatrix.getArray ();
		// Indices 0, 6 and 12 of the 4x5 colour matrix are the red, green and blue gains, so a
		// value of 1 leaves colours unchanged.
		mArray[0]=Satur;
		mArray[6]=Satur;
		mArray[12]=Satur;
		
		colorMatrix.set(mArray);
		
		filter=null;
		
		// A new filter object is built on each change, so draw sees a different reference and
		// reapplies it to the paint.
		filter = new ColorMatrixColorFilter(colorMatrix);
		
	}	
	
	/* get bitmap from resource by calculating resize parametrs */
	public void LoadBMP(Resources Res, int ID, int inWidth, int inHeight, float prcStep){
		
		ResID=ID;
		bErrorScaledLoad=false;
		
		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		
		
		BitmapFactory.decodeResource(Res, ID,options);
		options.inJustDecodeBounds = false;
		
		rlW=options.outWidth;
		rlH=options.outHeight;
		
		// With neither dimension given, the resource keeps its native size.
		if (inWidth<=0 && inHeight<=0)
		{
			inWidth=options.outWidth;
			inHeight= options.outHeight;
		}
		
		// A missing dimension follows the aspect ratio. Example: with a native size of 1000x500
		// and inWidth 800, inHeight becomes 800/1000*500 = 400.
		if (inWidth<=0)
			inWidth=(int)((float)inHeight /options.outHeight  * options.outWidth); 
		
		if (inHeight<=0)
			inHeight=(int)((float)inWidth /options.outWidth * options.outHeight);
		
		// calculate the real width with width step "prcStep"
		width=(int) ((float)inWidth -((float)inWidth*prcStep));		
		
		// calculate the real height with height step "prcStep"
		height=(int) ((float)inHeight-((float)inHeight*prcStep));			
		
		// create the scaled sprite
		try{
			
			if (tmpbmp!=null)
			{
				tmpbmp.recycle();
				tmpbmp=null;
			}
			
			// Decodes at full resolution and then scales, which can run out of memory on large
			// resources; that case is handled by the sampled fallback below.
			tmpbmp = Bitmap.createScaledBitmap (BitmapFactory.decodeResource(Res, ID),width,height,true);
			
		}catch(OutOfMemoryError e){
			bErrorScaledLoad=true;
		}
		catch(Exception e){
			bErrorScaledLoad=true;
		}
		
		if (bErrorScaledLoad){
			
			try{
				
				// options still holds the native bounds and sample size 1, so the sampled decode
				// starts from a freshly computed sample size.
				LoadSampledBitmapFromResource (Res, ID, options, width, height, 0);
				
				
			}catch(Exception e){
				if (context!=null)
				{
					Toast toast = Toast.makeText(context, "stsSprite.LoadBMP Error: can't load Resource "
										+"NameSprite="+Name+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);

					toast.show(); 
				}
			}
		}		
	}
	
	/* clear the sprite*/
	public void NullBMP(){
		
		if (bmp!=null)
		{
			bmp.recycle();
			bmp=null;
		}
	}
	
	/* clear the tmp sprite*/
	public void NullTmpBMP(){
		
		if (tmpbmp!=null)
		{
			tmpbmp.recycle();
			tmpbmp=null;
		}
		
	}	
		
	Matrix mtr;
	
	Canvas tmpcnv;
	
	/* load the resource */
	public void LoadResource(Resources Res, int ID, int inCanWidth, int inCanHeight, float prcStep, boolean reloadBMP){
		
		ResID=ID;
		
		try{
			
			if (mtr==null)
				mtr=new Matrix();
			
			// reloadBMP forces a new canvas bitmap; otherwise an existing bmp is reused and drawn
			// over.
			if (bmp!=null && reloadBMP)
				NullBMP();
			
			// clear the tmp sprite
			NullTmpBMP();
			
			if (ID<=0)
			{
				// clear the sprite
				NullBMP();
			}
			else
			{
				if(bmp==null)
					bmp = Bitmap.createBitmap(inCanWidth, inCanHeight, Bitmap.Config.ARGB_8888);
				
				// The canvas is created only once and is pointed at the current bitmap on every
				// load.
				if (tmpcnv==null){
					// create canvas on etalon sprite
					tmpcnv=new Canvas(bmp);
				}
				else
					tmpcnv.setBitmap(bmp);
				
				int W=0, H=0;

				// Only the larger canvas side is passed on, so LoadBMP fits the image to that side
				// and derives the other from the aspect ratio; a square canvas counts as wider.
				if (inCanWidth>=inCanHeight)
					W=inCanWidth;
				
				if (inCanHeight>inCanWidth)
					H=inCanHeight;
					
				// scale the bitmap to canvas
				LoadBMP(Res, ID, W, H,prcStep);
				
				if (tmpbmp==null)
				{
					// clear the sprite
					NullBMP();
				}
				else
				{
					// fill etalon canvas with background color
					tmpcnv.drawColor(tmpbmp.getPixel(1,1));
					
					// set out central axis point 
					mtr.setTranslate( inCanWidth /2 - width/2,
									  inCanHeight/2 - height/2
									);

					// These scales are 1 after a successful scaled load; after a sampled fallback
					// they enlarge the smaller decode to the target size.
					float scaleX = (float)width/(float)tmpbmp.getWidth();
					float scaleY =(float)height/(float)tmpbmp.getHeight();
					
					// scale to the etalon canvas
					mtr.preScale(scaleX,scaleY);
					
					// draw scaled bitmap on etalon canvas
					tmpcnv.drawBitmap(tmpbmp, mtr, null);				
					
					// set the real width and height to etalon canvas
					width=inCanWidth;
					// From here on the sprite's size is the canvas size, not the drawn image size.
					height=inCanHeight;
					
					// clear the tmp sprite
					NullTmpBMP();
				}
			}
			
		}catch(Exception e){
			Toast toast = Toast.makeText(context,"stsSprite.LoadResource(ID="+ID+", inCanWidth="+inCanWidth+", inCanHeight="+inCanHeight+", prcStep="+prcStep+", reloadBMP="+reloadBMP+") "
					+"Error: can't load resource "
						+" message: "+e.getMessage(),Toast.LENGTH_SHORT);
			
			toast.show();
		}
	}
	
	/* print the matrix*/

	public void PrintMatrix(){
		
		// Logs the canvas-placement matrix mtr, not the draw matrix.
		if (mtr!=null)
		{
			float vals[]=new float [9];
			
			mtr.getValues(vals);
			
			String res="";
			
			for (int i=0; i<9; i++)
				res+="  i="+vals[i];
			
			res+="("+Name+" res="+ResID+")";
			Log.d("!!!",res);
		}
	}
	
	/* create the empty sprite*/
	public void CreateBitmap(Context inContext, int inWidth, int inHeight){
		
		try{		
			context= inContext;
			if (inWidth<=0) inWidth=1;
			if (inHeight<=0) inHeight=1;

			// The old bitmap is recycled before replacement so its memory is released.
			if (bmp!=null)
			{
				bmp.recycle();
				bmp=null;
			}

			bmp = Bitmap.createBitmap(inWidth,inHeight,Bitmap.Config.ARGB_8888);
			
			type=TYPE_SIMPLESPRITE;
			ResID=-1;
			refreshAll();
		}catch(Exception e){
			if (context!=null)
			{
				Toast toast = Toast.makeText(context, "stsSprite.CreateBitmap(Context inContext, int inWidth="+inWidth+",int inHeight"+inHeight+") Error: can't create sprite "
									+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);

				toast.show(); 
			}
		}
	}
	
	/* resize the sprite after reloading resource*/
	public void resize(Resources Res, int  newx, int newy){
		
		if (ResID!=-1)
		{
			if (this.bmp!=null)
			{
				bmp.recycle();
				bmp=null;
			}
			
			
			// Decodes the resource again at full resolution and scales it to the new size instead
			// of rescaling the current bitmap, which would lose detail.
			this.bmp =	Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Res,this.ResID),newx,newy,true); 
			this.refreshAll();
		}
	}
	
	public void refreshAll()
	{
		if (this.bmp!=null)
		{
			this.width=this.bmp.getWidth();
			this.height=this.bmp.getHeight();		
			
			// The translation comes first and the rotation is applied after it, so the pivot is
			// given in canvas coordinates, not bitmap coordinates.
			matrix.setTranslate(x,y); 			
			
			if (rpx != -1 && rpy != -1)
			{							
				matrix.postRotate(Grad,this.rpx,this.rpy);
			}
			else{					
				// The default pivot is the top-centre of the bitmap at its current position.
				matrix.postRotate(Grad,this.x+(bmp.getWidth()/2),this.y);
			}
			
			SetRectParams();
		}
	}
	
	public Matrix getMatrix(){
		return this.matrix;
	}
	
	public void setMatrix(Matrix matrix){
		this.matrix=matrix; 
	}	
	
	public int getWidth(){
		return this.width;
	}
	
	public int getHeight(){
		return this.height;
	}

	@Override
	public void setX(float x) {	
		super.setX(x);				
		refreshAll();
	}
	
	@Override
	public void setY(float y) {		
		super.setY(y);
		refreshAll();
	}

	public void SetRectParams(){
	
		if (mRect==null)
			mRect = new Rect();
		
		// The rectangle ignores rotation, so a rotated sprite may draw outside it.
		mRect.set((int)x-1, (int)y-1, (int)x+width+1, (int)y+height+1);
	}
	
	public void setXY(float _x, float _y){		
		// Both coordinates are set through the parent first so the matrix is rebuilt only once.
		super.setY(_y);
		super.setX(_x);
		refreshAll();		
	}
	
	/**set the rotate parametrs
	 * @param inGrad - angle
	 */
	
	public void SetRotate(float inGrad){		
		
		// Keeps any pivot set earlier; it does not reset it to the default.
		Grad=inGrad;
		refreshAll();		
	}
	
	/**set the rotate parametrs
	 * @param inGrad - angle
	 * @param px - X of the center of rotation
	 * @param py - Y of the center of rotation
	 */
	
	public void SetRotate(float inGrad,float px,float py){
		
		Grad=inGrad;
		rpx=px;
		rpy=py;
		refreshAll();
		
	}
	
	/**add the rotate parametrs
	 * @param inGrad - angle
	 * @param px - X of the center of rotation
	 * @param py - Y of the center of rotation
	 */
	
	public void AddRotate(float inGrad,float px,float py){		
		
		Grad+=inGrad;
		rpx=px;
		rpy=py;
		refreshAll();
		
	}
	
	/**add the rotate parametrs with current central 
	 * of rotation
	 * @param inGrad - angle
	 */
	
	public void AddRotate(float inGrad){
		
		Grad+=inGrad;
		refreshAll();
	}	
	
	
	@Override
	public boolean isSelected(float _aX, float _aY) {		
		selected=false;
		// Strict comparisons make points on the edges miss, and the test uses the unrotated box.
		// The result is also stored for isSelected().
		if ((_aX > x && _aX < x+width) && (_aY > y && _aY <  y + height))
			selected=true;
		return selected;
	}
	
	/**check whether the touch event hits the sprite
	 * @return flag
	 */
	
	boolean isSelected(MotionEvent inEv) {

		boolean res=false;
		if (inEv!=null)
		{
			int N=inEv.getHistorySize();
			
			// Stops at the first historical point that hits.
			for (int i=0; i<N; i++){	
								
				res = isSelected(inEv.getHistoricalX(i), inEv.getHistoricalY(i));
				if (res) break;
				
			}
			
			// The current pointer position is tested only when the event carries no history.
			if (N==0)
			{
				res=isSelected(inEv.getX(), inEv.getY());
			}
		}
		return res; 
	}
	
	public boolean isSelected(){		
		return selected;
	}
	
	@Override
	public void draw(Canvas c,Paint p) {		
		
		try{
			if (this.bmp!=null)
			{				
				if (bPrintMatrix)
					PrintMatrix();
				
				// The paint is left holding this sprite's filter after the call; when the sprite
				// has no filter, any filter already on the paint stays in use.
				if (p!=null && filter!=null && p.getColorFilter()!=filter)
					{
						p.setColorFilter(filter);		
					}
					c.drawBitmap(this.bmp, this.matrix, p);
			}
		
		}
		catch(Exception e){
			if (context!=null)
				{
					Toast toast = Toast.makeText(context,"stsSprite.draw Error: can't draw sprite"
										+" Name="+Name+" id="+ResID+" message: "+e.getMessage() 
										,Toast.LENGTH_SHORT);
					
					toast.show(); 
				}
		}
	}
	
	public void draw(Canvas c,Paint p, Rect rso, stsView inView) {		
		
		try{
			
			if (this.bmp!=null)
			{
				if (bPrintMatrix)
					PrintMatrix();
				
				if (p!=null && filter!=null && p.getColorFilter()!=filter)
					{
						p.setColorFilter(filter);		
					}
						c.drawBitmap(this.bmp, this.matrix, p);
			}
			
			if (inView!=null)
			{				
				// After drawing, both the caller's region and the sprite's own rectangle are
				// marked for redraw.
				if (rso!=null)
					inView.invalidate(rso);
				
				if (mRect!=null)
					inView.invalidate(mRect);
			}
			
		}
		catch(Exception e){
			if (context!=null)
				{
					Toast toast = Toast.makeText(context,"stsSprite.draw_v Error: can't draw sprite "
										+"NameSprite="+Name+" id="+ResID+" message: "+e.getMessage(),Toast.LENGTH_SHORT);
					
					toast.show(); 
				}
		}
	}

}
