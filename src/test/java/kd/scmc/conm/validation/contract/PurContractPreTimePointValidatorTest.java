/*
 * Checks that the prepay time point must agree across the prepay rows of a payment plan, and that
 * cancelled rows are left out of that comparison.
 */
package kd.scmc.conm.validation.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PurContractPreTimePointValidatorTest {

    private static final String MESSAGE = "预付为是的付款计划行，预付时点不一致，请修改。";

    @Test
    void exampleFlagsOnlyTheBillWithTwoTimePoints() throws Exception {
        assertEquals(List.of("PC-002 [Error] " + MESSAGE), Runs.example("pretimepoint.json"));
    }

    @Test
    void cancelledRowNeitherSetsNorBreaksTheTimePoint() throws Exception {
        String rows = "[{\"isprepay\": true, \"pretimepoint\": \"T2\", \"payentrychangetype\": \"%s\"},"
            + " {\"isprepay\": true, \"pretimepoint\": \"T1\"}, {\"isprepay\": true, \"pretimepoint\": \"T1\"}]";
        // Both bills start with a T2 row before two T1 rows; in A that row carries the cancel code
        // C, so only B, where T2 meets T1, is flagged.
        String bills = "[{\"billno\": \"A\", \"payentry\": " + rows.formatted("C") + "},"
            + " {\"billno\": \"B\", \"payentry\": " + rows.formatted("B") + "}]";
        assertEquals(List.of("B [Error] " + MESSAGE), Runs.run("PurContractPreTimePointValidator", null, "{}", bills));
    }
}
