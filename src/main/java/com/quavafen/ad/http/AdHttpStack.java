package com.quavafen.ad.http;

import com.android.volley.toolbox.HurlStack;

/**
 * Volley HTTP stack for ad requests, over HttpURLConnection.
 */
public class AdHttpStack extends HurlStack {
}
