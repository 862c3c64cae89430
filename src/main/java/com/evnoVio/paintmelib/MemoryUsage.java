/*
 * Reports the JVM heap currently in use as total heap minus free heap, both read from Runtime, and
 * returns -1 if reading them throws.
 */
package com.evnoVio.paintmelib;

public class MemoryUsage {
	public final static long getUsedMemorySize()
	{
	    long freeSize = 0L;
	    long totalSize = 0L;
	    long usedSize = -1L;
	    try {
	        Runtime info = Runtime.getRuntime();
	        freeSize = info.freeMemory();
	        totalSize = info.totalMemory();
	        usedSize = totalSize - freeSize;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return usedSize;
	}  
}
