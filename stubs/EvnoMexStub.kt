// A stand-in for the app's HTTPS backend, which can't be had here: it serves every route the app
// calls on localhost, with a development certificate for "localhost" made at start, and computes
// each answer from stubs/customer.json and the request. It is not the real service; the coach
// route is a plain rule-based stand-in, not an AI.
package fi.evnomex.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import fi.evnomex.*
import io.ktor.network.tls.certificates.buildKeyStore
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

@Serializable data class StubSession(@SerialName("customer_id") val customerId: String, @SerialName("postal_code") val postalCode: String,
    val age: Int, @SerialName("account_id") val accountId: String, @SerialName("as_of") val asOf: String,
    @SerialName("balance_cents") val balanceCents: Int, val note: String)
@Serializable data class StubDated(val date: String, @SerialName("amount_cents") val amountCents: Int)
@Serializable data class StubDeposits(val from: String, val day: Int, @SerialName("amount_cents") val amountCents: Int)
@Serializable data class StubPayment(val id: Int, val month: String, val date: String, val time: String? = null, val place: String,
    @SerialName("amount_cents") val amountCents: Int, var category: String, @SerialName("earns_bonus") val earnsBonus: Boolean,
    val count: Int = 1, val recurring: Boolean = false, @SerialName("in_slip") val inSlip: Boolean = false, var filed: Boolean = false)
@Serializable data class StubSub(val id: String, val place: String, val use: String)
@Serializable data class StubWatch(val id: String, val payment: Int? = null, val name: String = "",
    @SerialName("amount_cents") val amountCents: Int = 0, @SerialName("when") val whenLabel: String = "", val detail: String)
@Serializable data class StubEffort(val id: String, val name: String, @SerialName("salary_percent") val salaryPercent: Int,
    @SerialName("slip_cents") val slipCents: Int)
@Serializable data class StubRange(@SerialName("min_cents") val minCents: Int, @SerialName("max_cents") val maxCents: Int)
@Serializable data class StubPurchase(val place: String, @SerialName("price_cents") val priceCents: Int)
@Serializable data class StubData(val session: StubSession, val payday: String, val salaries: List<StubDated>, val deposits: StubDeposits,
    @SerialName("buffer_cents") val bufferCents: Int, val bills: List<BillDto>, @SerialName("holds_cents") val holdsCents: List<Int>,
    val categories: Map<String, String>, val payments: List<StubPayment>, val subs: List<StubSub>, val watch: List<StubWatch>,
    @SerialName("watch_note") val watchNote: String, val efforts: List<StubEffort>, var effort: String, val asp: StubRange,
    @SerialName("effort_note") val effortNote: String, @SerialName("savings_accounts") val savingsAccounts: List<SavingsAccountDto>,
    @SerialName("save_note") val saveNote: String, @SerialName("bonus_steps") val bonusSteps: List<BonusStepDto>,
    @SerialName("planned_shop_cents") val plannedShopCents: Int, @SerialName("visa_benefit_pct") val visaBenefitPct: Double,
    @SerialName("bonus_note") val bonusNote: String, val purchase: StubPurchase, @SerialName("chart_categories") val chartCategories: List<String>,
    @SerialName("charts_note") val chartsNote: String, val coupons: List<CouponDto>, val campaigns: List<CampaignDto>,
    @SerialName("offers_note") val offersNote: String, val disclaimer: String)

/** A failed request: its status and the detail the app shows. */
class StubError(val status: Int, val detail: String) : Exception(detail)

/** One ledger line of the bank account: payments, salaries and deposits. */
private class Line(val date: String, val time: String, val category: String, val amountCents: Int, val type: String)

class EvnoMexStub(dataFile: File = File("stubs/customer.json")) {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true; explicitNulls = false }
    val data: StubData = json.decodeFromString(dataFile.readText())
    private val id = data.session.customerId
    private val asOf = LocalDate.parse(data.session.asOf)
    private var server: HttpsServer? = null
    private val coupons = data.coupons.toMutableList()

    /** Starts HTTPS on localhost at [port] (0 picks a free one) and returns the base URL. */
    fun start(port: Int = 0): String {
        val password = "evnomex-dev"
        val keys = buildKeyStore { certificate("localhost") { this.password = password; domains = listOf("localhost") } }
        val tls = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, password.toCharArray()) }.keyManagers, null, null)
        }
        val https = HttpsServer.create(InetSocketAddress("localhost", port), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.createContext("/") { exchange -> answer(exchange) }
        https.start()
        server = https
        return "https://localhost:${https.address.port}"
    }

    fun stop() = server?.stop(0)

    private fun answer(exchange: HttpExchange) {
        val (status, body) = try {
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            200 to handle(exchange.requestMethod, exchange.requestURI.path, query, exchange.requestBody.readBytes().decodeToString())
        } catch (e: StubError) {
            e.status to """{"detail":${json.encodeToString(serializer<String>(), e.detail)}}"""
        } catch (e: Exception) {
            400 to """{"detail":${json.encodeToString(serializer<String>(), e.message ?: "Bad request")}}"""
        }
        val bytes = body.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private inline fun <reified T> encode(value: T): String = json.encodeToString(serializer<T>(), value)
    private inline fun <reified T> decode(text: String): T = json.decodeFromString(serializer<T>(), text)

    /** Routes one request; the answer is JSON in the app's DTO shapes. */
    @Synchronized
    fun handle(method: String, path: String, query: Map<String, String>, body: String): String {
        val parts = path.trim('/').split('/')
        if (parts[0] == "customers" && parts.getOrNull(1) != id) throw StubError(404, "No customer ${parts.getOrNull(1)}.")
        val route = "$method " + path.replace(id, "{id}").replace(Regex("/payments/\\d+/"), "/payments/{n}/").replace(Regex("/coupons/[^/]+/"), "/coupons/{c}/")
        return when (route) {
            "GET /customers/{id}" -> encode(session())
            "GET /customers/{id}/today" -> encode(today())
            "GET /customers/{id}/spending" -> encode(spending(query["month"] ?: months().last()))
            "GET /customers/{id}/save" -> encode(save(query["years"]?.toInt() ?: 5))
            "GET /settings/effort" -> encode(effort())
            "PUT /settings/effort" -> {
                val chosen = decode<EffortBody>(body).effort
                if (data.efforts.none { it.id == chosen }) throw StubError(422, "No effort $chosen.")
                data.effort = chosen
                encode(effort())
            }
            "GET /payments" -> encode(PaymentsDto(data.payments.map { it.dto() }))
            "POST /payments/{n}/filing" -> {
                val category = decode<FilingBody>(body).category
                if (category !in data.categories) throw StubError(422, "No category $category.")
                val payment = payment(parts[1].toInt())
                payment.category = category
                payment.filed = true
                encode(payment.dto())
            }
            "GET /summary" -> encode(summary())
            "GET /week" -> encode(week())
            "GET /spender" -> encode(spender())
            "GET /dining" -> encode(dining())
            "GET /impulse" -> encode(impulse())
            "GET /runway" -> encode(runway())
            "GET /subs" -> encode(subs())
            "GET /charts" -> encode(ChartsDto(data.chartCategories.map {
                ChartPointDto(it, monthSum("oct") { p -> p.category == it } * 13 / 31, monthSum("nov") { p -> p.category == it })
            }, data.chartsNote))
            "GET /bonus" -> encode(bonus())
            "GET /purchase" -> encode(purchase())
            "GET /watch" -> encode(WatchDto(data.watch.map { w ->
                val p = w.payment?.let(::payment)
                WatchItemDto(w.id, p?.place ?: w.name, p?.amountCents ?: w.amountCents, p?.let { whenLabel(it) } ?: w.whenLabel, w.detail)
            }, data.watchNote))
            "GET /loan/sketch" -> encode(loan(query))
            "POST /customers/{id}/coach/ask" -> encode(ask(decode<AskBody>(body).text))
            "GET /customers/{id}/coupons" -> encode(coupons())
            "POST /customers/{id}/coupons/{c}/activate", "POST /customers/{id}/coupons/{c}/deactivate" -> {
                val index = coupons.indexOfFirst { it.couponId == parts[3] }
                if (index < 0) throw StubError(404, "No coupon ${parts[3]}.")
                val turned = coupons[index].copy(activated = parts[4] == "activate")
                coupons[index] = turned
                encode(coupon(turned))
            }
            "GET /campaigns" -> encode(CampaignsDto(data.offersNote, data.campaigns.size, data.campaigns))
            else -> throw StubError(404, "Not Found")
        }
    }

    private fun payment(id: Int) = data.payments.firstOrNull { it.id == id } ?: throw StubError(404, "No payment $id.")
    private fun basket(category: String) = data.categories[category] ?: "everyday"
    private fun monthSum(month: String, filter: (StubPayment) -> Boolean = { true }) =
        data.payments.filter { it.month == month && filter(it) }.sumOf { it.amountCents }

    private fun whenLabel(p: StubPayment): String {
        val date = LocalDate.parse(p.date)
        val day = "${date.dayOfWeek.name.take(3).lowercase().replaceFirstChar { it.uppercase() }} ${date.dayOfMonth} ${date.month.name.take(3).lowercase().replaceFirstChar { it.uppercase() }}"
        return if (p.month == "oct") "October" else day
    }

    private fun StubPayment.dto(): PaymentDto {
        val b = basket(category)
        return PaymentDto(id, month, place, amountCents, money(amountCents), category, b, Basket.fromCode(b).title, earnsBonus, whenLabel(this),
            if (count > 1) "$count payments" else "1 payment", "P$id", filed, recurring, inSlip,
            if (filed) "You filed this under $category." else "$place is filed under $category.")
    }

    /** The account's ledger with each line's balance after it, oldest first. */
    private fun ledger(): List<Pair<Line, Int>> {
        val lines = data.payments.map { Line(it.date, it.time ?: "12:00", it.category, -it.amountCents, "purchase") } +
            data.salaries.map { Line(it.date, "06:00", "Salary", it.amountCents, "salary") } +
            depositDates(LocalDate.parse(data.salaries.first().date.take(8) + "01")).map {
                Line(it.toString(), "06:30", "Invest Deposit", -data.deposits.amountCents, "investment_deposit")
            }
        var balance = data.session.balanceCents
        return lines.sortedWith(compareByDescending<Line> { it.date }.thenByDescending { it.time })
            .map { line -> (line to balance).also { balance -= line.amountCents } }.reversed()
    }

    private fun depositDates(since: LocalDate): List<LocalDate> =
        generateSequence(LocalDate.parse(data.deposits.from)) { it.plusMonths(1) }.takeWhile { !it.isAfter(asOf) }.filter { !it.isBefore(since) }.toList()

    private fun months() = ledger().map { it.first.date.take(7) }.distinct()

    private fun session() = CustomerSessionDto(id, data.session.postalCode, data.session.age, data.session.accountId, asOf = data.session.asOf,
        balanceCents = data.session.balanceCents, balance = money(data.session.balanceCents), transactionCount = ledger().size,
        reads = CustomerReadsDto("/customers/$id/today", "/customers/$id/spending", "/customers/$id/save"), note = data.session.note)

    private fun safeToSpend(): SafeToSpendDto {
        val income = data.salaries.map { it.amountCents }.average().roundToInt()
        val essentials = monthSum("nov") { isEssential(it.category) }
        val weekly = ((income - essentials) * 12L / 52).toInt()
        val monday = asOf.minusDays(asOf.dayOfWeek.value - 1L)
        val week = data.payments.filter { !LocalDate.parse(it.date).isBefore(monday) && !isEssential(it.category) }
        val left = weekly - week.sumOf { it.amountCents }
        val days = 8 - asOf.dayOfWeek.value
        return SafeToSpendDto(left, weekly, week.sumOf { it.amountCents }, days, left / days,
            if (left < 0) "over" else if (left < weekly / 4) "tight" else "on_track", data.salaries.size, income, essentials, income - essentials, week.size)
    }

    private fun today(): CustomerTodayDto {
        val month = spending(months().last())
        val salary = data.salaries.last()
        val lines = ledger()
        return CustomerTodayDto("today", "today", id, data.session.postalCode, data.session.age, data.session.accountId, asOf = data.session.asOf,
            balanceCents = data.session.balanceCents, balance = money(data.session.balanceCents), latestSalaryCents = salary.amountCents,
            latestSalaryDate = salary.date, month = month.month, monthInCents = month.totalInCents, monthOutCents = month.totalOutCents,
            transactionCount = lines.size, firstDate = lines.first().first.date, safeToSpend = safeToSpend(),
            note = "The balance is after their latest transaction.")
    }

    private fun spending(month: String): SpendingDto {
        val rows = ledger().filter { it.first.date.startsWith(month) }
        if (rows.isEmpty()) throw StubError(404, "No transactions for $month.")
        val categories = rows.groupBy { it.first.category }.map { (name, lines) ->
            val sum = lines.sumOf { it.first.amountCents }
            SpendCategoryDto(name, lines.size, sum, money(sum))
        }.sortedBy { it.amountCents }
        val txs = rows.map { (l, balance) ->
            SpendTxDto(l.date, "${l.date}T${l.time}:00", l.category, l.amountCents, money(l.amountCents), balance, l.type)
        }
        return SpendingDto("spending", "spending", id, data.session.accountId, month, rows.filter { it.first.amountCents > 0 }.sumOf { it.first.amountCents },
            rows.filter { it.first.amountCents < 0 }.sumOf { -it.first.amountCents }, rows.size, categories, txs,
            note = "Left the account in total_out_cents. Salary is total_in_cents, not part of the spending.")
    }

    private fun save(years: Int): CustomerSaveDto {
        if (years !in 1..10) throw StubError(422, "Years must be 1 to 10.")
        val start = asOf.minusYears(years.toLong())
        val deposits = depositDates(start)
        val accounts = data.savingsAccounts.map {
            if (it.kind == "asp") it.copy(balanceCents = depositDates(LocalDate.MIN).size * data.deposits.amountCents) else it
        }
        val sum = deposits.size * data.deposits.amountCents
        return CustomerSaveDto("save", "save", id, data.session.accountId, years, start.toString(), asOf.toString(), deposits.size, sum, money(sum),
            deposits.lastOrNull()?.let { data.deposits.amountCents }, deposits.lastOrNull()?.toString(), data.session.balanceCents,
            accounts, accounts.sumOf { it.balanceCents }, data.saveNote)
    }

    private fun effort(): EffortSettingsDto {
        val salary = data.salaries.last().amountCents
        return EffortSettingsDto(data.effort, data.efforts.map { e ->
            val save = (salary * e.salaryPercent / 100).coerceIn(data.asp.minCents, data.asp.maxCents)
            EffortRowDto(e.id, e.name, save, money(save), e.slipCents, money(e.slipCents), e.salaryPercent, e.id == data.effort,
                listOf(1, 3, 5).associate { it.toString() to save * 12 * it })
        }, data.asp.minCents, data.asp.maxCents, data.effortNote)
    }

    private fun chosenEffort() = data.efforts.first { it.id == data.effort }

    private fun summary(): SummaryDto {
        val holds = data.holdsCents.sum()
        return SummaryDto(data.session.balanceCents + data.salaries.last().amountCents - holds, holds)
    }

    private fun week(): WeekDto {
        val bills = data.bills.sumOf { it.amountCents }
        val safe = data.session.balanceCents - bills - data.bufferCents
        return WeekDto(data.bills, bills, data.bufferCents, monthSum("nov") { !it.recurring }, money(safe), chosenEffort().slipCents, data.effort,
            "Payday is ${data.payday}.")
    }

    private fun spender(): SpenderDto {
        fun inBasket(b: String) = monthSum("oct") { basket(it.category) == b }
        return SpenderDto(monthSum("oct"), inBasket("regular"), inBasket("irregular"), inBasket("everyday"), monthSum("oct") { it.inSlip },
            data.payments.count { it.month == "oct" })
    }

    private fun dining(): DiningDto {
        val dining = data.payments.filter { it.month == "oct" && it.category == "Dining out" }
        val cents = dining.sumOf { it.amountCents }
        val orders = dining.sumOf { it.count }
        val meal = cents / orders.coerceAtLeast(1)
        return DiningDto(cents, orders, meal, (cents + 2) / 5, meal * 52 / 12, meal * 2 * 52 / 12,
            dining.filter { it.place == "Wolt" }.sumOf { it.amountCents }, dining.filter { it.place == "Rosso" }.sumOf { it.amountCents })
    }

    private fun impulse(): ImpulseDto {
        val impulsive = setOf("Coffee & drinks", "Dining out", "Taxis", "Shopping")
        val days = data.payments.filter { it.month == "nov" && it.category in impulsive }.groupBy { it.date }.map { (_, ps) ->
            ImpulseDayDto(whenLabel(ps.first()), ps.sumOf { it.amountCents }, ps.size, ps.map { it.place }.distinct())
        }
        return ImpulseDto(days.sumOf { it.count }, days, days.maxBy { it.amountCents },
            data.payments.filter { it.month == "oct" && it.category == "Coffee & drinks" }.sumOf { it.count },
            data.payments.filter { it.month == "oct" && it.place == "Wolt" }.sumOf { it.count })
    }

    private fun runway(): RunwayDto {
        val days = asOf.dayOfMonth
        val rent = monthSum("nov") { it.category == "Rent" }
        val variable = monthSum("nov") { it.category != "Rent" }
        val perDay = (variable + days / 2) / days
        return RunwayDto(days, rent, variable, data.payments.count { it.month == "nov" && it.category != "Rent" }, perDay,
            data.session.balanceCents / perDay.coerceAtLeast(1))
    }

    private fun subs(): SubsDto {
        val items = data.subs.map { s -> SubItemDto(s.id, s.place, monthSum("oct") { it.place == s.place }, s.use) }
        return SubsDto(items, items.sumOf { it.amountCents }, items.sumOf { it.amountCents } * 12)
    }

    /** The step reached at [cents] of S-group purchases, or null under the first. */
    private fun step(cents: Int) = data.bonusSteps.lastOrNull { it.atCents <= cents }
    private fun bonusAt(cents: Int) = ((step(cents)?.pct ?: 0.0) * cents / 100).roundToInt()

    private fun bonus(): BonusDto {
        val nov = monthSum("nov") { it.earnsBonus }
        val oct = monthSum("oct") { it.earnsBonus }
        val next = data.bonusSteps.firstOrNull { it.atCents > nov }
        val gap = next?.let { it.atCents - nov }
        val atNext = next?.let { bonusAt(it.atCents) }
        val gain = atNext?.let { it - bonusAt(nov) }
        val weekAt = nov + data.plannedShopCents
        val monthAt = (weekAt + monthSum("nov") { it.earnsBonus && it.category == "Dining out" }) * 30 / 13
        val foodOnly = monthSum("nov") { it.category == "Groceries" } * 30 / 13
        return BonusDto(nov, bonusAt(nov), step(nov)?.pct ?: 0.0, oct, bonusAt(oct), step(oct)?.pct ?: 0.0, next?.atCents, next?.pct, gap, atNext,
            gain, gap?.let { it - gain!! }, gap?.let { (it * data.visaBenefitPct / 100).roundToInt() }, weekAt, monthAt, bonusAt(monthAt),
            foodOnly, bonusAt(foodOnly), data.bonusSteps, data.bonusNote)
    }

    private fun purchase(): PurchaseDto {
        val now = monthSum("nov") { it.earnsBonus }
        val price = data.purchase.priceCents
        val gain = bonusAt(now + price) - bonusAt(now)
        return PurchaseDto(price, now, now + price, gain, price - gain, (price - chosenEffort().slipCents).coerceAtLeast(0), safeToSpend().leftCents - price)
    }

    private fun loan(query: Map<String, String>): LoanDto {
        val price = query["price_eur"]?.toIntOrNull() ?: throw StubError(422, "price_eur is required.")
        val rate = query["rate_percent"]?.toDoubleOrNull() ?: throw StubError(422, "rate_percent is required.")
        val years = query["years"]?.toIntOrNull() ?: 25
        val downPercent = query["down_percent"]?.toDoubleOrNull() ?: 10.0
        val down = (price * downPercent).roundToInt()
        val loan = price * 100 - down
        val monthly = annuity(loan, rate, years)
        val stress = annuity(loan, 6.0, years)
        return LoanDto(price, down, loan, years, rate, monthly, money(monthly), stress, money(stress),
            note = "An annuity over $years years on ${money(loan)}, without fees.")
    }

    private fun annuity(loanCents: Int, ratePercent: Double, years: Int): Int {
        val r = ratePercent / 100 / 12
        val n = years * 12
        return if (r == 0.0) loanCents / n else (loanCents * r / (1 - (1 + r).pow(-n))).roundToInt()
    }

    private fun coupon(c: CouponDto) = c.copy(activate = "/customers/$id/coupons/${c.couponId}/activate",
        deactivate = "/customers/$id/coupons/${c.couponId}/deactivate")

    private fun coupons() = CouponsDto(id, data.offersNote, coupons.size, coupons.count { it.activated }, coupons.map(::coupon))

    /** Answers from the question's words and this customer's figures, as a plain rule set. */
    private fun ask(question: String): CustomerCoachResponseDto {
        val q = question.lowercase()
        val month = spending(months().last())
        val top = outflowRows(month.categories).sortedBy { it.amountCents }
        fun reply(answer: String, screen: String?, vararg items: CardItemDto) = CustomerCoachResponseDto(id, answer, "rules", "ledger", true,
            data.disclaimer, card = AnswerCardDto(title = question, items = items.toList(), screen = screen),
            followUps = listOf(FollowUpDto("What can I safely spend this week?"), FollowUpDto("How could I save more?")))
        return when {
            "balance" in q -> reply("Your balance is **${money(data.session.balanceCents)}**.", "today")
            "spender" in q -> reply("A regular payer: ${money(spender().mustEveryMonthCents)} left on a schedule in October.", "spender")
            "where" in q || "most" in q || "spend" in q && "week" !in q -> reply(
                "**${top.first().name}** took the most in ${month.month}: ${money(-top.first().amountCents)} of ${money(month.totalOutCents)}.", "spending",
                *top.take(3).map { CardItemDto(it.name, it.name, -it.amountCents, money(-it.amountCents)) }.toTypedArray())
            "week" in q || "safe" in q -> reply("You have **${money(safeToSpend().leftCents)}** left to spend this week.", "week")
            "save" in q -> chosenEffort().let { e ->
                reply("At *${e.name}* you would save ${money(effort().efforts.first { it.id == e.id }.saveCents)} a month.", "save")
            }
            else -> reply("I answer about the balance, where the money went, this week and saving, from this customer's figures.", null)
        }
    }

    companion object {
        /** Cents in the service's own format, "€1,234.56" or "-€6.24". */
        fun money(cents: Int): String {
            val abs = kotlin.math.abs(cents.toLong())
            return (if (cents < 0) "-" else "") + "€" + "%,d".format(java.util.Locale.ROOT, abs / 100) + "." + (abs % 100).toString().padStart(2, '0')
        }

        /** Runs the replacement on its own; the port comes from -Devnomex.stub.port (8443 unless set). */
        @JvmStatic
        fun main(args: Array<String>) {
            val url = EvnoMexStub().start(System.getProperty("evnomex.stub.port", "8443").toInt())
            println("EvnoMex backend replacement on $url")
            Thread.currentThread().join()
        }
    }
}
