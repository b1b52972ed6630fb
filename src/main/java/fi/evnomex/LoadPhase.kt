/*
 * Names three load states: in progress, ready, or failed.
 */
package fi.evnomex

enum class LoadPhase { Loading, Ready, Failed }
