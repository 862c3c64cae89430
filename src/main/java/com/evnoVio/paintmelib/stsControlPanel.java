/*
 * Builds and runs a horizontally scrollable control strip along the bottom of a view: a color
 * selector, left and right arrows that step through pictures, a sound check box and a social
 * buttons panel, all painted on one shared canvas. The constructor sizes the strip from the view
 * and creates the elements. Touch handlers send each pointer to the color selector first, then
 * test the arrows, check box and buttons, and record what needs repainting through SetDrawMode.
 * Draw paints only the parts named by CURRENT_DRAW and then resets it. Scrolling moves every
 * element by the same clamped offset.
 */
package com.evnoVio.paintmelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.evnoVio.paintmelib.SocNet.stsSocPanel;
import com.evnoVio.paintmelib.colorutils.stsColorSelector;
import com.evnoVio.paintmelib.stsGrid.stsPicsDlg;

public class stsControlPanel {
	
	stsColorSelector ColorSel;
	/**
	 * Positive modes name a single part, and negative modes cover groups; DRW_VISUAL (-2) is below
	 * DRW_ALL (-1), so SetDrawMode lets it replace DRW_ALL.
	 */
	final static int DRW_NONE=0;
	final static int DRW_SELECTOR=1;
	final static int DRW_ARROW_L=2;
	final static int DRW_ARROW_R=3;
	final static int DRW_ARROWS=4;
	final static int DRW_SOCPANEL=5;
	final static int DRW_VISUAL=-2;
	final static int DRW_ALL=-1;

	/**
	 * Pending repaint request, consumed by Draw; the constructor sets it to DRW_ALL so the first
	 * Draw paints every element.
	 */
	int CURRENT_DRAW=DRW_NONE;
	
	stsView View;
	Context context;
	Canvas cnv;
	stsSprite sBG;
	stsSprite ArrowLeft,ArrowRight;
	stsCheckBox CheckSN;
	Paint PaintArL=new Paint();
	Paint PaintArR=new Paint();
	int scrHeight,scrWidth;
	
    private final Rect mRect =new Rect();	
	int CountPics;
	stsSocPanel ButtonsPanel;			
	int ty,lx,width,height; 
	int Fullheight,Fullwidth,size;
	float LeftBound,RightBound;
	float Step_over_elements;
	float BrightPress=1.15f;
	float percArrowW=0.1125f; 
	float percArrowH=0.3617f;
	boolean IsSelected=false;
	boolean IsScrolling=false;

	
	public stsControlPanel(Activity activity,Context c,int inheight,Canvas inCanvas,stsView inView, 
			Bundle savedInstanceState,int inCountPics) {
		
		context=c;
		cnv=inCanvas; 
		View = inView; 	
		CountPics=inCountPics;
		height=inheight;
		size=height;
		scrHeight=inView.getHeight();
		scrWidth=inView.getWidth();
		// Places the strip at the bottom of the view; e.g. a view height of 1280 and a strip
		// height of 200 give ty 1080.
		ty=scrHeight-height;
		lx=0;
		width=scrWidth;
		Fullheight=height;
		// The scrollable content is 2.5 screen widths; a width of 800 gives Fullwidth 2000 and a
		// gap between elements of 100.
		Fullwidth=(int)(width+width*1.5f);
		LeftBound=0;
		RightBound=Fullwidth;			
		Step_over_elements=Fullwidth*0.05f;
		CreateVisualElements(activity,savedInstanceState);		
		CURRENT_DRAW=DRW_ALL;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ButtonsPanel!=null&&ButtonsPanel.sFaceBook!=null)		
			ButtonsPanel.sFaceBook.onActivityResult(requestCode, resultCode, data);
	}
	
	public void CreateVisualElements(Activity activity,Bundle savedInstanceState){
		// The order of creation matters: the arrows and check box take sizes and positions from
		// ColorSel's MainRad and FullWidth, and ButtonsPanel is placed after the check box's right
		// edge.
		sBG=new stsSprite(context,R.drawable.bg,width,height);
		sBG.setXY(lx,ty);
		ColorSel= new stsColorSelector(cnv,context,scrWidth/2,scrHeight,View,size,scrHeight,width,CountPics) ;  
		// An x center of FullWidth/2 puts the selector's left edge, which GetLeftX returns, at 0.
		ColorSel.SetCenter(ColorSel.FullWidth/2,scrHeight);
				
		ArrowLeft=new stsSprite(View.getContext(),R.drawable.arrow_left,0,(int)(ColorSel.MainRad*percArrowH));
		ArrowLeft.Satur=BrightPress;
		ArrowLeft.Name="Arrow Left";
		ArrowLeft.PressSprite(false);
		ArrowRight=new stsSprite(View.getContext(),R.drawable.arrow_right,0,(int)(ColorSel.MainRad*percArrowH));
		ArrowRight.Satur=BrightPress;
		ArrowRight.Name="Arrow Right";
		ArrowRight.PressSprite(false);		
		SetArrowPos();
		
		CheckSN=new stsCheckBox(context,R.drawable.muse_on,R.drawable.muse_off,(int)(ColorSel.FullWidth*0.3f),0,"PintMeCheckSN");
		// Places the check box one gap to the right of the selector and centers it vertically in
		// the strip.
		CheckSN.SetXY( ColorSel.FullWidth+Step_over_elements, ty+Fullheight/2-CheckSN.GetHeight()/2);
		// Starts or stops the sound service to match the check box's initial state.
		CheckMuse();
		
		
		ButtonsPanel=new stsSocPanel(activity,context,width,height,
				(int)(CheckSN.curX+CheckSN.GetWidth()+Step_over_elements),ty,savedInstanceState);
		
		
	}
	
	public void SetArrowPos(){
		// Aligns the arrows with the selector's outer left and right edges, with their tops
		// MainRad above the bottom of the screen.
		ArrowLeft.setXY(ColorSel.cntX-ColorSel.FullWidth/2,(int)(scrHeight-ColorSel.MainRad));
		ArrowRight.setXY(ColorSel.cntX+ColorSel.FullWidth/2-ArrowRight.getWidth(),(int)(scrHeight-ColorSel.MainRad));
	}
	
	public void ScrollSocButtonsPos(float distanceX){
		ButtonsPanel.setX(ButtonsPanel.curX+distanceX);
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, 
			float distanceX, float distanceY) {
		
		
		boolean res=false;
		int pntcnt = e1.getPointerCount();
		for (int i=0 ; i < pntcnt ; i++) {
			int mActivePointerId = e1.getPointerId(i);		
			final int pointerIndex = e1.findPointerIndex(mActivePointerId); 
			e1.getX(pointerIndex);
			e1.getY(pointerIndex);	
			
			// Hit tests use e2's primary coordinates for each pointer index of e1.
			boolean bSelArrL=ArrowLeft.isSelected(e2.getX(), e2.getY());
			boolean bSelArrR=ArrowRight.isSelected(e2.getX(), e2.getY());
			if (!res) res=ColorSel.onScroll(e1, e2, distanceX, distanceY);								
			
			// An arrow touched while no selector part is engaged hides the color dialog and
			// requests a selector repaint only if the dialog was showing; any other case always
			// requests one.
			if (!ColorSel.bSelColorFld&&ColorSel.SelSize<0&&
					ColorSel.SelBright<0&&
					(bSelArrL||bSelArrR)){				
				if (ColorSel.bShowColorDlg)SetDrawMode(DRW_SELECTOR);
				ColorSel.bShowColorDlg=false;
			}
			else
				SetDrawMode(DRW_SELECTOR);			
			

			// The strip scrolls only when the touch-down hit no selector part, the touch is not on
			// an arrow and the pointer is inside the strip; distanceX is negated because the
			// gesture reports the previous position minus the current one.
			if (!ColorSel.bSelColorFldDwn&&ColorSel.SelSizeDwn<0&&
							ColorSel.SelBrightDwn<0
							&&!bSelArrL&&!bSelArrR&&
							IsSelected(e2))							
			{				
				ScrollPanel(-distanceX);
				 
			}
		}
			
		return res;
	}	
	
	public boolean IsSelected(MotionEvent inEvent){
		IsSelected=false;
		int pntcnt = inEvent.getPointerCount();
		for (int i=0 ; i < pntcnt ; i++) {
			int mActivePointerId = inEvent.getPointerId(i);		
			final int pointerIndex = inEvent.findPointerIndex(mActivePointerId); 
			float x = inEvent.getX(pointerIndex);
			float y = inEvent.getY(pointerIndex);
			// Uses strict bounds, so a pointer exactly on the strip's edge does not count as
			// inside.
			if (x>lx&&x<width&&y>ty&&y<ty+height){ 
				IsSelected=true;
				break;
			}
		}
		return IsSelected;
	}
	
	public void ScrollPanel(float distanceX){
		
		// Blocks a nested call while the elements are being moved.
		if (!IsScrolling){
			IsScrolling=true;
			float newDistance=distanceX;
			// Clamps the offset; e.g. a left edge at -30 with distance 50 becomes 30, landing the
			// edge at 0, while a right edge at 820 on an 800-wide screen with distance -40 becomes
			// -21, landing it at 799; the right-edge check runs last and wins.
			if (GetLeftX()+distanceX>0){
				newDistance=-GetLeftX();
			}
			if (GetRightX()+distanceX<width-1)
				newDistance=-(GetRightX()-(width-1)); 
			ColorSel.SetCenter((int)(ColorSel.cntX+newDistance), ColorSel.cntY);
			SetArrowPos();
			ScrollSocButtonsPos(newDistance);
			CheckSN.SetXY(CheckSN.curX+newDistance, CheckSN.curY);
			SetDrawMode(DRW_ALL);
			IsScrolling=false;
		}
	}
	public boolean onSingleTapUp(MotionEvent inEvent){
		
		boolean res=false;
		int pntcnt = inEvent.getPointerCount();
		for (int i=0 ; i < pntcnt ; i++) {
			int mActivePointerId = inEvent.getPointerId(i);		
			final int pointerIndex = inEvent.findPointerIndex(mActivePointerId); 
			float x = inEvent.getX(pointerIndex);
			float y = inEvent.getY(pointerIndex);
			
			// Only the selector's result is returned, but every pointer is still tested against
			// the arrows, buttons and check box.
			if (!res) res=ColorSel.onSingleTapUp(x, y);
			if (!ColorSel.bSelColorFld&&ColorSel.SelSize<0&&
					ColorSel.SelBright<0&&
					ArrowLeft.isSelected(x, y)&&ColorSel.dlgPic!=null){				
				if (ColorSel.bShowColorDlg)SetDrawMode(DRW_SELECTOR);
				SetDrawMode(DRW_ARROW_L); 
				ColorSel.bShowColorDlg=false;
				ColorSel.dlgPic.PrevPic();
			}
			if (!ColorSel.bSelColorFld&&ColorSel.SelSize<0&&
					ColorSel.SelBright<0&&
					ArrowRight.isSelected(x, y)&&ColorSel.dlgPic!=null){
				if (ColorSel.bShowColorDlg)SetDrawMode(DRW_SELECTOR);
				SetDrawMode(DRW_ARROW_R);
				ColorSel.bShowColorDlg=false;
				ColorSel.dlgPic.NextPic();			
			}
			if (ColorSel.bSelColorFld||ColorSel.SelSize>=0||
					ColorSel.SelBright>=0){
				SetDrawMode(DRW_SELECTOR);
			} 
			// Both arrows return to the unpressed look on every tap.
			ArrowLeft.PressSprite(false);
			ArrowRight.PressSprite(false);						
			if (ButtonsPanel.OnClick(x, y))
				SetDrawMode(DRW_SOCPANEL);
			if (CheckSN.IsSelected(x, y)){
				CheckSN.Click();
				CheckMuse();
				SetDrawMode(DRW_VISUAL);
			}			
		}
		return res;
	}
	
	public boolean onUp(MotionEvent inEvent){
		boolean res=false;
		int pntcnt = inEvent.getPointerCount();
		for (int i=0 ; i < pntcnt ; i++) {
			int mActivePointerId = inEvent.getPointerId(i);		
			final int pointerIndex = inEvent.findPointerIndex(mActivePointerId); 
			float x = inEvent.getX(pointerIndex);
			float y = inEvent.getY(pointerIndex);			
			
			if (!res) res=ColorSel.onUp(x,y);
			if (ColorSel.bSelColorFld)						
				SetDrawMode(DRW_SELECTOR);
			
			// Read before PressSprite(false), so the check reflects the arrows' state from before
			// they are released.
			boolean isM=ArrowLeft.bApplyMatrix||ArrowRight.bApplyMatrix;
			ArrowLeft.PressSprite(false);
			ArrowRight.PressSprite(false);
			if (ArrowLeft.isSelected(x, y)||ArrowRight.isSelected(x, y)||
					isM){
				SetDrawMode(DRW_ARROWS);
				// Draws the arrows at once instead of waiting for the next Draw.
				DrawArrows();
			}
		}
		return res;
	}

	public boolean onDown(MotionEvent inEvent){
		boolean res=false;
		int pntcnt = inEvent.getPointerCount();
		for (int i=0 ; i < pntcnt ; i++) {
			int mActivePointerId = inEvent.getPointerId(i);		
			final int pointerIndex = inEvent.findPointerIndex(mActivePointerId); 
			float x = inEvent.getX(pointerIndex);
			float y = inEvent.getY(pointerIndex);			
			
			if (!res) res=ColorSel.onDown(x,y);
			// The Dwn fields hold the selector's touch-down hits, and negative sizes count as no
			// hit; arrows are pressed only when none of these hit.
			if (ColorSel.bSelColorFldDwn||ColorSel.SelSizeDwn>=0||
					ColorSel.SelBrightDwn>=0)
				SetDrawMode(DRW_SELECTOR);
						
			if (!ColorSel.bSelColorFldDwn&&ColorSel.SelSizeDwn<0&&
					ColorSel.SelBrightDwn<0&&
					ArrowLeft.isSelected(x, y)){
				SetDrawMode(DRW_ARROW_L);
				ArrowLeft.PressSprite(true);
			}
			if (!ColorSel.bSelColorFldDwn&&ColorSel.SelSizeDwn<0&&
					ColorSel.SelBrightDwn<0&&
					ArrowRight.isSelected(x, y)){
				SetDrawMode(DRW_ARROW_R);
				ArrowRight.PressSprite(true);
			}			
		}
		return res;
	}
	
	// Negative modes win when lower; two different positive modes escalate to a full redraw
	public void SetDrawMode(int inMode){	
		// Example traces: DRW_ARROW_L followed by DRW_ARROW_R becomes DRW_ALL; DRW_ALL followed by
		// DRW_SELECTOR stays DRW_ALL because only positive values escalate; DRW_NONE always clears
		// the request.
		if (inMode<0&&inMode<CURRENT_DRAW) CURRENT_DRAW=inMode;
			
		if (inMode>0){
			if (CURRENT_DRAW>0&&CURRENT_DRAW!=inMode) CURRENT_DRAW=DRW_ALL;
			if (CURRENT_DRAW==DRW_NONE) CURRENT_DRAW=inMode;
		}
		if (inMode==DRW_NONE) CURRENT_DRAW=inMode;
	} 
	
	public void SetOnSColorChangeListener(stsColorSelector.OnSColorChangedListener inListener){
		ColorSel.SetOnSColorChangeListener(inListener);
	}
	public void SetOnSSizeChangeListener(stsColorSelector.OnSSizeChangedListener inListener){
		ColorSel.SetOnSSizeChangeListener(inListener);
	}
	public void SetOnChgPicListener(stsPicsDlg.OnSelPicListener inListener){
		ColorSel.SetOnChgPicListener(inListener);
	}
	public void Draw(){
		
		if (CURRENT_DRAW!=DRW_NONE){			
			// The background is painted only on a full redraw and comes first so the later layers
			// cover it.
			if (sBG!=null&&CURRENT_DRAW==DRW_ALL)sBG.draw(cnv,null);
			if (ColorSel!=null)
				if (CURRENT_DRAW==DRW_ALL||CURRENT_DRAW==DRW_SELECTOR||
						CURRENT_DRAW==DRW_VISUAL)												
					ColorSel.DrawSelectors();
			if (CURRENT_DRAW==DRW_SOCPANEL||CURRENT_DRAW==DRW_ALL||
					CURRENT_DRAW==DRW_VISUAL){
				ButtonsPanel.Draw(cnv,null);
				CheckSN.Draw(cnv,null);
				View.invalidate();
			}
			// Called on every Draw; DrawArrows checks CURRENT_DRAW itself to decide which arrows
			// to paint.
			DrawArrows();
			// Clears the request so the next Draw does nothing until a handler asks again.
			SetDrawMode(DRW_NONE);			
		}		
	}
	 	
	public void DrawArrows(){		
		
		mRect.set(lx, ty,width, height);
		if (CURRENT_DRAW==DRW_ARROW_L||CURRENT_DRAW==DRW_ARROWS||
				CURRENT_DRAW==DRW_ALL||CURRENT_DRAW==DRW_VISUAL){		
			// In a single-arrow or both-arrows mode, the arrow is drawn and the whole view is
			// invalidated; in DRW_ALL or DRW_VISUAL, it is drawn by the next branch without its
			// own invalidate.
			if (ArrowLeft!=null&&(CURRENT_DRAW==DRW_ARROW_L||
					CURRENT_DRAW==DRW_ARROWS)){
				ArrowLeft.draw(cnv,PaintArL);
				View.invalidate();
			} 
			if (ArrowLeft!=null&&CURRENT_DRAW!=DRW_ARROW_L)
				ArrowLeft.draw(cnv,PaintArL);
		}
		if (CURRENT_DRAW==DRW_ARROW_R||CURRENT_DRAW==DRW_ARROWS||
				CURRENT_DRAW==DRW_ALL||CURRENT_DRAW==DRW_VISUAL){
			if (ArrowRight!=null&&(CURRENT_DRAW==DRW_ARROW_R||
					CURRENT_DRAW==DRW_ARROWS)){
				ArrowRight.draw(cnv,PaintArR);
				View.invalidate();
			} 
			if (ArrowRight!=null&&CURRENT_DRAW!=DRW_ARROW_R)
				ArrowRight.draw(cnv,PaintArR);			
		}
		// Only arrow-only modes are cleared here; group modes are left for Draw to reset.
		if (CURRENT_DRAW==DRW_ARROW_R||CURRENT_DRAW==DRW_ARROW_L||
				CURRENT_DRAW==DRW_ARROWS)
			SetDrawMode(DRW_NONE );
	}
	
	public void SetpntColorSel(int ind){
		ColorSel.SetpntColorSel(ind,false);
	}
	public Paint GetPaint(){
		return ColorSel.SelPaint().GetPnt();
	}
	public void SetBMPListner(stsSocPanel.onGetBmpListener inGetBmpListener){
		ButtonsPanel.SetBMPListner( inGetBmpListener);
	}
	public float GetLeftX(){
		// Left end of the scrollable content, which is the selector's left edge; ScrollPanel
		// clamps against it.
		return (ColorSel.cntX-ColorSel.FullWidth/2);
	}
	public float GetRightX(){
		// Right end of the scrollable content, which is the buttons panel's right edge.
		return (ButtonsPanel.curX+ButtonsPanel.width);
	}
	public void MuseStart(){	
		try{
			// Starts stsSoundService through the view's activity; any failure is only logged.
			View.activity.startService(new Intent(View.activity, stsSoundService.class));
		}
		catch (Exception err){
			 Log.d("!!!", "ERROR MuseStart: "+err.getMessage());
		}
		
	}
	public void MuseStop(){
		try{
			// Any failure while stopping the service is ignored.
			View.activity.stopService(new Intent(View.activity, stsSoundService.class));
		}
		catch (Exception err){
		}
	}
	public void CheckMuse(){		
		// Does nothing until the check box exists, so calling it before CreateVisualElements is
		// harmless.
		if (CheckSN!=null){
			if (CheckSN.checked) 
				MuseStart();
			else
				MuseStop();
		}
	}
	
	private final class MyLoginDialogListener implements Facebook.DialogListener {
        @Override
        public void onComplete(Bundle values) {            
        }
        @Override
        public void onFacebookError(FacebookError error) {           
        }
        @Override
        public void onError(DialogError e) {           
        }
        @Override
        public void onCancel() {           
        }
    }
	

}
