/*
 * Arc slider that turns the knob's height into a percentage of the field height and reports it to
 * a size listener after each placement.
 */
package com.evnoVio.paintmelib.arcs;

import android.content.Context;

public class stsArcSliderSize extends stsArcSlider {
	private OnSizeChangedListener szListener;
	// Процент размера
	float PercSize = 0;

	 
	
	public interface OnSizeChangedListener  {
        void sizeChanged(float size);
      }
	
	public stsArcSliderSize(int inType,Context c,float inrtX, float inrtY){
		super(inType,c,inrtX,inrtY);
	}

	public void SetOnSizeChangeListener(OnSizeChangedListener inListener){
		szListener = inListener;
	}
	
	public void SetPercSize(float inPerc){
		if (inPerc < 0 ) { inPerc = 0; }
		if (inPerc > 100) { inPerc = 100; }
		SetPlaceSelector(rtPntX-Radius, rtPntY-Size*(inPerc / 100));
	}
	@Override
	public void SetPlaceSelector(float inX, float inY) {		
		super.SetPlaceSelector(inX,inY);
		// Example: a knob 30 above the pivot on a 60-high field gives 50; a field height of zero
		// leaves the previous value.
		if (fldH != 0) PercSize = ((float)curPosPicker/(float)fldH) * 100;
		if (szListener != null) {
			szListener.sizeChanged(PercSize);
		}
	}
	
}
