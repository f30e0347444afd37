/*
 * Final activity with no members; all behaviour, including one-time injection, comes from
 * BaseWXPayEntryActivity.
 */
package com.norbelia.music.player.wxapi;

public final class WXPayEntryActivity extends BaseWXPayEntryActivity {

}
