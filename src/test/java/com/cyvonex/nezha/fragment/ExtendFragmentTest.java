package com.cyvonex.nezha.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendFragmentTest {

    @Test
    public void theExtendTabListsTheStandInSongs() {
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        MainActivity main = ClassFragmentTest.startMain();
        ExtendFragment extend = ClassFragmentTest.tab(main, ExtendFragment.class);
        RecyclerView list = extend.getView().findViewById(R.id.rv_extend);
        // header, the three songs of category 5, footer
        Backend.await("the song list", () -> list.getAdapter().getItemCount() == 5);
    }
}
