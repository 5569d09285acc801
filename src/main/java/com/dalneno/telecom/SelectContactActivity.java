/*
 * Lists device contacts under letter headings and lets the user tick some and confirm. When
 * launched with showChecked false, it only shows each contact with the name stored for it in the
 * incoming-video table. Contacts are loaded on an io thread, given pinyin initials and display
 * names, then delivered on the main thread to ContactListAdapter, and the letter sidebar jumps the
 * list to a letter. Confirming copies the checked ids into ApplyState and posts
 * EVENT_SELECTED_CONTACT on RxBus; an EVENT_GOTO_MAIN_FRAGMENT event closes the screen.
 */
package com.dalneno.telecom;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.telecom.adapter.ContactListAdapter;
import com.dalneno.telecom.baselib.BaseActivity;
import com.dalneno.telecom.baselib.rx.Event;
import com.dalneno.telecom.baselib.rx.RxBus;
import com.dalneno.telecom.baselib.rx.RxUtils;
import com.dalneno.telecom.baselib.util.StatusBarUtil;
import com.dalneno.telecom.baselib.widget.loading.CommonLoadingView;
import com.dalneno.telecom.db.LogDB;
import com.dalneno.telecom.db.entity.IncomeVideo;
import com.dalneno.telecom.model.Contact;
import com.dalneno.telecom.ui.detail.callshow.ApplyState;
import com.dalneno.telecom.util.ContactHelper;
import com.dalneno.telecom.view.HeaderView;
import com.dalneno.telecom.view.LetterSidebar;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.List;

public class SelectContactActivity extends BaseActivity implements HeaderView.MenuCallback {

    private HeaderView headerView;
    private View emptyView;
    private ListView listView;
    private TextView currentLetterView;
    private LetterSidebar letterSidebar;
    private ContactListAdapter adapter;
    private CommonLoadingView loadingView;
    private View listLayout;

    /**
     * Read from the "showChecked" extra, which defaults to true. It picks the title, whether items
     * are clickable and whether the header's cancel menu is inflated, and it is passed to
     * ContactHelper.getContacts.
     */
    private boolean showChecked; //是否显示Checked
    private TextView confirmView;

    /**
     * Set only after a non-empty load. The click handlers index into it by list position, so it
     * must stay the same list the adapter shows.
     */
    private List<Contact> contacts; //联系人列表
    /**
     * Disposed in onDestroy, so a load that finishes after the activity closes does not reach its
     * views.
     */
    private Disposable loadSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);

        // Must be read before initViews and loadContacts, which both branch on it.
        showChecked = getIntent().getBooleanExtra("showChecked", true);

        // Order matters: initViews binds loadingView, and loadContacts uses it straight away.
        initViews();
        loadContacts();
        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        super.onDestroy();
    }

    private void subscribeEvents() {
        // Stored in the subscription field inherited from BaseActivity; any Event type other than
        // EVENT_GOTO_MAIN_FRAGMENT is ignored here.
        subscription = RxBus.getInstance()
                .observe(Event.class)
                .compose(RxUtils.transformer())
                .subscribe(event -> {
                    switch (event.type) {
                        case Event.EVENT_GOTO_MAIN_FRAGMENT:
                            finish();
                            break;
                    }
                });
    }

    private void loadContacts() {
        loadingView.setMode(CommonLoadingView.MODE_LOADING);
        // The whole body, including contact, pinyin and database reads, runs on Schedulers.io().
        // The single emitted list is consumed on the main thread.
        loadSubscription = Observable.create((ObservableOnSubscribe<List<Contact>>) emitter -> {
            List<Contact> contactList = ContactHelper.getContacts(getApplicationContext(), showChecked);
            assignLetters(contactList);

            //获取名称
            LogDB db = LogDB.getInstance(getApplicationContext());
            List<IncomeVideo> videoList = db.videoDao().getAllIncomeVideos();
            // Names are applied only when at least one IncomeVideo row exists. Otherwise each
            // contact keeps the displayName ContactHelper gave it.
            if (videoList != null && videoList.size() > 0) {
                LongSparseArray<String> nameArray = new LongSparseArray<>();
                String name = null;
                for (IncomeVideo item : videoList) {
                    name = item.contactName;
                    if (TextUtils.isEmpty(name)) {
                        name = getResources().getString(R.string.select_contact_show_default);
                    }
                    // Rows are keyed by contactId, so a later row with the same id overwrites an
                    // earlier one. Rows with no contactName get the default string.
                    nameArray.put(item.contactId, name);
                }

                //获取联系人名称
                String dname = null;
                for (Contact contact : contactList) {
                    dname = nameArray.get(contact.id);
                    if (TextUtils.isEmpty(dname)) {
                        // A contact with no row of its own falls back to the row under
                        // ApplyState.CONTACT_ID_DEFAULT, or to null if that is absent too.
                        // Example: rows {5:"Alice", default:"Beach"} give contact 5 "Alice" and
                        // contact 7 "Beach".
                        dname = nameArray.get(ApplyState.CONTACT_ID_DEFAULT);
                    }
                    contact.displayName = dname;
                }
            }
            emitter.onNext(contactList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactList -> {
                    loadingView.setMode(CommonLoadingView.MODE_GONE);

                    // Posted after every successful load, whether the list is empty or not.
                    RxBus.getInstance().post(Event.of(Event.EVENT_REFRESH_CURRENT_SHOW, null));

                    // An empty result shows the empty view and leaves contacts null and the
                    // adapter unset.
                    if (contactList == null || contactList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        this.contacts = contactList;
                        setupAdapter();
                    }
                });
    }

    private void initViews() {
        headerView = (HeaderView) findViewById(R.id.mHeadView);
        headerView.setOnMenuClickListener(menuId -> {
            if (menuId == R.id.img_go_back) {
                finish();
            }
        });
        headerView.setMenu(this);
        headerView.setTextMenuVisibility(View.GONE);
        // statusBarTinted comes from BaseActivity; when it is set, the header is pushed down by
        // the status bar height.
        if (statusBarTinted) {
            headerView.setStatusBarOffset(StatusBarUtil.getStatusBarHeight(this));
        }

        emptyView = findViewById(R.id.tvNoContact);
        listLayout = findViewById(R.id.listLayout);
        loadingView = (CommonLoadingView) findViewById(R.id.loadingView);

        listView = (ListView) findViewById(R.id.lvContact);
        letterSidebar = (LetterSidebar) findViewById(R.id.vLetterBar);
        currentLetterView = (TextView) findViewById(R.id.tvCurrentLetter);

        letterSidebar.setOnCurrentLetterListener(new LetterSidebar.OnCurrentLetterListener() {
            @Override
            public void onLetterSelected(String letter) {
                currentLetterView.setVisibility(View.VISIBLE);
                currentLetterView.setText(letter);
                // -1 means no contact is found for that letter, and the list is then left where it
                // is.
                int position = adapter.getPositionForLetter(letter);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void onLetterReleased() {
                currentLetterView.setVisibility(View.GONE);
            }
        });

        if (!showChecked) {
            headerView.setTitle(getString(R.string.current_call_show_title));
        } else {
            headerView.setTitle(getString(R.string.select_contact_title));
            // Item clicks and the confirm button are wired only in selection mode, so the
            // read-only mode has no toggling.
            setupItemClicks();
        }
    }

    private void setupAdapter() {
        adapter = new ContactListAdapter(this, contacts);
        listView.setAdapter(adapter);
    }

    /**
     * 设置Item的点击事件
     */
    private void setupItemClicks() {
        listView.setOnItemClickListener((parent, view, position, id) -> {

            Contact contact = contacts.get(position);
            // Toggling changes the Contact object shared with the adapter, so the redraw and
            // countChecked both see the new state.
            contact.checked = !contact.checked;

            adapter.notifyDataSetChanged();

            // The confirm view and header text menu are shown only while at least one contact is
            // checked. The label is formatted with the count, e.g. 3.
            int count = countChecked();
            if (count == 0) {
                headerView.setTextMenuVisibility(View.GONE);
                confirmView.setVisibility(View.GONE);
            } else {
                headerView.setTextMenuVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                confirmView.setText(getString(R.string.select_contact_confirm, count));
            }
        });
        // confirmView is bound only here, in selection mode, and the cancel menu in apply, which
        // is also inflated only in that mode, relies on it.
        confirmView = (TextView) findViewById(R.id.tvConfirm);
        confirmView.setOnClickListener(view -> {
            // Previous ids are cleared first, so ApplyState ends up with exactly the contacts
            // checked now.
            ApplyState.getInstance().clearContactIds();
            for (Contact c : contacts) {
                if (c.checked) {
                    ApplyState.getInstance().addContactId(c.id);
                }
            }
            RxBus.getInstance().post(Event.of(Event.EVENT_SELECTED_CONTACT, null));
            finish();
        });
    }

    @Override
    public void apply(ViewGroup layoutMenu) {
        // Invoked through the callback passed to headerView.setMenu; the cancel action is added
        // only in selection mode.
        if (showChecked) {
            View.inflate(this, R.layout.view_select_contact_menu, layoutMenu);
            TextView textSelect = (TextView) layoutMenu.findViewById(R.id.tv_menu_select);
            textSelect.setText(R.string.select_contact_cancel);
            textSelect.setOnClickListener(v -> {
                // Unchecks every contact, then redraws and hides the confirm controls, since the
                // checked count is now zero.
                for (Contact contact : contacts) {
                    contact.checked = false;

                    adapter.notifyDataSetChanged();
                    headerView.setTextMenuVisibility(View.GONE);
                    confirmView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Uppercases the result of PinyinHelper.convertToPinyinString for each name. The letter is
     * the first char if it is A–Z, otherwise "#", and pinyin keeps the whole uppercased string.
     */
    public void assignLetters(List<Contact> contactList) throws PinyinException {
        // Example: a name converting to "zhangsan" becomes "ZHANGSAN" with letter "Z", while a
        // name such as "110" keeps its digits and gets "#".
        for (int i = 0; i < contactList.size(); i++) {
            Contact contact = contactList.get(i);
            String pinyin = PinyinHelper.convertToPinyinString(contact.name, "",
                    PinyinFormat.WITHOUT_TONE).toUpperCase();
            char firstChar = pinyin.charAt(0);
            if (firstChar >= 'A' && firstChar <= 'Z') {
                contact.letter = String.valueOf(firstChar);
            } else {
                contact.letter = "#";
            }
            contact.pinyin = pinyin;
        }
    }

    /**
     * Scans the whole contact list on each item click and returns how many contacts are checked.
     */
    private int countChecked() {
        int count = 0;
        for (Contact contact : contacts) {
            if (contact.checked) {
                count++;
            }
        }
        return count;
    }
}
