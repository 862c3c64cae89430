package com.evnoVio.paintmelib.stsGrid;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid of the adapter's views in a given number of columns, with a margin between items. Taps
 * are reported through its own listener type.
 */
public class stsFloatGridView extends GridView {

    public interface OnItemClickListener {
        void onItemClick(stsFloatGridView parent, View view, int position, long id);
    }

    int colCount = 1;

    public stsFloatGridView(Context context) {
        super(context);
    }

    public void setColumnCount(int inColCount) {
        colCount = inColCount;
        setNumColumns(colCount);
    }

    /**
     * The count asked for; the framework's own count is known only after a layout pass.
     */
    public int getColumnCount() {
        return colCount;
    }

    public void setItemMargin(int margin) {
        setHorizontalSpacing(margin);
        setVerticalSpacing(margin);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(stsFloatGridView.this, view, position, id);
            }
        });
    }
}
