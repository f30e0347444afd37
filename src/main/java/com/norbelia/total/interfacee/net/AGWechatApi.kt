/*
 * A Retrofit service interface that declares no requests of its own.
 */
package com.norbelia.total.interfacee.net

interface AGWechatApi {
}
