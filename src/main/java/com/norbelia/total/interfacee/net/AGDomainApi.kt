/*
 * A Retrofit service interface that declares no requests at all.
 */
package com.norbelia.total.interfacee.net

interface AGDomainApi {
}
