package stubserver;

/** Mine: profile, tags, order types: the paths of this area of the server stand-in. */
final class MineRoutes {
    private MineRoutes() {
    }

    static void register(StubServer s) {
    }
}
