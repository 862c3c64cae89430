/*
 * Shows a dialog holding a column grid of pictures and reports the chosen picture index to an
 * OnSelPicListener. The grid is built in onCreate with a tiled background, margins, and an adapter
 * over the list from stsLoadBitMap.LoadPicToObjects. Each cell is sized to ScrWidth divided by the
 * column count. curIndPic is shared by clicks and by NextPic/PrevPic, so stepping continues from
 * the last picked picture.
 */
package com.evnoVio.paintmelib.stsGrid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.evnoVio.paintmelib.R;

import java.util.ArrayList;

public class stsPicsDlg extends Dialog {

    private OnSelPicListener mListener;
    int cntPics;
    int ScrWidth;
    int colCount=1;
    long curIndPic=0;
    stsFloatGridView gridView;
    ArrayList<String> object;
    Context ctx;

    public stsPicsDlg(Context context,int inCntPic,int InScrWidth,int incolCount) {
        super(context);
        ctx=context;
        cntPics=inCntPic;
        ScrWidth=InScrWidth;
        colCount=incolCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreateView();
    }

    private void CreateView(){
        gridView=new stsFloatGridView(ctx);
        gridView.setColumnCount(colCount);
        gridView.setOnItemClickListener(new stsFloatGridView.OnItemClickListener() {
            @Override
            public void onItemClick(stsFloatGridView parent,
                                    View view, int position, long id) {
                // Dismisses first, then records the grid id as the current index; the adapter's id
                // equals the position.
                dismiss();curIndPic=id;
                if(mListener!=null)mListener.SelectPic(id,false);
            }
        });
        BitmapDrawable bitmapDrawable = new BitmapDrawable(stsLoadBitMap.decodeSampledBitmapFromResource(getContext().getResources(), R.drawable.bg_up, ScrWidth));
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        gridView.setBackgroundDrawable(bitmapDrawable);
        int margin = ctx.getResources().getDimensionPixelSize(R.dimen.margin);
        gridView.setItemMargin(margin);
        gridView.setPadding(margin, 0, margin, 0);
        object = stsLoadBitMap.LoadPicToObjects(ctx,2,cntPics);
        // Width per cell: 1080 pixels over 3 columns gives 360.
        stsFloatGridAdapter adapter = new stsFloatGridAdapter(ctx, R.id.simageView, object,ScrWidth/gridView.getColumnCount());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setContentView(gridView);
    }

    public interface OnSelPicListener { void SelectPic(long index,boolean byUser); }

    public void SetOnSelPicListners(OnSelPicListener inListner){mListener=inListner;}

    /**
     * Wraps around within 0..cntPics-1, so with 5 pictures index 4 steps to 0. Nothing happens
     * when cntPics is 0.
     */
    public void NextPic(){
        if(cntPics>0){
            curIndPic++;
            if(curIndPic>=cntPics)curIndPic=0;
            if(curIndPic<0)curIndPic=cntPics-1;
            if(mListener!=null)mListener.SelectPic(curIndPic,false);
        }
    }

    /**
     * With 5 pictures, index 0 steps to -1 and wraps to 4.
     */
    public void PrevPic(){
        if(cntPics>0){
            curIndPic--;
            if(curIndPic>=cntPics)curIndPic=0;
            if(curIndPic<0)curIndPic=cntPics-1;
            if(mListener!=null)mListener.SelectPic(curIndPic,false);
        }
    }

}
