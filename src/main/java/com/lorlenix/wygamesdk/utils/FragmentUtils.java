package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

// Every change is put on the back stack: the screens go back with getFragmentManager().popBackStack().
public class FragmentUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId) {
        manager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    // Hides the screen now in the container and shows the new one over it.
    public static void showFragment(FragmentManager manager, Fragment fragment, int containerId) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentById(containerId);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(containerId, fragment).addToBackStack(null).commit();
    }
}
