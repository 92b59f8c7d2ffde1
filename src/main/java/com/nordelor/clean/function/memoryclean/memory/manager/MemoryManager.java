/*
 * Contract for reading total and free memory and for releasing held objects.
 */
package com.nordelor.clean.function.memoryclean.memory.manager;

public interface MemoryManager {
    /**
     * 获取总内存
     */
    public long getTotalMemory();

    /**
     * 获取当前可用的内存
     */
    public long getAvailMemory();

    public void clean();

}
