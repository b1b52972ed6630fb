/*
 * Defines five fixed enum choices with no data or behaviour attached.
 */
package fi.evnomex

enum class HomeAsk { Where, Spender, Week, Save, Household }
