/*
 * Checks the invoice category validator's printed lines on a prepared example and on a bill with
 * no stored records.
 */
package kd.scmc.conm.validation.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PurContractInvoiceBizTypeValidatorTest {

    @Test
    void exampleFlagsOnlyTheCategoryOfAnotherCloud() throws Exception {
        assertEquals(List.of("PC-202 [Error] 发票类别“IBT-02”的应用领域需要包括“供应链云”和“供应商协同云”，请到基础资料中调整，或重选发票类别。"),
            Runs.example("invoicebiztype.json"));
    }

    @Test
    void unknownApplicationChecksNothing() throws Exception {
        // One bill whose category is IBT-02; with data "{}" the only stored row is the form
        // metadata row the runner adds.
        String bills = "[{\"billno\": \"PC-1\", \"invoicebiztype\": {\"id\": 2, \"number\": \"IBT-02\"}}]";
        assertEquals(List.of(), Runs.run("PurContractInvoiceBizTypeValidator", null, "{}", bills));
    }
}
