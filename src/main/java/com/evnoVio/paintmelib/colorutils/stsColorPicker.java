/*
 * Models one brush handle of a radial picker: a filled circle showing the brush colour, plus a
 * ring around it whose gradient changes when the handle is selected. The handle moves by rotating
 * its centre around a fixed pivot (rtPntX, rtPntY) with an Android Matrix, and each move
 * recomputes MaxRad and MinRad from the distance to that pivot. Brush size, base colour,
 * brightness position and current colour are stored per Name in SharedPreferences. The constructor
 * loads them and then turns saving off until the public bAllowSaving flag is set again. Size
 * changes go to OnBSizeChangedListener.
 */
package com.evnoVio.paintmelib.colorutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;

import com.evnoVio.paintmelib.R;
import com.evnoVio.paintmelib.stsCircle;
import com.evnoVio.paintmelib.stsView;

public class stsColorPicker {
    int BaseColor;
    int curColor;
    Drawable shape;
    ///private prefs vars
    private static String szPref="SizeBr";
    private static String clPref="ColorBr";
    private static String clbrPref="ColorBrBr";
    private static String clcurbrPref="ColorCurBrBr";
    private SharedPreferences prefs;
    private SharedPreferences.Editor eSaver;
    private String svres;
    stsCircle CircleField,sCircleField;
    boolean IsSelectedInd=false;
    int deltafld=4;
    int curPosColor;
    private OnBSizeChangedListener bszListener;
    private OnBColorChangedListener bclListener;
    public interface OnBColorChangedListener { void colorChanged(Paint inPaint); }
    public interface OnBSizeChangedListener { void sizeChanged(int inSize); }
    public int Index;
    int RadiusSelector;
    int sWidth;
    float rtPntX,rtPntY;
    float GradStep;
    float Degrees;
    int curPosSize;
    int MaxBrushSize;
    int MinBrushSize;
    int curBrushSize=1;
    int MaxRad;
    int MinRad;
    float tmpX,tmpY;
    public boolean bAllowSaving=true;
    boolean bVisibleOuterBright;
    String Name;
    Context context;
    SystemClock sclock;
    Paint pntRing;
    private Paint pnt;
    /**
     * Hue stops for the sweep shader used when the base colour is transparent; the first and last
     * entries are equal, so the sweep closes without a seam.
     */
    int ColorsField[] = {
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
            0xFFFFFF00, 0xFFFF0000
    };
    int RingColors[] = {Color.rgb(255,255,230), Color.rgb(240,240,140),Color.rgb(245,235,170)};
    int SelRingColors[] = {Color.rgb(255,200,200), Color.rgb(255,50,50),Color.WHITE};
    /**
     * Positions paired index by index with RingColors or SelRingColors when the ring's radial
     * shader is rebuilt.
     */
    float RingPoints[]={0.9f,0.95f,0.99f};
    /**
     * Both circles start at (x, y) with the given radius, and the second one uses a radial shader
     * to draw the outline ring. Radius also becomes MaxBrushSize and sWidth, while MinBrushSize is
     * fixed at 6.
     */
    public stsColorPicker(stsColorSelector InprnSelector,Context ctx, int x, int y, int Radius,
                                  boolean inUseInvalidate,int inHeight,int inrtX,int inrtY,float inGradStep,String inName) {
        context=ctx;
        pnt = new Paint();
        CircleField=new stsCircle(x,y,Radius,inUseInvalidate);
        sCircleField=new stsCircle(x,y,Radius,inUseInvalidate);
        sCircleField.shader_type=stsCircle.RADIAL_TP;
        SetName(inName);
        ColorsField=new int[]{
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                0xFFFFFF00, 0xFFFF0000
        };
        RingColors=new int[]{Color.rgb(255,255,230), Color.rgb(240,240,140),Color.rgb(245,235,170)};
        SelRingColors=new int[]{Color.rgb(255,200,200), Color.rgb(255,50,50),Color.WHITE};
        RingPoints=new float[]{0.9f,0.95f,0.99f};
        sCircleField.ReShader(RingColors,RingPoints);
        sCircleField.SetEdge(15);
        SetBrushSize(Radius);
        Index=0;
        GradStep=inGradStep;
        RadiusSelector=inHeight;
        sWidth=Radius;
        rtPntX=inrtX;
        rtPntY=inrtY;
        Degrees=0;
        MaxBrushSize=Radius;
        MinBrushSize=6;
        // The initial MaxRad is the distance from the pivot to a point shifted from y by
        // RadiusSelector, MaxBrushSize and 5% of RadiusSelector, less MaxBrushSize; MinRad sits
        // one more MaxBrushSize inward.
        MaxRad=(int)(Math.sqrt(Math.pow(x-rtPntX,2)+Math.pow(y-RadiusSelector+MaxBrushSize+(RadiusSelector*0.05)-rtPntY,2))-MaxBrushSize);
        MinRad=MaxRad-MaxBrushSize;
        prefs = context.getSharedPreferences(context.getString(R.string.PaintMeLibPref), Context.MODE_PRIVATE);
        eSaver = prefs.edit();
        // Saved values replace the fields here. Saving is then switched off, so later setters
        // write nothing until a caller sets bAllowSaving to true.
        LoadState();
        bAllowSaving=false;
    }

    /**
     * The expression reduces to MaxBrushSize * percent / 100 and is then clamped to [MinBrushSize,
     * MaxBrushSize]; with MaxBrushSize 40, 50% gives 20, and 10% gives 4, which is raised to 6.
     */
    void SetBrushSizePerc(float inSizePerc) {
        if(inSizePerc<0)inSizePerc=0;
        if(inSizePerc>100)inSizePerc=100;
        double val=(MinBrushSize+(MaxBrushSize-MinBrushSize))*(0.01f*inSizePerc);
        if(val<MinBrushSize)val=MinBrushSize;
        if(val>MaxBrushSize)val=MaxBrushSize;
        SetBrushSize((int)val);
    }

    public void SetName(String inName){
        Name=inName;
        CircleField.Name="crc_"+inName;
        sCircleField.Name="rng_"+inName;}

    /**
     * Gives the fill and the ring the same radius and resets the ring edge width. It then stores
     * the state when saving is allowed and notifies the size listener.
     */
    void SetBrushSize(int inSize) {
        curBrushSize =inSize;
        CircleField.setRadius(curBrushSize);
        sCircleField.setRadius(curBrushSize);
        sCircleField.SetEdge(15);
        SaveState();
        if(bszListener!=null)bszListener.sizeChanged(curBrushSize );
    }

    void InitBrightSelector(int inCurPos){
        curPosColor=inCurPos;
    }

    /**
     * Returns the angle in degrees between the vectors from the pivot to the old point and to the
     * new point, with y flipped to point up. acos alone gives 0 to 180, so a new point left of the
     * pivot maps to 360 minus that value. For example, with pivot (0,0) and old (0,-10), new
     * (10,0) gives 90 and new (-10,0) gives 270. If either point equals the pivot the denominator
     * is 0 and the result is NaN.
     */
    float EvalDegrees(float inoX,float inoY,float inX,float inY){
        float res=0;
        float dx1=inX-rtPntX;
        float dy1=-(inY-rtPntY);
        float dx0=inoX-rtPntX;
        float dy0=-(inoY-rtPntY);
        double znam=(Math.sqrt(Math.pow(dx1,2)+Math.pow(dy1,2))*Math.sqrt(Math.pow(dx0,2)+Math.pow(dy0,2)));
        double chisl=dx1*dx0 + dy1*dy0;
        float ac=(float)(chisl)/(float)(znam);
        res = (float)Math.toDegrees(Math.acos(ac));
        if(inX<rtPntX)res = 360 - res;
        return res;
    }

    public void draw(Canvas cnv,stsView view){
        CircleField.draw(cnv,pnt,view);
        sCircleField.draw(cnv,pntRing,view);
    }

    /**
     * The centre is always turned by inDegrees from where it is now; bResDegrees only decides
     * whether Degrees is replaced or added to. Both circles are rotated, but tmpX and tmpY keep
     * the ring's result, and SetPlace applies that to both circles.
     */
    public void Rotate(float inDegrees,boolean bResDegrees) {
        if(bResDegrees)Degrees=inDegrees;else Degrees+=inDegrees;
        RotateXY(inDegrees,rtPntX,rtPntY, CircleField.pntCenter.getX(), CircleField.pntCenter.getY());
        RotateXY(inDegrees,rtPntX,rtPntY,sCircleField.pntCenter.getX(),sCircleField.pntCenter.getY());
        SetPlace(tmpX,tmpY);
    }

    /**
     * Builds a rotation about (inCntX, inCntY) and applies its affine part to (inX, inY). The
     * result is left in tmpX and tmpY rather than returned. On Android's y-down canvas, positive
     * angles turn clockwise.
     */
    public void RotateXY( float Grad, float inCntX, float inCntY, float inX, float inY ) {
        Matrix inMtr = new Matrix();
        inMtr.preRotate(Grad, inCntX, inCntY);
        // getValues puts the scale, skew and translation entries in indices 0 to 5; the
        // perspective row is not needed for a plain rotation.
        float pnt[] = new float[9];inMtr.getValues(pnt);
        float x = pnt[0] * inX + pnt[1] * inY + pnt[2];
        float y = pnt[3] * inX + pnt[4] * inY + pnt[5];
        tmpX= x;tmpY= y;
    }

    /**
     * MaxRad is the distance from the pivot less MaxBrushSize, and MinRad is one MaxBrushSize
     * further in; at distance 100 with MaxBrushSize 20 they are 80 and 60.
     */
    private void SetPlace(float x, float y) {
        CircleField.setCenter(x,y);
        sCircleField.setCenter(x,y);
        MaxRad=(int)(Math.sqrt(Math.pow(x-rtPntX,2)+Math.pow(y-rtPntY,2))-MaxBrushSize);
        MinRad=MaxRad-MaxBrushSize;
    }

    /**
     * The centre is placed at (x, y) first, so the rotation then turns it from that spot.
     */
    public void SetPlaceAndRotate(float x, float y,float inDegrees,boolean bResDegrees,boolean InitBright) {
        SetPlace(x,y);
        Rotate(inDegrees,bResDegrees);
    }

    public Paint GetPnt(){ return pnt;}

    /**
     * A non-transparent colour makes the fill paint with pnt. Transparent instead switches the
     * fill to an edgeless sweep shader over ColorsField.
     */
    public void SetBaseColor(int inColor,boolean bTransparent){
        BaseColor =inColor;
        pnt.setColor(inColor);
        if(BaseColor !=Color.TRANSPARENT)
            CircleField.shPaint =pnt;
        if(BaseColor ==Color.TRANSPARENT){
            CircleField.shader_type=stsCircle.SWEEP_TP;
            CircleField.SetEdge(0);
            CircleField.ReShader(ColorsField,null);
        }
        SaveState();
    }

    void SetSelected(boolean inIsSelected) {
        IsSelectedInd=inIsSelected;
        // Swaps the ring gradient between the normal and selected colour sets and keeps the same
        // stop positions.
        if(!IsSelectedInd) sCircleField.ReShader(RingColors,RingPoints);
        if(IsSelectedInd) sCircleField.ReShader(SelRingColors,RingPoints);
    }

    public void SetOnBColorChangeListener(OnBColorChangedListener inListener) {
        bclListener = inListener;
    }

    public void SetOnBSizeChangeListener(OnBSizeChangedListener inListener) {
        bszListener = inListener;
    }

    public boolean isSelected(float x,float y) {
        return  (CircleField==null)?false:CircleField.isSelected(x,y);
    }

    public float getCenterX(){
        return(CircleField==null)?0:CircleField.pntCenter.getX();
    }

    public float getCenterY(){
        return(CircleField==null)?0:CircleField.pntCenter.getY();
    }

    public int GetCurrentColor(){
        return(pnt==null)?0:pnt.getColor();
    }

    public boolean IsTransparent(){
        return(pnt!=null&&pnt.getColor()== Color.TRANSPARENT);
    }

    /**
     * Runs only while bAllowSaving is true. Values are written as decimal strings under Name plus
     * each suffix and then committed. Any exception is dropped, which leaves whatever was already
     * stored.
     */
    public void SaveState(){
        if(bAllowSaving)
        try {
            svres="";
            svres=Name+szPref;
            eSaver.putString(svres, Integer.toString(curBrushSize));eSaver.commit();
            eSaver.putString(Name+clPref, Integer.toString(BaseColor));
            eSaver.putString(Name+clbrPref, Integer.toString(curPosColor));
            eSaver.putString(Name+clcurbrPref, Integer.toString(pnt.getColor()));eSaver.commit();
        } catch (Exception e) {
        }
    }

    /**
     * "-1" marks a missing entry, so a stored value of -1 also reads as unsaved.
     */
    public boolean IsSavedSize(){
        svres=prefs.getString(Name+szPref,"-1");
        return !svres.equalsIgnoreCase("-1");
    }

    public boolean IsSavedColor(){
        svres=prefs.getString(Name+clPref,"-1");
        return !svres.equalsIgnoreCase("-1");
    }

    /**
     * Each default is the field's current value, so a missing key leaves the field unchanged. Size
     * is parsed on its own, but the three colour values share one try, so a bad entry skips the
     * rest and is logged.
     */
    private void LoadState(){
        svres="";
        try{
            svres=prefs.getString(Name+szPref,Integer.toString(curBrushSize));
            curBrushSize=Integer.parseInt(svres);
        }
        catch(Exception e){}
        try{
            svres="";svres=prefs.getString(Name+clPref,Integer.toString(BaseColor));
            BaseColor=Integer.parseInt(svres);
            svres="";svres=prefs.getString(Name+clbrPref,Integer.toString(curPosColor));
            curPosColor=Integer.parseInt(svres);
            svres="";svres=prefs.getString(Name+clcurbrPref,Integer.toString(curColor));
            curColor=Integer.parseInt(svres);
        }
        catch(Exception e){
            Log.d("!!!","ERROR LoadState BaseColor="+e.getMessage());
        }
    }

    public Paint GetPaint(){return pnt;}

    /**
     * Copies only the colour and the transfer mode from inValue; pnt keeps its other paint
     * settings.
     */
    public void SetColor(Paint inValue){
        pnt.setColor(inValue.getColor());
        pnt.setXfermode(inValue.getXfermode());
        curColor=inValue.getColor();
    }

    public void SetColor(int inValue){
        pnt.setColor(inValue);
        curColor=inValue;
    }
}
