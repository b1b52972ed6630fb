/*
 * Sends a GET to the path in reads.spending and decodes the response body into SpendingDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.get

internal suspend fun EvnoMexApi.fetchSpending(reads: CustomerReadsDto): SpendingDto =
    client.get(endpoint(reads.spending)).body()
