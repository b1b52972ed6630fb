/*
 * Loads a customer's today data with a GET request whose path comes from the supplied reads DTO,
 * not a fixed string.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

suspend fun EvnoMexApi.loadCustomerToday(reads: CustomerReadsDto): CustomerTodayDto {
    val builder = HttpRequestBuilder()
    // The request path is whatever reads.today holds, resolved through endpoint.
    builder.url(endpoint(reads.today))
    builder.method = HttpMethod.Get
    return HttpStatement(builder, client).execute().body()
}
