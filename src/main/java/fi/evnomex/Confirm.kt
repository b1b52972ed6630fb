/*
 * Four confirm choices: prepare or cancel a transfer, send or keep a bonus.
 */
package fi.evnomex

enum class Confirm { PrepareTransfer, CancelTransfer, SendBonus, KeepBonus }
