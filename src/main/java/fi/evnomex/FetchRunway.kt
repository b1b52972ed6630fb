/*
 * GETs the runway tool path via the shared client, decoding the body into RunwayDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchRunway(): RunwayDto =
    client.get(endpoint("/tools/runway")).body()
