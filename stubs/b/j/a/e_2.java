package b.j.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the shrunk fragment base class that BaseFragment extends: an androidx Fragment
 * that hands each lifecycle call and helper on under the short name its subclasses use.
 */
public class e_2 extends Fragment {
    /** The arguments, as set by V. */
    public Bundle g;
    /** A plain flag the subclasses set where the library called its own code. */
    public boolean H;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        z(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g = getArguments();
        B(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return C(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        x(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        K();
    }

    @Override
    public void onPause() {
        super.onPause();
        I();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        E();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        D();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        y(requestCode, resultCode, data);
    }

    public void z(Activity activity) {
    }

    public void B(Bundle savedInstanceState) {
    }

    public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void x(Bundle savedInstanceState) {
    }

    public void K() {
    }

    public void I() {
    }

    public void E() {
    }

    public void D() {
    }

    public void y(int requestCode, int resultCode, Intent data) {
    }

    public final Activity d() {
        return getActivity();
    }

    public final String q(int resId) {
        return getString(resId);
    }

    public final void a0(Intent intent) {
        startActivity(intent);
    }

    public final void b0(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public final void V(Bundle args) {
        setArguments(args);
        g = args;
    }
}
