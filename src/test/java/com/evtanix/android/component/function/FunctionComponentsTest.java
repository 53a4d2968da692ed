package com.evtanix.android.component.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.function.edit.FunctionEditPageCC;
import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.android.component.function.ui.ChainAnimatedLayout;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.facebook.rebound.SpringSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ThreadPoolManager;

@RunWith(RobolectricTestRunner.class)
public class FunctionComponentsTest {

    /** A search still running when the user clears the keyword does not replace the full list. */
    @Test
    public void clearedSearchKeepsTheFullList() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        FunctionEditPageCC page = (FunctionEditPageCC) LayoutInflater.from(hexin).inflate(R.layout.page_function_edit_cc, null);
        ((ViewGroup) hexin.findViewById(android.R.id.content)).addView(page);
        page.getTitleStruct();
        page.mFunctionList = new ArrayList<>(Arrays.asList(
                new FunctionItem(1, 0, "ab", "", ""), new FunctionItem(2, 1, "cd", "", "")));
        page.adapter.setData(page.mFunctionList);
        // Every pool thread is kept busy so the search for "a" is still queued when the text is cleared.
        ScheduledThreadPoolExecutor pool = ThreadPoolManager.getInstance();
        final CountDownLatch gate = new CountDownLatch(1);
        long done = pool.getCompletedTaskCount() + pool.getCorePoolSize() + 1;
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        page.binding.etSearch.setText("a");
        page.binding.etSearch.setText("");
        gate.countDown();
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < done; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page.mFunctionList, page.adapter.getData());
    }

    /** In the default end mode the second item's spring starts once the first one has come to rest. */
    @Test
    public void endModeSpringChainReachesTheNextItem() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        final ChainAnimatedLayout<View> layout = new ChainAnimatedLayout<View>(hexin) {
            @Override
            public boolean terminateDispatchTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        ((ViewGroup) hexin.findViewById(android.R.id.content)).addView(layout);
        final ChainAnimatedLayout<View>.DecorItem first = layout.new DecorItem(new View(hexin));
        final ChainAnimatedLayout<View>.DecorItem second = layout.new DecorItem(new View(hexin));
        first.setEnterSpring(SpringSystem.create().createSpring());
        second.setEnterSpring(SpringSystem.create().createSpring());
        first.setNext(second);
        layout.setAdapter(layout.new Adapter() {
            @Override
            public ChainAnimatedLayout<View>.DecorItem transform() {
                return first;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1.0, second.enterSpring.getCurrentValue(), 0.01);
    }
}
