/*
 * Supplies grid cells whose items are strings holding drawable resource ids, and each cell's image
 * view shows that resource decoded by stsLoadBitMap at ReqWidth. Cells are inflated from
 * R.layout.item and reused through the ViewHolder stored in the view's tag.
 */
package com.evnoVio.paintmelib.stsGrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.evnoVio.paintmelib.R;

import java.util.ArrayList;

public class stsFloatGridAdapter extends ArrayAdapter<String> {
    Context cnt;
    int resView,ReqWidth;
    ArrayList<String> object;
    public stsFloatGridAdapter(Context context, int textViewResourceId, ArrayList<String> objects,int inReqWidth) {
        super(context, textViewResourceId, objects);
        resView=textViewResourceId;
        ReqWidth=inReqWidth;
        cnt=context;
        object=objects;
    }

    static class ViewHolder{
        stsScalePicView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                LayoutInflater layoutInflator = LayoutInflater.from(getContext());
                convertView = layoutInflator.inflate(R.layout.item, null);
                holder.imageView = (stsScalePicView) convertView.findViewById(R.id.simageView);
                convertView.setTag(holder);
            } else {
                holder = new ViewHolder();
            }
            // Whichever holder was built above, the one read from the tag is the one used, so a
            // recycled view keeps the image view it was first bound to.
            holder = (ViewHolder) convertView.getTag();
            // If the item text is not a number, a toast is shown and the view is returned with no
            // new image, so a recycled cell keeps its previous picture.
            try {
                holder.imageView.setImageBitmap(stsLoadBitMap.decodeSampledBitmapFromResource(getContext().getResources(), Integer.parseInt(object.get(position).toString()), ReqWidth));
            } catch (NumberFormatException nfe) {
                Toast toast = Toast.makeText(convertView.getContext(), "stsFloatGridAdapter.getView NumberFormatException err:" + nfe.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        catch(Exception e){
            Toast toast=Toast.makeText(convertView.getContext(),"stsFloatGridAdapter.getView err:"+e.getMessage(),Toast.LENGTH_SHORT);
            toast.show();
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return object.size();
    }

    @Override
    public String getItem(int position) {
        return object.get(position);
    }

    /**
     * The id equals the position, and callers receive it as the picture index.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
