/*
 * Fixed-capacity int queue over an array that is filled once from the front: push writes at
 * tail_pos, pop reads at head_pos and advances it, and popped slots are not reused until Init
 * resets both indexes.
 */
package com.evnoVio.paintmelib;

import java.util.Arrays;

public class stsArrayFIFO {
	   int Size = 0; 
	   int [] array;   
	   private int head_pos = -1;
	   private int tail_pos = -1;
	   
	   stsArrayFIFO(int inSize){
		   NewArray(inSize);
	   }
	   
	   private void NewArray(int inSize)	   {
		   this.Size = inSize;
		   array = null;
		   array = new int[this.Size + 1];
		   
		   head_pos = -1;
		   tail_pos = -1;
	   }
	   
	    public boolean isEmpty()	    {
	        return head_pos > tail_pos || head_pos < 0;
	    }
	   
	   public void push(int inValue) {
		   try {
			   tail_pos++;
			   // With Size 3, a fourth push makes tail_pos 3, so the increment is undone and the
			   // value is silently dropped.
			   if (tail_pos >= Size) {
				   tail_pos--;
				   return;
			   }
			   // head_pos moves from -1 to 0 only on the first push after a reset, which is what
			   // makes isEmpty turn false.
			   if (tail_pos == 0)
				   head_pos = tail_pos;
			   
			   array[tail_pos] = inValue;
		   } catch (Exception e) {
			   tail_pos--;
			}		   
	   }
	   
	   public int pop() {
		   try {
			   // -1 is returned when nothing is left to read.
			   int res = -1;
			   if (head_pos >= 0 && !isEmpty() ) {
				   head_pos++;
				   res = array[head_pos - 1];
				   
			   }			   
			   return res;
		   } catch (Exception e) {
			   head_pos--;
			   return -1;
			}		
	   }

	   /**
	    * Gives the index of the last pushed value rather than a count: -1 when nothing was pushed,
	    * 0 after one push.
	    */
	   public int size(){
		   return tail_pos;
	   }
	   
	   public int MaxSize(){
		   return Size;
	   }
	   
	   public void Init(int NewSize)	   {
		   if (NewSize > 0 && NewSize != this.Size)
			   this.NewArray(NewSize);
		   if ( this.array.length > 0 ){
			   Arrays.fill(array, 0, array.length, 0);
			   head_pos = -1;
			   tail_pos = -1;
		   }
	   }    
}
