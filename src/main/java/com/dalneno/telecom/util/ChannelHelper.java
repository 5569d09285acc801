/*
 * Passes a context to ChannelReader.getChannel and returns its result unchanged.
 */
package com.dalneno.telecom.util;

import android.content.Context;

import com.channel.reader.ChannelReader;

public class ChannelHelper {
    public static String getChannel(Context context) {
        return ChannelReader.getChannel(context);
    }
}
