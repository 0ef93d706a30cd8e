/*
 * POSTs the text after '?' to the part before it, ignoring the reply; the URL needs a '?'.
 */
package com.adsdk.adlib_android;

public final class RequestThread extends Thread {

    private String requestUrl;

    public RequestThread(String str) {
        this.requestUrl = str;
    }

    @Override
    public final void run() {
        String[] strParams = this.requestUrl.split("\\?");
        HttpUtil.postBody(strParams[0], strParams[1]);
    }

}
