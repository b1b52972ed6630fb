package fi.evnomex

/** server error carrying the HTTP status the UI can branch on. */
class ApiStatusException(val status: Int, detail: String) : Exception(detail)
