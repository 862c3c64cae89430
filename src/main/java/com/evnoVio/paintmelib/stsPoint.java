package com.evnoVio.paintmelib;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A point shape of type 1. prev_x and prev_y hold a previous coordinate, with -1 meaning none.
 */
public class stsPoint extends stsBasic { // class of points

    public float x;
    public float y;
    public float prev_x;
    public float prev_y;

    public stsPoint(int x, int y) { 	//creates a point by two integer coordinates
        this.x = x;
        this.y = y;
        type=TYPE_POINT;
        prev_x=-1;
        prev_y=-1;
    }

    /**
     * Unlike the int constructor, this one leaves prev_x and prev_y at 0.
     */
    public stsPoint(float x, float y) { 	//creates a point by two real coordinates
        this.x = x;
        this.y = y;
        type=TYPE_POINT;
    }

    public float getX(){
        return this.x;
    }

    /**
     * Setting a single coordinate marks the previous value as none (-1).
     */
    public void setX(float x){
        this.x = x;
        this.prev_x=-1;
    }

    public void setX(float x, float x1){ //sets a new X coordinate and stores the given value to prev_x
        this.x = x;
        this.prev_x=x1;
    }

    public float getY(){
        return this.y;
    }

    public void setY(float y){
        this.y = y;
        this.prev_y=-1;
    }

    public void setY(float y, float y1){ //sets a new Y coordinate and stores the given value to prev_y
        this.y = y;
        this.prev_y = y1;
    }

    @Override
    public void update()
    {}
    /**
     * Uses exact float equality, so only the identical coordinates select the point.
     */
    boolean isSelected(float X, float Y) //checks if the point is selected
    {
        if (this.x==X && this.y==Y)
            return true;
        else
            return false;
    }
    @Override
    void draw(Canvas c, Paint p) //draws a point
    {
        c.drawPoint(this.x, this.y, p);
    }
}
