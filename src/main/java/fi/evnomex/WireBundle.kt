package fi.evnomex

/**
 * Yhteen pakettiin koottu joukko DTO-olioita.
 */
internal data class WireBundle(
    val session: CustomerSessionDto,
    val customerToday: CustomerTodayDto,
    val spending: SpendingDto,
    val customerSave: CustomerSaveDto,
    val effort: EffortSettingsDto,
    val payments: List<PaymentDto>,
    val summary: SummaryDto,
    val week: WeekDto,
    val spender: SpenderDto,
    val dining: DiningDto,
    val impulse: ImpulseDto,
    val runway: RunwayDto,
    val subs: SubsDto,
    val charts: ChartsDto,
    val bonus: BonusDto,
    val purchase: PurchaseDto,
    val watch: WatchDto,
    val loan: LoanDto,
)
