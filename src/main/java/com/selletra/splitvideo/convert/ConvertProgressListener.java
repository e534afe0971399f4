package com.selletra.splitvideo.convert;

/**
 * 转换进度回调接口
 */
public interface ConvertProgressListener {
    /**
     * isCanceled carries the cancelled flag given to convertAsync, along with the output paths.
     */
    void onFinished(boolean isCanceled, String[] outputs);

    void onProgress(String title, String fileName, float progress);
}
