/*
 * Static helpers over a FragmentManager. addFragment sends an add into a container view through
 * performTransaction, with a deferred commit and an optional back-stack entry, and findFragment
 * returns whatever fragment that container holds.
 */
package com.weldatia.app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentUtils {

    enum FragmentAction {
        ADD,
        REPLACE
    }

    public static Fragment findFragment(FragmentManager fragmentManager, int containerViewId) {
        return fragmentManager.findFragmentById(containerViewId);
    }

    public static void addFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment, boolean addToBackstack) {
        performTransaction(fragmentManager, FragmentAction.ADD, containerViewId, fragment, addToBackstack, false);
    }

    /**
     * The action decides between add and replace, addToBackstack records the transaction so Back
     * reverses it, and immediate chooses between a synchronous commitNow and a scheduled commit.
     */
    private static void performTransaction(FragmentManager fragmentManager, FragmentAction action, int containerViewId, Fragment fragment, boolean addToBackstack, boolean immediate) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (FragmentAction.ADD.equals(action)) {
            transaction.add(containerViewId, fragment);
        } else if (FragmentAction.REPLACE.equals(action)) {
            transaction.replace(containerViewId, fragment);
        }

        if (addToBackstack) {
            // A null name means the entry can only be popped by position, not by a name.
            transaction.addToBackStack(null);
        }

        if (immediate) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }
}
