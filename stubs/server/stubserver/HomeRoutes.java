package stubserver;

/** Home page, messages and push: the paths of this area of the server stand-in. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
    }
}
