package com.quavafen.ad.chuanshanjia.activity;

/**
 * 竞猜页: a web page whose ad dialogs report back to it when done.
 */
public class GuessActivity extends AdWebActivity {
}
