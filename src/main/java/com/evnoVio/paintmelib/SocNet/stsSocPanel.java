/*
 * Draws a small share panel and posts a bitmap to Facebook and then to Twitter. The panel is two
 * check boxes and a share button inside a rounded, radially shaded frame. A tap on the button,
 * when at least one box is checked, a bitmap listener is set and a network is active, asks the
 * listener to fill bmpToPost and then starts the chain through SendImage. Both posters report back
 * through one shared onFinishPosting callback. A Facebook finish, skip or error starts the Twitter
 * step, and a Twitter finish recycles the bitmap.
 */
package com.evnoVio.paintmelib.SocNet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.evnoVio.paintmelib.R;
import com.evnoVio.paintmelib.stsCheckBox;
import com.evnoVio.paintmelib.stsRectangle;
import com.evnoVio.paintmelib.stsSprite;

import java.io.ByteArrayOutputStream;

public class stsSocPanel {
    /**
     * Step codes passed to PostingFinish and ElaborateFinishPosting to tell which posting step has
     * ended.
     */
    public static int FB_FINISH = 1;
    public static int TW_FINISH = 2;
    public float width;
    public float height;

    Context context;

    stsCheckBox CheckFB;
    stsCheckBox CheckTW;
    stsSprite btnShare;

    public float curX = 0;
    public float curY = 0;

    float pnlW;
    float pnlH;
    /**
     * Share of the panel height given to each check box's size.
     */
    float ChkPerc = 0.4f;

    stsRectangle Edge;

    /**
     * Share of the panel height kept as margin: half of it goes above the frame, and scaled by the
     * frame height it also gives the corner radius and edge width.
     */
    float deltaH = 0.1f;

    int[] mColors = {
            Color.rgb(0, 100, 250),
            Color.rgb(255, 255, 230),
            Color.rgb(0, 100, 250)
    };

    Paint pntEdge;

    public stsFBUtils sFaceBook;
    //facebook

    private onGetBmpListener GetBMPListener;

    Activity activity;
    public stsTWUtils sTwitter;
    Bundle savedInstanceState;

    public Bitmap bmpToPost;

    /**
     * The finish listener is created here, so every helper built later by CreateFB or CreateTW
     * reports to the same ElaborateFinishPosting. The frame and controls are sized and placed at
     * once by setXY.
     */
    public stsSocPanel(Activity inactivity,
                       Context c,
                       float inpnlW,
                       float inpnlH,
                       int inX,
                       int inY,
                       Bundle inSavedInstanceState) {

        context = c;
        activity = inactivity;
        savedInstanceState = inSavedInstanceState;
        pnlW = inpnlW;
        pnlH = inpnlH;

        OnFinishPostingListener = new onFinishPosting() {

            @Override
            public void PostingFinish(int SNType) {
                ElaborateFinishPosting(SNType);
            }
        };


        setXY(inX, inY);
    }

    /**
     * A new Facebook helper is built for each share. The image held by the previous helper is
     * recycled and cleared first.
     */
    private void CreateFB() {
        if (sFaceBook != null) {
            if (sFaceBook.ImageToPost != null) {
                sFaceBook.ImageToPost.recycle();
                sFaceBook.ImageToPost = null;
            }
        }
        sFaceBook = null;
        sFaceBook = new stsFBUtils(activity,
                savedInstanceState,
                "YOUR_FACEBOOK_APP_ID",
                OnFinishPostingListener);
    }

    private void CreateTW() {
        sTwitter = null;
        sTwitter = new stsTWUtils(activity, context, OnFinishPostingListener);
    }

    private onFinishPosting OnFinishPostingListener;

    // Facebook posting is followed by Twitter posting; the bitmap is released after Twitter
    private void ElaborateFinishPosting(int SNType) {
        // The Twitter step gets the same bmpToPost the Facebook step used, so that bitmap must not
        // be recycled before this point.
        if(SNType==FB_FINISH){
            SendImageTW(bmpToPost,context.getString(R.string.message_tw));
        }

        // This is the only place that recycles bmpToPost, and it runs only after the Twitter step
        // finishes, is skipped, or fails.
        if (SNType == TW_FINISH) {
            if (bmpToPost != null) {
                bmpToPost.recycle();
                bmpToPost = null;
            }
        }
    }

    public interface onFinishPosting {
        public void PostingFinish(int SNType);
    }

    /**
     * Worked example with pnlH=100 and inY=20: curY=25, each box is 40, height=90, corner radius 9
     * and edge 3. A negative inY leaves curY as it was, which is 0 when called from the
     * constructor. width is the box width plus the button width, plus 20%: 40+60 gives 120.
     */
    private void setXY(float inX, float inY) {
        curX = inX;
        if (inY >= 0) {
            curY = (pnlH * deltaH / 2) + inY;
        }

        CheckFB = new stsCheckBox(context, R.drawable.cb_on_fb, R.drawable.cb_off_fb, 0, (int) (pnlH * ChkPerc), "PintMeCheckFB");
        CheckTW = new stsCheckBox(context, R.drawable.cb_on_tw, R.drawable.cb_off_tw, 0, (int) (pnlH * ChkPerc), "PintMeCheckTW");

        btnShare = new stsSprite(context, R.drawable.btn_share, CheckFB.GetWidth(), 0);

        width = CheckFB.GetWidth() + btnShare.getWidth();
        width = width + (width * 0.2f);
        height = pnlH - (pnlH * deltaH);

        Edge = new stsRectangle((int) curX, (int) curY, width, height, false);
        Edge.RoundCorner = height * deltaH;
        Edge.shader_type = stsRectangle.RADIAL_TP;

        Edge.SetEdge(height * deltaH / 3);

        Edge.ReShader(mColors, null, (int) curX, (int) curY, (int) width, (int) width, (int) height);

        setPositions();
    }

    public void setX(float inX) {
        curX = inX;
        setPositions();
    }

    /**
     * Puts the Facebook box at the top-left inside the edge and the Twitter box below it, one edge
     * gap further down. The button sits two edge widths right of the Facebook box and is centred
     * vertically. The shader is rebuilt because it takes the current position.
     */
    public void setPositions() {

        CheckFB.SetXY(curX + Edge.GetEdge(), curY + Edge.GetEdge());
        CheckTW.SetXY(curX + Edge.GetEdge(), curY + Edge.GetEdge() * 2 + CheckFB.GetHeight());
        btnShare.setXY(CheckFB.curX + CheckFB.GetWidth() + Edge.GetEdge() * 2,
                curY + height / 2 - btnShare.getHeight() / 2);
        Edge.SetXY((int) curX, (int) curY);
        Edge.ReShader(mColors, null,(int) curX, (int) curY, (int)  width, (int)  width, (int)  height);
    }

    /**
     * The frame is drawn last, so it paints over the controls.
     */
    public void Draw(Canvas canvas, Paint p) {
        CheckFB.Draw(canvas, p);
        CheckTW.Draw(canvas, p);
        btnShare.draw(canvas, p);
        Edge.draw(canvas, p);
    }

    /**
     * Compresses the bitmap into memory with the given format and quality, then decodes those
     * bytes into a new bitmap.
     */
    private static Bitmap codec(Bitmap src, Bitmap.CompressFormat format,
                                int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        src.compress(format, quality, os);

        byte[] array = os.toByteArray();
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

    /**
     * A null bitmap does nothing and sends no finish callback, so the chain stops there. An
     * unchecked box skips straight to the Twitter step. An exception shows a toast and still moves
     * on to Twitter.
     */
    void SendImageFB(Bitmap inBMP, String Message) {
        if (inBMP != null) {
            try {

                if (CheckFB.checked == true) {
                    CreateFB();
                    sFaceBook.RequestPostDatas(inBMP, Message);
                }

                if (CheckFB.checked == false) {
                    ElaborateFinishPosting(FB_FINISH);
                }

            } catch (Exception e) {
                Toast.makeText(context,"SendImageFB error="+e.getMessage(),Toast.LENGTH_SHORT).show();
                ElaborateFinishPosting(FB_FINISH);
            }
        }
    }

    /**
     * When the box is unchecked or posting throws, TW_FINISH is still raised so the bitmap gets
     * recycled. A null bitmap raises nothing.
     */
    void SendImageTW(Bitmap inBMP, String Message) {
        if (inBMP != null) {
            try {
                if (CheckTW.checked == true) {
                    CreateTW();
                    sTwitter.SetPostBitmap(inBMP);
                    sTwitter.PostTwit(Message);
                }

                if (CheckTW.checked == false) {
                    ElaborateFinishPosting(TW_FINISH);
                }

            } catch (Exception e) {
                Toast.makeText(context,"SendImageTW error="+e.getMessage(),Toast.LENGTH_SHORT).show();
                ElaborateFinishPosting(TW_FINISH);
            }
        }
    }

    /**
     * Builds the Facebook text from string resources: the message and a link on one line, then a
     * blank line, then the group message and its link.
     */
    private String MessageFB(){
        return (context.getString(R.string.message_fb)+
                " "+
                context.getString(R.string.android_paintmelinght_link)+
                "\n\n"+
                context.getString(R.string.message_fb_group)+
                " "+
                context.getString(R.string.message_fb_group_link)
        );
    }
    void SendImage() {
        if (bmpToPost != null) {
            SendImageFB(bmpToPost, MessageFB());
        }
    }

    boolean AnySelected() {
        return (CheckFB.checked || CheckTW.checked);
    }
    /**
     * Returns true only when a check box was hit. A tap on the share button returns false even
     * when it starts posting.
     */
    public boolean OnClick(float x, float y) {

        boolean res = false;

        if (CheckFB.IsSelected(x, y)) {
            CheckFB.Click();
            res = true;
        }

        if (CheckTW.IsSelected(x, y)) {
            CheckTW.Click();
            res = true;
        }

        // AnySelected is tested after the box toggles above, so it sees the new state.
        if (btnShare.isSelected(x, y) && AnySelected()) {
            if (GetBMPListener != null) {
                if (isConnectionOpened()) {
                    // The listener is expected to set bmpToPost on the panel it is given before it
                    // returns. If bmpToPost is still null, nothing is sent.
                    GetBMPListener.getBMP(this);
                    if (bmpToPost != null) {
                        SendImage();
                    }
                } else {
                    Toast toast = Toast.makeText(
                            activity,
                            activity.getString(R.string.internet_connection_error),
                            Toast.LENGTH_SHORT
                    );
                    toast.show();
                }
            }
        }

        return res;
    }

    public interface onGetBmpListener {
        public void getBMP(stsSocPanel sSocN);
    }

    public void SetBMPListner(onGetBmpListener inGetBmpListener) {
        GetBMPListener = inGetBmpListener;
    }

    public boolean isConnectionOpened() {
        boolean opened = false;

        try {
            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Any exception, such as a missing service, leaves opened false, so the panel acts as
            // offline.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                opened = true;
            }
        } catch (Exception e) {
        }

        return opened;
    }


    // sFaceBook is made by the first share; before it there is nothing to forward.
    public void onResume() {
        if (sFaceBook != null) sFaceBook.onResume();
    }

    public void onPause() {
        if (sFaceBook != null) sFaceBook.onPause();
    }

    public void onDestroy() {
        if (sFaceBook != null) sFaceBook.onDestroy();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A saved state reaches the Facebook helper only if a share has already created it.
        if (sFaceBook != null) sFaceBook.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (sFaceBook != null) sFaceBook.onSaveInstanceState(outState);
    }

}
