/*
 * Sends a GET to the fixed /tools/subscriptions path and decodes the response body into SubsDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchSubs(): SubsDto =
    client.get(endpoint("/tools/subscriptions")).body()
