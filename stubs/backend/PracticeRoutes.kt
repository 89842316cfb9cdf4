package backend

fun StubServer.practiceRoutes() {
}
