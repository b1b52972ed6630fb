/*
 * Sends a GET to the fixed /ledger/summary path and decodes the response body into SummaryDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchSummary(): SummaryDto =
    client.get(endpoint("/ledger/summary")).body()
