/*
 * A plain mutable holder with public fields and no behaviour; every field stays null, zero or
 * false until it is filled in.
 */
package com.dalneno.telecom.model;

/**
 * One contact as ContactHelper reads it. letter and pinyin come from the name, displayName is the
 * stored call-show name, and checked is the user's pick in selection mode, which selected marks.
 */
public class Contact {
    public long id;
    public String name;
    public String phone;
    public boolean selected;
    public boolean checked;
    public String letter;
    public String pinyin;
    public String displayName;
}
