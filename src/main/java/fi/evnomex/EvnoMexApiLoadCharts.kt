/*
 * Fetches chart data with a GET request to /charts and decodes the reply as ChartsDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

suspend fun EvnoMexApi.loadCharts(): ChartsDto {
    val builder = HttpRequestBuilder()
    builder.url(endpoint("/charts"))
    builder.method = HttpMethod.Get
    // The response type comes from the declared return type, ChartsDto.
    return HttpStatement(builder, client).execute().body()
}
