/*
 * Loads a list of ContactInfo through a Loader and forwards the outcome to whatever view is
 * attached through BasePresenter. loadList starts the load via subscribe. The ApiSubscriber then
 * passes success data to the view's onSuccess and failures to onError, and skips both when no view
 * is attached.
 */
package com.dalneno.telecom.presenter;

import android.content.Context;

import com.dalneno.telecom.baselib.api.ApiSubscriber;
import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.core.mvp.BasePresenter;
import com.dalneno.telecom.baselib.widget.Loader;
import com.dalneno.telecom.model.ContactInfo;
import com.dalneno.telecom.network.theme.ThemeListLoader;

import java.util.List;

public class ContactListPresenter extends BasePresenter<ContactListContract.ContactListCallback<List<ContactInfo>>>
        implements ContactListContract.ContactListView {

    private Context appContext;
    private Loader<ContactInfo> contactLoader;

    public ContactListPresenter(Context context) {
        // Keeping the application context rather than the passed one means the presenter never
        // holds the caller's context, which may be an activity.
        this.appContext = context.getApplicationContext();

        // The loader is fixed here; unlike VideoPresenter, callers cannot supply their own.
        this.contactLoader = new ThemeListLoader();
    }

    public void loadList() {
        // This load takes no parameters, so null is passed as the params argument.
        subscribe(this.contactLoader.load(appContext, null), new ApiSubscriber<List<ContactInfo>>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(List<ContactInfo> data) {
                // The null check drops a result when no view is attached at the moment it arrives;
                // onFailure does the same.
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
