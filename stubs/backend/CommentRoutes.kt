package backend

fun StubServer.commentRoutes() {
}
