/*
 * Reads one page of VideoItem rows from the local LogDB when the Observable is subscribed, wraps
 * the rows in a Result, emits it once and completes. The query runs each time the Observable is
 * subscribed, on whichever thread the subscriber chooses.
 */
package com.dalneno.telecom.ui.localvideo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalneno.telecom.baselib.api.Result;
import com.dalneno.telecom.baselib.widget.Loader;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.VideoDao;
import com.dalneno.telecom.model.VideoItem;

import java.util.List;

public class LocalVideoLoader implements Loader<VideoItem> {

    @Override
    public Observable<Result<List<VideoItem>>> load(Context context, Bundle params) {
        return Observable.create(new ObservableOnSubscribe<Result<List<VideoItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<Result<List<VideoItem>>> e) throws Exception {
                // Bundle.getInt returns 0 for a missing key, so a request without PageSize asks
                // for zero rows.
                int pageSize = params.getInt("PageSize");
                int pageIndex = params.getInt("PageIndex");
                Result<List<VideoItem>> videoList = new Result<>();
                VideoDao dao = LogDB.getInstance(context).videoDao();
                // The offset is "Offset" if given, else pageSize * pageIndex; for example, page 2
                // with size 20 starts at row 40.
                List<VideoItem> data = dao.getVideoPage(params.getInt("Offset", pageSize * pageIndex), pageSize);
                Log.e("pdw", "data size:" + data.size());
                videoList.data = data;
                videoList.message = "successful";
                e.onNext(videoList);
                e.onComplete();
            }
        });
    }
}
