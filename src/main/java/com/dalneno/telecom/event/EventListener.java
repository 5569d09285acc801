/*
 * Callback that EventBus.post invokes with the event name and bundle.
 */
package com.dalneno.telecom.event;

import android.os.Bundle;

public interface EventListener {
    void onEvent(String event, Bundle bundle);
}
