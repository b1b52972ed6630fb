package fi.evnomex.shared;

public final class R {
    private R() {}
}
