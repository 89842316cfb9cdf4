package backend

fun StubServer.courseRoutes() {
}
