package backend

fun StubServer.homeRoutes() {
}
