/*
 * Reads the effort settings with a GET request to /settings/effort, returning EffortSettingsDto.
 */
package fi.evnomex

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

suspend fun EvnoMexApi.loadEffort(): EffortSettingsDto {
    val builder = HttpRequestBuilder()
    builder.url(endpoint("/settings/effort"))
    builder.method = HttpMethod.Get
    // Execute runs the request; body() converts the response into EffortSettingsDto.
    return HttpStatement(builder, client).execute().body()
}
