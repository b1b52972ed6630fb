/*
 * Saves a customer by delegating to save with reads.save and 5.
 */
package fi.evnomex

suspend fun EvnoMexApi.saveCustomer(reads: CustomerReadsDto): CustomerSaveDto = save(reads.save, 5)
