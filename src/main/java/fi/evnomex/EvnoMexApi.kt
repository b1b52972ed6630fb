/*
 * Wraps a Ktor HttpClient to call the backend, building every URL with endpoint from serviceUrl
 * and a path and decoding each response into a DTO with body(). loadBundle fetches the customer
 * session first, because its reads field supplies the paths for the today, spending and save
 * calls. It then runs the remaining reads concurrently and gathers them into one WireBundle.
 * Writes send JSON bodies through the private post and put helpers, while ask builds its own
 * request with longer timeouts.
 */
package fi.evnomex

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Thin HTTP client over the backend. */
class EvnoMexApi(
    private val serviceUrl: String = baseUrl,
    internal val client: HttpClient = createHttpClient(),
) {
    /** The bundle for the demo customer; after the session, the other reads run in parallel. */
    internal suspend fun loadBundle(): WireBundle = coroutineScope {
        // This request runs alone and first, because three of the later reads take their paths
        // from session.reads; if it throws, nothing else is launched.
        val session = get<CustomerSessionDto>("/customers/$CUSTOMER_ID")
        val reads = session.reads
        val customerToday = async { get<CustomerTodayDto>(reads.today) }
        val spending = async { spending(reads.spending, null) }
        val customerSave = async { get<CustomerSaveDto>(reads.save) }
        val effort = async { get<EffortSettingsDto>("/settings/effort") }
        val payments = async { get<PaymentsDto>("/payments") }
        val summary = async { get<SummaryDto>("/summary") }
        val week = async { get<WeekDto>("/week") }
        val spender = async { get<SpenderDto>("/spender") }
        val dining = async { get<DiningDto>("/dining") }
        val impulse = async { get<ImpulseDto>("/impulse") }
        val runway = async { get<RunwayDto>("/runway") }
        val subs = async { get<SubsDto>("/subs") }
        val charts = async { get<ChartsDto>("/charts") }
        val bonus = async { get<BonusDto>("/bonus") }
        val purchase = async { get<PurchaseDto>("/purchase") }
        val watch = async { get<WatchDto>("/watch") }
        val loan = async { fetchLoan() }
        // Inside coroutineScope, a failure in any async read cancels the others and propagates out
        // of loadBundle; only the payments list is kept from PaymentsDto.
        WireBundle(session, customerToday.await(), spending.await(), customerSave.await(), effort.await(),
            payments.await().payments, summary.await(), week.await(), spender.await(),
            dining.await(), impulse.await(), runway.await(), subs.await(), charts.await(),
            bonus.await(), purchase.await(), watch.await(), loan.await())
    }

    suspend fun ask(customerId: String, text: String): CustomerCoachResponseDto =
        client.post(endpoint("/customers/$customerId/coach/ask")) {
            contentType(ContentType.Application.Json)
            setBody(AskBody(text))
            // Both timeouts are set to 70 seconds for this request alone.
            timeout { requestTimeoutMillis = 70_000; socketTimeoutMillis = 70_000 }
        }.body()

    suspend fun putEffort(id: String): EffortSettingsDto =
        put("/settings/effort", EffortBody(id))

    suspend fun refile(id: Int, category: String): PaymentDto =
        post("/payments/$id/filing", FilingBody(category))

    suspend fun spending(path: String, month: String?): SpendingDto =
        client.get(endpoint(path)) {
            // When month is null, no month parameter is added to the query.
            if (month != null) parameter("month", month)
        }.body()

    suspend fun save(path: String, years: Int): CustomerSaveDto =
        client.get(endpoint(path)) {
            parameter("years", years)
        }.body()

    suspend fun coupons(customerId: String): CouponsDto =
        get("/customers/$customerId/coupons")

    suspend fun campaigns(): CampaignsDto =
        get("/campaigns")

    suspend fun postCoupon(path: String): CouponDto =
        client.post(endpoint(path)).body()

    suspend fun loan(priceEur: Int, ratePercent: String): LoanDto =
        client.get(endpoint("/loan/sketch")) {
            parameter("price_eur", priceEur)
            parameter("rate_percent", ratePercent)
            // Term and down payment are fixed at 25 years and 10 percent, so only price and rate
            // vary between calls.
            parameter("years", 25)
            parameter("down_percent", "10")
        }.body()

    /**
     * The reified T lets body() decode into the DTO type that each call site expects.
     */
    private suspend inline fun <reified T> get(path: String): T =
        client.get(endpoint(path)).body()

    private suspend inline fun <reified B, reified T> post(path: String, payload: B): T =
        client.post(endpoint(path)) { contentType(ContentType.Application.Json); setBody(payload) }.body()

    private suspend inline fun <reified B, reified T> put(path: String, payload: B): T =
        client.put(endpoint(path)) { contentType(ContentType.Application.Json); setBody(payload) }.body()

    /** Joins the base URL and the path with a single slash. */
    internal fun endpoint(path: String): String {
        // Trimming both sides leaves exactly one slash at the join, so "base/" with "/week" and
        // "base" with "week" both give "base/week".
        val base = serviceUrl.trimEnd('/')
        val tail = path.trimStart('/')
        return "$base/$tail"
    }
}
