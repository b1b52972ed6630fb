package fi.evnomex

// Pure wire ↔ snapshot mapping (no I/O, no globals).
internal fun WireBundle.toSnapshot(): LedgerSnapshot = LedgerSnapshot(
    session = session,
    customerToday = customerToday,
    spending = spending,
    customerSave = customerSave,
    effort = effort,
    payments = payments.map { it.toPayment() },
    summary = summary,
    week = week,
    spender = spender,
    dining = dining,
    impulse = impulse,
    runway = runway,
    subs = subs,
    charts = charts,
    bonus = bonus,
    purchase = purchase,
    watch = watch,
    loan = loan,
)
