package backend

fun StubServer.payRoutes() {
}
