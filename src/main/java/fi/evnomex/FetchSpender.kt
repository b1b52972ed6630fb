/*
 * GETs the spender tool path via the shared client, decoding the body into SpenderDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchSpender(): SpenderDto =
    client.get(endpoint("/tools/spender")).body()
