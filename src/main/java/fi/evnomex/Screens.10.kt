package fi.evnomex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Loan screen: price and rate sliders, the monthly figure and notes.
@Composable
private fun LoanScreen(store: EvnoMexStore) {
  // Without a ledger loan, nothing is drawn.
  val loan = store.ledger?.loan ?: return
  val price = store.loanPriceEuro
  val rate = store.loanRateTenths
  // While this is false the shown loan belongs to an older price or rate, so its figures are
  // replaced by waiting text.
  val count = store.loanMatches()

  SampleBanner()
  Eyebrow(if (count) "T_arithmetic_not_an_offer".t() else "T_updating_the_sketch".t())
  Hero(if (count) loan.monthlyCents.eur() else "…", size = 44)
  Lede(
    if (count) loan.note
    else "T_waiting_for_the_service_to_count_this_price_and_ra".t(),
  )

  Section("T_home_price".t())
  // The price is in whole euros; times 100 gives the cents eur() takes.
  Lede((price * 100).eur(), emph = true)
  // Maps 150,000–400,000 € onto 0–1; 275,000 gives 0.5.
  Slider(
    value = (price - 150_000) / 250_000f,
    onValueChange = {
      store.homeEuro = (150_000 + it * 250_000).toInt()
      store.scheduleLoan()
    },
  )
  Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
    Note(150_000.euros())
    Note(400_000.euros())
  }

  Section("T_rate_if_it_stayed_this_number".t())
  Lede("${rateLabel(rate)} · " + "T_n_25_years".t(), emph = true)
  // Rate is in tenths of a percent, 20–60 for 2–6%; 35 gives 0.375.
  Slider(
    value = (rate - 20) / 40f,
    onValueChange = {
      store.rateTenths = (20 + it * 40).toInt()
      store.scheduleLoan()
    },
  )
  Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
    Note(2.pct())
    Note(6.pct())
  }
  if (count) {
    Note("T_at_6_the_same_loan_is_a_month".t(loan.stress6pctCents.eur()))
    CardBox {
      Lede(
        "T_the_10_down_payment_on_this_price_is_the_sketch_us".t(
          loan.downCents.eur(),
          loan.note,
        ),
        emph = true,
      )
    }
  }
  Note("T_nothing_here_is_an_application_the_chat_does_not_a".t())
}
