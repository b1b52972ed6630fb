/*
 * Fetches bonus data with a GET request to the /bonus endpoint, returning it as BonusDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

suspend fun EvnoMexApi.loadBonus(): BonusDto {
    val builder = HttpRequestBuilder()
    builder.url(endpoint("/bonus"))
    builder.method = HttpMethod.Get
    // Execute sends the request; body() then converts the response into BonusDto.
    return HttpStatement(builder, client).execute().body()
}
