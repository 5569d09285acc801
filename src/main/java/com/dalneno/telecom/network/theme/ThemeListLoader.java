/*
 * Loads theme categories and their items with two HTTP calls inside an Observable that does its
 * work only on subscription. The first call fetches the parent list; if it fails, its status and
 * message are emitted without setting data. Otherwise the second call fetches all items, and each
 * item whose extra equals a parent's key is added to that parent. If the item call fails, the
 * parents are emitted without members, carrying the item call's status and message. Each path
 * emits one Result and then completes.
 */
package com.dalneno.telecom.network.theme;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.dalneno.http.HttpManager;
import com.dalneno.http.core.HttpResponse;
import com.dalneno.telecom.baselib.api.Result;
import com.dalneno.telecom.model.ContactInfo;
import com.dalneno.telecom.network.RemoteListLoader;

import java.util.List;

public class ThemeListLoader extends RemoteListLoader<ContactInfo> {

    public ThemeListLoader() {
        super("");
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<Result<List<ContactInfo>>> load(Context context, Bundle params) {

        // The create lambda runs again for each subscriber, so two subscriptions send both
        // requests twice.
        return Observable.create((ObservableOnSubscribe<Result<List<ContactInfo>>>) e -> {

            HttpResponse allcontacts = HttpManager.newRequestBuilder(context)
                    .url("http://themes.example/action.ashx/themeaction/4011")
                    .addParam("CataType", 14)
                    .addParam("ResType", 71)//主题ResType  为71
                    .build().execute(List.class);

            Result<List<ContactInfo>> result = new Result<>();
            if (!allcontacts.isSuccess()) {
                result.status = allcontacts.code;
                result.message = allcontacts.message;
                e.onNext(result);
                e.onComplete();
                return;
            }

            List<ContactInfo> contacts = (List<ContactInfo>) allcontacts.getData();

            //获取所有子项
            HttpResponse allitems = HttpManager.newRequestBuilder(context)
                    .url("http://themes.example/action.ashx/themeaction/4031")
                    .addParam("CataType", 14)
                    .build().execute(List.class);
            // From here on, status and message come from the item call, even when it succeeds.
            result.status = allitems.code;
            result.message = allitems.message;
            if (!allitems.isSuccess()) {
                result.data = contacts;
                e.onNext(result);
                e.onComplete();
                return;
            }
            List<ContactInfo.Member> items = (List<ContactInfo.Member>) allitems.getData();
            // 将子项 设置到父项中
            for (ContactInfo contact : contacts) {
                // Every item is compared with every parent, so 3 parents and 10 items give 30
                // comparisons; an item matching several keys joins each of those parents.
                for (ContactInfo.Member item : items) {
                    if (item.extra.equals(contact.key)) {
                        contact.addMember(item);
                    }
                }
            }

            result.data = contacts;
            e.onNext(result);
            e.onComplete();
        });
    }
}
