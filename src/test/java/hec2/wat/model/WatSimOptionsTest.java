/*
 * Checks that summarizeLifecycleList prints zero-based lifecycle indexes one-based in brackets,
 * writing the ascending run 0, 1, 2 as 1-3 while the pair 2, 3 and a descending list stay listed
 * one by one.
 */
package hec2.wat.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class WatSimOptionsTest
{
    @Test
    public void summarizesZeroBasedLifecyclesOneBased()
    {
        assertEquals("[1-3]", WatSimOptions.summarizeLifecycleList(Arrays.asList(0, 1, 2)));
        assertEquals("[1, 3, 4]", WatSimOptions.summarizeLifecycleList(Arrays.asList(0, 2, 3)));
        // The given order is kept, not sorted.
        assertEquals("[3, 2]", WatSimOptions.summarizeLifecycleList(Arrays.asList(2, 1)));
        assertEquals("[5]", WatSimOptions.summarizeLifecycleList(Collections.singletonList(4)));
        assertEquals("[]", WatSimOptions.summarizeLifecycleList(Collections.<Integer>emptyList()));
    }
}
