/*
 * Fixes the app's folder layout under external storage: a demoCallShow root with ringtone, video,
 * audio and crash subfolders, plus the ringtone and video file suffixes. The static block runs
 * once, when the class loads, and creates each missing folder with mkdir. The root comes first
 * because mkdir does not create parent folders. An empty .nomedia file, which tells media scanners
 * to skip a folder, is added only on the run that creates the video folder.
 */
package com.dalneno.telecom.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StoragePaths {

  public static final String ROOT = new File(Environment.getExternalStorageDirectory(),
      "demoCallShow").getAbsolutePath();

  public static final String RINGTONE = new File(ROOT,
      "ringtone").getAbsolutePath();

  public static final String VIDEO = new File(ROOT,
      "video").getAbsolutePath();

  public static final String AUDIO = new File(ROOT, "audio").getAbsolutePath();

  public static final String CRASH = new File(ROOT, "crash").getAbsolutePath();

  public static final String SUFFIX_RINGTONE = ".aac";

  public static final String SUFFIX_VIDEO = ".mp4";

  static {
    File root = new File(ROOT);
    if (!root.exists()) {
      root.mkdir();
    }

    File ringtones = new File(RINGTONE);
    if (!ringtones.exists()) {
      ringtones.mkdir();
    }

    File videos = new File(VIDEO);
    if (!videos.exists()) {
      videos.mkdir();
      File nomedia = new File(videos, ".nomedia");
      if (!nomedia.exists()) {
        try {
          nomedia.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    File audio = new File(AUDIO);
    if (!audio.exists()) {
      audio.mkdir();
    }

    File crashFile = new File(CRASH);
    if (!crashFile.exists()) {
      crashFile.mkdir();
    }
  }

  // Calling this loads the class, so the static block creates the directories.
  public static void init() {
  }

  /**
   * Cuts at the last dot, so "clip.v2.mp4" becomes "clip.v2" and "clip" is returned unchanged. A
   * name whose only dot is its first character, such as ".nomedia", becomes empty, and a null name
   * throws.
   */
  public static String stripExtension(final String name) {
    String result;
    if (name.contains(".")) {
      result = name.substring(0, name.lastIndexOf("."));
    } else {
      result = name;
    }

    return result;
  }
}
