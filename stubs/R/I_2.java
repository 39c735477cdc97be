package R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for the shrunk androidx FragmentManager the code was built against: a thin adapter
 * over the real androidx.fragment.app.FragmentManager that maps the short names the screens use
 * to its methods.
 */
public class I_2 {
    private final FragmentManager manager;

    public I_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag. */
    public Fragment j0(String tag) {
        return manager.findFragmentByTag(tag);
    }

    /** beginTransaction. */
    public Transaction o() {
        return new Transaction(manager.beginTransaction());
    }

    /**
     * The shrunk FragmentTransaction.
     */
    public static class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** add. */
        public Transaction b(int containerViewId, Fragment fragment, String tag) {
            transaction.add(containerViewId, fragment, tag);
            return this;
        }

        /** replace with a tag. */
        public Transaction n(int containerViewId, Fragment fragment, String tag) {
            transaction.replace(containerViewId, fragment, tag);
            return this;
        }

        /** replace. */
        public Transaction m(int containerViewId, Fragment fragment) {
            transaction.replace(containerViewId, fragment);
            return this;
        }

        /** commit. */
        public int f() {
            return transaction.commit();
        }

        /** commitAllowingStateLoss. */
        public int g() {
            return transaction.commitAllowingStateLoss();
        }
    }
}
