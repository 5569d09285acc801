/*
 * A list loader typed to VideoItem for the same themeaction 4079 endpoint.
 */
package com.dalneno.telecom.network.theme;

import com.dalneno.telecom.model.VideoItem;
import com.dalneno.telecom.network.RemoteListLoader;

public class VideoItemRequest extends RemoteListLoader<VideoItem>{

    public VideoItemRequest() {
        super("http://themes.example/action.ashx/themeaction/4079");
    }
}
