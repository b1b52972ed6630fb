/*
 * Fetches dining data from /tools/dining with a GET request and decodes it as DiningDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

suspend fun EvnoMexApi.loadDining(): DiningDto {
    val builder = HttpRequestBuilder()
    builder.url(endpoint("/tools/dining"))
    builder.method = HttpMethod.Get
    // Sends the request and converts the response body into DiningDto.
    return HttpStatement(builder, client).execute().body()
}
