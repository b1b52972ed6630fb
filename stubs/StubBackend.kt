// Part of the backend replacement: a JUnit rule that starts a fresh stub on a free localhost port
// and points the app's baseUrl at it before the app makes its store; the stub stops afterwards.
package fi.evnomex.stub

import fi.evnomex.baseUrl
import org.junit.rules.ExternalResource

class StubBackend : ExternalResource() {
    val stub = EvnoMexStub()

    override fun before() {
        baseUrl = stub.start(System.getProperty("evnomex.stub.port", "0").toInt())
    }

    override fun after() {
        stub.stop()
    }
}
