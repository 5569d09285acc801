/*
 * Loads VideoItem lists with a Loader supplied by the caller, passing the Bundle from loadVideos
 * straight to it, and hands the result to the attached view. Success goes to the view's onSuccess
 * and failure to onError. Both are dropped when getView returns null.
 */
package com.dalneno.telecom.presenter;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.telecom.baselib.api.ApiSubscriber;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.core.mvp.BasePresenter;
import com.dalneno.telecom.baselib.widget.Loader;
import com.dalneno.telecom.model.VideoItem;

import java.util.List;

public class VideoPresenter extends BasePresenter<VideoContract.VideoCallback<List<VideoItem>>>
        implements VideoContract.VideoView<List<VideoItem>> {

    private Context appContext;
    private Loader<VideoItem> videoLoader;

    public VideoPresenter(Context context, Loader<VideoItem> loader) {
        // The application context is stored so the presenter does not keep the caller's context,
        // which may be an activity.
        this.appContext = context.getApplicationContext();
        // The loader decides where videos come from and how params are read; this class only
        // subscribes to it.
        this.videoLoader = loader;
    }

    @Override
    public void loadVideos(Bundle params) {
        subscribe(this.videoLoader.load(appContext, params), new ApiSubscriber<List<VideoItem>>() {
            // Nothing runs on completion; results reach the view only through onSuccess and
            // onFailure.
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(List<VideoItem> data) {
                if (getView() != null) {
                    getView().onSuccess(data);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (getView() != null) {
                    getView().onError(errorInfo);
                }
            }
        });
    }
}
