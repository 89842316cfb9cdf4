package backend

fun StubServer.pointRoutes() {
}
