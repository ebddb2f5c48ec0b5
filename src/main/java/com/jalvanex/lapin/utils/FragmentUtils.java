/*
 * Collects the fragments of a FragmentManager and acts on the visible list fragments among them.
 * fragments drops null entries, and visibleLists picks the list fragments that are visible and
 * user-visible, at the top level or one level of children down. The public methods run
 * scroll-to-top, back handling or reload over that set, using the activity's manager or a
 * fragment's child manager. Nothing is stored; each call reads the current fragment state.
 * popToRoot pops the back stack before it reloads.
 */
package com.jalvanex.lapin.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.rensadex.multitypeadapter.ListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the fragments of an activity or of a fragment's children: the current one, the
 * visible list fragments (scroll to top, refresh, back press).
 */
public class FragmentUtils {

    /**
     * The fragment can be null when findCurrentFragment finds no visible one; resumed is that
     * fragment's isResumed at the time of the call.
     */
    public interface BackStackListener {
        void onFragment(Fragment fragment, boolean resumed);
    }

    private static List<Fragment> fragments(FragmentManager fm) {
        List<Fragment> result = new ArrayList<>();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null) result.add(fragment);
        }
        return result;
    }

    /**
     * The visible list fragments under fm, looking one level into child fragments.
     */
    private static List<ListFragment> visibleLists(FragmentManager fm) {
        List<ListFragment> result = new ArrayList<>();
        for (Fragment fragment : fragments(fm)) {
            // getUserVisibleHint leaves out pages that are laid out but not selected, as in a
            // pager, even when isVisible is true.
            if (!fragment.isVisible() || !fragment.getUserVisibleHint()) continue;
            // A list fragment is taken as it is, and its children are not searched.
            if (fragment instanceof ListFragment) {
                result.add((ListFragment) fragment);
            } else if (fragment.isAdded()) {
                for (Fragment child : fragments(fragment.getChildFragmentManager())) {
                    if (child instanceof ListFragment && child.isVisible() && child.getUserVisibleHint()) {
                        result.add((ListFragment) child);
                    }
                }
            }
        }
        return result;
    }

    public static void forEachFragment(FragmentActivity activity, BackStackListener listener) {
        for (Fragment fragment : fragments(activity.getSupportFragmentManager())) {
            listener.onFragment(fragment, fragment.isResumed());
        }
    }

    /**
     * Reports the fragment now on top (the last one added that is visible).
     */
    public static void findCurrentFragment(FragmentActivity activity, BackStackListener listener) {
        Fragment current = null;
        for (Fragment fragment : fragments(activity.getSupportFragmentManager())) {
            // The last visible fragment in getFragments order wins, and current stays null when
            // none is visible.
            if (fragment.isVisible()) current = fragment;
        }
        listener.onFragment(current, current != null && current.isResumed());
    }

    public static void addListener(FragmentActivity activity, BackStackListener listener) {
        // Reports the current fragment once; no listener is registered for later changes.
        findCurrentFragment(activity, listener);
    }

    private static boolean scrollToTop(FragmentManager fm) {
        boolean scrolled = false;
        for (ListFragment list : visibleLists(fm)) {
            // Uses |= rather than || so that every visible list is scrolled, and the result is
            // true if any of them moved.
            scrolled |= list.scrollToTopIfNeeded();
        }
        return scrolled;
    }

    /**
     * True when a visible list was scrolled back to its top.
     */
    public static boolean scrollToTop(FragmentActivity activity) {
        return scrollToTop(activity.getSupportFragmentManager());
    }

    public static boolean scrollToTop(Fragment fragment) {
        return scrollToTop(fragment.getChildFragmentManager());
    }

    private static boolean handleBack(FragmentManager fm) {
        for (ListFragment list : visibleLists(fm)) {
            // The first list that uses the press ends the loop, and later lists are not offered
            // it. handleBackPressed is tried first; scrolling to the top happens only when that
            // returns false.
            if (list.handleBackPressed() || list.scrollToTopIfNeeded()) return true;
        }
        return false;
    }

    /**
     * Offers the back press to the visible list; true when it used it.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBack(activity.getSupportFragmentManager());
    }

    public static boolean isChildBackHandled(Fragment fragment) {
        return handleBack(fragment.getChildFragmentManager());
    }

    public static void refreshFragment(FragmentActivity activity) {
        for (ListFragment list : visibleLists(activity.getSupportFragmentManager())) {
            list.reload();
        }
    }

    public static void refreshFragment(Fragment fragment) {
        for (ListFragment list : visibleLists(fragment.getChildFragmentManager())) {
            list.reload();
        }
    }

    /**
     * Pops the back stack to its root and reloads the list shown there.
     */
    public static void popToRoot(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The guard is needed because getBackStackEntryAt(0) throws on an empty stack.
        if (fm.getBackStackEntryCount() > 0) {
            // Inclusive removes entry 0 as well, leaving the stack empty. It is immediate so that
            // the refresh below sees the root fragments and not the ones being popped.
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        refreshFragment(activity);
    }
}
