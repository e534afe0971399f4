package com.selletra.splitvideo.convert;

/**
 * Handle to a conversion: perform runs it on the calling thread, cancel stops it.
 */
public interface ConvertControl {
    void cancel();

    void perform();
}
