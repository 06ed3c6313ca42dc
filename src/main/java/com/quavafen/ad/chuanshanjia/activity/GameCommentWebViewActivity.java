package com.quavafen.ad.chuanshanjia.activity;

/**
 * 游戏评论页: a web page whose ad dialogs report back to it when done.
 */
public class GameCommentWebViewActivity extends AdWebActivity {
}
