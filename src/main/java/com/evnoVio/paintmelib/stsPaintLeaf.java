/*
 * Holds the layered sprites of one colouring page and draws them onto the view's canvas. The
 * layers are background, paint layer, edge outline, light/shade map, a frame and an optional coin.
 * LoadPics starts a background AsyncTask that rebuilds each layer from resource identifiers,
 * positions the layers with SetXYBMP, binds ExtCanvas to the paint layer's bitmap and notifies the
 * OnPicChangedListener. DrawObjects first applies a pending brush stroke through ExtCanvas, then
 * draws the layers. Callbacks built in the constructor send colour, size and picture choices into
 * sPaint, the brush radius and LoadPics. EvalCoord must run before any sprite is sized, because
 * every sprite size comes from the layout fields it fills.
 */
package com.evnoVio.paintmelib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evnoVio.paintmelib.SocNet.stsSocPanel;
import com.evnoVio.paintmelib.colorutils.stsColorSelector;
import com.evnoVio.paintmelib.stsGrid.stsLoadBitMap;
import com.evnoVio.paintmelib.stsGrid.stsPicsDlg;

public class stsPaintLeaf  {
    /**
     * Percentage of screen height kept below the canvas area; with 20 and a screen height of 1000,
     * hCanvasAr becomes 800.
     */
    int dhb=20;
    /**
     * Scale factor passed to every resource-backed layer sprite when it is loaded.
     */
    float scalePrc = 0.15f;
    /**
     * When true, the next DrawObjects call applies one brush stroke to the paint layer and then
     * clears the flag, so a stroke is not applied twice.
     */
    boolean bDrawBrush=true;
    /**
     * Set after a load or refresh; PrepareBitmap redraws only while it is set.
     */
    boolean bReDrawPic=false;

    stsSprite sBackGround;
    stsSprite sPaintPic;
    stsSprite sEdgePic;
    stsSprite sPaintLgtShd;
    stsSprite sCoin;
    private Bitmap MainBitmap;
    /**
     * Downscale factor used by GetDrawingPic; a 1080x1536 canvas area gives a 324x460 snapshot.
     */
    static final float rescale = 0.3f;

    /**
     * Layout rectangles filled by EvalCoord: BG is the whole screen, CanvasAr is the area above
     * the bottom strip, and Canvas is the drawable part inside it.
     */
    int scrX=0, scrY=0;
    int lBG, tBG, wBG, hBG;
    int lCanvasAr, tCanvasAr, wCanvasAr, hCanvasAr;
    int lCanvas, tCanvas, wCanvas, hCanvas;
    float PercCanvasBott=0.039f;

    stsSprite sAround;

    /**
     * Channel weights for GetGray; they add up to 1.0, so a grey value stays within 0..255.
     */
    float cR = 0.38f;
    float cG = 0.51f;
    float cB = 0.11f;
    int glLimitG=140;

    /**
     * Drawing colour that SetTypePaint restores when switching back to TYPE_COLOR.
     */
    int sColor;
    /**
     * canvas is the view's drawing target; ExtCanvas is bound to the paint layer's bitmap so that
     * brush strokes change that bitmap.
     */
    public Canvas canvas, ExtCanvas;
    Canvas cnved, cnvbw;
    Context context;
    boolean bShowCoin;
    Intent intentBuy;
    Paint pntCoint;
    /**
     * Keeps a coin tap from opening a second purchase dialog while one is pending.
     */
    private boolean bStartedBuyIntent;

    stsView view;

    stsSmartBrush sBrush;
    Paint sPaint;
    private boolean processing=false;
    /**
     * Starts at 0, which matches neither constant, so the first SetTypePaint call with either type
     * always takes effect.
     */
    private int type_paint=0;
    public static final int TYPE_COLOR=1;
    public static final int TYPE_ERASE=2;

    ProgressDialog pDialog;
    Handler h;
    Math mt;
    private OnPicChangedListener mPicListener;

    stsColorSelector.OnSColorChangedListener mColListener;
    stsColorSelector.OnSColorChangedListener slListener;
    stsColorSelector.OnSSizeChangedListener szListener;
    stsPicsDlg.OnSelPicListener ChgPicListener;
    stsSocPanel.onGetBmpListener GetBmpListener;
    /**
     * Bound to the looper of the thread that constructs this object; a message with what == 1 runs
     * DrawObjects on that thread.
     */
    Handler hnd = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                DrawObjects();
            }
        }
    };
    /**
     * Sets up the paint, a brush of radius 35 at the origin, the layout, the frame and coin
     * sprites, and the listener objects. The content layers stay null until a load finishes, so
     * DrawObjects must not run before then.
     */
    public stsPaintLeaf(Canvas inCanvas, Context incontext, stsView inview, int width, int height)
    {
        processing=true;
        context=incontext;
        sColor=Color.BLUE;
        view = inview;
        sPaint=new Paint();
        sPaint.setAntiAlias(true);
        bShowCoin=false;
        canvas=inCanvas;
        ExtCanvas=new Canvas();
        sBrush=new stsSmartBrush(0, 0, 35);


        scrX=width;
        scrY=height;
        // Must come before the sAround, sCoin and brush setup, which read the sizes it computes.
        EvalCoord(scrX, scrY);

        sAround=new stsSprite(view.getContext(), R.drawable.canvas_ar, wCanvasAr, hCanvasAr);
        intentBuy=null;
        pntCoint=new Paint();
        if (sBrush!=null)
            sBrush.PaintLeafSize(lCanvas,tCanvas,wCanvas,hCanvas);

        slListener=new stsColorSelector.OnSColorChangedListener(){
            @Override
            public void colorChanged(Paint value, boolean bRedrawAll) {
                // A null value keeps the current paint but is still passed on to the outer
                // listener.
                if (value!=null)
                    sPaint=value;
                if (mColListener!=null)
                    mColListener.colorChanged(value, bRedrawAll);
            }
        };
        szListener=new stsColorSelector.OnSSizeChangedListener() {
            public void sizeChanged(int value) {
                sBrush.SetRadius(value);
            }
        };
        // The selector gives zero-based ids, while LoadPics takes one-based ones, so selection 0
        // loads picture 1, always with the progress dialog.
        ChgPicListener=new stsPicsDlg.OnSelPicListener() {
            @Override
            public void SelectPic(long ArrayPicId, boolean bRedrawScene) {
                LoadPics((int)ArrayPicId+1,bRedrawScene, true);
            }
        };
        GetBmpListener=new stsSocPanel.onGetBmpListener(){
            @Override
            public void getBMP(stsSocPanel value) {
                // Recycles the panel's previous bitmap and stores a fresh snapshot in its place;
                // if GetDrawingPic throws, bmpToPost stays null.
                if (MainBitmap!=null && value!=null)
                try {
                    if (value.bmpToPost != null) {
                        value.bmpToPost.recycle();
                        value.bmpToPost = null;
                    }
                    value.bmpToPost = GetDrawingPic();

                }
                catch (Exception ex) {
                }
            }
        };

        // The coin is a square 35% of the canvas area width, for example 378 px for a width of
        // 1080.
        sCoin=new stsSprite(view.getContext(), R.drawable.coin,(int) (wCanvasAr*0.35f),(int) (wCanvasAr*0.35f));
        sCoin.Satur=1.08f;
        sCoin.Name="sCoin";
        // Also sets the coin sprite to its unpressed look.
        SetStartedIntent(false);

        processing=false;
    }
    /**
     * When the coin is visible and touched and no dialog is pending, shows a purchase dialog. Yes
     * opens the store link with ACTION_VIEW and leaves the pending flag set; only No clears it.
     * The return value only tells whether the event falls on the frame sprite.
     */
    boolean isSelected(MotionEvent inEvent)
    {
        if (sCoin!=null && bShowCoin && sCoin.isSelected(inEvent) && !bStartedBuyIntent) {
            SetStartedIntent(true);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            // Setting Dialog Title
            alertDialog.setTitle("");
            // Setting Dialog Message
            alertDialog.setMessage(context.getString(R.string.BuyFullVersion));
            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton(context.getString(R.string.yes),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which)
                {
                    intentBuy=null;
                    intentBuy = new Intent(Intent.ACTION_VIEW);
                    intentBuy.setData(Uri.parse(context.getString(R.string.android_paintme_link)));
                    context.startActivity(intentBuy);
                }
            });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                SetStartedIntent(false);
                                dialog.cancel();
                            }
                        });

            // Showing Alert Message
            alertDialog.show();
        }

        return  sAround.isSelected(inEvent);
    }
    boolean isSelected(float X, float Y)
    {
        return  sAround.isSelected(X, Y);
    }
    public void SetMainBitmap(Bitmap inBMP)
    {
        MainBitmap=inBMP;
    }

    /**
     * Example for a 1080x1920 screen with dhb 20: hCanvasAr = 1920 - 384 = 1536, and hCanvas =
     * (int)(1536 - 59.904) = 1476. All lefts and tops are 0 and all widths are 1080.
     */
    void EvalCoord(int inScrW, int inScrH)
    {
        lBG=0;
        tBG=0;
        wBG=inScrW;
        hBG=inScrH-tBG;

        lCanvasAr=0;
        tCanvasAr=0;
        wCanvasAr=inScrW;
        hCanvasAr=(int)(inScrH-inScrH*(dhb/100f));

        lCanvas=0;
        tCanvas=0;
        wCanvas=inScrW;
        hCanvas=(int)(hCanvasAr-hCanvasAr*PercCanvasBott);
    }

    /**
     * Does nothing when the type is unchanged. Erase mode sets the CLEAR transfer mode, so strokes
     * drawn through ExtCanvas turn paint-layer pixels transparent. Colour mode removes the
     * transfer mode and restores sColor. An unknown type is stored but leaves the paint as it is.
     */
    public void SetTypePaint(int inType)
    {
        processing=true;
        if (inType!=type_paint)
        {
            type_paint=inType;
            switch (type_paint)
            {
                case TYPE_COLOR:
                {
                    sPaint.setXfermode(null);
                    sPaint.setColor(sColor);
                    break;
                }
                case TYPE_ERASE:
                {
                    sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    sPaint.setColor(Color.TRANSPARENT);
                }
            }

            processing=false;
        }
    }

    /**
     * Crops the canvas area out of MainBitmap and scales it by rescale. MainBitmap must be set and
     * at least as large as that area, or createBitmap throws.
     */
    public Bitmap GetDrawingPic()
    {
        return Bitmap.createScaledBitmap
                (Bitmap.createBitmap(MainBitmap,
                                lCanvasAr,
                                tCanvasAr,
                        wCanvasAr,
                               hCanvasAr),
                        (int)(wCanvasAr * rescale),
                        (int)(hCanvasAr * rescale), false);
    }

    /**
     * Order matters: the stroke goes into the paint layer first, and later layers cover earlier
     * ones, so edges sit above the paint and the coin is on top. The brush also receives the edge
     * and light/shade bitmaps.
     */
    public void DrawObjects()
    {
        processing=true;

        if (bDrawBrush)
            sBrush.draw(ExtCanvas, sPaint, view, sEdgePic.bmp, sPaintLgtShd.bmp);

        sBackGround.draw(canvas, null);
        sPaintPic.draw(canvas, null);
        sEdgePic.draw(canvas, null);

        sAround.draw(canvas,null);

        if (sCoin!=null && bShowCoin)
            sCoin.draw(canvas, pntCoint);

        if (bDrawBrush)
            bDrawBrush=false;

        processing=false;
    }

    /**
     * Ignores both arguments. Places the content layers at the canvas origin and the coin in the
     * bottom-right corner with margins of 5% of width and 10% of height. For a 1080x1536 area and
     * a 378 px coin, x = 1080 - 378 - 54 = 648 and y = (int)(1158 - 153.6) = 1004.
     */
    public void SetXYBMP(float inX, float inY)
    {
        if (sBackGround!=null)
            sBackGround.setXY(lCanvas, tCanvas);
        if (sPaintPic!=null)
            sPaintPic.setXY(lCanvas,tCanvas);
        if (sEdgePic!=null)
            sEdgePic.setXY(lCanvas,tCanvas);
        if (sAround!=null)
            sAround.setXY(lCanvasAr, tCanvasAr);
        if (sCoin!=null)
            sCoin.setXY((int)(wCanvasAr-sCoin.width-wCanvasAr*0.05f),(int)(hCanvasAr-sCoin.height-hCanvasAr*0.1f));
    }
    LoadImageTask LoadTask;
    int asyncID;
    /**
     * Stores the arguments in fields because the task takes no parameters, then starts a new task
     * on each call. An exception while starting the task is shown as a toast.
     */
    public void LoadPics(int inID, boolean bRedrawScene, boolean basyncShowdialog)
    {
        try {
            asyncID=inID;
            asyncbRedraw=bRedrawScene;
            asyncShowdialog=basyncShowdialog;

            LoadTask=new LoadImageTask();
            MemoryUsage.getUsedMemorySize();
            LoadTask.execute();


        }
        catch (Exception ex)
        {
            Toast toast=Toast.makeText(context, "stsPaintLeaf.LoadPics(int inID=" + inID + ") Error message: " + ex.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }
    boolean asyncbRedraw;
    boolean asyncShowdialog;

    class LoadImageTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (asyncShowdialog)
                PrepareProgress();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Variants 0, 1 and 3 feed the edge layer, the background and the light/shade layer
            // respectively.
            int identbw=0,identcl=0, identsl=0;
            try {

                PublishProgress(0);
                identbw = stsLoadBitMap.GetIdentifierePic(context, asyncID, 0);
                identcl = stsLoadBitMap.GetIdentifierePic(context, asyncID, 1);
                identsl = stsLoadBitMap.GetIdentifierePic(context, asyncID, 3);

                // With no edge picture, the light/shade layer uses that same identifier.
                if (identbw<=0)
                    identsl=identbw;

                if (sBackGround!=null) {
                    sBackGround.Destroy();
                    sBackGround=null;
                }

                // The sprite was just set to null, so a fresh sprite is always built here.
                if (sBackGround == null)
                    sBackGround = new stsSprite(context, identcl, wCanvas, hCanvas, scalePrc);
                else
                    sBackGround.LoadResource(context.getResources(), identcl, wCanvas, hCanvas, scalePrc, true);

                sBackGround.Name = "sBackGround";

                PublishProgress(1);

                if (sEdgePic!=null)
                {
                    sEdgePic.Destroy();
                    sEdgePic=null;
                }

                if (sEdgePic == null)
                    sEdgePic = new stsSprite(context, identbw, wCanvas, hCanvas, scalePrc);
                else
                    sEdgePic.LoadResource(context.getResources(), identbw, wCanvas, hCanvas, scalePrc, true);
                sEdgePic.Name = "sEdgePic";

                // The coin is shown only for pictures that have no edge resource.
                if (identbw<=0)
                    bShowCoin=true;
                else
                    bShowCoin=false;

                PublishProgress(2);
                // The paint layer sprite survives between loads: it is sized to the first
                // background, and its bitmap is created only when an edge picture exists.
                if (sPaintPic == null)
                    sPaintPic = new stsSprite(context, sBackGround.width, sBackGround.height);

                if (sPaintPic.bmp == null && identbw>0)
                    sPaintPic.CreateBitmap(context, sBackGround.width, sBackGround.height);
                sPaintPic.Name = "sPaintPic";

                if (cnvbw == null)
                    cnvbw = new Canvas();
                if (sPaintPic.bmp!=null)
                {
                    cnvbw.setBitmap(sPaintPic.bmp);
                    // Clears the paint layer to white so no colours remain from the previous
                    // picture.
                    cnvbw.drawColor(Color.WHITE);
                }
                // Without an edge picture the paint layer has no bitmap, and ExtCanvas is then
                // bound to null below.
                if (identbw<=0 && sPaintPic!=null && sPaintPic.bmp!=null) {
                    sPaintPic.bmp.recycle();
                    sPaintPic.bmp =null;
                }

                PublishProgress(3);
                if (sPaintLgtShd!=null) {
                    sPaintLgtShd.Destroy();
                    sPaintLgtShd=null;
                }
                if (sPaintLgtShd == null)
                    sPaintLgtShd = new stsSprite(context, identsl, wCanvas, hCanvas, scalePrc);
                else
                    sPaintLgtShd.LoadResource(context.getResources(), identsl, wCanvas, hCanvas, scalePrc, true);
                sPaintLgtShd.Name = "sPaintLgtShd";

                // Progress steps run from 0 to 6, which fits the dialog maximum of 7.
                PublishProgress(4);   
                sBrush.SetNullCenters();
                SetXYBMP();


                ExtCanvas.setBitmap(sPaintPic.bmp);
                PublishProgress(5);
                // Runs the composition on the worker thread, before onPostExecute.
                DrawObjects();
                bReDrawPic = true;
            }
            catch (Exception ex)
            {
                // Exceptions are only printed; onPostExecute still notifies the listener and
                // closes the dialog.
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Publishes only when a dialog was requested; otherwise progress updates are dropped.
         */
        void PublishProgress(int value)
        {
            if (asyncShowdialog)
                publishProgress(value);
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            SetProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mPicListener !=null) {
                mPicListener.valueChanged(sPaintPic.bmp, sPaintLgtShd.bmp, sEdgePic.bmp, false);
            }
            PublishProgress(6);
            FinishProgress();
        }
    }

    public void SetXYBMP()
    {
        SetXYBMP(0,0);
    }

    /**
     * Recycles the bitmaps of the current background and paint sprites before replacing them, lets
     * the brush analyse the new pair, and then refreshes without a scene redraw.
     */
    public void SetPics(stsSprite inBgPic, stsSprite inBwPic)
    {
        if (sBackGround!=null && sBackGround.bmp!=null) {
            sBackGround.bmp.recycle();
            sBackGround.bmp=null;
        }
        sBackGround=inBgPic;

        if (sPaintPic!=null && sPaintPic.bmp!=null) {
            sPaintPic.bmp.recycle();
            sPaintPic.bmp=null;
        }
        sPaintPic=inBwPic;
        sBrush.AnalyzeDrawFlag(sBackGround, sPaintPic);
        RefreshPics(false);
    }
    /**
     * Resets the brush centres, repositions the layers and rebinds ExtCanvas to the current paint
     * bitmap before notifying the listener with the given flag.
     */
    public void RefreshPics(boolean bRedrawScene)
    {
        sBrush.SetNullCenters();
        SetXYBMP();
        ExtCanvas.setBitmap(sPaintPic.bmp);
        if (mPicListener !=null) {
            mPicListener.valueChanged(sPaintPic.bmp, sPaintLgtShd.bmp, sEdgePic.bmp, bRedrawScene);
        }
        bReDrawPic=true;
    }
    public void SetPicChgListner(stsPaintLeaf.OnPicChangedListener inPicListener)
    {
        mPicListener=inPicListener;
    }
    public void SetColorChgListner(stsColorSelector.OnSColorChangedListener inColorListener)
    {
        mColListener=inColorListener;
    }
    public interface OnPicChangedListener {
        void valueChanged(Bitmap paintBitmap, Bitmap lightShadeBitmap, Bitmap edgeBitmap, boolean redrawScene);
    }
    private int GetGray(int inColor)
    {

        // Example: red 200, green 100, blue 50 gives 76 + 51 + 5.5 = 132.5, which truncates to
        // 132.
        return Math.abs((int) (Color.red(inColor) * cR + Color.green(inColor) * cG + Color.blue(inColor) * cB));
    }

    void PrepareBitmap()
    {
        if (bReDrawPic)
        {
            DrawObjects();
        }
    }

    void FinishProgress()
    {
        if (pDialog!=null)
        {
            pDialog.dismiss();
            pDialog=null;
        }


    }
    /**
     * Reuses an existing dialog and sets it up as a horizontal bar with maximum 7. Exceptions are
     * ignored, so a failed show does not stop the load. The second block resets the bar to 0.
     */
    void PrepareProgress() {
        try {
            if (pDialog == null)
                pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getString(R.string.loading_image));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMax(7);
            pDialog.show();
        }
        catch (Exception ex)
        {
        }

        try {
            if (pDialog!=null) {
                pDialog.setProgress(0);
                pDialog.show();
            }
        }
        catch (Exception ex)
        {
        }
    }
    void SetProgress(int value)
    {
        if (pDialog!=null)
            pDialog.setProgress(value);
    }

    /**
     * Mirrors the flag in the coin's pressed look, so the coin appears pressed while a purchase
     * dialog is pending.
     */
    public void SetStartedIntent(boolean val){
        bStartedBuyIntent=val;
        if (sCoin!=null)
            sCoin.PressSprite(val);
    }
}
