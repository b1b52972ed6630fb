/*
 * GETs the impulse tool path via the shared client, decoding the body into ImpulseDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchImpulse(): ImpulseDto =
    client.get(endpoint("/tools/impulse")).body()
