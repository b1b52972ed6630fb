/*
 * GETs the purchase path via the shared client, decoding the body into PurchaseDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchPurchase(): PurchaseDto =
    client.get(endpoint("/purchase")).body()
