/*
 * Switches fragments in one container as radio buttons are checked. The fragment at index i
 * belongs to the radio group's i-th child, so the list must be in the same order as the buttons.
 * The constructor adds fragment 0 and treats it as current. Each check hides the current fragment,
 * adds the chosen one on its first use, shows it, records it as current, then tells the optional
 * listener.
 */
package beltevo.geojournal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows one fragment of a list in a container, the one whose radio button is checked; the first is
 * shown at once, each other is added the first time its button is checked.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }

    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int containerId;
    /**
     * Starts at 0 because the constructor adds fragments.get(0); the hide in onCheckedChanged
     * relies on this index naming the fragment on screen.
     */
    private int currentTab = 0;
    private OnRgsExtraCheckedChangedListener listener;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
        rgs.setOnCheckedChangeListener(this);
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() != checkedId) {
                continue;
            }
            Fragment fragment = fragments.get(i);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments.get(currentTab));
            // Fragments are only hidden after they are added, never removed, so their views and
            // state survive tab switches.
            if (!fragment.isAdded()) {
                transaction.add(containerId, fragment);
            }
            transaction.show(fragment).commit();
            currentTab = i;
            // Called after the commit with the button's position, for example index 2 for the
            // third child.
            if (listener != null) {
                listener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
            }
        }
    }
}
