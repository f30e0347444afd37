/*
 * Final register class that adds nothing to wxpay.BaseAppRegister.
 */
package com.norbelia.music.player.wxapi;

public final class AppRegister extends wxpay.BaseAppRegister {

}
