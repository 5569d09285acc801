/*
 * Pairs an int event type with a payload of any type for posting through RxBus. Instances come
 * from of(), and the constants 1 to 5 are the defined types. Both fields are public and can be
 * changed after creation.
 */
package com.dalneno.telecom.baselib.rx;

/**
 * 定义事件模型
 *
 */
public class Event<T> {
    public static final int EVENT_SELECTED_CONTACT = 0x01;
    public static final int EVENT_REFRESH_CURRENT_SHOW = 0x02;
    public static final int EVENT_GOTO_MAIN_FRAGMENT = 0x03;
    public static final int EVENT_VOLUME_CHANGED = 0x04;
    public static final int EVENT_REQUEST_PERMISSION = 0x05;

    public int type;  // 事件类型
    public T data;  // 事件携带信息

    private Event() {
    }

    public static <T> Event<T> of(int type, T data) {
        Event<T> event = new Event<>();
        event.type = type;
        event.data = data;

        return event;
    }
}
