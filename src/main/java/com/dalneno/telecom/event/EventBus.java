/*
 * A process-wide publish/subscribe keyed by event name. post calls each live listener for that
 * name synchronously on the posting thread, in registration order, and passes it the bundle.
 * Listeners are held through WeakReference, so the bus does not keep them alive; a listener
 * reachable only from here can be collected and then receives nothing.
 */
package com.dalneno.telecom.event;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    public static final String EVENT_CALL_IDLE = "EVENT_CALL_IDLE";
    public static final String EVENT_CALL_OFFHOOK = "EVENT_CALL_OFFHOOK";
    public static final String EVENT_SOUND_SWITCHER_CHANGED = "event_sound_switcher_changed";
    public static final String EVENT_SHOW_PERM_VIEW = "event_show_perm_view";
    public static final String EVENT_OPEN_PERM = "event_open_perm";
    public static final String EVENT_REFRESH_PERM = "event_refresh_perm";
    public static final String EVENT_OPEN_NEXT_PERM = "event_open_next_perm";

    private Map<String,List<WeakReference<EventListener>>> listeners;

    private static EventBus instance;

    public static EventBus getInstance(){
        if(instance==null){
            instance = new EventBus();
        }
        return instance;
    }

    private EventBus(){
        listeners = new HashMap<>();
    }

    public void register(String event,EventListener listener){
        // Empty names and null listeners are ignored; duplicates are not checked, so a listener
        // registered twice for one event is called twice per post.
        if(TextUtils.isEmpty(event)||listener==null){
            return;
        }
        List<WeakReference<EventListener>> list = listeners.get(event);
        if(list==null){
            list = new ArrayList<>();
            list.add(new WeakReference<>(listener));
            listeners.put(event,list);
        }else{
            list.add(new WeakReference<>(listener));
        }
    }

    public void unregister(String event,EventListener listener){
        List<WeakReference<EventListener>> list = listeners.get(event);
        if(list==null){
            return;
        }
        // Walking backwards keeps the indexes of unvisited entries stable during removal; every
        // entry for this listener is removed, and passing null removes cleared references.
        for(int i=list.size()-1;i>=0;i--){
            if(list.get(i).get()==listener){
                list.remove(i);
            }
        }
    }

    public void post(String event, Bundle bundle){
        if(TextUtils.isEmpty(event)){
            return;
        }
        List<WeakReference<EventListener>> list = listeners.get(event);
        if(list==null){
            return;
        }
        EventListener listener;
        // Cleared references are never removed. A copy is walked, so onEvent may register or
        // unregister listeners for the same event.
        for(WeakReference<EventListener> reference:new ArrayList<>(list)){
            listener = reference.get();
            if(listener!=null){
                // An exception from one listener is printed and the remaining listeners still run.
                try{
                    listener.onEvent(event,bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
