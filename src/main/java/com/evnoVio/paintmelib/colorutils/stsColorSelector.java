/*
 * Draws and drives a circular colour selector: a ring of stsColorPicker slots around (cntX, cntY),
 * a brightness arc on the right, a size arc on the left, and a centre button that opens either a
 * colour dialog or a picture dialog. The constructor calls SetSize, which builds the arcs and then
 * the slots, and SetCenter moves all of them to a centre point. DrawSelectors paints them onto the
 * Canvas given to the constructor. The gesture methods share state: onDown records whether the
 * press hit the ring or a slider, onScroll turns the ring or moves that slider, and onUp starts a
 * timer-driven fade that keeps the ring turning at a falling speed. Colour and size changes from
 * the arcs, the slots and the colour dialog reach the outside through OnSColorChangedListener and
 * OnSSizeChangedListener.
 */
package com.evnoVio.paintmelib.colorutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evnoVio.paintmelib.R;
import com.evnoVio.paintmelib.arcs.stsArcSliderBright;
import com.evnoVio.paintmelib.arcs.stsArcSliderSize;
import com.evnoVio.paintmelib.stsCircle;
import com.evnoVio.paintmelib.stsGrid.stsPicsDlg;
import com.evnoVio.paintmelib.stsSprite;
import com.evnoVio.paintmelib.stsView;

import java.util.Timer;
import java.util.TimerTask;

public class stsColorSelector {
    stsColorPickerDialog dlgClr;
    public stsPicsDlg dlgPic;
    Context context;
    public static int targetFrameRate = 35;
    /**
     * Integer division gives 1000 / 35 = 28 ms between fade ticks, so the rate is slightly above
     * the target, near 35.7 ticks per second.
     */
    public static int frameInterval = (1000 / targetFrameRate);
    static float ConstSpeed = 0.1f;
    /**
     * FadeRotate multiplies MaxSpeed by this on every tick, so the ring slows geometrically.
     */
    static float FadeSpeed = 0.9f;
    /**
     * Set by SetSize to either 12 or 8 according to the screen height. It is the number of slots
     * and the length of pntColor.
     */
    int cntPicker;
    int radius;
    float GradStep;
    public int cntX;
    public int cntY;
    /**
     * pntX and pntY are the top point of the ring that SetCenter computes. It is where slot 0 is
     * placed before rotation, and the point that LengthToColorPointer measures from.
     */
    int pntX;
    int pntY;
    Canvas Cnv;
    stsView view;
    stsColorPicker[] pntColor;
    /**
     * Index into pntColor of the active slot. The arcs read and write this slot, and DrawSelectors
     * uses its paint for both arcs.
     */
    int pntColorSel;
    int SelP = 0;
    int dnSel = 0;
    int upSel = 0;
    float dirX;
    float dirY;
    /**
     * Signed rotation step that is passed to RotateSelectors. onScroll or EvalSpeed sets it,
     * FadeRotate lets it decay, and NullMoves zeroes it.
     */
    float MaxSpeed;
    /**
     * Fade stops once |MaxSpeed| is no longer above this threshold.
     */
    float MinSpeed = 0.03f;
    float GradSpeed = 10.0f;
    float tmpX, tmpY;
    boolean bTimerRunning = false;
    boolean bTimerToSelector = false;
    int prevSide = 0;
    float spdX, spdY;
    /**
     * prtm, prvX and prvY keep the time and position of the last event without history, so that
     * EvalSpeed can still compute a speed from two separate events.
     */
    long prtm = 0;
    float prvX = 0;
    float prvY = 0;
    Math mt;
    int scrWidth;
    int scrHeight;
    public int FullWidth;
    public boolean bSelColorFld = false; //Возможно можно перехватить событием от arcSlider
    public boolean bSelColorFldDwn = false; //Возможно можно перехватить событием от arcSlider
    private OnSColorChangedListener sclListener;
    private OnSSizeChangedListener sszListener;
    public int SelBrightDwn = -1; //Selected Slider Brightness OnDown
    public int SelSizeDwn = -1; //Selected Slider Size OnDown
    boolean SelArrLDwn = false;
    boolean SelArrRDwn = false;
    boolean SelBtnCenterDwn = false;
    int DwnX = -1;
    int DwnY = -1;
    /**
     * Fraction of the screen height above cntY that IsSelectNoneLeaf treats as the selector band.
     */
    float perc_bg = 0.23f;
    float Diametr;
    /**
     * Outer radius of the main field, in pixels. SetSize sets it from inSize, and most other sizes
     * are scaled from it.
     */
    public float MainRad;
    stsCircle MainFieldDraw;//Old main field
    boolean bReDrawPic = true;
    private final Rect mRect = new Rect();
    Paint PMain;
    stsSprite btnClrDialog;
    stsSprite btnPicDialog;
    stsArcSliderBright ArcSliderBright;
    stsArcSliderSize ArcSliderSize;
    public boolean bShowColorDlg = false;
    public int SelSize = -1;
    public int SelBright = -1;
    int[] mRadColors;
    stsColorPicker.OnBColorChangedListener bclListener;
    stsColorPicker.OnBSizeChangedListener bszListener;

    //Task based pref
    private static Timer tmr; //таймер для скоростного перемещения селектора
    TimerTask tskFade;
    TimerTask tskToSelector;


    /**
     * Order matters here. bclListener and bszListener must exist before SetSize, because SetSize
     * reaches FillSelector, which hands them to every slot. SetSize must also run before the
     * sprites are made, because their sizes come from MainRad: with MainRad 200 each button starts
     * at 120 x 60.
     */
    public stsColorSelector(Canvas inCnv, Context incontext, int inCntX, int inCntY, stsView inview, int inSize, int inHeight, int inWidth, int inCountPics) {
        view = inview;
        cntX = inCntX;
        cntY = inCntY;
        Cnv = inCnv;
        scrHeight = inHeight;
        scrWidth = inWidth;
        context = incontext;
        // Forwards a slot's colour change outward with bRedrawAll false. Nothing is sent until
        // SetOnSColorChangeListener has been called.
        bclListener = new stsColorPicker.OnBColorChangedListener() {
            @Override
            public void colorChanged(Paint value) {
                if (sclListener != null) sclListener.colorChanged(value, false);
            }
        };
        bszListener = new stsColorPicker.OnBSizeChangedListener() {
            @Override
            public void sizeChanged(int size) {
                if (sszListener != null) sszListener.sizeChanged(size);
            }
        };
        SetSize(inSize);
        btnClrDialog = new stsSprite(context
                , R.drawable.color_dlg_btn
                , (int) (MainRad * 2 * 0.3f)
                , (int) (MainRad * 0.3f));
        btnPicDialog = new stsSprite(context
                , R.drawable.pic_dlg_btn
                , (int) (MainRad * 2 * 0.3f)
                , (int) (MainRad * 0.3f));

        dlgPic = new stsPicsDlg(context, inCountPics, (int) (scrWidth * 1.0f), 3);
        // The dialog is sized to 80% of the view's current width and height, starting from red.
        // Its callback applies the chosen colour to the active slot, reselects that slot with
        // bRedrawAll true so both listeners fire, and redraws.
        dlgClr = new stsColorPickerDialog(view.getContext(), new stsColorPickerDialog.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                bShowColorDlg = true; //Покажем кнопку диалога
                // A colour of 0 is Color.TRANSPARENT. Clearing the flag makes DrawSelectors show
                // the picture button in place of the colour button.
                if (color == 0) {//Прозрачный цвет
                    bShowColorDlg = false;
                }
                SetNewColor(color);
                SetpntColorSel(pntColorSel, true);

                DrawSelectors();
            }
        }, Color.RED, (int) (view.getWidth() * 0.8f), (int) (view.getHeight() * 0.8f));

        // tmr is static and every constructor cancels and replaces it. Fade tasks are scheduled on
        // whichever Timer was created last.
        if (tmr != null) tmr.cancel();
        tmr = new Timer();
    }

    /**
     * Called from SetSize before CreateSelectors. FillSelector reads ArcSliderSize.Size without a
     * null check, so the arcs must already exist when the slots are filled.
     */
    public void CreateArcs() {
        ArcSliderBright = new stsArcSliderBright(stsArcSliderBright.TYPE_RIGHT, context, cntX, cntY);
        ArcSliderBright.LoadImage(R.drawable.arc_bright, R.drawable.arc_bright_mask, (int) MainRad);
        ArcSliderBright.SetOnColorChangeListener(new stsArcSliderBright.OnColorChangedListener() {
            @Override
            public void colorChanged(Paint value) {
                if (pntColor != null) {
                    pntColor[pntColorSel].SetColor(value);
                    bShowColorDlg = true;
                    if (pntColor[pntColorSel].GetCurrentColor() == 0)
                        bShowColorDlg = false;
                    pntColor[pntColorSel].curPosColor = ArcSliderBright.curPosPicker;
                    pntColor[pntColorSel].SaveState();

                    if (bclListener != null) bclListener.colorChanged(value);
                }
            }
        });
        ArcSliderSize = new stsArcSliderSize(stsArcSliderSize.TYPE_LEFT, context, cntX, cntY);
        ArcSliderSize.LoadImages(R.drawable.arc_size, (int) MainRad);
        ArcSliderSize.SetOnSizeChangeListener(new stsArcSliderSize.OnSizeChangedListener() {
            @Override
            public void sizeChanged(float value) {
                if (pntColor != null) {
                    if (pntColor[pntColorSel] != null) {
                        bShowColorDlg = true;
                        if (pntColor[pntColorSel].GetCurrentColor() == 0)
                            bShowColorDlg = false;
                        pntColor[pntColorSel].curPosSize = ArcSliderSize.curPosPicker;
                        pntColor[pntColorSel].SetBrushSizePerc(value);
                    }
                }
            }
        });
    }

    /**
     * True for a band across the full screen width, from perc_bg of the screen height above cntY
     * down to cntY. With scrHeight 1000 and cntY 900, y must lie in [670, 900].
     */
    boolean IsSelectNoneLeaf(float x, float y) { //Выбран не основной прямоугольник, а все вокруг листика
        boolean res = false;
        if (x >= 0 & x <= scrWidth & y >= (cntY - (int) (scrHeight * perc_bg)) & y <= cntY) res = true;
        return res;
    }

    void SetNewColor(int inColor) {
        // Slot 0 is the transparent slot, and a colour chosen in the dialog never changes its base
        // colour.
        if (pntColorSel != 0){
            pntColor[pntColorSel].SetBaseColor(inColor, false);
        }
    }

    public stsColorPicker SelPaint() {
        if (pntColorSel < 0 && pntColorSel > 7)
            return null;
        else
            return pntColor[pntColorSel];
    }

    /**
     * Rebuilds everything that depends on the size: the picker count, the slot radius, the arcs
     * and all slots. Any slot state held in memory is replaced by fresh stsColorPicker objects.
     */
    public void SetSize(int inSize) {
        if (scrHeight >= 800)
            cntPicker = 12;
        else
            cntPicker = 8;

        // Integer division gives 30 degrees between slots for 12 pickers and 45 for 8.
        GradStep = 360 / cntPicker;
        // Slot radius shrinks as the count grows. With inSize 200 it is 200 / (12 / 2.2) = 36 for
        // 12 slots and 200 / (8 / 2.2) = 55 for 8.
        radius = (int) (inSize / (cntPicker / 2.2f));
        MainRad = inSize;
        pntColor = new stsColorPicker[cntPicker];

        CreateArcs();
        CreateSelectors(cntPicker == 8);
        //-- Определим ширину в некоторых случаях понадобится --
        if (ArcSliderSize != null)
            FullWidth = ArcSliderSize.fldW * 2;
        else
            FullWidth = (int) (MainRad * 2);
        //-- Calc width--
    }

    /**
     * A hit is the upper half of the main field's bounding box (y no lower than cntY) or either
     * arc. The arcs are tested only if the box misses.
     */
    public boolean IsSelected(float x, float y) {
        boolean selected = false;
        if (x >= (cntX - MainRad) & x <= (cntX + MainRad) & y >= (cntY - MainRad) & y <= cntY)
            selected = true;
        if (!selected & ArcSliderBright != null) {
            selected = ArcSliderBright.IsSelected((int) x, (int) y);
        }
        if (!selected & ArcSliderSize != null)
            selected = ArcSliderSize.IsSelected((int) x, (int) y);
        return selected;
    }

    /**
     * Creates slot inInd and loads its state. The brush size comes from saved data when there is
     * some, and otherwise defaults to 80%. The colour comes from saved data only when inColor is
     * not transparent. Slot 0 therefore always restarts as transparent with the brightness slider
     * at mid-position.
     */
    void FillSelector(String inName, int inInd, int inColor) {
        boolean Transp = false;
        if (inColor == 0) {
            Transp = true;
        }

        pntColor[inInd] = null;
        pntColor[inInd] = new stsColorPicker(this, view.getContext(), cntX, cntY, radius, false, (int) MainRad, cntX, cntY, GradStep, inName);
        // bAllowSaving stays false while the initial values are applied and is set back to true at
        // the end of this method.
        pntColor[inInd].bAllowSaving = false; //Начальная загрузка данных
        //------------------
        if (!pntColor[inInd].IsSavedSize()) {
            pntColor[inInd].curPosSize = (int) (ArcSliderSize.Size * 0.8f);
            pntColor[inInd].SetBrushSizePerc(80.0f);
        } else {
            pntColor[inInd].SetBrushSize(pntColor[inInd].curBrushSize);
            // Maps the saved brush size to an arc position. For curBrushSize 20, MaxBrushSize 40
            // and an arc Size of 300, the position is 0.5 * 300 = 150.
            pntColor[inInd].curPosSize = (int) (((float) pntColor[inInd].curBrushSize / pntColor[inInd].MaxBrushSize) * ArcSliderSize.Size);
        }
        //------------------
        pntColor[inInd].SetOnBColorChangeListener(bclListener);
        pntColor[inInd].SetOnBSizeChangeListener(bszListener);
        pntColor[inInd].Index = inInd;
        int curpos = -1;
        if (ArcSliderBright != null) {
            // Mid-point of the brightness arc. It stays -1 if the arc does not exist.
            curpos = (int) (0.5 * ArcSliderBright.Size);
        }
        //------------- Грузим данные ----------------
        if (pntColor[inInd].IsSavedColor() && inColor != 0) {
            pntColor[inInd].SetBaseColor(pntColor[inInd].BaseColor, Transp);
            pntColor[inInd].InitBrightSelector(pntColor[inInd].curPosColor);//В любом случае грузим позицию ползунка
            pntColor[inInd].SetColor(pntColor[inInd].curColor); //Здесь загрузим цвет
        } else {
            pntColor[inInd].SetBaseColor(inColor, Transp);
            pntColor[inInd].InitBrightSelector(curpos);
        }
        //------------------
        pntColor[inInd].bAllowSaving = true;
    }

    // Основные вызовы обработчиков созданы в FillSelector (.SetOnChangeListener(..))
    public void CreateSelectors(boolean bEight) {
        // The main field is a circle of radius MainRad at the centre, drawn with a radial gradient
        // from mRadColors.
        PMain = new Paint();
        PMain.setColor(Color.WHITE);
        PMain.setStyle(Paint.Style.FILL_AND_STROKE);
        PMain.setAntiAlias(true);
        MainFieldDraw = null;
        MainFieldDraw = new stsCircle(cntX, cntY, MainRad, false);
        MainFieldDraw.shader_type = stsCircle.RADIAL_TP;
        MainFieldDraw.Name = "MainFieldDraw";
        mRadColors = null;
        //Spectr colors----------------------------------
        mRadColors = new int[]{
                Color.rgb(3, 196, 255),
                Color.rgb(3, 196, 255),
                Color.rgb(4, 198, 255),
                Color.rgb(4, 199, 255),
                Color.rgb(6, 202, 255),
                Color.rgb(7, 205, 255),
                Color.rgb(10, 209, 255),
                Color.rgb(15, 215, 255),
                Color.rgb(27, 225, 255),
                Color.rgb(48, 237, 255),
                Color.rgb(109, 253, 255),
                Color.rgb(200, 255, 255)
        };
        //-----------------------------------------------
        MainFieldDraw.ReShader(mRadColors, null);
        // The 12-slot and 8-slot layouts both put the transparent slot at index 0, followed by
        // colour slots. Each name passed to FillSelector is the slot's identity when its state is
        // loaded.
        if (!bEight) {
            FillSelector("cntColorP", 0, Color.TRANSPARENT);

            FillSelector("cntColor1", 1, Color.rgb(255, 40, 40));

            FillSelector("cntColor2", 2, Color.rgb(255, 100, 0));

            FillSelector("cntColor3", 3, Color.rgb(255, 180, 0));

            FillSelector("cntColor4", 4, Color.rgb(255, 245, 0));

            FillSelector("cntColor5", 5, Color.rgb(150, 255, 0));

            FillSelector("cntColor6", 6, Color.rgb(0, 255, 145));

            FillSelector("cntColor7", 7, Color.CYAN);

            FillSelector("cntColor8", 8, Color.rgb(0, 110, 255));

            FillSelector("cntColor9", 9, Color.rgb(255, 175, 200));

            FillSelector("cntColor10", 10, Color.rgb(250, 20, 240));

            FillSelector("cntColor11", 11, Color.rgb(175, 0, 255));

        }

        if (bEight) {
            FillSelector("cntColorP", 0, Color.TRANSPARENT);

            FillSelector("cntColor1", 1, Color.rgb(255, 40, 40));

            FillSelector("cntColor2", 2, Color.rgb(255, 180, 0));

            FillSelector("cntColor3", 3, Color.GREEN);

            FillSelector("cntColor4", 4, Color.rgb(0, 255, 145));

            FillSelector("cntColor5", 5, Color.rgb(0, 110, 255));

            FillSelector("cntColor6", 6, Color.rgb(255, 175, 200));

            FillSelector("cntColor7", 7, Color.rgb(175, 0, 255));
        }
    }

    /**
     * Needs SetSize to have run, since it uses MainFieldDraw, pntColor, the sprites and both arcs.
     * Each slot gets the same start point and is rotated by i * GradStep around the new centre.
     */
    public void SetCenter(int inX, int inY) {
        cntX = inX;
        cntY = inY;
        pntX = cntX;

        // Top point of the ring, pulled inward by the slot radius plus 5% of MainRad. With cntY
        // 900, MainRad 200 and radius 36 this is 900 - 200 + 36 + 10 = 746.
        pntY = (int) (cntY - MainRad + radius + MainRad * 0.05);
        float GradStep;
        GradStep = 360 / cntPicker;
        MainFieldDraw.setCenter(cntX, cntY);

        for (int i = 0; i < cntPicker; i++) {
            pntColor[i].rtPntX = this.cntX;
            pntColor[i].rtPntY = this.cntY;
            pntColor[i].SetPlaceAndRotate(pntX, pntY, i * GradStep, true, true);

        }

        // When a button's size differs from slot 0's MinRad * 2 by MinRad, it is resized to 0.8 *
        // MainRad wide and 0.4 * MainRad high. It is then centred horizontally with its bottom
        // edge on cntY.
        if (btnClrDialog.getWidth() != pntColor[0].MinRad * 2 | btnClrDialog.getHeight() != pntColor[0].MinRad)
            btnClrDialog.resize(view.getResources(), (int) (MainRad * 2 * 0.4f), (int) (MainRad * 0.4f));
        btnClrDialog.setXY(cntX - btnClrDialog.getWidth() / 2, cntY - btnClrDialog.getHeight());
        if (btnPicDialog.getWidth() != pntColor[0].MinRad * 2 | btnPicDialog.getHeight() != pntColor[0].MinRad)
            btnPicDialog.resize(view.getResources(), (int) (MainRad * 2 * 0.4f), (int) (MainRad * 0.4f));
        // Both buttons share one position. DrawSelectors draws at most one of them, chosen by
        // bShowColorDlg.
        btnPicDialog.setXY(cntX - btnPicDialog.getWidth() / 2, cntY - btnPicDialog.getHeight());
        ArcSliderBright.SetCenter(inX, inY);
        ArcSliderSize.SetCenter(inX, inY);
    }

    // acos-based angle at point (inoX, inoY) between point (inX, inY) and the centre (cntX, cntY)
    float EvalDegrees(float inoX, float inoY, float inX, float inY) {
        float dx1 = inX - inoX;
        float dy1 = inY - inoY;

        float dx2 = cntX - inoX;
        float dy2 = cntY - inoY;
        // The result is in radians, in [0, π]. It is NaN when either (inX, inY) or the centre
        // coincides with (inoX, inoY), because the divisor is then zero.
        float angle = (float) Math.acos((dx1 * dx2 + dy1 * dy2) / (Math.sqrt(Math.pow(dx1, 2.0) + Math.pow(dy1, 2.0)) * Math.sqrt(Math.pow(dx2, 2.0) + Math.pow(dy2, 2.0))));

        return angle;
    }

    /**
     * Draws in layers: the main field, every slot, the brightness arc (only when its base colour
     * is not transparent), the size arc, and then one button. Any exception is logged and shown as
     * a toast instead of being thrown to the caller.
     */
    public void DrawSelectors() {
        try {
            Diametr = MainRad * 2;
            MainFieldDraw.draw(Cnv, PMain, view);
            //-----------------------------

            //Вспомним размер
            if (ArcSliderBright != null)
                Diametr = ArcSliderBright.Radius * 2;

            for (int i = 0; i < cntPicker; i++)
                pntColor[i].draw(Cnv, view);

            if (ArcSliderBright != null && ArcSliderBright.BaseColor != Color.TRANSPARENT) {
                ArcSliderBright.draw(Cnv, pntColor[pntColorSel].GetPaint());
            }
            if (ArcSliderSize != null)
                ArcSliderSize.draw(Cnv, pntColor[pntColorSel].GetPaint());
            if (!pntColor[pntColorSel].IsTransparent() && bShowColorDlg)
                btnClrDialog.draw(Cnv, null);
            if (!bShowColorDlg)
                btnPicDialog.draw(Cnv, null);

            // The dirty rect is as wide as the brightness arc's diameter on each side of the
            // centre and 2 * MainRad above and below it, with a 2 px margin.
            mRect.set((int) (cntX - Diametr - 2.0f), (int) (cntY - MainRad * 2.0f - 2.0f),
                    (int) (cntX + Diametr + 2.0f), (int) (cntY + MainRad * 2.0f + 2.0f));
            view.invalidate(mRect);
        } catch (Exception e) {
            Log.d("!!!", "DrawSelectors err:" + e.getMessage());
            if (context != null) {
                Toast toast = Toast.makeText(context,"DrawSelectors err:" + e.getMessage(),Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Returns the first slot whose hit test passes. If none is hit, it returns the current
     * selection, or 0 when that is -1, so the result is never negative.
     */
    public int GetSelected(float x, float y) {
        int res = -1;
        int prvpntColorSel = pntColorSel;
        if (prvpntColorSel == -1) prvpntColorSel = 0;

        for (int i = 0; i < cntPicker; i++) {
            if (pntColor[i].isSelected(x, y)) {
                res = i;
                break;
            }
        }
        if (res == -1) res = prvpntColorSel;

        return res;

    }

    public void RotateSelectors(float Distance) {
        for (int i = 0; i < cntPicker; i++) {
            pntColor[i].Rotate(Distance, false);
        }
    }

    /**
     * With history, only the historical samples are tested and the first one inside the band wins.
     * The current point is tested only when there is no history.
     */
    boolean isSelected(MotionEvent inEvent) {
        boolean res = false;
        int N = inEvent.getHistorySize();
        for (int i = 0; i < N; i++) {
            res = IsSelectNoneLeaf(inEvent.getHistoricalX(i), inEvent.getHistoricalY(i));
            if (res) {
                break;
            }
        }
        if (N == 0)
            res = IsSelectNoneLeaf(inEvent.getX(), inEvent.getY());
        return res;
    }

    void NullMoves() {
        spdX = 0;
        spdY = 0;
        dirX = 0;
        dirY = 0;
        MaxSpeed = 0;
    }

    /**
     * Indices outside [0, cntPicker) are ignored. Otherwise only the chosen slot is marked
     * selected, and the arcs are moved to the positions stored in that slot, or to 50% if none is
     * stored. Both listeners then receive the slot's paint and brush size.
     */
    public void SetpntColorSel(int ind, boolean bRedrawAll) {
        if (ind < 0 | ind >= cntPicker) return;
        if (pntColorSel == -1) {
            pntColorSel = 0;
        }
        for (int i = 0; i < pntColor.length; i++) {
            pntColor[i].SetSelected(false);
        }
        pntColorSel = ind;
        pntColor[pntColorSel].SetSelected(true);
        //Смотрим позицию, куда переместили ползунки для данного стилуса
        if (ArcSliderBright != null) {
            if (pntColor[pntColorSel].curPosColor >= 0)
                ArcSliderBright.SetPosSelector(pntColor[pntColorSel].curPosColor);
            else
                ArcSliderBright.SetPercSelector(50f);
            ArcSliderBright.SetBaseColor(pntColor[pntColorSel].BaseColor);
        }
        if (ArcSliderSize != null) {
            if (pntColor[pntColorSel].curPosSize >= 0)
                ArcSliderSize.SetPosSelector(pntColor[pntColorSel].curPosSize);
            else
                ArcSliderSize.SetPercSelector(50f);
        }

        if (sclListener != null) {
            sclListener.colorChanged(pntColor[pntColorSel].GetPnt(), bRedrawAll);
        }
        if (sszListener != null) {
            sszListener.sizeChanged(pntColor[pntColorSel].curBrushSize);
        }
    }

    public void EvalSpeed(MotionEvent inEvent) {

        int N = inEvent.getHistorySize();

        float prspdX = spdX;
        float prspdY = spdY;
        float prdirX = dirX;
        float prdirY = dirY;
        float prMaxSpeed = MaxSpeed;

        NullMoves();

        float LastX = 0;
        long tm;
        boolean bEval = false;
        for (int i = 0; i < N - 1; i++) {
            tm = Math.abs(inEvent.getHistoricalEventTime(i + 1) - inEvent.getHistoricalEventTime(i));
            if (tm > 0) {
                bEval = true;
                dirX += inEvent.getHistoricalX(i + 1) - inEvent.getHistoricalX(i);
                dirY += inEvent.getHistoricalY(i + 1) - inEvent.getHistoricalY(i);
                spdX += Math.abs(inEvent.getHistoricalX(i + 1) - inEvent.getHistoricalX(i)) / tm;
                spdY += Math.abs(inEvent.getHistoricalY(i + 1) - inEvent.getHistoricalY(i)) / tm;
                LastX = inEvent.getHistoricalX(i + 1);
            }
        }
        // N historical samples give N-1 intervals.
        if (N > 1) N--;
        // Without history, the speed is measured against the previous event kept in prtm, prvX and
        // prvY. The first such event only stores its time and position.
        if (N == 0) {
            if (prtm != 0) {
                tm = Math.abs(inEvent.getEventTime() - prtm);
                dirX = inEvent.getX() - prvX;
                dirY = inEvent.getY() - prvY;
                spdX = Math.abs(dirX) / tm;
                spdY = Math.abs(dirY) / tm;
            }
            prtm = inEvent.getEventTime();
            prvX = inEvent.getX();
            prvY = inEvent.getY();
            LastX = inEvent.getX();
            bEval = true;
            N = 1;
        }

        if (!bEval) {
            spdX = prspdX;
            spdY = prspdY;
            dirX = prdirX;
            dirY = prdirY;
            MaxSpeed = prMaxSpeed;
        } else {
            spdX = spdX / N;
            spdY = spdY / N;

            dirX = dirX >= 0 ? 1 : -1;
            dirY = dirY >= 0 ? 1 : -1;
            // dirY is flipped when the last historical X lies left of centre, matching the rule in
            // onScroll. Without history LastX is the event's own X.
            dirY = LastX < cntX ? dirY * -1 : dirY;

            // The faster axis decides both the magnitude and the sign of MaxSpeed.
            MaxSpeed = spdX >= spdY ? spdX * dirX : spdY * dirY;

        }


    }

    //Task-based solution
    Handler hnd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                FadeRotate();
                DrawSelectors();
            }
        }
    };

    /**
     * Each tick scales the speed by 0.9 and rotates by it. Starting at 3.0, it takes 44 ticks
     * (0.9^44 * 3 < 0.03), about 1.2 s at 28 ms per tick, before the task is stopped.
     */
    private void FadeRotate() {
        if (Math.abs(MaxSpeed) > MinSpeed) {
            MaxSpeed = FadeSpeed * MaxSpeed;
            RotateSelectors(MaxSpeed);
        } else {
            StopFadeRotate();
        }
    }

    private void StartFadeRotate() {
        // Both flags guard against a second onUp scheduling another task while one is running. A
        // TimerTask that has been scheduled or cancelled cannot be scheduled again, so a new one
        // is made each time.
        if (!bTimerRunning && tskFade == null) {
            //--task----
            tskFade = new TimerTask() {
                @Override
                public void run() {
                    hnd.sendEmptyMessage(1);
                }
            }; //создаем каждый раз новый, тк одиночное использование
            tmr.scheduleAtFixedRate(tskFade, 0, frameInterval);
            bTimerRunning = true;
            //--task----
        }
    }

    private void StopFadeRotate() {
        //--task----
        if (tskFade != null) {
            // Cancelling stops later runs, but messages already queued still reach FadeRotate.
            // With MaxSpeed now 0 they only come back here and redraw.
            tskFade.cancel();
            tskFade = null;
        }
        //--task----
        NullMoves();
        bTimerRunning = false;
    }

    /**
     * Cancels tskToSelector if present, zeroes the motion values, and clears its running flag.
     */
    private void StopSelectorRotate() {
        //--task----
        if (tskToSelector != null) {
            tskToSelector.cancel();
            tskToSelector = null;
        }
        //--task----
        NullMoves();
        bTimerToSelector = false;
    }

    /**
     * Straight-line distance from the ring's top point to a slot's centre, made negative when the
     * slot lies left of cntX. With pntX 500, pntY 746 and a slot at (470, 786), the result is
     * -sqrt(900 + 1600) = -50.
     */
    private float LengthToColorPointer(stsColorPicker inSelector) {
        double Y2 = Math.pow(pntY - inSelector.getCenterY(), 2);
        double X2 = Math.pow(pntX - inSelector.getCenterX(), 2);
        float result = (float) (Math.sqrt(Y2 + X2));
        if (inSelector.getCenterX() < cntX) result = result * -1;
        return result;
    }

    private void GetNearestPointer() {
        float curS;
        float minS = -1;
        for (int i = 0; i < cntPicker; i++) {
            curS = Math.abs(LengthToColorPointer(pntColor[i]));

            // The strict comparison keeps the lower index on a tie. SetpntColorSel runs, and
            // notifies the listeners, each time a closer slot is found, and the last call is for
            // the nearest one.
            if (minS == -1 | curS < minS) {
                minS = Math.abs(curS);
                SetpntColorSel(i, false);
            }
        }

    }

    int CheckBrightSelected(float inX, float inY) {
        int res = -1;
        int lng = pntColor.length;
        // Returns the active slot's Index, which FillSelector sets to its array position, when the
        // brightness arc is hit. Otherwise it returns -1.
        if (pntColorSel >= 0 && pntColorSel < lng && ArcSliderBright != null && ArcSliderBright.IsSelected((int) inX, (int) inY)) {
            res = pntColor[pntColorSel].Index;
        }
        return res;
    }

    int CheckSizeSelected(float inX, float inY) {
        int res = -1;
        int lng = pntColor.length;
        // The same as CheckBrightSelected, but tested against the size arc.
        if (pntColorSel >= 0 && pntColorSel < lng && ArcSliderSize != null && ArcSliderSize.IsSelected((int) inX, (int) inY)) {
            res = pntColor[pntColorSel].Index;
        }
        return res;
    }

    boolean SelectColorArea(int inX, int inY) {
        boolean res = false;
        // Compares squared distances, so no square root is needed. A hit is the ring between the
        // button height and MainRad: with a button height of 80 and MainRad 200, the distance must
        // be in [80, 200].
        float dif = (float) Math.pow((inX - cntX), 2) + (float) Math.pow((inY - cntY), 2);
        if (dif <= Math.pow(MainRad, 2) & dif >= Math.pow(btnPicDialog.getHeight(), 2))
            res = true;
        return res;
    }

    public boolean OnTouch(MotionEvent e) {

        // Every touch is reported as consumed.
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
//Check current selection
        bSelColorFld = SelectColorArea((int) e2.getX(), (int) e2.getY());
        // The ring turns only when the press began in the ring (onDown) and the current point is
        // still inside it. MaxSpeed is kept here, and onUp's fade starts from it.
        if (bSelColorFld & bSelColorFldDwn) {
            if (!pntColor[pntColorSel].IsTransparent()) {
                bShowColorDlg = true; //полюбасу
            }
            dirY = distanceY < 0 ? 1 : -1;
            if (e2.getX() < cntX) dirY = -dirY;
            dirX = distanceX < 0 ? 1 : -1;
            // Half the scroll length, signed by the dominant axis. For distanceX -6 and distanceY
            // 8, the Y axis dominates, dirY is -1 (or +1 left of centre), and the magnitude is
            // sqrt(100) / 2 = 5.
            MaxSpeed = (float) ((Math.abs(distanceY) >= Math.abs(distanceX) ? dirY : dirX) * Math.sqrt(distanceY * distanceY + distanceX * distanceX) / 2.0);
            RotateSelectors(MaxSpeed);
        }
        // A slider follows the finger only if the drag started on it. The size arc takes priority,
        // and brightness is checked only when size was not hit.
        SelSize = !bSelColorFld & SelSizeDwn >= 0 ? CheckSizeSelected(e2.getX(), e2.getY()) : -1;
        if (SelSize >= 0) //Не Пересчитываем, если не выбран, а значит сбрасываем
            ArcSliderSize.SetYSelector((int) (e2.getY()));
        SelBright = !bSelColorFld & SelBrightDwn >= 0 & SelSize < 0 ? CheckBrightSelected(e2.getX(), e2.getY()) : -1;
        if (SelBright >= 0) //Не Пересчитываем, если не выбран
            ArcSliderBright.SetYSelector((int) (e2.getY()));

        return true;
    }

    public boolean onSingleTapUp(float x, float y) {
        //вспомним позицию

        bSelColorFld = SelectColorArea((int) x, (int) y);
        // Tap priority is the colour button (seeded with the active colour), then the picture
        // button, then a slot or slider. The colour button is honoured only while it is shown and
        // the active slot is not transparent.
        if (bShowColorDlg && btnClrDialog.isSelected(x, y) && !pntColor[pntColorSel].IsTransparent()) {//полюбасу
            dlgClr.SetPointColor(pntColor[pntColorSel].GetCurrentColor());
            dlgClr.show();
        } else if (!bShowColorDlg && btnPicDialog.isSelected(x, y)) {
            dlgPic.show();
        } else {
            int curSel = GetSelected(x, y);
            //----------------------------

            if (curSel >= 0 & bSelColorFld) SetpntColorSel(curSel, false);
            SelSize = !bSelColorFld ? CheckSizeSelected(x, y) : -1;
            if (SelSize >= 0)//Не Пересчитываем, если не выбран, а значит сбрасываем
                ArcSliderSize.SetYSelector((int) (y));
            SelBright = !bSelColorFld ? CheckBrightSelected(x, y) : -1;
            if (SelBright >= 0)//Не Пересчитываем, если не выбран, а значит сбрасываем
                ArcSliderBright.SetYSelector((int) (y));
            // A tap ends any slider drag, so a later onScroll will not move a slider until a new
            // onDown hits one.
            SelSizeDwn = -1;
            SelBrightDwn = -1;
        }
        return true;
    }


    /**
     * Only the slider drag states are cleared. bSelColorFldDwn stays as it is until the next
     * onDown. A drag that began on the ring goes on turning and slows to a stop.
     */
    public boolean onUp(float x, float y) {
        SelSizeDwn = -1;
        SelBrightDwn = -1;
        // Starts the inertial fade from whatever MaxSpeed the last onScroll left.
        if (bSelColorFldDwn) StartFadeRotate();
        return true;
    }

    public boolean onDown(float x, float y) {
        //вспомним позицию
        bSelColorFldDwn = SelectColorArea((int) x, (int) y);
        SelSizeDwn = !bSelColorFldDwn ? CheckSizeSelected(x, y) : -1;
        if (SelSizeDwn >= 0)//Не Пересчитываем, если не выбран, а значит сбрасываем
            ArcSliderSize.SetYSelector((int) (y));
        // Size is checked first, so where the arcs overlap the size arc wins.
        SelBrightDwn = !bSelColorFldDwn & SelSizeDwn < 0 ? CheckBrightSelected(x, y) : -1;
        if (SelBrightDwn >= 0)//Не Пересчитываем, если не выбран
            ArcSliderBright.SetYSelector((int) (y));
        return true;
    }

    public interface OnSColorChangedListener {
        /**
         * bRedrawAll is true when the colour dialog picks a colour, false for changes from the
         * brightness arc, and whatever SetpntColorSel's caller passes otherwise.
         */
        void colorChanged(Paint value, boolean bRedrawAll);
    }

    public interface OnSSizeChangedListener {
        void sizeChanged(int size);
    }

    public void SetOnSColorChangeListener(OnSColorChangedListener inListener){
        sclListener = inListener;
    }

    public void SetOnSSizeChangeListener(OnSSizeChangedListener inListener) {
        sszListener = inListener;
    }

    public void SetOnChgPicListener(stsPicsDlg.OnSelPicListener inListener) {
        // The listener is handed straight to the picture dialog, which is created in the
        // constructor.
        dlgPic.SetOnSelPicListners(inListener);
    }


}
