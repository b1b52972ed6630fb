package fi.evnomex

/** Base URL of the deployed backend. */
internal const val DEPLOYED_BASE_URL = "https://api.backend.example"
