package stubserver;

/** Registration, password reset and the host's files: the paths of this area of the server stand-in. */
final class RegisterRoutes {
    private RegisterRoutes() {
    }

    static void register(StubServer s) {
    }
}
