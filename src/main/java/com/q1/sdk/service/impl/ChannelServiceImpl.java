/*
 * Parses channel ids from the first clipboard item and saves them through Q1SpUtils; the getters
 * prefer the saved ids and fall back for each id separately.
 */
package com.q1.sdk.service.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.q1.sdk.service.ChannelService;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1SpUtils;

/**
 * The channel ids radid and rsid: set from the clipboard ("$radid:rsid$") or by the game, else the
 * ones in the manifest meta-data.
 */
public class ChannelServiceImpl implements ChannelService {

    @Override
    public void checkClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return;
        }
        // Only the first item is read; an empty clipboard or empty text ends the check without
        // change.
        CharSequence text = clipData.getItemAt(0).getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String content = text.toString();
        if (!MatcherUtils.matchRadidAndRsid(content)) {
            return;
        }
        Q1LogUtils.d("clipboard radid and rsid: " + content);
        // 去掉首尾的 $，冒号前为 radid，冒号后为 rsid
        String ids = content.substring(1, content.length() - 1);
        int index = ids.indexOf(':');
        setRadidAndRsid(ids.substring(0, index), ids.substring(index + 1));
    }

    @Override
    public void setRadidAndRsid(String radid, String rsid) {
        // Both ids are overwritten together, so a later clipboard match replaces ids the game set,
        // and the reverse also holds.
        Q1SpUtils.saveRadid(radid);
        Q1SpUtils.saveRsid(rsid);
    }

    @Override
    public String getRadid() {
        String radid = Q1SpUtils.getRadid();
        // A null or empty saved id falls back, and each id falls back on its own.
        if (TextUtils.isEmpty(radid)) {
            radid = Q1MetaUtils.radid();
        }
        return radid;
    }

    @Override
    public String getRsid() {
        String rsid = Q1SpUtils.getRsid();
        if (TextUtils.isEmpty(rsid)) {
            rsid = Q1MetaUtils.rsid();
        }
        return rsid;
    }
}
