package com.selletra.splitvideo.convert;

/**
 * 转换进度回调接口
 */
public interface ConvertProgressListener {
    /**
     * complete carries the success flag given to convertAsync, along with the output paths.
     */
    void onFinished(boolean complete, String[] outputs);

    void onProgress(String mediaId, String task, float progress);
}
