/*
 * Contact list tab: shows ContactManager's sorted contacts, or keyword search results while the
 * search box has text, plus a letter ruler that jumps through the list. It stays subscribed to
 * ContactManager for the fragment's whole lifetime and reloads when phone contacts finish loading.
 * The inflated view is cached and reused across onCreateView calls, which keeps the adapter and
 * the search text.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.deyx.framework.notification.Subscriber;
import com.prirenia.hydh.R;
import com.prirenia.mobile.adapter.ContactAdapter;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.base.BaseFragment;
import com.prirenia.mobile.data.ContactEvent;
import com.prirenia.mobile.view.AlphaView;

/**
 * 联系人页：按字母排序的手机联系人，字母索引和搜索
 */
public class ContactFragment extends BaseFragment implements Subscriber<ContactEvent> {
    private View rootView;
    private EditText etSearch;
    private ListView lvContacts;
    private ContactAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed in onCreate and removed in onDestroy rather than with the view, so events can
        // arrive while no view exists; onEvent guards against that.
        ContactManager.getInstance().subscriber(this);
    }

    @Override
    public void onDestroy() {
        ContactManager.getInstance().unsubscriber(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // A view can have only one parent, so the cached view is detached from its previous
            // container before being returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // Inflated without a parent; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_contact, null);
        setTitle(rootView, R.string.contact_title, 0, 0, null);
        lvContacts = (ListView) rootView.findViewById(R.id.lv_contact);
        lvContacts.setAdapter(mAdapter = new ContactAdapter());
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContactCallDetailActivity.class);
                // Passes the ContactInfo at that position under the key ContactCallDetailActivity
                // reads.
                intent.putExtra("extra_name_contact_info", mAdapter.getItem(position));
                gotoActivity(intent);
            }
        });
        ((AlphaView) rootView.findViewById(R.id.alpha)).setOnRulerChangedListener(new AlphaView.OnRulerChangedListener() {
            @Override
            public void onTextChanged(char text) {
                // The adapter maps the letter to a list position; -10 is taken as no position and
                // leaves the list where it is.
                int pos = mAdapter.getAlphaIndexed(String.valueOf(text));
                if (pos != -10) {
                    lvContacts.setSelection(pos);
                }
            }

            @Override
            public void onSearchPressed() {
            }

            @Override
            public void onActionChanged(boolean actDown) {
            }
        });
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads, so clearing the box restores the full sorted list.
                load();
            }
        });
        load();
        return rootView;
    }

    private void load() {
        // Trimmed, so a search made only of spaces shows the full list.
        String text = etSearch.getText().toString().trim();
        // setSearchMode gets the same trimmed text that picks the list below; an empty string goes
        // with the full sorted list.
        mAdapter.setSearchMode(text);
        mAdapter.onDataChanged(TextUtils.isEmpty(text) ? ContactManager.getInstance().getSortedContactList()
                : ContactManager.getInstance().searchByKeyword(text));
    }

    @Override
    public void onEvent(ContactEvent event) {
        // Only the phone-initialisation-finished event reloads; a non-null rootView means etSearch
        // and mAdapter exist, and load needs both.
        if (event.eventCode == ContactEvent.EVENT_CODE_INIT_PHONE_FINISHED && rootView != null) {
            load();
        }
    }
}
