/*
 * Sends a GET to the fixed /tools/week path and decodes the response body into WeekDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchWeek(): WeekDto =
    client.get(endpoint("/tools/week")).body()
