/*
 * Keeps spare byte arrays grouped by exact length, so a buffer handed to release can serve a later
 * acquire of that same length instead of a new allocation. Both methods lock the one shared map,
 * so any thread may call them. For example, a released 65536-byte array can satisfy acquire(65536)
 * but never acquire(4096).
 */
package com.bellaria.speaker;

import java.util.ArrayList;
import java.util.HashMap;

public final class BufferPool {
    private static HashMap pool = new HashMap(16);

    public static byte[] acquire(int capacity) {           
        synchronized(pool) {
            
            // obtain object pool
            ArrayList buffersPool = (ArrayList)pool.get(capacity);
            // A missing list and an empty list both fall through to a fresh allocation.
            if (buffersPool != null)   {
                if(buffersPool.size() > 0) 
                {
                    // reuse object
                    return (byte[])buffersPool.remove(0);
                }
            }
                
            // create new object
            return new byte[capacity];
        }
    }
    
    public static void release(byte[] buffer) { 
        if(buffer != null) {
            
            synchronized(pool) {

                // add to free list
                ArrayList buffersPool = (ArrayList)pool.get(buffer.length);
                
                if(buffersPool == null) {
                    // create pool object for this capacity
                    buffersPool = new ArrayList();
                    pool.put(buffer.length, buffersPool);
                }
                
                buffersPool.add(buffer);
            }
        }
    }
}
