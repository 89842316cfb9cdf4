package backend

fun StubServer.accountRoutes() {
}
