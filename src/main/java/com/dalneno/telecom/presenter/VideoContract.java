/*
 * Declares the roles for loading videos: VideoView is the presenter side, taking a Bundle of
 * parameters in loadVideos, and VideoCallback is the view side that gets the typed result or an
 * ErrorInfo.
 */
package com.dalneno.telecom.presenter;

import android.os.Bundle;

import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.core.mvp.MvpPresenter;
import com.dalneno.telecom.baselib.core.mvp.MvpView;

public class VideoContract {

    public interface VideoCallback<T> extends MvpView {

        void onSuccess(T data);

        void onError(ErrorInfo errorInfo);

    }

    public interface VideoView<T> extends MvpPresenter<VideoCallback<T>> {
        void loadVideos(Bundle params);
    }
}
