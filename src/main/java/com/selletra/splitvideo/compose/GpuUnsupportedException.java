/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.selletra.splitvideo.compose;

/**
 * The copy path cannot cut where it was asked to, so the work has to be re-encoded.
 */
public class GpuUnsupportedException extends Exception {
    public GpuUnsupportedException(String message) {
        super(message);
    }
}
