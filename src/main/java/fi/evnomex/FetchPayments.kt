/*
 * GETs the payments path via the shared client, decoding the body into PaymentsDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchPayments(): PaymentsDto =
    client.get(endpoint("/payments")).body()
