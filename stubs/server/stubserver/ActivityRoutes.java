package stubserver;

/** Activities (临保): the paths of this area of the server stand-in. */
final class ActivityRoutes {
    private ActivityRoutes() {
    }

    static void register(StubServer s) {
    }
}
