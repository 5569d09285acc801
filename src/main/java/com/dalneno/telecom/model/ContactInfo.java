/*
 * Holds one contact's display strings and its members, which addMember appends while filtering out
 * duplicates by key.
 */
package com.dalneno.telecom.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one contact entry together with its members, whose uniqueness is decided by Member's key.
 */
public class ContactInfo {

    public String iconUrl;

    public String title;

    public String subtitle;

    public String description;

    public String key;

    private List<Member> members;

    /**
     * Creates the list on the first call. contains relies on Member.equals, so a later member with
     * the same non-empty key is dropped and the first one is kept.
     */
    public void addMember(Member member){
        if (members == null) {
            members = new ArrayList<>();
        }
        if (!members.contains(member)) {
            members.add(member);
        }
    }


    /**
     * Returns null until addMember has run once; the list itself is returned, so callers' changes
     * affect this object.
     */
    public List<Member> getMembers() {
        return members;
    }

    public static class Member {
        public String key ;
        public String label;
        public String value;
        public String extra;

        @Override
        public int hashCode() {
            return TextUtils.isEmpty(key) ? super.hashCode() : key.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // A member with a null or empty key equals nothing, not even itself, so addMember
            // always appends such members.
            boolean equals = false;
            if (o instanceof Member && !TextUtils.isEmpty(key)) {
                Member member = (Member)o;
                equals = key.equals(member.key);
            }
            return equals;
        }
    }
}
