package backend

fun StubServer.audioRoutes() {
}
