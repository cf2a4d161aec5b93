package stubserver;

/** Wallet: the paths of this area of the server stand-in. */
final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(StubServer s) {
    }
}
