package stubserver;

/** Orders: the paths of this area of the server stand-in. */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(StubServer s) {
    }
}
