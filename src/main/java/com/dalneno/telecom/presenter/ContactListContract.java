/*
 * Declares the two roles for loading a contact list: a presenter role, ContactListView, bound to a
 * view role, ContactListCallback, which receives either the loaded data or an ErrorInfo.
 */
package com.dalneno.telecom.presenter;

import com.dalneno.telecom.baselib.api.ErrorInfo;
import com.dalneno.telecom.baselib.core.mvp.MvpPresenter;
import com.dalneno.telecom.baselib.core.mvp.MvpView;
import com.dalneno.telecom.model.ContactInfo;

import java.util.List;

public class ContactListContract {

    /**
     * This is the presenter side: it extends MvpPresenter with the callback as its view type.
     */
    public interface ContactListView extends MvpPresenter<ContactListCallback<List<ContactInfo>>> {

    }

    public interface ContactListCallback<T> extends MvpView {

        void onSuccess(T data);

        void onError(ErrorInfo errorInfo);

    }
}
