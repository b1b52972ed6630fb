/*
 * Configures shared Ktor client behaviour: one JSON setup, connect and request timeouts, and a
 * validator that turns any non-2xx status into an ApiStatusException. That exception's message is
 * read from the error body by apiDetail. The file also holds a mutable base URL and a check that
 * recognises local development hosts.
 */
package fi.evnomex

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.statement.bodyAsText
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.util.Locale

const val CUSTOMER_ID = "CUST00007"

var baseUrl: String = defaultBaseUrl()

/** True for loopback, emulator and private-network IPv4 hosts. */
fun isLocalDevHost(host: String): Boolean {
    // Lowercasing and dropping a trailing dot make "LocalHost." match "localhost".
    val name = host.trim().lowercase(Locale.ROOT).trimEnd('.')
    when (name) {
        "localhost", "::1", "10.0.2.2", "127.0.0.1" -> return true
    }
    val parts = name.split('.')
    if (parts.size != 4) return false
    // A non-numeric part returns false from the whole function through the non-local return, so
    // "my.dev.box.lan" fails here.
    val nums = parts.map { it.toIntOrNull() ?: return false }
    if (nums.any { it !in 0..255 }) return false
    return nums[0] == 10 ||
        (nums[0] == 192 && nums[1] == 168) ||
        (nums[0] == 172 && nums[1] in 16..31)
}

/**
 * Unknown server fields are ignored, and null properties are left out of encoded bodies.
 */
val ApiJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    explicitNulls = false
}

fun HttpClientConfig<*>.evnoMex() {
    install(ContentNegotiation) { json(ApiJson) }
    install(HttpTimeout) {
        connectTimeoutMillis = 8_000
        requestTimeoutMillis = 20_000
    }
    // Ktor's own non-2xx failure is turned off, so the validator below decides which status codes
    // throw.
    expectSuccess = false
    HttpResponseValidator {
        validateResponse { response ->
            if (response.status.value !in 200..299) {
                throw ApiStatusException(response.status.value, apiDetail(response.bodyAsText()))
            }
        }
    }
}

fun apiDetail(text: String): String {
    if (text.isBlank()) return "The service returned an error."
    return try {
        val root = ApiJson.parseToJsonElement(text) as? JsonObject ?: return text
        // A string "detail" is returned as is, while an array keeps only each entry's "msg" joined
        // by spaces, e.g. [{"msg":"a"},{"msg":"b"}] gives "a b". Any other shape, or a parse
        // failure, falls back to the raw body.
        when (val detail = root["detail"]) {
            is JsonPrimitive -> detail.contentOrNull ?: text
            is JsonArray -> detail
                .mapNotNull { (it as? JsonObject)?.get("msg")?.let { value -> (value as? JsonPrimitive)?.contentOrNull } }
                .joinToString(" ")
                .ifBlank { text }
            else -> text
        }
    } catch (e: Exception) {
        text
    }
}
