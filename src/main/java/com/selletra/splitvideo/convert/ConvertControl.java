package com.selletra.splitvideo.convert;

/**
 * Handle to a conversion, with separate cancel and release steps.
 */
public interface ConvertControl {
    void cancel();

    void release();
}
