package R;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the shrunk androidx Fragment the code was built against: a thin adapter over the
 * real androidx.fragment.app.Fragment that maps the short names the fragments use to its methods.
 */
public class p_2 extends Fragment {

    /** onCreateView. */
    public View Y0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** onViewCreated. */
    public void t1(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** onDestroy. */
    public void b1() {
        super.onDestroy();
    }

    /** requireActivity. */
    public FragmentActivity f() {
        return requireActivity();
    }

    /** getContext. */
    public Context a() {
        return getContext();
    }

    /** getResources. */
    public Resources r0() {
        return getResources();
    }

    /** setArguments. */
    public void b2(Bundle arguments) {
        setArguments(arguments);
    }

    /** getView. */
    public View z0() {
        return getView();
    }

    /** onDestroyView. */
    public void Z0() {
        onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Y0(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        t1(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        b1();
    }
}
