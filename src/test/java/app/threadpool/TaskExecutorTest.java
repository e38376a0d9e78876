/*
 * Submits one NamedTask to each of the executor's two pools, the cached one and the bounded one.
 * From inside each task it records the thread's name, and checks that each thread carries its
 * task's name with the cmwm- prefix.
 */
package app.threadpool;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void namedTasksRunOnBothPoolsUnderTheirPrefixedNames() throws Exception {
        // Counts down once per task, so the await fails the test if either task has not run within
        // five seconds.
        CountDownLatch done = new CountDownLatch(2);
        // Both tasks add to this list from pool threads, so it is synchronized.
        List<String> threadNames = Collections.synchronizedList(new ArrayList<>());
        TaskExecutor.executeCached(new NamedTask("cached-job") {
            @Override
            public void execute() {
                threadNames.add(Thread.currentThread().getName());
                done.countDown();
            }
        });
        TaskExecutor.executeBounded(new NamedTask("bounded-job") {
            @Override
            public void execute() {
                threadNames.add(Thread.currentThread().getName());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(threadNames.containsAll(Arrays.asList("cmwm-cached-job", "cmwm-bounded-job")));
    }
}
