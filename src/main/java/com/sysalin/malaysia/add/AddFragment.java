package com.sysalin.malaysia.add;

/**
 * Holds the listener the host activity implements to hear that a program was added to the wallet.
 * Nothing creates an AddFragment screen itself; the wallet and browse screens only use this
 * listener.
 */
public final class AddFragment {

    public interface AddFragmentListener {
        void onSuccessPoketIt();
    }
}
