package com.lorlenix.wygamesdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lorlenix.wygamesdk.config.GlobalConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BrowserUtils {

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because this starts from the application context, not an activity;
        // without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ResUtils.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("no app can open " + url);
        }
    }

    // A web view that carries the SDK's bridge keeps to the site the SDK opened in it: a link to another site
    // opens in the browser (true), a link on that site loads in the view (false).
    public static boolean openOtherSite(String url, String ownUrl) {
        Uri own = Uri.parse(ownUrl == null ? "" : ownUrl);
        // Scheme plus authority (host and any port, user part included); path, query and fragment
        // are dropped.
        String site = own.getScheme() + "://" + own.getEncodedAuthority();
        // Compared without regard to case. The match must end there or be followed by /, ? or #,
        // so a host that only begins with the same text as the site is not counted as the site.
        if (url.regionMatches(true, 0, site, 0, site.length())
                && (url.length() == site.length() || "/?#".indexOf(url.charAt(site.length())) >= 0)) {
            return false;
        }
        openUrl(url);
        return true;
    }

    // A share link carries url, title, description and scene ("1" for moments) as query parameters.
    public static void wxShare(String link) {
        Uri uri = Uri.parse(link);
        IWXAPI api = WXAPIFactory.createWXAPI(ResUtils.getContext(), GlobalConfig.wxAppId, false);
        // The app is registered before each share, so a share works without a separate
        // registration step.
        api.registerApp(GlobalConfig.wxAppId);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showError(ResUtils.getString(ResUtils.getIdentifier("wy_no_install_wx", "string")));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // Each value goes through decodeUrl once more, so text encoded twice in the link comes out
        // plain.
        webpage.webpageUrl = ResUtils.decodeUrl(UriUtil.getQueryParameter(uri, "url"));
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = ResUtils.decodeUrl(UriUtil.getQueryParameter(uri, "title"));
        message.description = ResUtils.decodeUrl(UriUtil.getQueryParameter(uri, "description"));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time keeps the tag different from one share to the next.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Any scene other than "1", or none at all, shares to a chat.
        req.scene = "1".equals(UriUtil.getQueryParameter(uri, "scene"))
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void handleWxShare(String link) {
        wxShare(link);
    }
}
