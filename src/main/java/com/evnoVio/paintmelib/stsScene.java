/*
 * Builds a paint leaf and a control panel and connects the panel's colour, size and picture
 * listeners to the leaf. The panel is given the screen height left over below the leaf. Touches go
 * to the leaf's brush, and the leaf is redrawn only when a touch hit it or it asks for a redraw.
 */
package com.evnoVio.paintmelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;

public class stsScene {
	Canvas cnv;
	public stsPaintLeaf sPaintLeaf;
	public stsControlPanel cntPanel;
	public int width, height;
	stsView view;
	final static public int ORIENTATION_VERT=0;
	final static public int ORIENTATION_HOR=1;
	private int orient;
	
	boolean bTouchCalc=false, bLeaf=false, bPrevLeaf=false;
	
	public stsScene(Activity activity, int width, int height, Canvas inCanvas, stsView inView, Context c, Bundle savedInstanceState, int inCountPics) {
		this.width=width; this.height=height;
		cnv=inCanvas; view=inView;
		// A square screen counts as vertical, because only a width strictly larger than the height
		// gives horizontal.
		if ( this.width>this.height) orient=ORIENTATION_HOR;
		else orient=ORIENTATION_VERT;
		sPaintLeaf=new stsPaintLeaf(inCanvas, c, view, width, height);
		// The leaf must be built first, since its tCanvasAr and hCanvasAr fields fix the panel's
		// height.
		cntPanel=new stsControlPanel(activity, c, height-(sPaintLeaf.tCanvasAr+sPaintLeaf.hCanvasAr), inCanvas, inView, savedInstanceState, inCountPics);
		cntPanel.SetOnSColorChangeListener(sPaintLeaf.slListener); 
		cntPanel.SetOnSSizeChangeListener(sPaintLeaf.szListener);
		cntPanel.SetOnChgPicListener(sPaintLeaf.ChgPicListener);
		cntPanel.SetpntColorSel(0);
	}
	
	public void clear(){
		
	}
	
	public void delete(int ind){
		
	}
	
	public int getOrient(){
		return orient;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	public Paint GetPaint(){
		return cntPanel.GetPaint();
	}
	
	void DrawScene(){
		cntPanel.Draw();
		// bLeaf is cleared after drawing, so later frames skip the leaf until another touch hits
		// it or bReDrawPic is set.
		if (this.bLeaf||sPaintLeaf.bReDrawPic) {
			sPaintLeaf.DrawObjects(); 
			bLeaf=false;
		}	
	}
	
	public void SetPics(int inInd){
	}
	
	public void OnTouch(MotionEvent event){
		// bTouchCalc stops nested handling, and the finally block resets it even if the leaf or
		// brush throws.
		if (!bTouchCalc) try{
			bTouchCalc=true;
			sPaintLeaf.bDrawBrush=false;
			bLeaf=sPaintLeaf.isSelected(event);
			// The brush is enabled only for touches that land on the leaf.
			if (bLeaf)  sPaintLeaf.bDrawBrush=true;
			if (bLeaf) {
				cntPanel.ColorSel.bShowColorDlg=false; //close color listbox
				sPaintLeaf.sBrush.SetCenters(event);
			}
			bPrevLeaf=bLeaf; 
		} finally{
			bTouchCalc=false;
		}
	}
	
}
