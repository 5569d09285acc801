/*
 * A list loader for the themeaction 4079 endpoint, with no element type given.
 */
package com.dalneno.telecom.network.theme;

import com.dalneno.telecom.network.RemoteListLoader;

public class ThemePreviewRequest extends RemoteListLoader{

    public ThemePreviewRequest() {
        super("http://themes.example/action.ashx/themeaction/4079");
    }
}
