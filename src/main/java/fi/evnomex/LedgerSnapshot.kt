/*
 * Holds the session, the payment list and sixteen other DTO sections as read-only properties of
 * one value.
 */
package fi.evnomex

/**
 * Being a data class, snapshots compare by value, and copy() can replace one section while keeping
 * the rest.
 */
data class LedgerSnapshot(
    val session: CustomerSessionDto,
    val customerToday: CustomerTodayDto,
    val spending: SpendingDto,
    val customerSave: CustomerSaveDto,
    val effort: EffortSettingsDto,
    val payments: List<Payment>,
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
