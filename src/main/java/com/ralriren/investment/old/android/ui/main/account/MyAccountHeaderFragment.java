/*
 * Abstract base for header fragments that sit inside a MyAccountFragment. onCreate caches the
 * parent fragment, onViewCreated records that the view now exists, and each subclass supplies
 * refresh.
 */
package com.ralriren.investment.old.android.ui.main.account;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.hack.Hack;
import com.ralriren.investment.old.android.ui.CommonFragment;

public abstract class MyAccountHeaderFragment extends CommonFragment {
    protected MyAccountFragment mParentFragment;
    private boolean mViewCreated;
    public  MyAccountHeaderFragment(){
        // Reference Hack on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the parent is any other fragment type, and it
        // leaves null when there is no parent.
        mParentFragment = (MyAccountFragment) getParentFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing in this class clears this flag, so once set it stays true for the instance.
        mViewCreated = true;
    }

    public boolean isViewCreated() {
        return mViewCreated;
    }

    abstract void refresh();
}
