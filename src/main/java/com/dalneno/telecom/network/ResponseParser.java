/*
 * Turns JSON response bodies into model lists stored in an HttpResponse. dispatch loads the
 * request headers once, then uses the mode id to choose one parser. Each parser creates the
 * response's list if it is missing and appends one model per array element. The shared parsing
 * rules are: missing keys become empty strings or 0, and a JSONException stops that parse and
 * keeps the items added so far.
 */
package com.dalneno.telecom.network;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.http.core.HttpResponse;
import com.dalneno.http.exception.HttpException;
import com.dalneno.http.header.DefaultHeaderProvider;
import com.dalneno.http.header.HeaderProvider;
import com.dalneno.telecom.model.ContactInfo;
import com.dalneno.telecom.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser
 */
public class ResponseParser {

    private HeaderProvider headerProvider = new DefaultHeaderProvider();
    private Context context;
    /**
     * Filled lazily by loadHeaders; stays null after a failed load, so the next dispatch tries
     * again.
     */
    private HashMap<String, String> headers;

    public ResponseParser(Context context) {
        this.context = context;
    }

    /**
     * The raw HttpResponse is handed to parsers whose element types differ, so the caller must
     * pass a response whose data type matches the modeId.
     */
    public void dispatch(HttpResponse response, String data, int modeId) {
        if (headers == null || headers.size() <= 0) {
            loadHeaders();
        }
        // A modeId with no case falls through and leaves the response untouched.
        switch (modeId) {
            case 4107:
                parseLatestVideos(response, data);
                break;
            case 4011:
                parseCategories(response, data);
                break;
            case 4079:
                parseVideoList(response, data);
                break;
            case 4031:
                parseTags(response, data);
                break;
        }
    }

    /**
     * Reads the "ResList" array into VideoItems; a body without that key adds nothing and leaves
     * the data as it was.
     */
    private void parseVideoList(HttpResponse<List<VideoItem>> response, String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            if (dataJson.has("ResList")) {
                JSONArray videoArray = dataJson.optJSONArray("ResList");
                // Items are appended to an existing list, so dispatching twice into one response
                // accumulates entries.
                if (response.getData() == null) {
                    response.setData(new ArrayList<VideoItem>());
                }
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject json = videoArray.optJSONObject(i);
                    VideoItem video = new VideoItem();
                    // optString yields empty text and optInt yields 0 for absent keys, so missing
                    // fields never throw here.
                    video.serverId = json.optString("ResId");
                    video.title = json.optString("ResName");
                    video.desc = json.optString("ResDesc");
                    splitPreview(video, json.optString("PreviewUrl"));
                    video.publishTime = json.optString("PublishTime");
                    video.previewIcon = json.optString("IconUrl");
                    if (json.has("SmallIcon")) {
                    }
                    video.digNum = json.optInt("Dignum");
                    video.commentNum = json.optInt("CommentNum");
                    // Download addresses arrive encoded; decryptUrl hands back the raw string if
                    // decoding fails.
                    video.downloadUrl = ApiConfig.decryptUrl(json.optString("DownloadUrl"));
                    video.duration = json.optInt("VideoTimeLength");
                    video.md5 = json.optString("Md5");
                    video.size = json.optInt("ResSize");
                    video.uid = json.optString("PandaUid");
                    video.userHeaderIcon = json.optString("FaceIcon");
                    video.userName = json.optString("NickName");
                    video.pv = json.optInt("PageView");
                    response.getData().add(video);
                }
            }
        } catch (JSONException e) {
            // Items parsed before the failing element stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Maps each "TagList" entry to a ContactInfo.Member: CataId into extra, TagId into key,
     * TagName into label, IconUrl into value.
     */
    private void parseTags(HttpResponse<List<ContactInfo.Member>> response, String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            JSONArray tagArray = dataJson.optJSONArray("TagList");
            // A missing or non-array TagList leaves the response's data as it was, possibly still
            // null.
            if (tagArray != null) {
                if (response.getData() == null) {
                    response.setData(new ArrayList<ContactInfo.Member>());
                }
                for (int i = 0; i < tagArray.length(); i++) {
                    JSONObject json = tagArray.optJSONObject(i);
                    ContactInfo.Member tag = new ContactInfo.Member();
                    tag.extra = json.optString("CataId");
                    tag.key = json.optString("TagId");
                    tag.label = json.optString("TagName");
                    tag.value = json.optString("IconUrl");
                    response.getData().add(tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each "ParentCatList" entry to a ContactInfo with CatId, Name, CoverUrl and Desc in key,
     * title, iconUrl and description.
     */
    private void parseCategories(HttpResponse<List<ContactInfo>> response, String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            JSONArray cateArray = dataJson.optJSONArray("ParentCatList");
            if (cateArray != null) {
                if (response.getData() == null) {
                    response.setData(new ArrayList<ContactInfo>());
                }
                for (int i = 0; i < cateArray.length(); i++) {
                    JSONObject json = cateArray.optJSONObject(i);
                    ContactInfo cate = new ContactInfo();
                    cate.key = json.optString("CatId");
                    cate.title = json.optString("Name");
                    cate.iconUrl = json.optString("CoverUrl");
                    cate.description = json.optString("Desc");
                    response.getData().add(cate);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same field mapping as parseVideoList but reads items from the "List" array instead
     * of "ResList".
     */
    private void parseLatestVideos(HttpResponse<List<VideoItem>> response, String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("AtLastPage") == 1) {
            }
            if (json.has("List")) {
                JSONArray videoArray = json.optJSONArray("List");
                if (response.getData() == null) {
                    response.setData(new ArrayList<VideoItem>());
                }
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject object = videoArray.optJSONObject(i);
                    VideoItem video = new VideoItem();
                    video.serverId = object.optString("ResId");
                    video.title = object.optString("ResName");
                    video.desc = object.optString("ResDesc");
                    splitPreview(video, object.optString("PreviewUrl"));
                    video.publishTime = object.optString("PublishTime");
                    video.previewIcon = object.optString("IconUrl");
                    video.digNum = object.optInt("Dignum");
                    video.commentNum = object.optInt("CommentNum");
                    video.downloadUrl = ApiConfig.decryptUrl(object.optString("DownloadUrl"));
                    video.duration = object.optInt("VideoTimeLength");
                    video.md5 = object.optString("Md5");
                    video.size = object.optInt("ResSize");
                    video.uid = object.optString("PandaUid");
                    video.userHeaderIcon = object.optString("FaceIcon");
                    video.userName = object.optString("NickName");
                    video.pv = object.optInt("PageView");
                    response.getData().add(video);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An HttpException is only printed, so headers stays unset until a later dispatch succeeds.
     */
    private void loadHeaders() {
        try {
            headerProvider.buildHeaders(context, "");
            headers = headerProvider.getHeaders();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both preview fields only when the text contains a bar; otherwise the item's preview
     * fields stay untouched.
     */
    private void splitPreview(VideoItem video, String preview) {
        if (!TextUtils.isEmpty(preview) && preview.contains("|")) {
            // The -1 limit keeps trailing empty parts, so "a|" gives ["a", ""] and index 1 always
            // exists after the contains check. For example, "v.mp4|p.jpg" sets previewDownloadUrl
            // to v.mp4 and previewImg to p.jpg, and parts after a second bar are ignored.
            String[] array = preview.split("\\|", -1);
            video.previewDownloadUrl = array[0];
            video.previewImg = array[1];
        }
    }
}
