package com.dalneno.telecom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalneno.telecom.R;
import com.dalneno.telecom.model.Contact;

import java.util.Collections;
import java.util.List;

/**
 * Contact rows ordered by letter ("#" first, as in LetterSidebar) and pinyin. A row shows its
 * letter when the letter starts there, the name, and either the check box (selection mode) or the
 * stored call-show name.
 */
public class ContactListAdapter extends BaseAdapter {

    private Context context;
    private List<Contact> contacts;

    public ContactListAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
        // Sorted in place, so the caller's list keeps the same positions as the rows.
        Collections.sort(contacts, (a, b) -> a.letter.equals(b.letter)
                ? a.pinyin.compareTo(b.pinyin) : a.letter.compareTo(b.letter));
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return contacts.get(position).id;
    }

    /**
     * The first row under the letter, or -1 when no contact has it.
     */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).letter.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_contact_item, null);
        }
        Contact contact = contacts.get(position);
        TextView letterView = (TextView) convertView.findViewById(R.id.tvLetter);
        letterView.setVisibility(position == getPositionForLetter(contact.letter) ? View.VISIBLE : View.GONE);
        letterView.setText(contact.letter);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(contact.name);
        TextView showName = (TextView) convertView.findViewById(R.id.tvShowName);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
        showName.setVisibility(contact.selected ? View.GONE : View.VISIBLE);
        showName.setText(contact.displayName);
        checkBox.setVisibility(contact.selected ? View.VISIBLE : View.GONE);
        checkBox.setChecked(contact.checked);
        return convertView;
    }
}
