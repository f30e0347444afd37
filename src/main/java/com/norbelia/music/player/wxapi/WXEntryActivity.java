/*
 * Final activity with no members; all behaviour, including one-time injection, comes from
 * BaseWXEntryActivity.
 */
package com.norbelia.music.player.wxapi;

public final class WXEntryActivity extends BaseWXEntryActivity{

}
