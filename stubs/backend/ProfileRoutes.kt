package backend

fun StubServer.profileRoutes() {
}
