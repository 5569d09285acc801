/*
 * Holds the one shared selection for applying a call show: the chosen video, the contact ids to
 * apply it to and whether existing ringtones are overridden. The type popups fill it through
 * chained setters, and ApplyProgressPopup reads it and then resets it.
 */
package com.dalneno.telecom.ui.detail.callshow;

import com.dalneno.telecom.model.VideoItem;

import java.util.ArrayList;

/**
 * 来电秀/彩铃应用状态
 */
public class ApplyState {
    private VideoItem videoItem;
    private ArrayList<Long> contactIds = new ArrayList<>();
    /**
     * Marks the default entry, which ApplyProgressPopup applies as the system ringtone.
     */
    public static final long CONTACT_ID_DEFAULT = -1;

    private static final ApplyState instance = new ApplyState();
    private boolean override;

    private ApplyState() {}

    public static ApplyState getInstance() {
        return instance;
    }

    public VideoItem getVideoItem() {
        return videoItem;
    }

    public ApplyState setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        return this;
    }

    public ArrayList<Long> getContactIds() {
        // Returns the live list, not a copy, and null after reset until addContactId runs.
        return contactIds;
    }

    public ApplyState addContactId(long id) {
        // Recreates the list that reset leaves as null.
        if (contactIds == null) {
            contactIds = new ArrayList<>();
        }

        contactIds.add(id);
        return this;
    }

    public boolean isOverride() {
        return override;
    }

    public ApplyState setOverride(boolean override) {
        this.override = override;
        return this;
    }

    public boolean hasVideoItem() {
        return videoItem != null;
    }

    public void clearContactIds() {
        if (contactIds != null && !contactIds.isEmpty()) {
            contactIds.clear();
        }
    }

    public void reset() {
        videoItem = null;
        if (contactIds != null && !contactIds.isEmpty()) {
            contactIds.clear();
        }
        contactIds = null;
        override = false;
    }
}
