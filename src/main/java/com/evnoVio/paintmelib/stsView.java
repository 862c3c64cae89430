/*
 * Shows a painting bitmap on a SurfaceView and routes touches to a scene object. When the surface
 * reports a size larger than the current bitmap, onSizeChanged enlarges the bitmaps and builds the
 * stsScene that draws into mBitmap. It also wires the paint leaf's picture and color listeners, so
 * each change redraws the scene and copies mBitmap to the screen through onDraws. Touches pass
 * through a gesture detector whose listener forwards taps, scrolls and presses to the scene's
 * control panel, while ACTION_UP goes to the panel directly. The bTouchGuestCalc flag keeps a new
 * event from being processed while another is still being drawn.
 */
package com.evnoVio.paintmelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evnoVio.paintmelib.colorutils.stsColorSelector;

/**
 * Surface callbacks drive setup: surfaceCreated keeps the holder and starts a thread, and
 * surfaceChanged sizes the bitmaps and draws.
 */
public class stsView extends SurfaceView 
implements Runnable, SurfaceHolder.Callback{

	private SurfaceHolder surfaceHolder;
	private Canvas mCanvas;
	/**
	 * Backing image for everything on screen; it never shrinks, because onSizeChanged keeps the
	 * larger of the old and new sizes.
	 */
	public Bitmap mBitmap;
	public stsScene stsSc;
	//some temp object for draw
	Canvas hldCanvas;

	
	//BW Matrix stuff
	public Bitmap bwBitmap;
	public Bitmap slBitmap;
	public Bitmap edgBitmap;	
	/**
	 * Translation by the paint leaf's lCanvas and tCanvas offsets, set in onSizeChanged and used
	 * when GetNativeWhiteBlack copies a picture into bwBitmap.
	 */
	Matrix mtr = new Matrix();
	
	stsColorSelector.OnSColorChangedListener slListener;

	//thread for drawing animation
	stsPaintThread thread;
	
	//variable to say that touch_event are already calculation
	//when event are calculationg new events can't be  processed
	boolean bTouchGuestCalc = false;

	//variables for Fling &&  Scroll
	private GestureDetectorCompat gDetect;
	
	/**
	 * Only stores the arguments and registers for surface callbacks; stsSc and the bitmaps stay
	 * null until onSizeChanged first allocates them.
	 */
	public stsView(Activity inactivity, Context c, Bundle insavedInstanceState, int inCountPics) {

			super(c);
			
			//Init this var for next using
			this.context = c;
			
			this.activity = inactivity;
			
			this.savedInstanceState = insavedInstanceState;
				
			gDetect = new GestureDetectorCompat(context, new stsGestureListener());

			getHolder().addCallback(this); // Notify us when the surface is created or destroyed
			
			CountPics = inCountPics;
	    }	
	 	    
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	    	
	        // we have to tell thread to shut down & wait for it to finish, or else
	        // it might touch the Surface after we return and explode
	        boolean retry = true;
	        // join is retried until it returns without interruption, so this method does not
	        // return while the paint thread is alive.
	        while (retry) {
	            try {
	                thread.join();
	                retry = false;
	            } catch (InterruptedException ie) {
	                // we will try it again and again...
	            }
	        }
	    }

	    
	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	        // start the thread here so that we don't busy-wait in run()
	        // waiting for the surface to be created
	        surfaceHolder = holder;
	        // A new thread is made on each creation, because a Thread that has run cannot be
	        // started again.
	        thread = new stsPaintThread(this);
	        thread.start();
	    }	   
	    
	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int width,
	            int height) {
	        surfaceHolder = holder;
	        // Routes the surface size through onSizeChanged, which reallocates only when the
	        // surface is larger than the current bitmap.
	        this.onSizeChanged(width,height, 0,0);
	        
	        onResumeMySurfaceView();
	    }
	     
	    public void onResumeMySurfaceView(){    	
	    	onDraws();
	    }

	    /**
	     * Blocks until the paint thread ends; an interrupt is logged and the join is retried.
	     */
	    public void onPauseMySurfaceView()
	    {
	    	boolean retry = true;
	    	while(retry){
	    		try 
	    		{
					thread.join();
		    		retry = false;
		    		
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
	    }
  
	    //when activity created
	    Activity activity;
	    //bundle for stsCntPanel inint
	    Bundle savedInstanceState;
	    //Context for stsCntPanel
	    Context context;
	    //Count of variants
	    private int CountPics;
	    /**
	     * Example: a 720x1280 bitmap and a new 1280x720 size give 1280x1280, so rotation never
	     * shrinks it. If neither dimension grows, nothing is rebuilt and the existing scene is
	     * kept. Otherwise a whole new scene is built.
	     */
	    @Override
	    protected void onSizeChanged (int w, int h, int oldw, int oldh) 	    
	    {
	    	int  CurW = 0;
	    	int  CurH = 0;
	    	if(mBitmap != null) CurW = mBitmap.getWidth(); 
	    	if(mBitmap != null) CurH = mBitmap.getHeight(); 

			if ((CurW < w) || (CurH < h))        
		    {
		    	CurW = (CurW < w) ? w : CurW;  
		    	CurH = (CurH < h) ? h : CurH;
		    	
		    	// The old bitmap is recycled before it is replaced, and the scene built on it is
		    	// replaced below as well.
		    	if (mBitmap != null) mBitmap.recycle();
				//This object for show bitmap on screen			
			    mBitmap = Bitmap.createBitmap(CurW, CurH, Bitmap.Config.RGB_565);
			    
				// get a canvas to paint over the bitmap for  mBitmap
				mCanvas = new Canvas(mBitmap);
				if(mBitmap != null)				
					mCanvas.drawBitmap(mBitmap, 0, 0, null);
							
				//object where all objects are hold
				stsSc = new stsScene(activity, CurW, CurH, mCanvas, this , context, this.savedInstanceState, this.CountPics);	
				// The paint leaf is given mBitmap, the same bitmap that onDraws copies to the
				// surface.
				stsSc.sPaintLeaf.SetMainBitmap(mBitmap);
				stsSc.sPaintLeaf.SetPicChgListner(new stsPaintLeaf.OnPicChangedListener()
	    		{
	    			public void valueChanged(Bitmap bmpBW, Bitmap bmpSL, Bitmap bmpED, boolean bRedrawscene)
	    			{ 
	    				// bLeaf is set only for this redraw and cleared afterwards.
	    				stsSc.bLeaf = true;
	    				stsSc.DrawScene();
	    				onDraws();
	    				stsSc.bLeaf = false;
	    			}
	    				        	
		    	}); 
				
				stsSc.sPaintLeaf.SetColorChgListner(new stsColorSelector.OnSColorChangedListener()
	    		{
	    			public void colorChanged(Paint value, boolean bRedrawAll)
	    			{    		
	    				// A redraw happens only for bRedrawAll or for a paint whose color is 0; it
	    				// resets the panel's CURRENT_DRAW to -1. Example: a color of 0xFF0000FF
	    				// with bRedrawAll false changes nothing here.
	    				boolean bNeedUpload = false;
	    				
	    				if(bRedrawAll)
	    				{
	    					bNeedUpload = true;
	    				}
	    				else if (value != null)
	    				{
	    					if(value.getColor() == 0)
	    					{
	    						bNeedUpload = true;
	    					}
	    				}
	    				
	    				if(bNeedUpload)
	    				{	    					
	    					stsSc.cntPanel.CURRENT_DRAW = -1;
	    					stsSc.bLeaf = false;	    						
	    					stsSc.sPaintLeaf.bReDrawPic = false;	    				
	    					
	    					stsSc.DrawScene();	    				
	    					onDraws();
	    				}
	    			}    				        	
		    	});

				//We have to recreate image black and white 
				//for other scene effects	
				
				bwBitmap = Bitmap.createBitmap(CurW, CurH, Bitmap.Config.RGB_565);
				
			    //object for transform drawing
				cnvBW = new Canvas (bwBitmap);        		
				
				slBitmap = Bitmap.createBitmap(CurW, CurH, Bitmap.Config.RGB_565);
				
				 mtr.setTranslate(stsSc.sPaintLeaf.lCanvas, stsSc.sPaintLeaf.tCanvas);
				 
				 stsSc.sPaintLeaf.LoadPics(1, false, false);
				 stsSc.bLeaf = true;
				stsSc.cntPanel.SetBMPListner(stsSc.sPaintLeaf.GetBmpListener);
				
				onResumeMySurfaceView();
		    }
	}
	    
		Canvas cnvBW;    
	    /**
	     * Copies inBMP into bwBitmap, shifted by mtr; null input is ignored. cnvBW exists only
	     * after onSizeChanged has allocated the bitmaps.
	     */
	    void GetNativeWhiteBlack(Bitmap inBMP)
	    {    	
	    	if(inBMP  != null)    	
	    	{   	    			
	    		cnvBW.drawBitmap(inBMP, mtr, null);    		
	    	}
	    }
	    
	    /**
	     * Interrupts and drops the paint thread; the next surfaceCreated starts a new one.
	     */
	    public void StopThread()
	    {
	    	try{
	    		if (thread != null)
	    		{
	            	thread.interrupt();
	            	thread = null;
	    		}    			
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}    
	    }
	    
	    public void Testing()
	    {
	    }
	    
	    /**
	     * Copies mBitmap to the surface at the origin and drops the stored touch event. lockCanvas
	     * can return null when the surface is not ready, so unlockCanvasAndPost is called only for
	     * a canvas that was actually locked.
	     */
	    protected void onDraws()
	    {	    	
	    	if (surfaceHolder != null)
	    	{
	    		
	    		hldCanvas = surfaceHolder.lockCanvas();
	    		
	    		tchEvent = null;
	    		
	    		if (mBitmap != null && hldCanvas != null)
	    		{		    	
	    			hldCanvas.drawBitmap(mBitmap, 0,0, null);	    			
	    		}	    		
	    		
	    		if (hldCanvas != null)
				{
	    			
	    			surfaceHolder.unlockCanvasAndPost(hldCanvas);	 
					
				}
	    	}
	    }

	    //our refencce on touch
		MotionEvent tchEvent; 
		/**
		 * ACTION_UP always reaches the panel, even while another event is being processed. While
		 * the flag is set, the event is skipped and true is returned. Otherwise the flag is
		 * cleared in finally, so an error cannot leave touches blocked, and each processed event
		 * ends with onDraws.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			boolean res = true;
			
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				stsSc.cntPanel.onUp(event);
			}
			
			//variable to say that doDraw started
			//while dorawing new event can't be  processed
			if (!bTouchGuestCalc)
			{
				res = false;
				try
				{
					bTouchGuestCalc = true;
					
					// The scene gets the raw event only when the detector reports it consumed; the
					// listener returns true for down, single tap up and scroll, and for a fling
					// only below 10 px/s vertically.
					if (gDetect.onTouchEvent(event)) 
					{
						stsSc.OnTouch(event);
						res = true;
					}  
					else 
					{
						res = false;
					}						
					
					// The scene is redrawn for every processed event, whether or not it was
					// consumed.
					stsSc.DrawScene();
					// bReDrawPic is consumed here: one invalidate is requested and the flag is
					// cleared.
					if (stsSc.sPaintLeaf.bReDrawPic)
		    		{		    			
		    			invalidate();		    			
		    			stsSc.sPaintLeaf.bReDrawPic = false;
		    		}
				}
				catch(Throwable e)
				{
					
				}
				finally
				{
					onDraws();
					bTouchGuestCalc = false;
				}			
			}
			return res;	
			
		}
	
		//Geting color under the point 
		int GetColorPixel(int inX, int inY)
		{
			// Reads mBitmap directly; coordinates outside the bitmap make getPixel throw.
			int res = mBitmap.getPixel(inX,inY);
			return res;			
		}
		
	/**
	 * Translates detected gestures into calls on the scene's control panel.
	 */
	class stsGestureListener extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			stsSc.cntPanel.onSingleTapUp(e);
			
			return true;
		}
		
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
					stsSc.cntPanel.onScroll(e1, e2, distanceX, distanceY);
		            return true;
				}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float yVel = Math.abs(velocityY);			
			float lim = 10;
			
			// Example: velocityY -4 has absolute value 4, below 10, so the fling counts as
			// handled; any faster vertical fling returns false.
			return yVel < lim;
		}
		

		
		public boolean onDown(MotionEvent e) {
			stsSc.cntPanel.onDown(e);
			

	        return true;
		}

		/**
		 * A long press is replayed to the panel as a down followed by a single tap.
		 */
		public void onLongPress(MotionEvent e) {
			stsSc.cntPanel.onDown(e);
			stsSc.cntPanel.onSingleTapUp(e);
			return;
		}		
	}
	    
	    @Override
	    public void run()
	    {
	    }
	    
	    public class stsPaintThread extends Thread
	    {    	
	    	private stsView view;
	    	
	    	public stsPaintThread(stsView inView) 
	    	{
	    		this.view = inView;
	    	}
	    	
	    	@Override
	    	public void run()
	    	{                
	    		synchronized (this) 
	    		{            		
	    			activity.runOnUiThread(new Runnable() {
	            	      public void run() 
	            	      {
	            	      }	            	      
	            	    });	   
	            }
	      
	    	}
	    }
	    

	/**
	 * The Muse calls reach the control panel only once the scene exists, so before the first
	 * onSizeChanged they do nothing; MuseStart and MuseStop also swallow any exception.
	 */
	public void MuseStart()
	{
		try
		{
			if (stsSc != null && stsSc.cntPanel != null)
			{
				stsSc.cntPanel.MuseStart();
			}
		}
		catch(Exception e)
		{
			
		}		
	}
	
	public void MuseStop()
	{
		try
		{
			if (stsSc != null && stsSc.cntPanel != null)
			{
				stsSc.cntPanel.MuseStop();
			}
		}
		catch(Exception e)
		{
			
		}		
	}
	
	/**
	 * Unlike MuseStart and MuseStop, exceptions thrown by the panel reach the caller.
	 */
	public void CheckMuse()
	{
		if (stsSc != null && stsSc.cntPanel != null)
		{
			stsSc.cntPanel.CheckMuse();
		}
	}
}
