/*
 * Sends a GET to the fixed /watch path and decodes the response body into WatchDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchWatch(): WatchDto =
    client.get(endpoint("/watch")).body()
